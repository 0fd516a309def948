/*
 * Lottery games; UpdateXmlHandler tags each saved DrawResult with one of these.
 */
package app.lotto.update;

/**
 * Types of lotteries.
 */

public enum LotteryType {
        LOTTO, LOTTOPLUS, LOTTOPLUS2, LORLAVAN, POWERBALLPLUS, DAILY, SPORT, SPORT8, PICK3
}
