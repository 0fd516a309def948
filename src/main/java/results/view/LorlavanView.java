/*
 * Shows the first Lorlavan draw in a list as a card of five numbered balls and a lorlavan ball,
 * with a jackpot-winners line, a draw date and a jackpot. The constructor inflates the draw packet
 * layout into rootView and calls populate. populate passes the first draw to fillDraw for the
 * balls and winner text, then to the inherited showDrawDate and showJackpot. The draw date goes to
 * showDrawDate as it stands, with no check for zero.
 */
package results.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import lorlavan.LorlavanDraw;

import java.util.List;

/**
 * Result card for the latest Lorlavan draw, built on the draw packet layout. Only the first draw
 * in the list is used.
 */
@SuppressWarnings("JavaDoc")
public class LorlavanView extends DrawSectionView {

    private final View rootView;

    /**
     * The layout is inflated with no parent, and it must contain a draw1 container holding the
     * ball and winner views that fillDraw looks up.
     */
    @SuppressWarnings({"WeakerAccess", "UnusedParameters"})
    public LorlavanView(Activity activity, List<LorlavanDraw> lorlavanDrawsDrawList) {
        LayoutInflater inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.views_results_draw_packet, null);

        populate(lorlavanDrawsDrawList);
    }

    /**
     * Number bands: 1 to 13 blue, 14 to 25 green, 26 to 37 red, 38 to 50 grey. For example, 13
     * turns blue and 14 green; 0 or anything above 50 matches no band and keeps the inflated
     * background.
     */
    private static void setBallBackground(TextView tv, int number){
        if ((number >= 1) && (number < 14))
            tv.setBackgroundResource(R.drawable.blue_ball_100);
        else if ((number >= 14) && (number < 26))
            tv.setBackgroundResource(R.drawable.green_ball_100);
        else if ((number >= 26) && (number < 38))
            tv.setBackgroundResource(R.drawable.red_ball_100);
        else if ((number >= 38) && (number <=50))
            tv.setBackgroundResource(R.drawable.grey_ball_100);
    }

    /**
     * id names a container inside rootView, and every ball and the winners line are looked up
     * inside that container only.
     */
    @SuppressLint("SetTextI18n")
    private void fillDraw(int id, LorlavanDraw draw, @SuppressWarnings("unused") String drawTitle) {
        View rectView = rootView.findViewById(id);

        TextView b1 = (TextView) rectView.findViewById(R.id.power_ball1);
        b1.setText(Integer.toString(draw.getBall1()));

        TextView b2 = (TextView) rectView.findViewById(R.id.power_ball2);
        b2.setText(Integer.toString(draw.getBall2()));

        TextView b3 = (TextView) rectView.findViewById(R.id.power_ball3);
        b3.setText(Integer.toString(draw.getBall3()));

        TextView b4 = (TextView) rectView.findViewById(R.id.power_ball4);
        b4.setText(Integer.toString(draw.getBall4()));

        TextView b5 = (TextView) rectView.findViewById(R.id.power_ball5);
        b5.setText(Integer.toString(draw.getBall5()));

        TextView lorlavan = (TextView) rectView.findViewById(R.id.power_lorlavan);
        lorlavan.setText(Integer.toString(draw.getLorlavan()));



        // A zero in any one of the six numbers turns all six into question marks, overwriting the
        // numbers set above, so a partly known draw never shows real numbers beside zeros.
        if((draw.getBall1() == 0) || (draw.getBall2() == 0)  || (draw.getBall3() == 0)  ||
                (draw.getBall4() == 0)  || (draw.getBall5() == 0)  || (draw.getLorlavan() == 0)){

            b1.setText("?");
            b2.setText("?");
            b3.setText("?");
            b4.setText("?");
            b5.setText("?");
            lorlavan.setText("?");
        }

        TextView winners = (TextView) rectView.findViewById(R.id.power_winners);

        // With a nonzero next jackpot, wins picks the text: 0 gives no winners, 1 the singular
        // text, and 2 or more the count, for example There were 4 Jackpot winners; a negative
        // count leaves the inflated text.
        if(draw.getNextJackpot() == 0){  //determine if draw is ready

            winners.setText("Number of winners not yet available");

        }else {

            if (draw.getWins() == 0)
                winners.setText("There were no Jackpot winners of Lorlavan Draw " + draw.getDrawId());
            else if (draw.getWins() == 1)
                winners.setText("There was 1 Jackpot winner of Lorlavan Draw " + draw.getDrawId());
            else if (draw.getWins() > 1)
                winners.setText("There were " + Integer.toString(draw.getWins()) + " Jackpot winners of the Lorlavan Draw " + draw.getDrawId());
        }

        // Colouring reads the raw numbers, so a ball showing a question mark because its value is
        // 0 keeps its inflated background.
        setBallBackground(b1, draw.getBall1());
        setBallBackground(b2, draw.getBall2());
        setBallBackground(b3, draw.getBall3());
        setBallBackground(b4, draw.getBall4());
        setBallBackground(b5, draw.getBall5());
        setBallBackground(lorlavan, draw.getLorlavan());
        // This overrides the band colour set above, so the lorlavan is always yellow.
        lorlavan.setBackgroundResource(R.drawable.yellow_ball_100);

        // The shadow goes on the five main balls only, not the lorlavan.
        b1.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        b2.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        b3.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        b4.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        b5.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
    }

    /**
     * Only the first draw is shown; any further draws are skipped, and an empty list leaves the
     * card as inflated with no date or jackpot set.
     */
    private void populate(List<LorlavanDraw> lorlavanDrawList) {

        for (int i = 0; i < lorlavanDrawList.size(); ++i) {

            if(i == 0){
                LorlavanDraw drawData =  lorlavanDrawList.get(i);
                fillDraw(R.id.draw1, drawData, "Lorlavan");
                // The date is passed on even when it is zero, so how an unknown date looks depends
                // entirely on showDrawDate.
                showDrawDate(drawData.getDrawDate());
                // The prize always reaches showJackpot, with the flag true only for a nonzero
                // prize.
                if(drawData.getPrize() != 0)
                    showJackpot(drawData.getPrize(), true);
                else
                    showJackpot(drawData.getPrize(), false);
            }
        }
    }

    /**
     * Returns the one rootView inflated in the constructor.
     */
    @Override
    public View getView() {
        return rootView;
    }

}
