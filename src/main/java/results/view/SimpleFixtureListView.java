/*
 * Builds one fixture table from a list of sport matches, numbered straight through under a single
 * column-header row with no split into halves. When the list is null or empty, it shows an
 * empty-state image instead. The constructor inflates the results layout into rootView, then
 * either switches to the empty state or calls populateFixtures. populateFixtures appends the rows
 * and fills the list number and date from the first match. The row helpers share the one inflater
 * and find the table through rootView, so both must be set before any row is added.
 */
package results.view;

import app.lotto.SportMatch;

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
import app.sports.Match;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * This is a simplified view class for fixtures which only have home, away and date/time columns (no result column)
 */
public class SimpleFixtureListView extends DrawSectionView  {

    private final View rootView;
    private LayoutInflater inflater;



    private static final SimpleDateFormat dateFormat;
    private static final DecimalFormat amountFormat;
    private static final DecimalFormat countFormat;
    static {
        dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
        // All instances share this formatter, and it works in a fixed zone, so the list date shows
        // as the same calendar day on any device; it prints abbreviated weekday, two-digit day,
        // abbreviated month and four-digit year.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
        amountFormat = new DecimalFormat("#,###,##0.00");
        countFormat = new DecimalFormat("#,###,###");

    }

    protected final Activity activity;

    public SimpleFixtureListView(Activity activity, List<SportMatch> fixtureGames) {

        this.activity = activity;
        // Uses the application context for the inflater; rootView is inflated with no parent and
        // handed out by getView.
        inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_list_results, null);

        // Null and empty lists both go to the empty state, so populateFixtures, which reads
        // element 0 unchecked, only ever sees at least one match.
        if(fixtureGames == null || fixtureGames.size() == 0){
            showEmptyState(true);
        }else {
            populateFixtures(fixtureGames);
            showEmptyState(false);
        }
    }

    /**
     * show true leaves only the empty image visible; show false hides the image and the fixture
     * layout and leaves the results layout as inflated.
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
     * Reuses the match row layout so the titles line up with the match columns; the index cell
     * keeps its inflated text, and the row always has the green divider.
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
     * rowIndex is the match's position in the whole list, so numbering runs on without restarting;
     * the date cell joins match date and time with a dash.
     */
    protected void addFixtureRow(SportMatch match, int rowIndex){

        final View view = inflater.inflate(R.layout.row_match_column_cells, null);
        final TextView ix = (TextView) view.findViewById(R.id.match_ix);
        ix.setText(rowIndex + 1 + "");

        final TextView home = (TextView) view.findViewById(R.id.match_home);
        final TextView away = (TextView) view.findViewById(R.id.match_away);

        final TextView date = (TextView) view.findViewById(R.id.match_date);

        home.setText(match.getHomeTeam());
        away.setText(match.getAwayTeam());

        date.setText(match.getMatchDate() + " - " + match.getMatchTime());

        final TableLayout t = (TableLayout) rootView.findViewById(R.id.fixtureTable);
        // Added before its background is set; below, even rowIndex values (displayed 1, 3, 5) get
        // the plain divider and odd ones green, so the first match sits as a plain row under the
        // green header.
        t.addView(view);
        // -- Draw alternative lines
        if((rowIndex + 1) % 2 == 1)
            view.setBackgroundResource(R.drawable.list_divider_selector);
        else
            view.setBackgroundResource(R.drawable.list_divider_selector_green);

    }

    /**
     * The column header is added once, before match 0, and the loop index passes straight through,
     * so 13 matches show as rows 1 to 13.
     */
    protected void populateFixtures(List<SportMatch> fixtureGames) {
        for(int i=0; i<fixtureGames.size(); i++){
            SportMatch f = fixtureGames.get(i);
            if(i==0)
                addColumnHeaderRow();

            addFixtureRow(f, i);
        }

        // The list number and date shown above the table come from the first match only; the
        // constructor guarantees there is one.
        SportMatch data = fixtureGames.get(0);

        Logger.log("Data list num: " + data.getListNum());
        Logger.log("Data list date: " + data.getListDate());
        Logger.log("Data away team: " + data.getAwayTeam());

        final TextView listDrawId = (TextView)rootView.findViewById(R.id.fixtures_draw_id);
        listDrawId.setText("Fixture List " + data.getListNum());

        //DATE
        Date date = new Date(data.getListDate());

        // getListDate goes directly into the Date constructor, and the result is formatted in the
        // Johannesburg zone.
        String sDate = dateFormat.format(date);

        final TextView drawDate = (TextView)rootView.findViewById(R.id.draw_title1);
        drawDate.setText(sDate);


    }


    /**
     * Returns the same rootView on every call.
     */
    @Override
    public View getView() {
        return rootView;
    }

}
