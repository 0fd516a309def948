/*
 * Feeds a list of NumberStatistic rows to a list view. getView reuses a recycled row when one is
 * given, bolds the text of the column that matches sortColumn, and alternates row backgrounds. It
 * colours the number ball by ballset and by which band the number falls in. It then shows the
 * frequency and how many draws ago the number last appeared, counted against drawCount.
 */
package app.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import java.util.ArrayList;

public class FrequencyAdapter extends BaseAdapter {
    Context context;
    /**
     * drawCount serves as the newest draw id; the "draws ago" figure is measured from it.
     */
    int drawCount;
    String ballset;
    String sortColumn;
    ArrayList<NumberStatistic> frequencies;

    public FrequencyAdapter(Context context,ArrayList<NumberStatistic> frequencies, int drawCount, String ballset, String sortColumn) {
        this.context = context;
        this.frequencies = frequencies;
        this.drawCount = drawCount;
        this.ballset = ballset;
        this.sortColumn = sortColumn;
    }

    @Override
    public int getCount() {
        return frequencies.size();
    }

    @Override
    public Object getItem(int position) {
        return frequencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NumberStatistic current = frequencies.get(position);

        View row = convertView;

        // Inflate only when no recycled row is supplied; it is inflated without a parent.
        if(row==null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.listitem_frequency, null);
        }

        // sortColumn is matched against "frequency" and "last_seen"; any other value bolds neither
        // column.
        if(sortColumn.equals("frequency")) {
            TextView frequency = (TextView) row.findViewById(R.id.tv_frequency);
            frequency.setTypeface(null, Typeface.BOLD);
        }

        if(sortColumn.equals("last_seen")) {
            TextView lastseen = (TextView) row.findViewById(R.id.tv_last_seen);
            lastseen.setTypeface(null, Typeface.BOLD);
        }

        // Positions 1, 3, 5 and so on get R.drawable.even, and positions 0, 2, 4 and so on get
        // R.drawable.odd.
        if(position%2 == 1)
            row.setBackgroundResource(R.drawable.even);
        else
            row.setBackgroundResource(R.drawable.odd);


        // This base colour is replaced below for Lotto and Lorlavan sets whenever the number
        // falls in a covered band, so it mainly stays for "daily".
        TextView number = (TextView) row.findViewById(R.id.tv_number);

        if(this.ballset.equals("lotto")) {
            number.setBackgroundResource(R.drawable.shape_ball_blue);
        } else if(this.ballset.equals("lottoplus")) {
            number.setBackgroundResource(R.drawable.shape_ball_blue);
        } else if(this.ballset.equals("lottoplus2")) {
            number.setBackgroundResource(R.drawable.shape_ball_blue);
        } else if(this.ballset.equals("lorlavan")) {
            number.setBackgroundResource(R.drawable.shape_ball_red);
        } else if(this.ballset.equals("powerballplus")) {
            number.setBackgroundResource(R.drawable.shape_ball_red);
        } else if(this.ballset.equals("daily")) {
            number.setBackgroundResource(R.drawable.shape_ball_green);

        }


        // For these sets the first 50 positions (0 to 49) are treated as main-ball rows and later
        // positions as bonus rows. This relies on the repository listing main rows before bonus
        // rows.
        if (this.ballset.equals("lorlavan") || this.ballset.equals("powerballplus") ){
            if(position<=49){
                number.setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
                // Bands run 0–13 green, 14–25 blue, 26–37 purple and 38–50 red. For example,
                // number 20 at position 5 gets blue. A number outside 0–50 keeps the base red.
                if(current.getNumber()>=0 && current.getNumber() <14){
                    number.setBackgroundResource(R.drawable.shape_ball_green);
                }else if(current.getNumber()>=14 && current.getNumber() <26){
                    number.setBackgroundResource(R.drawable.shape_ball_blue);
                }else if(current.getNumber()>=26 && current.getNumber() <38){
                    number.setBackgroundResource(R.drawable.shape_ball_purple);
                }else if(current.getNumber()>=38 && current.getNumber() <=50){
                    number.setBackgroundResource(R.drawable.shape_ball_red);
                }
                // Adds a one-pixel downward shadow behind the white text.
                number.setShadowLayer(1,0,1, Color.parseColor("#50000000"));
            }else{
                // Any row at position 50 or later becomes a yellow ball with black text, whatever
                // its number.
                number.setBackgroundResource(R.drawable.shape_ball_yellow);
                number.setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.black));

            }
        }

        // Unlike the branch above, there is no position split here, so every row is banded.
        // Numbers above 52 keep the base blue.
        if(this.ballset.equals("lotto") ||
            this.ballset.equals("lottoplus") ||
            this.ballset.equals("lottoplus2")){

            // Same bands as Lorlavan, except red runs up to 52.
            if(current.getNumber()>=0 && current.getNumber() <14){
                number.setBackgroundResource(R.drawable.shape_ball_green);
            }else if(current.getNumber()>=14 && current.getNumber() <26){
                number.setBackgroundResource(R.drawable.shape_ball_blue);
            }else if(current.getNumber()>=26 && current.getNumber() <38){
                number.setBackgroundResource(R.drawable.shape_ball_purple);
            }else if(current.getNumber()>=38 && current.getNumber() <=52){
                number.setBackgroundResource(R.drawable.shape_ball_red);
            }
            number.setShadowLayer(1,0,1,Color.parseColor("#50000000"));
        }

        number.setText(Integer.toString(current.getNumber()));

        TextView frequency = (TextView) row.findViewById(R.id.tv_frequency);
        frequency.setText(Integer.toString(current.getFrequency()));

        TextView last_seen = (TextView) row.findViewById(R.id.tv_last_seen);

        // A number seen in the newest draw counts as 1. For example, with drawCount 2000, a
        // lastDrawId of 2000 gives 1 ("1 draw ago") and 1995 gives 6 ("6 draws ago"). Results of 1
        // or less use the singular.
        int seen = drawCount - current.getLastDrawId() + 1;

        if(seen > 1) {
            last_seen.setText(Integer.toString(seen) + " draws ago");
        }
        else {
            last_seen.setText(Integer.toString(seen) + " draw ago");
        }

        // A number never drawn has no meaningful last draw id, so "N/A" overwrites the text set
        // above.
        if(current.getFrequency() == 0)
            last_seen.setText("N/A");

        return row;
    }
}
