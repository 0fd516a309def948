/*
 * Builds a fixture table from a list of sport matches, with the first eight matches under a
 * first-half heading and the rest under a second-half heading. When the list is null or empty, it
 * shows an empty-state image instead. The constructor inflates the results layout once into
 * rootView, then either switches to the empty state or calls populateFixtures. populateFixtures
 * appends header, column-header and match rows to the fixture table and fills the list number and
 * list date from the first match. Every row helper finds the table through rootView and uses the
 * one inflater, so both must be set before any row is added.
 */
package results.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import logging.Logger;
import app.lotto.SportMatch;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FixtureListView extends DrawSectionView  {

    private final View rootView;
    private LayoutInflater inflater;



    private static final SimpleDateFormat dateFormat;
    private static final DecimalFormat amountFormat;
    private static final DecimalFormat countFormat;
    static {
        dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
        // All instances share this formatter, and it works in a fixed zone, so a list date shows
        // as the same calendar day whatever the device's own time zone; the pattern gives
        // abbreviated weekday, two-digit day, abbreviated month and four-digit year.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
        amountFormat = new DecimalFormat("#,###,##0.00");
        countFormat = new DecimalFormat("#,###,###");

    }

    protected final Activity activity;

    public FixtureListView(Activity activity, List<SportMatch> fixtureGames) {

        this.activity = activity;
        // The inflater comes from the application context rather than the activity; rootView is
        // inflated with no parent and is the view later handed out by getView.
        inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_list_results, null);

        // A null or empty list never reaches populateFixtures, which reads element 0 after its
        // loop without checking the size.
        if(fixtureGames == null || fixtureGames.size() == 0){
            showEmptyState(true);
        }else {
            populateFixtures(fixtureGames);
            showEmptyState(false);
        }
    }

    /**
     * With show true only the empty image is visible and both layouts are gone; with show false
     * the image and the fixture layout are hidden and the results layout is left as inflated.
     */
    private void showEmptyState(boolean show){
        ImageView emptyImage = (ImageView)rootView.findViewById(R.id.empty_state_image);
        LinearLayout resultsLayout = (LinearLayout)rootView.findViewById(R.id.results_layout);
        LinearLayout fixtureLayout = (LinearLayout)rootView.findViewById(R.id.fixture_layout);

        if(show) {
            emptyImage.setVisibility(View.VISIBLE);
            resultsLayout.setVisibility(View.GONE);
            fixtureLayout.setVisibility(View.GONE);
        }else{
            emptyImage.setVisibility(View.GONE);
            fixtureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a bold full-width label row such as 1ST HALF; rows appear in the table in the order
     * the add methods are called, so the heading must be added before its matches.
     */
    protected void addHeaderRow(String header){
        View headerView = inflater.inflate(R.layout.row_header_cells, null);
        TextView h = (TextView) headerView.findViewById(R.id.header_text);
        h.setText(header);
        h.setTypeface(null, Typeface.BOLD);

        TableLayout r = (TableLayout) rootView.findViewById(R.id.fixtureTable);
        r.addView(headerView);
    }

    /**
     * Reuses the match row layout so the header cells line up with the match columns below; the
     * index cell keeps its inflated text, and this row always gets the green divider.
     */
    protected void addColumnHeaderRow(){
        final View view = inflater.inflate(R.layout.row_match_column_cells, null);
        final TextView home = (TextView) view.findViewById(R.id.match_home);
        final TextView away = (TextView) view.findViewById(R.id.match_away);
        final TextView date = (TextView) view.findViewById(R.id.match_date);
        home.setText("Home Team");
        away.setText("Away Team");
        date.setText("Date");


        home.setTypeface(null, Typeface.BOLD);
        away.setTypeface(null, Typeface.BOLD);
        date.setTypeface(null, Typeface.BOLD);

        final TableLayout t = (TableLayout) rootView.findViewById(R.id.fixtureTable);
        t.addView(view);
        view.setBackgroundResource(R.drawable.list_divider_selector_green);
    }

    /**
     * id is the zero-based position within the current half, and the index cell shows id + 1, so
     * the first match of each half reads 1; the date cell joins match date and time with a dash.
     */
    protected void addMatchRow(SportMatch fixtureGame, int id){

        final View view = inflater.inflate(R.layout.row_match_column_cells, null);
        final TextView ix = (TextView) view.findViewById(R.id.match_ix);
        ix.setText(id + 1 + "");

        final TextView home = (TextView) view.findViewById(R.id.match_home);
        final TextView away = (TextView) view.findViewById(R.id.match_away);

        final TextView date = (TextView) view.findViewById(R.id.match_date);

        home.setText(fixtureGame.getHomeTeam());
        away.setText(fixtureGame.getAwayTeam());

        date.setText(fixtureGame.getMatchDate() + " - " + fixtureGame.getMatchTime());

        final TableLayout t = (TableLayout) rootView.findViewById(R.id.fixtureTable);
        // The row is added before its background is set; below, even ids (displayed 1, 3, 5) get
        // the plain divider and odd ids the green one, so each half opens with a plain row under
        // its green column header.
        t.addView(view);
        // -- Draw alternative lines
        if((id + 1) % 2 == 1)
            view.setBackgroundResource(R.drawable.list_divider_selector);
        else
            view.setBackgroundResource(R.drawable.list_divider_selector_green);

    }
    /**
     * Requires a non-empty list, because the first match is read after the loop. Index 8 starts
     * the second half and resets halfCount, so 13 matches show as 1 to 8 under 1ST HALF and 1 to 5
     * under 2ND HALF; with eight or fewer matches no second heading is added.
     */
    protected void populateFixtures(List<SportMatch> fixtureGames) {
        int halfCount = 0;
        for(int i=0; i<fixtureGames.size(); i++){
            SportMatch f = fixtureGames.get(i);
            if(i==0){
                addHeaderRow("1ST HALF");
                addColumnHeaderRow();
            }

            if (i==8){
                addHeaderRow("2ND HALF");
                addColumnHeaderRow();
                halfCount = 0;
            }
            addMatchRow(f, halfCount);
            halfCount++;
        }

        // Only the first match is consulted for the list number and list date shown at the top.
        SportMatch data = fixtureGames.get(0);

        Logger.log("Data list num: " + data.getListNum());
        Logger.log("Data list date: " + data.getListDate());
        Logger.log("Data away team: " + data.getAwayTeam());

        final TextView listDrawId = (TextView)rootView.findViewById(R.id.fixtures_draw_id);
        listDrawId.setText("Fixture List " + data.getListNum());

        //DATE
        Date date = new Date(data.getListDate());

        // getListDate goes straight into the Date constructor and is formatted by the shared
        // dateFormat in the Johannesburg zone.
        String sDate = dateFormat.format(date);

        final TextView drawDate = (TextView)rootView.findViewById(R.id.draw_title1);
        drawDate.setText(sDate);


    }


    /**
     * Returns the same rootView on every call; nothing is inflated again.
     */
    @Override
    public View getView() {
        return rootView;
    }

}
