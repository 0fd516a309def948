/*
 * Fills each list row with the first line of a line group, shows its numbers as two-digit text,
 * and checks them against the first draw result for the current gameType. Matched balls get
 * coloured backgrounds, and a winning row gets a blinking arrow whose click shows the prize for
 * the matched tier in a dialog. getView sets the shared rowView first, so startBlinkAnimation and
 * bindPrizeClick act on the row being bound and must be called only during that bind. The static
 * winCount is set to 0 at the start of each bind and copied into WinState.winCount at the end. The
 * blink runs on two chained CountDownTimers that check the arrow's tag and the adapter's
 * prizeClicked flag before each blink.
 */
package lottery.results.ui;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import drawdata.DailyDraw;
import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.settings.LotteryApplication;
import logging.Logger;
import app.lotto2.LottoDraw;
import lottoplus.LottoPlusDraw;
import lottoplus2.LottoPlus2Draw;
import lorlavan.LorlavanDraw;
import lorlavan.LorlavanPlusDraw;
import prizes.PrizeTier;
import app.prefs.LineLimits;
import lines.DrawRow;
import tickets.WinState;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter in which each position is one group of DrawRow lines, and only the group's first
 * line is shown. drawResults and prizeTiers are untyped lists that are cast by gameType where they
 * are read. Element 0 of drawResults is the only draw compared against.
 */
public class ResultsAdapter extends BaseAdapter {
    /**
     * Holds one false per item group. resetSelections rebuilds it each time the groups are
     * replaced, so its size follows itemGroups.size().
     */
    private final List<Boolean> selectedFlags = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Context used to load the blink animation and to show the prize dialogs, and the source of
     * the row inflater.
     */
    private final Activity hostActivity;
    /**
     * Pads single digits so 7 shows as "07". The match loops later read this text back with
     * Integer.parseInt, which turns "07" into 7 again.
     */
    private static final DecimalFormat twoDigitFormat;
    static {
        twoDigitFormat = new DecimalFormat("00");
    }
    /**
     * Groups thousands and prints no decimals. For example, 1234567 prints as "1,234,567".
     */
    private static final DecimalFormat wholeFormat;
    static {
        wholeFormat = new DecimalFormat("#,###,###");
    }

    /**
     * Always prints two decimals and at least one integer digit. For example, 1500.5 prints as
     * "1,500.50" and 0.5 prints as "0.50".
     */
    private static final DecimalFormat amountFormat;
    static {
        amountFormat = new DecimalFormat("#,###,##0.00");
    }

    private List<List<DrawRow>> itemGroups;
    /**
     * Element 0 is cast to LottoDraw, LottoPlusDraw, LottoPlus2Draw, LorlavanDraw,
     * LorlavanPlusDraw or DailyDraw for gameType 0 to 5, so the list must match the gameType given
     * to the constructor.
     */
    private List<?> drawResults;
    /**
     * PrizeTier list indexed by the tier numbers getView picks, with 0 as the top tier. It may be
     * null or empty, and bindPrizeClick and the eligibility checks handle both.
     */
    private List<?> prizeTiers;
    /**
     * Row being bound by the latest getView call. The helpers look up the win arrow in this view,
     * so calling them outside a bind would touch whichever row was bound last.
     */
    private View rowView;
    /**
     * Values 0-2 show six numbers checked against six balls and a bonus. Values 3-4 show five
     * numbers and a lorlavan, and 5 shows five numbers only. Other values get no win marking.
     */
    private int gameType = 0;
    int viewCount = 0;
    /**
     * Any arrow click on any row sets this, and the shown code never clears it. Once it is set,
     * RepeatBlinkTimer starts no new blinks on any row of this adapter.
     */
    boolean prizeClicked = false;

    /**
     * setItems stores the groups and sizes selectedFlags, so items must not be null.
     * resetSelections reads its size and would throw on null.
     */
    public ResultsAdapter(final List<List<DrawRow>> items, final List<?> draw, final List<?> prizes, final OnSelectionChangedListener host,  int gameType, Activity hostActivity) {
        this.setItems(items);
        this.drawResults = draw;
        this.gameType = gameType;
        this.prizeTiers = prizes;

        this.hostActivity = hostActivity;
        inflater = LayoutInflater.from(hostActivity);
        this.resetSelections();
    }

    /**
     * Puts the win arrow on the current rowView and starts the timer chain. It must be called
     * after getView has set rowView for this row.
     */
    private void startBlinkAnimation() {

        final ImageView winImageView = (ImageView) rowView.findViewById(R.id.winImage);
        winImageView.setImageResource(R.drawable.ic_arrow_win_24dp);
        Animation blinkAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.blink_animation);

