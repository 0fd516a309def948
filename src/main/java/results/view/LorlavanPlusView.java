/*
 * Shows the first Lorlavan Plus draw in a list as a card of five numbered balls and a lorlavan
 * ball, with a jackpot-winners line, a draw date and a jackpot. The constructor inflates the draw
 * packet layout into rootView and then calls populate. populate passes the first draw to fillDraw
 * for the balls and winner text, then to the inherited showDrawDate and showJackpot. rootView has
 * to be assigned before populate runs, because populate reaches the title view through getView.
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
import lorlavan.LorlavanPlusDraw;

import java.util.List;

/**
 * Result card for the latest Lorlavan Plus draw, built on the draw packet layout. Only the first
 * draw in the list is ever shown.
 */
@SuppressWarnings("JavaDoc")
public class LorlavanPlusView extends DrawSectionView {

    private final View rootView;

    /**
     * The layout is inflated with no parent, and it must contain a draw1 container holding the
     * ball and winner views that fillDraw looks up.
     */
    @SuppressWarnings({"WeakerAccess", "UnusedParameters"})
    public LorlavanPlusView(Activity activity, List<LorlavanPlusDraw> lorlavanDrawsDrawList) {
        LayoutInflater inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.views_results_draw_packet, null);

        populate(lorlavanDrawsDrawList);
    }

    /**
     * Colours a ball by number band: 1 to 13 blue, 14 to 25 green, 26 to 37 red, 38 to 50 grey.
     * For example, 25 turns green and 26 red; any number outside 1 to 50, including 0, matches no
     * band and leaves the background as inflated.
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
     * id names a container inside rootView, and all six balls and the winners line are looked up
     * within that container rather than across the whole card.
     */
    @SuppressLint("SetTextI18n")
    private void fillDraw(int id, LorlavanPlusDraw draw, @SuppressWarnings("unused") String drawTitle) {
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

        // A zero in any one of the six numbers replaces all six texts with a question mark, so the
        // card never shows a mix of real numbers and zeros; the numeric text set above is
        // overwritten.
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

        // When the next jackpot is nonzero, the message depends on wins: 0 gives the no-winners
        // text, 1 the singular text, and 2 or more the count, so 3 reads There were 3 Jackpot
        // winners. A negative count matches no branch and leaves the inflated text.
        if(draw.getNextJackpot() == 0){  //determine if draw is ready

            winners.setText("Number of winners not yet available");

        }else {

            if (draw.getWins() == 0)
                winners.setText("There were no Jackpot winners of Lorlavan Plus Draw " + draw.getDrawId());
            else if (draw.getWins() == 1)
                winners.setText("There was 1 Jackpot winner of Lorlavan Plus Draw " + draw.getDrawId());
            else if (draw.getWins() > 1)
                winners.setText("There were " + Integer.toString(draw.getWins()) + " Jackpot winners of the Lorlavan Plus Draw " + draw.getDrawId());
        }

        // Colouring uses the raw numbers, not the shown text, so a question-marked ball whose
        // value is 0 keeps its inflated background.
        setBallBackground(b1, draw.getBall1());
        setBallBackground(b2, draw.getBall2());
        setBallBackground(b3, draw.getBall3());
        setBallBackground(b4, draw.getBall4());
        setBallBackground(b5, draw.getBall5());
        setBallBackground(lorlavan, draw.getLorlavan());
        // This runs after the band colouring, so the lorlavan always ends up yellow whatever its
        // number.
        lorlavan.setBackgroundResource(R.drawable.yellow_ball_100);

        // The same soft dark drop shadow goes on the five main balls; the lorlavan ball gets none.
        b1.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        b2.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        b3.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        b4.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
        b5.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#90000000"));
    }

    /**
     * Only index 0 is filled: later draws in the list are ignored, and an empty list leaves the
     * card exactly as inflated.
     */
    private void populate(List<LorlavanPlusDraw> lorlavanDrawList) {

        for (int i = 0; i < lorlavanDrawList.size(); ++i) {

            if(i == 0){
                LorlavanPlusDraw drawData =  lorlavanDrawList.get(i);
                fillDraw(R.id.draw1, drawData, "Lorlavan");
                // getView returns the rootView assigned before populate was called; the branch
                // below writes into this title itself only when the draw date is zero.
                TextView drawTitle1 = ((TextView) getView().findViewById(R.id.draw_title1));
                // A zero draw date is not yet known, so the title says so instead of calling
                // showDrawDate.
                if (drawData.getDrawDate() != 0)
                    showDrawDate(drawData.getDrawDate());
                else
                    drawTitle1.setText("Draw date not yet available");

                // showJackpot receives the prize either way, with the flag true only when the
                // prize is nonzero.
                if (drawData.getPrize() != 0)
                    showJackpot(drawData.getPrize(), true);
                else
                    showJackpot(drawData.getPrize(), false);
            }
        }
    }

    /**
     * Returns the rootView built in the constructor, which populate also relies on to reach the
     * title.
     */
    @Override
    public View getView() {
        return rootView;
    }

}
