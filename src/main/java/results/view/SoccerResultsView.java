/*
 * Builds a soccer results screen from a match list and a prize tier list. The match table is split
 * into halves of eight, and the prize rows are split into two tables at a Total Sales row. The
 * constructor inflates the results layout, decides which sections show from which lists are
 * present, and calls populateResults unless both lists are empty. populateResults adds match rows
 * through addHeaderRow, addMatchHeaderRow and addMatchRow, fills the list number and date from the
 * first match, then adds prize rows through addPrizeHeaderRow and addPrizeRow. totalRowIndex
 * persists across addPrizeRow calls and decides which table each prize row lands in.
 */
package results.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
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
import prizes.PrizeTier;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SoccerResultsView extends DrawSectionView  {

    private final View rootView;
    private LayoutInflater inflater;



    private static final SimpleDateFormat dateFormat;
    private static final DecimalFormat amountFormat;
    private static final DecimalFormat countFormat;
    static {
        dateFormat = new SimpleDateFormat("EEE dd MMM yyyy");
        // The formatter is static and shared by all instances; its fixed zone keeps the list date
        // on the same calendar day regardless of the device zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Africa/Johannesburg"));
        amountFormat = new DecimalFormat("#,###,##0.00");
        countFormat = new DecimalFormat("#,###,###");

    }
    protected final Activity activity;

    @SuppressWarnings("JavaDoc")
    public SoccerResultsView(Activity activity, List<SportMatch> fixtureGames, List<PrizeTier> prizeTiers) {

        this.activity = activity;
        // The inflater comes from the application context; rootView is inflated with no parent and
        // is what getView returns to addPrizeRow and callers.
        inflater = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_list_results, null);

        // A null list and an empty list count the same here, for both matches and prize tiers.
        boolean isMatchesExists = true;
        boolean isPrizesExists = true;

        if(fixtureGames == null || fixtureGames.size() == 0){
            isMatchesExists = false;
        }
        if(prizeTiers == null || prizeTiers.size() == 0){
            isPrizesExists = false;
        }

        ImageView emptyImage = (ImageView)rootView.findViewById(R.id.empty_state_image);
        LinearLayout resultsLayout = (LinearLayout)rootView.findViewById(R.id.results_layout);
        LinearLayout fixtureLayout = (LinearLayout)rootView.findViewById(R.id.fixture_layout);

        // With both lists present everything is filled and the image hidden; with matches but no
        // prizes, the fixture layout is hidden as well.
        if (isMatchesExists && isPrizesExists){
            populateResults(fixtureGames, prizeTiers);
            emptyImage.setVisibility(View.GONE);
        }else if(isMatchesExists && !isPrizesExists){
            populateResults(fixtureGames, prizeTiers);
            emptyImage.setVisibility(View.GONE);
            fixtureLayout.setVisibility(View.GONE);
        }else if(!isMatchesExists && !isPrizesExists) {
            emptyImage.setVisibility(View.VISIBLE);
            resultsLayout.setVisibility(View.GONE);
            fixtureLayout.setVisibility(View.GONE);
        }else if(!isMatchesExists && isPrizesExists) {
            populateResults(fixtureGames, prizeTiers);
            emptyImage.setVisibility(View.VISIBLE);
            resultsLayout.setVisibility(View.GONE);
            fixtureLayout.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Appends a bold full-width label such as 1ST HALF to the match table, in call order.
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
     * rowNum is the tier's zero-based index. totalRowIndex starts at 4 from its field initializer,
     * which runs before the constructor body, and moves to the index of the Total Sales row when
     * that row arrives. For example, with Total Sales at index 4, tiers 0 to 3 go to the prize
     * table and tiers 4 onward to the bonus table.
     */
    protected void addPrizeRow(String name, int winners, double prize, int rowNum){
        View prizeRowView = inflater.inflate(R.layout.row_prize_cells, null);
        final TextView div  = (TextView) prizeRowView.findViewById(R.id.header_text);
        div.setText(name);

        TextView w  = (TextView) prizeRowView.findViewById(R.id.prize_winners);
        w.setText("" + winners);

        final TextView prizeText  = (TextView) prizeRowView.findViewById(R.id.prize_amount);
        // Html.fromHtml returns a Spanned that is joined as plain text, so the cell reads, for
        // example, R 1,234,567.50 for 1234567.5; the pattern always prints two decimals.
        prizeText.setText(Html.fromHtml("R ") + amountFormat.format(prize));

        TableLayout prizeTable = (TableLayout) getView().findViewById(R.id.prizeTable);
        TableLayout bonusTable = (TableLayout) getView().findViewById(R.id.bonusTable);
        // Made visible on every call, so the bonus table shows whenever at least one prize row is
        // added.
        bonusTable.setVisibility(View.VISIBLE);

        Logger.log("RowNum: " + rowNum);
        // The name must match Total Sales exactly, case included, and the new index stays on the
        // instance for every later row.
        if(name.equals("Total Sales")){
            totalRowIndex = rowNum;

        }

        // Rows whose index has reached totalRowIndex go to the bonus table with the winners cell
        // blanked. Parity uses rowNum, not the position in each table: even rows get the plain
        // divider, so tier 0 is plain under the green header, and the bonus table continues the
        // same count.
        if(rowNum < totalRowIndex)
            prizeTable.addView(prizeRowView);
        else{
            w.setText(""); // Dont show number of winners for totals row
            bonusTable.addView(prizeRowView);
        }

        // Draw altunative lines
        if(rowNum % 2 == 0)
            prizeRowView.setBackgroundResource(R.drawable.list_divider_selector);
        else
            prizeRowView.setBackgroundResource(R.drawable.list_divider_selector_green);
    }


    /**
     * Bold column titles for the prize table on the green divider; populateResults adds it once,
     * just before tier 0, so it sits first in that table.
     */
    protected void addPrizeHeaderRow(){
        View prizeRowView = inflater.inflate(R.layout.row_prize_cells, null);

        final TextView div  = (TextView) prizeRowView.findViewById(R.id.header_text);
        div.setText("Match");

        final TextView w  = (TextView) prizeRowView.findViewById(R.id.prize_winners);
        w.setText("Winners");

        final TextView c  = (TextView) prizeRowView.findViewById(R.id.prize_amount);
        c.setText("R per Winner");

        div.setTypeface(null, Typeface.BOLD);
        w.setTypeface(null, Typeface.BOLD);
        c.setTypeface(null, Typeface.BOLD);

        TableLayout t = (TableLayout) rootView.findViewById(R.id.prizeTable);
        t.addView(prizeRowView);
        prizeRowView.setBackgroundResource(R.drawable.list_divider_selector_green);

    }

    /**
     * Bold titles for the five match columns; the index cell keeps its inflated text, and the
     * result title alone gets a grey text colour.
     */
    protected void addMatchHeaderRow(){
        final View view = inflater.inflate(R.layout.row_match_cells, null);

        final TextView ix = (TextView) view.findViewById(R.id.match_ix);

        final TextView home  = (TextView) view.findViewById(R.id.match_home);
        final TextView away  = (TextView)  view.findViewById(R.id.match_away);
        final TextView score = (TextView)  view.findViewById(R.id.match_score);
        final TextView date  = (TextView)  view.findViewById(R.id.match_date);
        final TextView result = (TextView)  view.findViewById(R.id.match_result);

        home.setText("Home Team");
        away.setText("Away Team");
        score.setText("Score");
        date.setText("Date");
        result.setText("Result");
        home.setTypeface(null, Typeface.BOLD);
        away.setTypeface(null, Typeface.BOLD);
        score.setTypeface(null, Typeface.BOLD);
        date.setTypeface(null, Typeface.BOLD);
        result.setTypeface(null, Typeface.BOLD);
        result.setTextColor(Color.parseColor("#555555"));

        final TableLayout t = (TableLayout) rootView.findViewById(R.id.fixtureTable);
        t.addView(view);
        view.setBackgroundResource(R.drawable.list_divider_selector_green);
    }


    /**
     * id is the position within the current half, shown as id + 1; the score cell joins home and
     * away scores with a dash, and the date cell shows the date without the time.
     */
    protected void addMatchRow(SportMatch fixtureGame, int id){

        final View view = inflater.inflate(R.layout.row_match_cells, null);

        final TextView ix = (TextView) view.findViewById(R.id.match_ix);
        ix.setText(id + 1 + "");

        final TextView home  = (TextView) view.findViewById(R.id.match_home);
        final TextView away  = (TextView)  view.findViewById(R.id.match_away);
        final TextView score = (TextView)  view.findViewById(R.id.match_score);
        final TextView date  = (TextView)  view.findViewById(R.id.match_date);

        final TextView result  = (TextView)  view.findViewById(R.id.match_result);

        home.setText(fixtureGame.getHomeTeam());
        away.setText(fixtureGame.getAwayTeam());
        score.setText(fixtureGame.getHomeScore() + " - " +  fixtureGame.getAwayScore());
        date.setText(fixtureGame.getMatchDate());

        result.setText(fixtureGame.getMatchResult());

        // The result text picks the cell colour: green for Home Win, red for Draw, blue for Away
        // Win, dark green for Upcoming, and grey for Postponed, Cancelled or any other text.
        // Postponed, Cancelled and Upcoming also blank the score, while an unrecognised result
        // keeps it.
        if(fixtureGame.getMatchResult().equals("Home Win"))
            result.setBackgroundColor(Color.parseColor("#3ebb6d"));
        else if (fixtureGame.getMatchResult().equals("Draw"))
            result.setBackgroundColor(Color.parseColor("#e2243d"));
        else if (fixtureGame.getMatchResult().equals("Away Win"))
            result.setBackgroundColor(Color.parseColor("#18a7f4"));
        else if (fixtureGame.getMatchResult().equals("Postponed")) {
            result.setBackgroundColor(Color.parseColor("#999999"));
            score.setText("");
        }else if (fixtureGame.getMatchResult().equals("Cancelled")) {
            result.setBackgroundColor(Color.parseColor("#999999"));
            score.setText("");
        }else if (fixtureGame.getMatchResult().equals("Upcoming")) {
            result.setBackgroundColor(Color.parseColor("#17734b"));
            score.setText("");
        }else
            result.setBackgroundColor(Color.parseColor("#999999"));

        // Even ids (displayed odd) get the plain divider and odd ids green, so each half opens
        // with a plain row under its green column header.
        final TableLayout t = (TableLayout) rootView.findViewById(R.id.fixtureTable);
        t.addView(view);
        // -- Draw alternative lines
        if(id % 2 == 1)
            view.setBackgroundResource(R.drawable.list_divider_selector_green);
        else
            view.setBackgroundResource(R.drawable.list_divider_selector);

    }




    // Prize rows from the "Total Sales" row on go to the bonus table
    private int totalRowIndex = 4;
    /**
     * Either list may be null or empty, and each loop checks for null before reading the size.
     * Index 8 starts the second half: with 16 matches, indexes 0 to 7 show as 1 to 8 under 1ST
     * HALF and indexes 8 to 15 as 1 to 8 under 2ND HALF.
     */
    protected void populateResults(List<SportMatch> fixtureGames, List<PrizeTier> prizeTiers) {

        DecimalFormat countFormat = new DecimalFormat("#,###,###");

        int halfCount = 0;
        for(int i=0; fixtureGames != null && i<fixtureGames.size(); i++){
            SportMatch f = fixtureGames.get(i);
            if(i==0){
                addHeaderRow("1ST HALF");
                addMatchHeaderRow();
            }

            if (i==8){
                addHeaderRow("2ND HALF");
                addMatchHeaderRow();
                halfCount = 0;
            }
            addMatchRow(f, halfCount);
            halfCount++;
        }


        // The list number and date are set only when at least one match exists; otherwise those
        // views keep their inflated text.
        if(fixtureGames != null && fixtureGames.size() > 0){
            SportMatch data = fixtureGames.get(0);

            Logger.log("Data list num: " + data.getListNum());
            Logger.log("Data list date: " + data.getListDate());
            Logger.log("Data away team: " + data.getAwayTeam());

            final TextView listDrawId = (TextView)rootView.findViewById(R.id.fixtures_draw_id);
            listDrawId.setText("Fixture List " + data.getListNum());

            //DATE
            Date date = new Date(data.getListDate());

            // getListDate is passed straight to the Date constructor and formatted in the
            // Johannesburg zone.
            String sDate = dateFormat.format(date);

            final TextView drawDate = (TextView)rootView.findViewById(R.id.draw_title1);
            drawDate.setText(sDate);

        }

        LinearLayout l = (LinearLayout) rootView.findViewById(R.id.fixture_layout);
        // Tiers are added in list order, and the tier index passed as rowNum drives both the table
        // choice and the row shading in addPrizeRow.
        for(int i=0; prizeTiers != null && i<prizeTiers.size(); i++){
            PrizeTier prize = prizeTiers.get(i);

            if(i==0){
                addPrizeHeaderRow();
            }

            addPrizeRow(prize.getDescription(), prize.getWinners(), prize.getAmount(), i);
        }

    }



    /**
     * Returns the one rootView inflated in the constructor; addPrizeRow reaches the prize and
     * bonus tables through it.
     */
    @Override
    public View getView() {
        return rootView;
    }

}
