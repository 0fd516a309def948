/*
 * Builds the daily draw result section by inflating daily_lotto_draw and filling its first card
 * from the first draw in the list, then setting the draw date through the base class. If any of
 * the first three balls is negative or above 36, all five balls show "?". Balls from 0 to 36 get a
 * green background, and every ball gets a shadow.
 */
package results.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import drawdata.DailyDraw;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import java.util.List;

public class DailyLottoDrawView extends DrawSectionView {
    private final View drawView;

    public DailyLottoDrawView(Activity activity, List<DailyDraw> draws) {

        // The view is inflated from the application context with no parent, so the root's layout
        // parameters from the XML are not applied.
        LayoutInflater inflater = (LayoutInflater) LotteryApplication.getAppContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        drawView = inflater.
                inflate(R.layout.daily_lotto_draw, null);
        // Must follow the drawView assignment, because binding and showDrawDate look up views
        // through drawView and getView.
        bindFirstDraw(activity, draws);
    }

    private void bindDrawNumbers(int cardId, DailyDraw draw) {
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

        // Only balls 1 to 3 are checked. A ball2 of -1 masks all five, but an out-of-range ball4
        // or ball5 still shows its raw number.
        if (
                (draw.getBall1() < 0 || draw.getBall2() < 0 || draw.getBall3() < 0)) {
            ball1.setText("?");
            ball2.setText("?");
            ball3.setText("?");
            ball4.setText("?");
            ball5.setText("?");
        } else if (draw.getBall1() > 36 || draw.getBall2() > 36 || draw.getBall3() > 36) {
            ball1.setText("?");
            ball2.setText("?");
            ball3.setText("?");
            ball4.setText("?");
            ball5.setText("?");
        }


        // Colouring uses the raw values even when the text was masked, so a masked ball that is
        // still within 0 to 36 stays green.
        applyBallBackground(ball1, draw.getBall1());
        applyBallBackground(ball2, draw.getBall2());
        applyBallBackground(ball3, draw.getBall3());
        applyBallBackground(ball4, draw.getBall4());
        applyBallBackground(ball5, draw.getBall5());

        ball1.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        ball2.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        ball3.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        ball4.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        ball5.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));

        // Found in drawView rather than the card, so it is the layout's single draw number field.
        TextView drawNum = drawView.findViewById(R.id.drawNum);
        drawNum.setText("Draw " + draw.getDrawId());
    }

    /**
     * Only index 0 is bound; an empty list leaves the inflated layout unfilled.
     */
    private void bindFirstDraw(Activity activity, List<DailyDraw> draws) {
        for (int i = 0; i < draws.size(); i++) {
            if (i == 0) {
                DailyDraw draw = draws.get(i);
                bindDrawNumbers(R.id.firstDailyCard, draw);
                showDrawDate(draw.getDrawDate());

                TextView firstDrawNum = drawView.findViewById(R.id.drawNum);
                firstDrawNum.setText("Draw " + draw.getDrawId());
            }
        }
    }

    /**
     * 0 to 36 inclusive are green; any other value keeps the layout's default background.
     */
    private void applyBallBackground(TextView ball, int value) {
        if (value >= 0 && value < 37) ball.setBackgroundResource(R.drawable.green_ball);
    }

    @Override
    public View getView() {
        return drawView;
    }
}