        // The first timer only waits 1.5 s, since its ticks do nothing. RepeatBlinkTimer then
        // plays the blink at each 4 s tick over 12 s, about three times, while the arrow's tag
        // still names this timer; getView clears the tag when it binds the row again.
        BlinkTimer blinkTimer = new BlinkTimer(ResultsAdapter.this,1500, 1000, winImageView, blinkAnimation);
        // When a reused row wins again, the new timer replaces this tag. The older chain then
        // fails its tag check, so only the newest chain keeps blinking the arrow.
        winImageView.setTag(blinkTimer);
        blinkTimer.start();
    }

    /**
     * Shows a dialog with the message as its title and a check or cross image picked by win. Every
     * shown call passes a literal true or false.
     */
    private void showMessage(String message, Boolean win) {
        final SweetAlertDialog dialog = new SweetAlertDialog(hostActivity, SweetAlertDialog.CUSTOM_IMAGE_TYPE);

        // The dialog closes on the back key or on a touch outside it, so it needs no button
        // handler.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setTitleText(message);

       if(win)
           dialog.setCustomImage(R.drawable.ic_check_white_24dp);
       else
           dialog.setCustomImage(R.drawable.ic_close_white_24dp);

        dialog.show();
    }

    /**
     * Static, so all adapter instances share it. getView sets it to 0 at the start of each bind
     * and adds at most one in the game branch it runs, so after a bind it holds 0 or 1.
     */
    private static int winCount = 0;



    /**
     * Fills selectedFlags with one false for each group. An empty itemGroups gives an empty list.
     */
    private void resetSelections() {
        selectedFlags.clear();
        for (int i = 0; i < this.itemGroups.size(); ++i) {
            selectedFlags.add(false);
        }
    }

    // prizeIndex selects the prize tier to show; 99 means the line won nothing
    private void bindPrizeClick(final int prizeIndex, final boolean rand) {
        // The listener is set on this row's arrow at bind time and replaces any listener left from
        // an earlier bind of the same reused view. Every bind in games 0 to 5 sets one, so a row
        // that no longer wins gets the 99 handler.
        final ImageView winImageView = (ImageView) rowView.findViewById(R.id.winImage);
        winImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the dialog opens, so the next tick of every blink chain
                // starts no new blink.
                prizeClicked = true;

                if (prizeIndex == 99) {
                    showMessage("No Prize", false);
                } else {
                    // With no tier list the dialog still shows the win image, because the row
                    // matched even though no amount is known.
                    if (prizeTiers == null || prizeTiers.size() == 0) {
                        showMessage("Prize amounts not available!", true);
                    } else {
                        // Tier 0 with amount 0 takes the figure from the draw itself. Games 0, 3
                        // and 4 print it whole, games 1 and 2 with cents, and gameType 5 prints no
                        // figure.
                        if (prizeIndex == 0 && ((PrizeTier) prizeTiers.get(0)).getAmount() == 0) {
                            // If gameType is outside 0 to 5, tier 0 with amount 0 shows no dialog
                            // at all.
                            if (gameType == 0)
                                showMessage("Amount won: R " + wholeFormat.format(((LottoDraw) drawResults.get(0)).getPrize()) + "!", true);
                            else if (gameType == 1)
                                showMessage("Amount won: R " + amountFormat.format(((LottoPlusDraw) drawResults.get(0)).getPrize()) + "!", true);
                            else if (gameType == 2)
                                showMessage("Amount won: R " + amountFormat.format(((LottoPlus2Draw) drawResults.get(0)).getPrize()) + "!", true);
                            else if (gameType == 3 || gameType == 4)
                                showMessage("Amount won: R " + wholeFormat.format(((LorlavanDraw) drawResults.get(0)).getPrize()) + "!", true);
                             else if (gameType == 5)
                                showMessage("Amount won: Jackpot!", true);
                         } else if (((PrizeTier) prizeTiers.get(prizeIndex)).getAmount() == 0)
                            showMessage("No Winners", false);
                        else if (rand) {
                            // Every shown call with a real tier passes rand as true, so a tier
                            // amount of 2500 prints as "2,500.00". prizeIndex must be below
                            // prizeTiers.size(); for example, a Lotto tier 7 win needs at least
                            // eight tiers.
                            showMessage("Amount won: R " + amountFormat.format(((PrizeTier) prizeTiers.get(prizeIndex)).getAmount()) + "!", true);
                        } else {
                            showMessage("Amount won: R " + wholeFormat.format(((PrizeTier) prizeTiers.get(prizeIndex)).getAmount()) + "!", true);
                        }
                    }
                 }
            }
        });
    }

/**
 * Instance field rather than a local. Each game branch adds to it and sets it back to 0 at the
 * end, so each bind starts counting from 0.
 */
private int matchCount = 0;
/**
 * Binds one row: it gets or builds the holder, clears the state left by the previous bind, writes
 * the line's numbers, then runs the branch for gameType. That branch hides or shows slots, marks
 * matches, decides win or loss and binds the arrow.
 */
