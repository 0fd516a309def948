/*
 * Builds the Lotto result section by inflating lotto_draw and filling firstCard from the first
 * draw in the list: six balls plus a bonus, a jackpot-winners line, the draw date and the jackpot.
 * A zero in any of the seven balls masks all of them with "?". Balls are coloured by number range
 * and given a shadow.
 */
package results.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import logging.Logger;

import app.lotto2.LottoDraw;

import java.util.List;

public class LottoDrawView extends DrawSectionView {
    private final View drawView;

    public LottoDrawView(Activity activity, List<LottoDraw> draws) {

        LayoutInflater inflater = (LayoutInflater) LotteryApplication.getAppContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        drawView = inflater.
                inflate(R.layout.lotto_draw, null);
        // Runs after drawView is assigned, since every lookup goes through it.
        bindFirstDraw(activity, draws);
    }

    private void bindDrawNumbers(int cardId, LottoDraw draw) {
        // All ball and wins views are looked up inside this card.
        View card = drawView.findViewById(cardId);
        TextView ball1 = card.findViewById(R.id.ball1);
        ball1.setText(Integer.toString(draw.getBall1()));
        TextView ball2 = card.findViewById(R.id.ball2);
        ball2.setText(Integer.toString(draw.getBall2()));
        TextView ball3 = card.findViewById(R.id.ball3);
        ball3.setText(Integer.toString(draw.getBall3()));
        TextView ball4 = card.findViewById(R.id.ball4);
        ball4.setText(Integer.toString(draw.getBall4()));
        TextView ball5 = card.findViewById(R.id.ball5);
        ball5.setText(Integer.toString(draw.getBall5()));
        TextView ball6 = card.findViewById(R.id.ball6);
        ball6.setText(Integer.toString(draw.getBall6()));
        TextView ballBonus = card.findViewById(R.id.ballBonus);
        ballBonus.setText(Integer.toString(draw.getBonus()));

        // Zero in any of the seven values masks every ball. Colouring below still uses the raw
        // values, and 0 gets no colour.
        if (draw.getBall1() == 0 || draw.getBall2() == 0 || draw.getBall3() == 0 || draw.getBall4() == 0 || draw.getBall5() == 0 || draw.getBall6() == 0 || draw.getBonus() == 0) {
            ball1.setText("?");
            ball2.setText("?");
            ball3.setText("?");
            ball4.setText("?");
            ball5.setText("?");
            ball6.setText("?");
            ballBonus.setText("?");
        }

        applyBallBackground(ball1, draw.getBall1());
        applyBallBackground(ball2, draw.getBall2());
        applyBallBackground(ball3, draw.getBall3());
        applyBallBackground(ball4, draw.getBall4());
        applyBallBackground(ball5, draw.getBall5());
        applyBallBackground(ball6, draw.getBall6());
        applyBallBackground(ballBonus, draw.getBonus());

        ball1.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        ball2.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        ball3.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        ball4.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        ball5.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        ball6.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        ballBonus.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));

        TextView wins = card.findViewById(R.id.wins);
        // A next jackpot of 0 means winner data is not yet available, whatever getWins returns.
        // Otherwise 0, 1 and more than 1 pick the wording; a negative count sets no text.
        if (draw.getNextJackpot() == 0) wins.setText("Number of Jackpot winners not yet available");
        else if (draw.getWins() == 0)
            wins.setText("There were no Jackpot winners of Lotto Draw " + draw.getDrawId());
        else if (draw.getWins() == 1)
            wins.setText("There was 1 Jackpot winner of Lotto Draw " + draw.getDrawId());
        else if (draw.getWins() > 1) {
            wins.setText("There were " + Integer.toString(draw.getWins()) +
                    " Jackpot winners of Lotto Draw " + draw.getDrawId());
        }
    }

    /**
     * Only index 0 is bound; an empty list leaves the layout, date and jackpot unset.
     */
    private void bindFirstDraw(Activity activity, List<LottoDraw> draws) {
        for (int i = 0; i < draws.size(); i++) {
            if (i == 0) {
                LottoDraw draw = draws.get(i);
                bindDrawNumbers(R.id.firstCard, draw);
                showDrawDate(draw.getDrawTime());
                Logger.log("Lotto Jackpot is:" +draw.getPrize());
                // A prize of 0 shows "Jackpot not yet available" rather than "R 0".
                if (draw.getPrize() != 0){
                    showJackpot(draw.getPrize(), true);
                }else{
                    showJackpot(draw.getPrize(), false);
                }
            }
        }


    }

    /**
     * 1–13 green, 14–25 purple, 26–37 yellow and 38–52 orange, so 27 is yellow. 0 and values above
     * 52 keep the layout's default background.
     */
    private void applyBallBackground(TextView ball, int value) {
        if (value >= 1 && value < 14) ball.setBackgroundResource(R.drawable.green_ball);
        else if (value >= 14 && value < 26) ball.setBackgroundResource(R.drawable.purple_ball);
        else if (value >= 26 && value < 38) ball.setBackgroundResource(R.drawable.yellow_ball);
        else if (value >= 38 && value < 53) ball.setBackgroundResource(R.drawable.orange_ball);
    }

    @Override
    public View getView() {
        return drawView;
    }
}
