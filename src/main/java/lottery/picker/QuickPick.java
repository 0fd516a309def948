/*
 * Random draws without repeats inside a set. Each method rebuilds the list 1..N, shuffles it with
 * Collections.shuffle, takes the first k values, sorts them ascending and appends them as decimal
 * strings. numOfSets sets are drawn one after another into one flat list, so set j sits at indices
 * j*k to j*k+k-1. Numbers can repeat between sets, and a numOfSets of zero or less returns an
 * empty list. The methods differ only in N and k: 36 and 5, 52 and 6, 50 and 5, 20 and 1.
 */
package lottery.picker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger;

public class QuickPick {
    public static List<String> drawFiveOfThirtySix(int numOfSets) {
        List<String> drawnNumbers = new ArrayList<String>();
        List<Integer> rulesSix = new ArrayList<Integer>();
        List<Integer> rulesSixSorted = new ArrayList<Integer>();

        for(int numbers=0;numbers<numOfSets;numbers++) {
            // The pools are reused across sets and cleared here so each set starts from the full
            // 1..36.
            rulesSix.clear();
            rulesSixSorted.clear();
            for (int i = 0; i < 36; i++) {
                rulesSix.add(i + 1);
            }
            Collections.shuffle(rulesSix);
            // Taking the first five of a shuffled pool of distinct values yields five distinct
            // numbers.
            for (int i = 0; i <5; i++) {
                rulesSixSorted.add(rulesSix.get(i));
            }
            // Only the chosen values are sorted, e.g. 31, 4, 17 become 4, 17, 31.
            Collections.sort(rulesSixSorted);
            for (int i = 0; i <5; i++) {
                // String.valueOf gives unpadded decimals matching the grid labels made with
                // Integer.toString.
                drawnNumbers.add(String.valueOf(rulesSixSorted.get(i)));
                Logger.trace("adding "+rulesSixSorted.get(i)+" to list");
            }
        }
        return drawnNumbers;
    }

    public static List<String> drawSixOfFiftyTwo(int numOfSets) {
        List<String> drawnNumbers = new ArrayList<String>();
        List<Integer> rulesSix = new ArrayList<Integer>();
        List<Integer> rulesSixSorted = new ArrayList<Integer>();

        for(int numbers=0;numbers<numOfSets;numbers++) {
            rulesSix.clear();
            rulesSixSorted.clear();
            for (int i = 0; i < 52; i++) {
                rulesSix.add(i + 1);
            }
            Collections.shuffle(rulesSix);
            for (int i = 0; i < 6; i++) {
                rulesSixSorted.add(rulesSix.get(i));
            }
            Collections.sort(rulesSixSorted);
            for (int i = 0; i <6; i++) {
                drawnNumbers.add(String.valueOf(rulesSixSorted.get(i)));
                Logger.trace("adding "+rulesSixSorted.get(i)+" to list");
            }
        }
        return drawnNumbers;
    }

    public static List<String> drawFiveOfFifty(int numOfSets) {
        List<String> drawnNumbers = new ArrayList<String>();
        List<Integer> rulesFive = new ArrayList<Integer>();
        List<Integer> rulesFiveSorted = new ArrayList<Integer>();

        for(int numbers=0;numbers<numOfSets;numbers++) {
            rulesFive.clear();
            rulesFiveSorted.clear();
            for (int i = 0; i < 50; i++) {
                rulesFive.add(i + 1);
            }
            Collections.shuffle(rulesFive);
            for (int i = 0; i <5; i++) {
                rulesFiveSorted.add(rulesFive.get(i));
            }
            Collections.sort(rulesFiveSorted);
            for (int i = 0; i <5; i++) {
                drawnNumbers.add(String.valueOf(rulesFiveSorted.get(i)));
                Logger.trace("adding "+rulesFiveSorted.get(i)+" to list");
            }
        }
        return drawnNumbers;
    }

    public static List<String> drawOneOfTwenty(int numOfSets) {
        List<String> drawnNumbers = new ArrayList<String>();
        List<Integer> rulesOne = new ArrayList<Integer>();
        List<Integer> rulesOneSorted = new ArrayList<Integer>();

        for(int numbers=0;numbers<numOfSets;numbers++) {
            rulesOne.clear();
            rulesOneSorted.clear();
            for (int i = 0; i < 20; i++) {
                rulesOne.add(i + 1);
            }
            Collections.shuffle(rulesOne);
            for (int i = 0; i < 1; i++) {
                rulesOneSorted.add(rulesOne.get(i));
            }
            // With one value the sort changes nothing; the result is a single number from 1 to 20.
            Collections.sort(rulesOneSorted);
            for (int i = 0; i <1; i++) {
                drawnNumbers.add(String.valueOf(rulesOneSorted.get(i)));
                Logger.trace("adding "+rulesOneSorted.get(i)+" to list");
            }
        }
        return drawnNumbers;
    }

}