@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.debug("position:" + position);

        // Assigned first because startBlinkAnimation and bindPrizeClick read rowView, not the
        // local holder.
        rowView = convertView;
        // Both counters start at 0 so that only this row's result reaches WinState at the end.
        winCount = 0;
        WinState.winCount = 0;

        Logger.debug("start of getView - wincount is: " + winCount);

        viewCount++;

        ViewHolder holder = null;
        // A new view builds its holder once and stores it as the view's tag. A reused view takes
        // the holder back from the tag, which saves the seven findViewById lookups.
        if (rowView == null) {
             rowView = inflater.inflate(R.layout.result_item, null);

                holder = new ViewHolder();
                holder.titleView = (TextView) rowView.findViewById(R.id.drawTitleTxt);

                TextView noView1 = (TextView) rowView.findViewById(R.id.ball_1);
                TextView noView2 = (TextView) rowView.findViewById(R.id.ball_2);
                TextView noView3 = (TextView) rowView.findViewById(R.id.ball_3);
                TextView noView4 = (TextView) rowView.findViewById(R.id.ball_4);
                TextView noView5 = (TextView) rowView.findViewById(R.id.ball_5);
                TextView noView6 = (TextView) rowView.findViewById(R.id.ball_6);
                TextView noView7 = (TextView) rowView.findViewById(R.id.ball_7);

                // The order matters: index j holds ball_(j+1), and the match loops use the index
                // as the slot number.
                holder.numberViews.add(noView1);
                holder.numberViews.add(noView2);
                holder.numberViews.add(noView3);
                holder.numberViews.add(noView4);
                holder.numberViews.add(noView5);
                holder.numberViews.add(noView6);
                holder.numberViews.add(noView7);

                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

                final ImageView winImageView = (ImageView) rowView.findViewById(R.id.winImage);
                // A reused row drops the win arrow and the blink of the line it showed before.
                winImageView.setImageDrawable(null);
                winImageView.clearAnimation();
                winImageView.setTag(null);
                // Only element 0 of the group is shown, so an empty group throws on get(0).
                final List<DrawRow> lineGroup = getItem(position);
                // bind the data to the view object
                final DrawRow drawRow = lineGroup.get(0);
            // Slots 0 to 4 hold the first five balls in every game. Slot 5 is filled per game
            // below, and slot 6 is hidden in all branches.
            holder.numberViews.get(0).setText(twoDigitFormat.format(drawRow.getBall1()));
            holder.numberViews.get(1).setText(twoDigitFormat.format(drawRow.getBall2()));
            holder.numberViews.get(2).setText(twoDigitFormat.format(drawRow.getBall3()));
            holder.numberViews.get(3).setText(twoDigitFormat.format(drawRow.getBall4()));
            holder.numberViews.get(4).setText(twoDigitFormat.format(drawRow.getBall5()));

            holder.titleView.setText(drawRow.getLabel());

            for (int x = 0; x < holder.numberViews.size(); x++) {
                // Text colour and the unmatched ball are set on every bind because row views are
                // reused across positions; the match loops below mark the matches again.
                holder.numberViews.get(x).setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.alertColor));
                holder.numberViews.get(x).setBackgroundResource(R.drawable.ball_unmatched_grey);
             }

            // Seven slots cover six balls plus the bonus. Lorlavan games use six slots and
            // gameType 5 uses five.
            int drawResultLottoNumbers[] = new int[7];

        Logger.info("current game is " + this.gameType);
            // Six-ball layout: the seventh slot and view6 are hidden, and slot 5 is shown with the
            // line's sixth ball.
            if (this.gameType == 0) {
                holder.numberViews.get(6).setVisibility(View.GONE);
                rowView.findViewById(R.id.view6).setVisibility(View.GONE);
                holder.numberViews.get(5).setVisibility(View.VISIBLE);
                holder.numberViews.get(5).setText(twoDigitFormat.format(drawRow.getBall6()));

                // Slots 0 to 5 hold the drawn mains and slot 6 holds the bonus, so the index tells
                // the match loop which kind of match it found.
                drawResultLottoNumbers[0] = ((LottoDraw) drawResults.get(0)).getBall1();
                drawResultLottoNumbers[1] = ((LottoDraw) drawResults.get(0)).getBall2();
                drawResultLottoNumbers[2] = ((LottoDraw) drawResults.get(0)).getBall3();
                drawResultLottoNumbers[3] = ((LottoDraw) drawResults.get(0)).getBall4();
                drawResultLottoNumbers[4] = ((LottoDraw) drawResults.get(0)).getBall5();
                drawResultLottoNumbers[5] = ((LottoDraw) drawResults.get(0)).getBall6();
                drawResultLottoNumbers[6] = ((LottoDraw) drawResults.get(0)).getBonus();

                Integer lottoNumber;
                int highlightBonus = 0;

                // Each of the six line numbers is checked against all seven drawn numbers. A match
                // with the bonus paints it black and sets highlightBonus without counting it. A
                // match with a main paints it blue and adds one to matchCount.
                for (int j = 0; j < 6; j++) {
                    lottoNumber = Integer.parseInt(holder.numberViews.get(j).getText().toString());

                    for (int i = 0; i < 7; i++) {
                        if (lottoNumber == drawResultLottoNumbers[i]) {
                            if (i == 6) {
                                holder.numberViews.get(j).setBackgroundResource(R.drawable.black_circle_white_surround);
                                highlightBonus = 1;
                            } else {
                                holder.numberViews.get(j).setBackgroundResource(R.drawable.blue_circle_white_surround);
                                matchCount++;
                            }
                        }
                    }
                }

                Long drawDate = ((LottoDraw) drawResults.get(0)).getDrawTime();

                // two balls plus the bonus only win where the draw has that prize tier
                Boolean isEligible = false;
                // With eight or more tiers, the description of tier 7 decides. Otherwise
                // LineLimits decides from the draw time.
                if (prizeTiers != null && prizeTiers.size() >= 8)
                    isEligible = (((PrizeTier) prizeTiers.get(7)).getDescription().equals("Match 2 + Bonus"));
                else
                    isEligible = LineLimits.isLottoEligible(drawDate);

                // Example: 2 mains plus the bonus wins tier 7 only if isEligible is true, and
                // binds 99 otherwise. 3 mains win tier 6 whatever the bonus or eligibility.
                if ((isEligible && highlightBonus == 1 && matchCount >= 2) || (matchCount >= 3)) {
                    startBlinkAnimation();
                    winCount++;
                    Logger.debug("Increasing wincount in lotto - wincount is: " + winCount);
                    // From 3 mains up, each main count maps to a plain tier with a bonus tier one
                    // lower: 3 is 6 and 3+bonus is 5, down to 5+bonus at 1. Six mains are tier 0.
                    if (matchCount == 2 && highlightBonus == 1)
                        bindPrizeClick(7, true);
                    else if (matchCount == 3 && highlightBonus == 0)
                        bindPrizeClick(6, true);
                    else if (matchCount == 3 && highlightBonus == 1)
                        bindPrizeClick(5, true);
                    else if (matchCount == 4 && highlightBonus == 0)
                        bindPrizeClick(4, true);
                    else if (matchCount == 4 && highlightBonus == 1)
                        bindPrizeClick(3, true);
                    else if (matchCount == 5 && highlightBonus == 0)
                        bindPrizeClick(2, true);
                    else if (matchCount == 5 && highlightBonus == 1)
                        bindPrizeClick(1, true);
                    else if (matchCount == 6)
                        bindPrizeClick(0, true);
                } else {
                    // Binding the 99 handler also replaces any prize listener left on a reused
                    // arrow.
                    bindPrizeClick(99, false);
                }

                // Set back to 0 here because the field outlives this call.
                matchCount = 0;

            } else if (this.gameType == 1) {
                // Same layout, matching, eligibility and tier mapping as gameType 0, read from
                // LottoPlusDraw.
                holder.numberViews.get(6).setVisibility(View.GONE);
                rowView.findViewById(R.id.view6).setVisibility(View.GONE);
                holder.numberViews.get(5).setVisibility(View.VISIBLE);
                holder.numberViews.get(5).setText(twoDigitFormat.format(drawRow.getBall6()));

                drawResultLottoNumbers[0] = ((LottoPlusDraw) drawResults.get(0)).getBall1();
                drawResultLottoNumbers[1] = ((LottoPlusDraw) drawResults.get(0)).getBall2();
                drawResultLottoNumbers[2] = ((LottoPlusDraw) drawResults.get(0)).getBall3();
                drawResultLottoNumbers[3] = ((LottoPlusDraw) drawResults.get(0)).getBall4();
                drawResultLottoNumbers[4] = ((LottoPlusDraw) drawResults.get(0)).getBall5();
                drawResultLottoNumbers[5] = ((LottoPlusDraw) drawResults.get(0)).getBall6();

                drawResultLottoNumbers[6] = ((LottoPlusDraw) drawResults.get(0)).getBonus();

                Integer lottoNumber;
                int highlightBonus = 0;

                for (int j = 0; j < 6; j++) {
                    lottoNumber = Integer.parseInt(holder.numberViews.get(j).getText().toString());

                    for (int i = 0; i < 7; i++) {
                        if (lottoNumber == drawResultLottoNumbers[i]) {
                            if (i == 6) {
                                holder.numberViews.get(j).setBackgroundResource(R.drawable.black_circle_white_surround);
                                highlightBonus = 1;
                            } else {
                                holder.numberViews.get(j).setBackgroundResource(R.drawable.blue_circle_white_surround);
                                matchCount++;
                            }
                        }
                    }
                }

                Long drawDate = ((LottoPlusDraw) drawResults.get(0)).getDrawTime();

                Boolean isEligible = false;
                if (prizeTiers != null && prizeTiers.size() >= 8)
                    isEligible = (((PrizeTier) prizeTiers.get(7)).getDescription().equals("Match 2 + Bonus"));
                else
                    isEligible = LineLimits.isLottoEligible(drawDate);

                if ((isEligible && highlightBonus == 1 && matchCount >= 2) || (matchCount >= 3)) {
                    startBlinkAnimation();
                    winCount++;
                    Logger.debug("Increasing wincount in lotto - wincount is: " + winCount);
                    if (matchCount == 2 && highlightBonus == 1)
                        bindPrizeClick(7, true);
                    else if (matchCount == 3 && highlightBonus == 0)
                        bindPrizeClick(6, true);
                    else if (matchCount == 3 && highlightBonus == 1)
                        bindPrizeClick(5, true);
                    else if (matchCount == 4 && highlightBonus == 0)
                        bindPrizeClick(4, true);
                    else if (matchCount == 4 && highlightBonus == 1)
                        bindPrizeClick(3, true);
                    else if (matchCount == 5 && highlightBonus == 0)
                        bindPrizeClick(2, true);
                    else if (matchCount == 5 && highlightBonus == 1)
                        bindPrizeClick(1, true);
                    else if (matchCount == 6)
                        bindPrizeClick(0, true);
                } else {
                    bindPrizeClick(99, false);
                }

                matchCount = 0;
            } else if (this.gameType == 2) {
                // Same layout, matching, eligibility and tier mapping as gameType 0, read from
                // LottoPlus2Draw.
                holder.numberViews.get(6).setVisibility(View.GONE);
                rowView.findViewById(R.id.view6).setVisibility(View.GONE);
                holder.numberViews.get(5).setVisibility(View.VISIBLE);
                holder.numberViews.get(5).setText(twoDigitFormat.format(drawRow.getBall6()));

                drawResultLottoNumbers[0] = ((LottoPlus2Draw) drawResults.get(0)).getBall1();
                drawResultLottoNumbers[1] = ((LottoPlus2Draw) drawResults.get(0)).getBall2();
                drawResultLottoNumbers[2] = ((LottoPlus2Draw) drawResults.get(0)).getBall3();
                drawResultLottoNumbers[3] = ((LottoPlus2Draw) drawResults.get(0)).getBall4();
                drawResultLottoNumbers[4] = ((LottoPlus2Draw) drawResults.get(0)).getBall5();
                drawResultLottoNumbers[5] = ((LottoPlus2Draw) drawResults.get(0)).getBall6();

                drawResultLottoNumbers[6] = ((LottoPlus2Draw) drawResults.get(0)).getBonus();

                Integer lottoNumber;
                int highlightBonus = 0;

                for (int j = 0; j < 6; j++) {
                    lottoNumber = Integer.parseInt(holder.numberViews.get(j).getText().toString());

                    for (int i = 0; i < 7; i++) {
                        if (lottoNumber == drawResultLottoNumbers[i]) {
                            if (i == 6) {
                                holder.numberViews.get(j).setBackgroundResource(R.drawable.black_circle_white_surround);
                                highlightBonus = 1;
                            } else {
                                holder.numberViews.get(j).setBackgroundResource(R.drawable.blue_circle_white_surround);
                                matchCount++;
                            }
                        }
                    }
                }

                Long drawDate = ((LottoPlus2Draw) drawResults.get(0)).getDrawTime();

                Boolean isEligible = false;
                if (prizeTiers != null && prizeTiers.size() >= 8)
                    isEligible = (((PrizeTier) prizeTiers.get(7)).getDescription().equals("Match 2 + Bonus"));
                else
                    isEligible = LineLimits.isLottoEligible(drawDate);

                if ((isEligible && highlightBonus == 1 && matchCount >= 2) || (matchCount >= 3)) {
                    startBlinkAnimation();
                    winCount++;
                    Logger.debug("Increasing wincount in lotto - wincount is: " + winCount);
                    if (matchCount == 2 && highlightBonus == 1)
                        bindPrizeClick(7, true);
                    else if (matchCount == 3 && highlightBonus == 0)
                        bindPrizeClick(6, true);
                    else if (matchCount == 3 && highlightBonus == 1)
                        bindPrizeClick(5, true);
                    else if (matchCount == 4 && highlightBonus == 0)
                        bindPrizeClick(4, true);
                    else if (matchCount == 4 && highlightBonus == 1)
                        bindPrizeClick(3, true);
                    else if (matchCount == 5 && highlightBonus == 0)
                        bindPrizeClick(2, true);
                    else if (matchCount == 5 && highlightBonus == 1)
                        bindPrizeClick(1, true);
                    else if (matchCount == 6)
                        bindPrizeClick(0, true);
                } else {
                    bindPrizeClick(99, false);
                }

                matchCount = 0;
            } else if (this.gameType == 3) {
                // Slot 5 shows the lorlavan, and view6 stays visible beside it.
                holder.numberViews.get(5).setText(twoDigitFormat.format(drawRow.getLorlavan()));
                holder.numberViews.get(5).setVisibility(View.VISIBLE);
                holder.numberViews.get(6).setVisibility(View.GONE);
                rowView.findViewById(R.id.view6).setVisibility(View.VISIBLE);

                // Slots 0 to 4 hold the drawn mains and slot 5 holds the drawn lorlavan. Slot 6
                // stays 0 and is never compared.
                drawResultLottoNumbers[0] = ((LorlavanDraw) drawResults.get(0)).getBall1();
                drawResultLottoNumbers[1] = ((LorlavanDraw) drawResults.get(0)).getBall2();
                drawResultLottoNumbers[2] = ((LorlavanDraw) drawResults.get(0)).getBall3();
                drawResultLottoNumbers[3] = ((LorlavanDraw) drawResults.get(0)).getBall4();
                drawResultLottoNumbers[4] = ((LorlavanDraw) drawResults.get(0)).getBall5();
                drawResultLottoNumbers[5] = ((LorlavanDraw) drawResults.get(0)).getLorlavan();

                Integer lottoNumber = 0;
                int highlightBonus = 0;

                // Mains are compared only with the draw's first five numbers, and the lorlavan
                // only with slot 5. A main equal to the drawn lorlavan is not a match.
                for (int j = 0; j < 5; j++) {
                    lottoNumber = Integer.parseInt(holder.numberViews.get(j).getText().toString());

                    for (int i = 0; i < 5; i++) {
                        if (lottoNumber == drawResultLottoNumbers[i]) {
                            holder.numberViews.get(j).setBackgroundResource(R.drawable.blue_circle_white_surround);
                            matchCount++;
                        }
                    }
                }

                // Single-pass loops: the line's lorlavan in slot 5 is compared only with the drawn
                // lorlavan. A match paints it blue and sets highlightBonus instead of adding to
                // matchCount.
                for (int j = 5; j < 6; j++) {
                    lottoNumber = Integer.parseInt(holder.numberViews.get(j).getText().toString());

                    for (int i = 5; i < 6; i++) {
                        if (lottoNumber == drawResultLottoNumbers[i]) {
                            holder.numberViews.get(j).setBackgroundResource(R.drawable.blue_circle_white_surround);
                            highlightBonus = 1;
                            Logger.debug("increasing starCount");
                        }
                    }
                }

                Boolean isEligible = false;

                // Lorlavan draws give their date through getDrawDate, and it feeds
                // LineLimits.isLorlavanEligible when fewer than nine tiers are given.
                Long drawDate = ((LorlavanDraw) drawResults.get(0)).getDrawDate();

                // the lorlavan alone only wins where the draw has that prize tier
                if (prizeTiers != null && prizeTiers.size() >= 9)
                    isEligible = (((PrizeTier) prizeTiers.get(8)).getDescription().equals("Lorlavan"));
                else
                    isEligible = LineLimits.isLorlavanEligible(drawDate);

                // A row wins with the lorlavan alone when that tier applies, with the lorlavan
                // plus at least one main, or with three or more mains. Example: 2 mains without
                // the lorlavan binds 99.
                if ((isEligible && highlightBonus == 1) || (highlightBonus == 1 && matchCount >= 1) || (matchCount >= 3)) {
                // Example: the lorlavan alone where tier 8 does not apply fails all three tests
                // and binds 99. The lorlavan with one main wins tier 7 whatever isEligible is.
                startBlinkAnimation();
                    winCount++;
                    Logger.debug("Increasing wincount in lorlavan - wincount is: " + winCount);
                    // The lorlavan alone is 8, then 1+PB is 7 and 2+PB is 6. After that each main
                    // count pairs a plain tier with a lorlavan tier one higher: 3 is 5 and 3+PB
                    // is 4, up to 5+PB at 0.
                    if (highlightBonus == 1 && isEligible == true && matchCount == 0)
                        bindPrizeClick(8, true);
                    else if (matchCount == 1 && highlightBonus == 1)
                        bindPrizeClick(7, true);
                    else if (matchCount == 2 && highlightBonus == 1)
                        bindPrizeClick(6, true);
                    else if (matchCount == 3 && highlightBonus == 0)
                        bindPrizeClick(5, true);
                    else if (matchCount == 3 && highlightBonus == 1)
                        bindPrizeClick(4, true);
                    else if (matchCount == 4 && highlightBonus == 0)
                        bindPrizeClick(3, true);
                    else if (matchCount == 4 && highlightBonus == 1)
                        bindPrizeClick(2, true);
                    else if (matchCount == 5 && highlightBonus == 0)
                        bindPrizeClick(1, true);
                    else if (matchCount == 5 && highlightBonus == 1)
                        bindPrizeClick(0, true);
                } else {
                    bindPrizeClick(99, false);
                }

                matchCount = 0;
            } else if (this.gameType == 4) {
                // Same layout as gameType 3: slot 5 shows the line's lorlavan and view6 stays
                // visible.
                holder.numberViews.get(5).setText(twoDigitFormat.format(drawRow.getLorlavan()));
                holder.numberViews.get(5).setVisibility(View.VISIBLE);
                holder.numberViews.get(6).setVisibility(View.GONE);
                rowView.findViewById(R.id.view6).setVisibility(View.VISIBLE);

                // Read from LorlavanPlusDraw into the same slots as gameType 3. Slot 6 is left at
                // 0.
                drawResultLottoNumbers[0] = ((LorlavanPlusDraw) drawResults.get(0)).getBall1();
                drawResultLottoNumbers[1] = ((LorlavanPlusDraw) drawResults.get(0)).getBall2();
                drawResultLottoNumbers[2] = ((LorlavanPlusDraw) drawResults.get(0)).getBall3();
                drawResultLottoNumbers[3] = ((LorlavanPlusDraw) drawResults.get(0)).getBall4();
                drawResultLottoNumbers[4] = ((LorlavanPlusDraw) drawResults.get(0)).getBall5();
                drawResultLottoNumbers[5] = ((LorlavanPlusDraw) drawResults.get(0)).getLorlavan();

                Integer lottoNumber = 0;
                int highlightBonus = 0;

                for (int j = 0; j < 5; j++) {
                    lottoNumber = Integer.parseInt(holder.numberViews.get(j).getText().toString());

                    for (int i = 0; i < 5; i++) {
                        if (lottoNumber == drawResultLottoNumbers[i]) {
                            holder.numberViews.get(j).setBackgroundResource(R.drawable.blue_circle_white_surround);
                            matchCount++;
                        }
                    }
                }

                for (int j = 5; j < 6; j++) {
                    lottoNumber = Integer.parseInt(holder.numberViews.get(j).getText().toString());

                    for (int i = 5; i < 6; i++) {
                        if (lottoNumber == drawResultLottoNumbers[i]) {
                            holder.numberViews.get(j).setBackgroundResource(R.drawable.blue_circle_white_surround);
                            highlightBonus = 1;
                            Logger.debug("increasing starCount");
                        }
                    }
                }

                Boolean isEligible = false;

                Long drawDate = ((LorlavanPlusDraw) drawResults.get(0)).getDrawDate();

                if (prizeTiers != null && prizeTiers.size() >= 9)
                    isEligible = (((PrizeTier) prizeTiers.get(8)).getDescription().equals("Lorlavan"));
                else
                    isEligible = LineLimits.isLorlavanEligible(drawDate);

                // Same win rule and tier mapping as gameType 3, read from LorlavanPlusDraw.
                if ((isEligible && highlightBonus == 1) || (highlightBonus == 1 && matchCount >= 1) || (matchCount >= 3)) {
                    startBlinkAnimation();

                    winCount++;
                    Logger.debug("Increasing wincount in powerballplus - wincount is: " + winCount);
                    if (highlightBonus == 1 && isEligible == true && matchCount == 0)
                        bindPrizeClick(8, true);
                    else if (matchCount == 1 && highlightBonus == 1)
                        bindPrizeClick(7, true);
                    else if (matchCount == 2 && highlightBonus == 1)
                        bindPrizeClick(6, true);
                    else if (matchCount == 3 && highlightBonus == 0)
                        bindPrizeClick(5, true);
                    else if (matchCount == 3 && highlightBonus == 1)
                        bindPrizeClick(4, true);
                    else if (matchCount == 4 && highlightBonus == 0)
                        bindPrizeClick(3, true);
                    else if (matchCount == 4 && highlightBonus == 1)
                        bindPrizeClick(2, true);
                    else if (matchCount == 5 && highlightBonus == 0)
                        bindPrizeClick(1, true);
                    else if (matchCount == 5 && highlightBonus == 1)
                        bindPrizeClick(0, true);
                } else {
                    bindPrizeClick(99, false);
                }

                matchCount = 0;
            } else if (this.gameType == 5) {
                // Five-number layout: slots 5 and 6 and view6 are hidden. Any text left in slot 5
                // from an earlier bind stays but is not shown.
                holder.numberViews.get(5).setVisibility(View.GONE);
                holder.numberViews.get(6).setVisibility(View.GONE);
                rowView.findViewById(R.id.view6).setVisibility(View.GONE);

                // Only five drawn numbers are read, so slots 5 and 6 stay 0 and the loop below
                // never reaches them.
                drawResultLottoNumbers[0] = ((DailyDraw) drawResults.get(0)).getBall1();
                drawResultLottoNumbers[1] = ((DailyDraw) drawResults.get(0)).getBall2();
                drawResultLottoNumbers[2] = ((DailyDraw) drawResults.get(0)).getBall3();
                drawResultLottoNumbers[3] = ((DailyDraw) drawResults.get(0)).getBall4();
                drawResultLottoNumbers[4] = ((DailyDraw) drawResults.get(0)).getBall5();

                Integer lottoNumber;
                int j, i = 0;

                // Five numbers only, with no bonus or lorlavan slot; two or more matches win.
                for (j=0; j < 5; j++)
                {
                    lottoNumber = Integer.parseInt(holder.numberViews.get(j).getText().toString());

                    for (i = 0; i < 5; i++) {
                        if (lottoNumber == drawResultLottoNumbers[i])
                        {
                            holder.numberViews.get(j).setBackgroundResource(R.drawable.blue_circle_white_surround);
                                matchCount++;
                       }
                    }
                }

                ((DailyDraw) drawResults.get(0)).getDrawDate();

                // Example: 2 matches bind tier 3 and 5 matches bind tier 0. A click on a 2-match
                // row therefore needs at least four prize tiers.
                if (matchCount >= 2) {
                    startBlinkAnimation();
                    winCount++;
                    Logger.debug("Increasing wincount in lotto - wincount is: " + winCount);
                    if (matchCount == 2)
                        bindPrizeClick(3, true);
                    else if (matchCount == 3)
                        bindPrizeClick(2, true);
                    else if (matchCount == 4)
                        bindPrizeClick(1, true);
                    else if (matchCount == 5)
                        bindPrizeClick(0, true);
                } else {
                    bindPrizeClick(99, false);
                }

                matchCount = 0;
            }

            LayoutInflater inflaterV = (LayoutInflater) LotteryApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View  view = inflaterV.inflate(R.layout.eligible_items, null);
            TextView value = (TextView) view.findViewById(R.id.valueTxt);
            value.setText("test");

            // After each bind, WinState.winCount is 1 if the row just bound won and 0 otherwise,
            // including for a gameType outside 0 to 5.
            WinState.winCount = winCount;

       return rowView;
    }

    /**
     * Replaces the groups and rebuilds selectedFlags to the new size. A null list throws in
     * resetSelections.
     */
    public void setItems(final List<List<DrawRow>> items) {
        this.itemGroups = items;
        this.resetSelections();
    }

    @Override
    public int getCount() {
        // The number of groups, not of lines. It requires itemGroups to be non-null.
        return this.getItems().size();
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public List<DrawRow> getItem(final int position) {
        return this.getItems().get(position);
    }

    public List<List<DrawRow>> getItems() {
        return itemGroups;
    }

    /**
     * numberViews holds ball_1 to ball_7 in order. Index 5 is the sixth ball or the lorlavan, and
     * getView hides index 6 in every game.
     */
    private static final class ViewHolder {
        TextView titleView;
        List<TextView> numberViews = new ArrayList<>();
    }

    /**
     * Carries the adapter, arrow and animation so that the follow-on RepeatBlinkTimer can check
     * prizeClicked and the arrow's tag. As a static nested class it keeps only these explicit
     * references.
     */
    private static class BlinkTimer extends CountDownTimer {
        final ResultsAdapter adapter;
        final ImageView imageView;
        final Animation animation;

        @Override
        public void onFinish() {
            // Runs once the 1.5 s wait ends and hands over to a 12 s timer with 4 s ticks, passing
            // itself so that the tag check can compare against it.
            new RepeatBlinkTimer(this,12000, 4000).start();
        }

        BlinkTimer(ResultsAdapter adapter, final long millisInFuture, final long countDownInterval, ImageView view, Animation animation) {
            super(millisInFuture, countDownInterval);
            this.adapter = adapter;
            this.imageView = view;
            this.animation = animation;
        }

        @Override
        public void onTick(final long millisUntilFinished) {
        }

        private static class RepeatBlinkTimer extends CountDownTimer {
            final BlinkTimer blinkTimer;

            @Override
            public void onTick(long millisUntilFinished) {
                // A click, or the row showing another line, stops new blinks from starting; one
                // already playing is left to finish.
                if (!blinkTimer.adapter.prizeClicked && blinkTimer.imageView.getTag() == blinkTimer)
                    blinkTimer.imageView.startAnimation(blinkTimer.animation);
            }

            @Override
            public void onFinish() {

            }

            /**
             * Keeps the BlinkTimer that started it. That reference is both the tag value it checks
             * and its path to the adapter and the animation.
             */
            RepeatBlinkTimer(BlinkTimer blinkTimer, final long millisInFuture, final long countDownInterval) {
                super(millisInFuture, countDownInterval);
                this.blinkTimer = blinkTimer;
            }
        }
    }
}
