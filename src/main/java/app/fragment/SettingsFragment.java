/*
 * Runs the settings screen: per-game alert checkboxes, dialogs for draw days and jackpot
 * thresholds, and a subscription status panel. User choices are written through PrefStore and then
 * pushed with MyFirebaseInstanceIdService.updateSubscriptions. onCreateView inflates the layout,
 * and onActivityCreated fills in the texts and wires the listeners before it starts billing.
 * onResume refreshes the notification warning and the subscription state. The billing flow is
 * connectBilling, then querySubscriptions, then a PurchaseChecker task whose result arrives in
 * onSubscriptionStateChanged, which sets the pro flag, the line limits and the status text and
 * button. Fields such as lastState, lastTimestamp, retryCount and queryComplete carry state
 * between these asynchronous callbacks.
 */
package app.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import billing.PurchaseChecker;
import billing.SubscriptionListener;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;

import app.prefs.LineLimits;
import app.prefs.PrefStore;
import app.ui.menu.ConfigHelper;

import logging.Logger;
import games.GameSchedule;
import games.GameType;
import games.Weekday;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import ie.welsavik.mylottosa.activities.UpgradeActivity;
import ie.welsavik.mylottosa.fcm.MyFirebaseInstanceIdService;
import ie.welsavik.mylottosa.settings.LotteryApplication;

import java.util.List;
import java.util.Map;

/**
 * The fragment is registered as the listener for its own checkboxes, row layouts and notification
 * button, so onCheckedChanged and onClick route each event by view id. As a SubscriptionListener
 * it receives the results of the PurchaseChecker task.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SubscriptionListener {

    /**
     * Each dialog field is overwritten by its create method every time the dialog is shown, so a
     * dialog always starts from the preferences as they are stored at that moment.
     */
    private AlertDialog lottoDaysDialog;
    private AlertDialog lorlavanDaysDialog;
    private AlertDialog lottoJackpotDialog;
    private AlertDialog lorlavanJackpotDialog;

    /**
     * These three views are assigned in setupViews and read later in onActivityCreated and
     * updateSubscriptionUi, so both of those must run after setupViews.
     */
    TextView headerText;
    TextView statusText;
    Button actionButton;

    /**
     * Built in setupBillingClient; onResume checks whether it is non-null to tell whether billing
     * has already been set up.
     */
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchaseListener;

    /**
     * Assigned by updateLottoJackpotText and updateLorlavanJackpotText, and written again by the
     * OK buttons of the jackpot dialogs.
     */
    private TextView lottoJackpotText;
    private TextView lorlavanJackpotText;

    /**
     * Whole millions, shared between each slider's listener and its dialog's OK button; OK
     * multiplies the value by 1,000,000 before saving it.
     */
    private int lottoJackpotValue;
    private int lorlavanJackpotValue;

    String manageUrl = "http://play.google.com/store/account/subscriptions";
    View.OnClickListener manageListener;
    View.OnClickListener upgradeListener;

    /**
     * Stays empty until onSubscriptionStateChanged builds it from manageUrl and the reported id;
     * manageListener opens whatever it holds at the moment of the tap.
     */
    String subscriptionLink = "";

    boolean subscriptionFlag = false;
    /**
     * The last subscription state shown, or -1 before any result has arrived;
     * onSubscriptionStateChanged uses it to keep some states in place across repeated results.
     */
    int lastState = -1;
    int pendingCount = 0;

    int retryDelay = 0;

    /**
     * lastTimestamp and lastSku hold the largest expiry timestamp seen so far and its date string,
     * so a later result with an older expiry still shows the newest date.
     */
    Long lastTimestamp = Long.valueOf(0);
    String lastSku = "";

    /**
     * Counts reconnect attempts over the whole life of the fragment; only the increment in
     * retryConnection changes it, so retryConnection reconnects at most three times.
     */
    int retryCount = 0;

    /**
     * Created in initSound and released in onDestroy; it can be null when MediaPlayer.create
     * fails, which playClickSound checks for.
     */
    private MediaPlayer clickSound;
    /**
     * Set to true once a subscription query returns OK; after that, retryConnection closes the
     * connection instead of reconnecting.
     */
    private boolean queryComplete = false;

    /**
     * Reads the Lorlavan schedule back from preferences rather than using the dialog's copy, so
     * the text matches what was actually saved.
     */
    private void updateLorlavanDaysText(){
        final GameSchedule schedule = PrefStore.loadSchedule(requireActivity(), GameType.LORLAVAN);
        final TextView daysText = (TextView) getView().findViewById(R.id.txt_lorlavan_days);
        updateDaysText(schedule, daysText);
    }

    private void createLorlavanDaysDialog(){

        // A fresh copy is loaded for each dialog. Ticks change only this object until OK saves it,
        // and closing the dialog without OK discards them because the next open reloads from
        // preferences.
        final GameSchedule schedule = PrefStore.loadSchedule(requireActivity(), GameType.LORLAVAN);
        // days and dayStrings are index-aligned: the dialog reports the index of the ticked row
        // and days[whichButton] maps it back to a Weekday. For example, ticking the second row
        // gives whichButton 1, which is FRIDAY.
        final Weekday[] days = new Weekday[] { Weekday.TUESDAY, Weekday.FRIDAY };
        String[] dayStrings = new String[] { Weekday.TUESDAY.toString(), Weekday.FRIDAY.toString() };
        boolean[] daysChecked = new boolean[] { schedule.isDayOn(Weekday.TUESDAY),
                schedule.isDayOn(Weekday.FRIDAY) };

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(
                requireActivity(), R.style.Theme_AppCompat));
        dialogBuilder.setTitle(R.string.days_dialog_title);

        dialogBuilder.setMultiChoiceItems(dayStrings, daysChecked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                        Weekday currentDay = days[whichButton];
                        setDayChecked(currentDay, isChecked, schedule);
                    }
                });

        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // save the changes to preferences
                PrefStore.saveSchedule(requireActivity(), schedule);
                // update the text on the settings panel
                updateLorlavanDaysText();
                // update the checkbox
                CheckBox pwbBox = (CheckBox) getView().findViewById(R.id.cb_lorlavan);
                // The game checkbox is ticked when at least one of the two draw days is on, and
                // cleared when both are off.
                boolean isChecked = schedule.getDays().get(Weekday.TUESDAY) || schedule.getDays().get(Weekday.FRIDAY);
                // setChecked fires onCheckedChanged only when the state changes, which plays the
                // click sound and runs setGameEnabled. setGameEnabled loads the schedule saved
                // just above, so saving first keeps the new days and the notification flag
                // together.
                pwbBox.setChecked(isChecked);
                //update subscriptions on server
                MyFirebaseInstanceIdService.updateSubscriptions();
            }
        });

        lorlavanDaysDialog = dialogBuilder.create();

    }

    private void createLorlavanJackpotDialog(){
        Logger.log("opening dialog");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                requireActivity(), R.style.Theme_AppCompat));
        dialogBuilder.setTitle(R.string.jackpot_dialog_title);

        LinearLayout layout = new LinearLayout(requireActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(15, 60, 15, 15);

        final TextView valueText = new TextView(requireActivity());
        // Integer division truncates to whole millions, so a stored 12,500,000 shows as 12; the
        // Html.fromHtml result is joined in as its string form.
        valueText.setText(Html.fromHtml("R") + String.valueOf(PrefStore.getLorlavanAmount(requireActivity()) / 1000000) + " Million");
        valueText.setPadding(10, 10, 10, 10);
        valueText.setGravity(Gravity.CENTER_HORIZONTAL);
        valueText.setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        final SeekBar slider = new SeekBar(new android.view.ContextThemeWrapper(requireActivity(),
                R.style.Theme_AppCompat));
        // Progress 0 to 28 maps to 2 to 30 million through the +2 offset in onProgressChanged. For
        // example, a stored 12,000,000 gives 12, which sets progress 10.
        slider.setMax(28);
        // This is set before the listener is attached, so it does not trigger onProgressChanged.
        // SeekBar clamps values outside 0 to 28, while lorlavanJackpotValue keeps the stored
        // number until the slider moves.
        slider.setProgress((PrefStore.getLorlavanAmount(requireActivity()) / 1000000) - 2);

        lorlavanJackpotValue = (PrefStore.getLorlavanAmount(requireActivity()) / 1000000);

        layout.addView(slider);
        layout.addView(valueText);

        dialogBuilder.setView(layout);

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reverses the offset used when setting the progress: progress 10 gives 12
                // million.
                lorlavanJackpotValue = (progress + 2);
                valueText.setText(Html.fromHtml("R") + String.valueOf(lorlavanJackpotValue) + " Million");
            }

        });

        dialogBuilder.setPositiveButton(android.R.string.ok, new
                DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // lorlavanJackpotText is assigned in updateLorlavanJackpotText, which onActivityCreated runs
                // before this dialog can be opened.
                lorlavanJackpotText.setText(Html.fromHtml("R") + String.valueOf(lorlavanJackpotValue) + " Million");
                // Saves the full amount, so 12 is stored as 12,000,000 before the server
                // subscriptions are refreshed.
                PrefStore.setLorlavanAmount(requireActivity(),(lorlavanJackpotValue * 1000000));
                //update subscriptions on server
                MyFirebaseInstanceIdService.updateSubscriptions();
                dialog.dismiss();
            }
        });

        lorlavanJackpotDialog = dialogBuilder.create();
    }

    private void updateLorlavanJackpotText(){
        // Stores the view in the field that the jackpot dialog's OK button later writes to.
        lorlavanJackpotText = (TextView) getView().findViewById(R.id.txt_lorlavan_amount);
        lorlavanJackpotText.setText(Html.fromHtml("R") + String.valueOf(PrefStore.getLorlavanAmount(requireActivity()) / 1000000) + " Million");
    }

    /**
     * Called from onResume once billingClient exists. It builds the two button listeners first
     * because each branch attaches one of them, and the ConfigHelper check runs last so the
     * disabled message overrides any status text set here.
     */
    private void updateSubscriptionUi() {

        createClickListeners();

        Logger.log("init subscription");

        // setup button
        if (!PrefStore.isProVersion(requireActivity())) {
            statusText.setText(getString(R.string.free_version_message));
            actionButton.setOnClickListener(upgradeListener);
            actionButton.setText(getString(R.string.upgrade));
        } else {
            // In pro mode the status text is left unchanged; only the button switches to opening
            // the subscription link.
            actionButton.setOnClickListener(manageListener);
            actionButton.setText(getString(R.string.settings_send_to_play));
        }

        if (!ConfigHelper.isEnabled()) {
            statusText.setText(getString(R.string.disabled_message));
        }
    }

    /**
     * The alert checkboxes are ticked before their listeners are attached, so setting their
     * initial state neither saves schedules nor plays a sound. The action button is found through
     * the activity rather than the fragment's view.
     */
    private void setupViews() {

        headerText = (TextView) getView().findViewById(R.id.manage_header_text);
        statusText = (TextView) getView().findViewById(R.id.purchase_options);
        actionButton = (Button) requireActivity().findViewById(R.id.start_purchase_button);

        AppCompatButton notifSettingsButton = (AppCompatButton) getView().findViewById(R.id.notification_settings_btn);
        notifSettingsButton.setOnClickListener(this);


        // tick alert games
        setLottoChecked(PrefStore.loadSchedule(requireActivity(), GameType.LOTTO).isNotificationOn());
        setLorlavanChecked(PrefStore.loadSchedule(requireActivity(), GameType.LORLAVAN).isNotificationOn());
        setSportChecked(PrefStore.loadSchedule(requireActivity(), GameType.SPORT).isNotificationOn());
        setSport8Checked(PrefStore.loadSchedule(requireActivity(), GameType.SPORT8).isNotificationOn());
        setDailyChecked(PrefStore.loadSchedule(requireActivity(), GameType.DAILY).isNotificationOn());

        // add listeners
        ((CheckBox) getView().findViewById(R.id.cb_lotto)).setOnCheckedChangeListener(this);
        ((CheckBox) getView().findViewById(R.id.cb_lorlavan)).setOnCheckedChangeListener(this);
        ((CheckBox) getView().findViewById(R.id.cb_sport)).setOnCheckedChangeListener(this);
        ((CheckBox) getView().findViewById(R.id.cb_sport8)).setOnCheckedChangeListener(this);
        ((CheckBox) getView().findViewById(R.id.cb_daily)).setOnCheckedChangeListener(this);


        // add click listeners
        (getView().findViewById(R.id.lotto_days_layout)).setOnClickListener(this);
        (getView().findViewById(R.id.lorlavan_days_layout)).setOnClickListener(this);

        (getView().findViewById(R.id.lotto_amount_layout)).setOnClickListener(this);
        (getView().findViewById(R.id.lorlavan_amount_layout)).setOnClickListener(this);

        // add my game checkboxes
        ((CheckBox) getView().findViewById(R.id.cb_lotto_select)).setOnCheckedChangeListener(this);
        ((CheckBox) getView().findViewById(R.id.cb_lotto_select_plus2)).setOnCheckedChangeListener(this);

        // These two boxes already have listeners at this point, so a state change writes the same
        // value back through PrefStore. No sound plays because initSound runs after setupViews.
        setFirstPreferenceChecked(PrefStore.isLottoOn(requireActivity()));
        setSecondPreferenceChecked(PrefStore.isLorlavanOn(requireActivity()));
    }

    /**
     * The dialog is rebuilt before it is shown so its ticks reflect the current preferences.
     */
    private void showLottoDaysDialog() {
        createLottoDaysDialog();
        lottoDaysDialog.show();
    }

    private void showLottoJackpotDialog() {
        createLottoJackpotDialog();
        lottoJackpotDialog.show();
    }

    private void openNotificationSettings() {
        // Opens the system notification settings page for the package named in EXTRA_APP_PACKAGE.
        Intent i = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        i.putExtra(Settings.EXTRA_APP_PACKAGE, "ie.welsavik.mylottosa");
        startActivity(i);
        Logger.log("opening settings");
    }

    private void showLorlavanDaysDialog() {
        createLorlavanDaysDialog();
        lorlavanDaysDialog.show();
    }

    private void showLorlavanJackpotDialog() {
        createLorlavanJackpotDialog();
        lorlavanJackpotDialog.show();
    }

    /**
     * Plays only when the sound preference is on and the player was created.
     */
    private void playClickSound() {
        boolean soundOn = PrefStore.isSoundOn(requireActivity());

        if (soundOn) {
            if (clickSound != null)
                clickSound.start();
        }
    }

    /**
     * Writes through Map.Entry.setValue into the map returned by getDays; a day that is not
     * already a key is not added.
     */
    private void setDayChecked(Weekday weekDay, boolean isChecked,
                               GameSchedule schedule) {
        for (Map.Entry<Weekday, Boolean> entry : schedule.getDays().entrySet()) {
            if (entry.getKey() == weekDay) {
                entry.setValue(isChecked);
            }
        }
    }

    /**
     * Only the notification flag changes; the days and other schedule fields are saved back
     * exactly as they were loaded.
     */
    private void setGameEnabled(GameType type, boolean enabled) {
        GameSchedule schedule = PrefStore.loadSchedule(requireActivity(), type);
        schedule.setNotificationOn(enabled);
        PrefStore.saveSchedule(requireActivity(), schedule);
    }

    /**
     * Grants pro status and applies the pro line limits; it changes no views, so the caller sets
     * the texts.
     */
    private void onSubscriptionActive() {

        PrefStore.setProVersion(LotteryApplication.getAppContext(), true);

        LineLimits.applyProLimits();

    }

    /**
     * Looks the views up again through getView() instead of using the fields, then removes pro
     * status and applies the free limits. A caller that needs different text must set it after
     * this call, as state 5 does.
     */
    private void onSubscriptionInactive() {
        TextView statusText = (TextView) getView().findViewById(R.id.purchase_options);
        statusText.setText(getString(R.string.free_version_message));

        Button actionButton = (Button) getView().findViewById(R.id.start_purchase_button);

        actionButton.setOnClickListener(upgradeListener);
        actionButton.setText(getString(R.string.upgrade));

        PrefStore.setProVersion(LotteryApplication.getAppContext(), false);
        LineLimits.applyFreeLimits();
    }

    /**
     * The purchases-updated listener has an empty body, so subscription status reaches this
     * fragment only through querySubscriptions and the PurchaseChecker task.
     */
    private void setupBillingClient() {
        Logger.log("Setting up billing (new)");

        purchaseListener = new PurchasesUpdatedListener(){
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
            }
        };

        billingClient = BillingClient.newBuilder(LotteryApplication.getAppContext())
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();

        // The connection is asynchronous; the subscription query starts from its setup callback.
        connectBilling();

    }

    private void showNotificationWarning() {
        // Made visible by onResume when notifications are disabled for the app.
        RelativeLayout warning = (RelativeLayout) getView().findViewById(R.id.notification_warning_layout);
        warning.setVisibility(View.VISIBLE);
    }

    private void setDailyChecked(boolean isChecked) {
        ((CheckBox) getView().findViewById(R.id.cb_daily)).setChecked(isChecked);
    }

    private void setLottoChecked(boolean isChecked) {
        ((CheckBox) getView().findViewById(R.id.cb_lotto)).setChecked(isChecked);
    }

    private void setFirstPreferenceChecked(boolean isChecked){
        ((CheckBox) getView().findViewById(R.id.cb_lotto_select)).setChecked(isChecked);
    }
    private void setLorlavanChecked(boolean isChecked) {
        ((CheckBox) getView().findViewById(R.id.cb_lorlavan)).setChecked(isChecked);
    }

    private void setSecondPreferenceChecked(boolean isChecked){
        ((CheckBox) getView().findViewById(R.id.cb_lotto_select_plus2)).setChecked(isChecked);
    }

    private void setSport8Checked(boolean isChecked) {
        ((CheckBox) getView().findViewById(R.id.cb_sport8)).setChecked(isChecked);
    }

    private void setSportChecked(boolean isChecked) {
        ((CheckBox) getView().findViewById(R.id.cb_sport)).setChecked(isChecked);
    }

    /**
     * The first element of d() and the value of g() become the two arguments of CheckPurchaseTask,
     * while j() only decides which log line is written. The task's result comes back through
     * onSubscriptionStateChanged.
     */
    private void handlePurchase(Purchase purchase){
        String currentSuscriptionSku = purchase.d().get(0);
        String token = purchase.g();
        boolean renewing = purchase.j();

        Logger.log("token found");
        Logger.log("User is still subscribed to " + currentSuscriptionSku +
                " but need to check auto_renew status");

        if (!renewing) {
            Logger.log("auto renew is false, checking expiry time on server");

        } else {
            Logger.log("auto_renew is set to true - has not been cancelled");
        }
        Logger.log("Checking purchase with productID: " + currentSuscriptionSku);
        new PurchaseChecker.CheckPurchaseTask(this).execute
                (currentSuscriptionSku, token);
    }

    /**
     * Only an OK response is acted on: it sets queryComplete and starts a PurchaseChecker task.
     * Any other response leaves queryComplete false and starts nothing, so the panel keeps its
     * previous text.
     */
    private void querySubscriptions() {

        QueryPurchasesParams subParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();


        billingClient.queryPurchasesAsync(subParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult responseCode, List<Purchase> purchases) {

                Logger.log("Listing all subscription purchase order IDs:" + responseCode.getResponseCode());

                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryComplete = true;


                    if (purchases != null && purchases.size() > 0){
                        Logger.log("subscription purchases found");
                        // Only the first purchase in the list is checked; any others are ignored.
                        Purchase currentSubscription = purchases.get(0);
                        handlePurchase(currentSubscription);


                    } else if (purchases != null && purchases.size() == 0) {
                        Logger.log("subscription list is empty"); // no subs found
                        // With no purchase, the task is still started, with two null arguments in
                        // place of the values from handlePurchase.
                        new PurchaseChecker.CheckPurchaseTask(SettingsFragment.this).execute(null,
                                null);
                    } else {
                        Logger.log("subscription list is null");
                        new PurchaseChecker.CheckPurchaseTask(SettingsFragment.this).execute(null,
                                null);
                    }

                }
            }
        });

    }

    /**
     * Both listeners are rebuilt on every call. manageListener reads subscriptionLink when tapped,
     * not when it is created, so a link set later is the one opened.
     */
    private void createClickListeners() {
        manageListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // call intent to open link
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(subscriptionLink));
                try {
                    requireActivity().startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }

            }
        };

        upgradeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent upgrIntent = new Intent(requireActivity(), UpgradeActivity.class);
                requireActivity().startActivity(upgrIntent);
            }
        };
    }

    private void hideNotificationWarning() {
        RelativeLayout warning = (RelativeLayout) getView().findViewById(R.id.notification_warning_layout);
        warning.setVisibility(View.GONE);
    }

    /**
     * Makes two passes over the day map: the first counts the days that are on, and the second
     * appends each of those day names followed by ", ". With more than three days on, each name is
     * cut to its first three characters, so names must be at least three long. The display order
     * follows the map's iteration order.
     */
    private void updateDaysText(GameSchedule schedule, TextView daysText){
        StringBuilder daysBuffer = new StringBuilder();
        final Map<Weekday, Boolean> dayMap = schedule.getDays();
        int daysCount = 0;
        for (Map.Entry<Weekday, Boolean> day : dayMap.entrySet()) {
            if (day.getValue()) {
                daysCount++;
            }
        }
        // Only shows first three letters of day if more than 3 days are chosen
        boolean showShortDays = (daysCount > 3);

        for (Map.Entry<Weekday, Boolean> day : dayMap.entrySet()) {
            if (day.getValue()) {
                String dayString = day.getKey().toString();
                if (showShortDays) {
                    dayString = dayString.substring(0, 3);
                }
                daysBuffer.append(dayString);
                daysBuffer.append(", ");
            }
        }
        // Removes the final comma but keeps the space after it, so days A and B produce "A, B ".
        if (daysBuffer.length() > 0)
            daysBuffer.deleteCharAt(daysBuffer.length()-2);

        // if days selected
        if (daysCount > 0) // If no days were selected then set default message (Tap to select days)
            daysText.setText(daysBuffer.toString());
        else
            daysText.setText("Tap to select days");
    }

    /**
     * Uses the static menuController of MainFragmentActivity: it hides every item first, then sets
     * this screen's title, header and menu item.
     */
    private void setupToolbar(){
        MainFragmentActivity.menuController.hideAllItems();
        MainFragmentActivity.menuController.setTitle(getString(R.string.settings_header));
        MainFragmentActivity.menuController.showHeader(null);
        MainFragmentActivity.menuController.showMenuItem();
    }

    private void updateLottoDaysText(){
        final GameSchedule schedule = PrefStore.loadSchedule(requireActivity(), GameType.LOTTO);
        final TextView daysText = (TextView) getView().findViewById(R.id.txt_lotto_days);
        updateDaysText(schedule, daysText);
    }

    private void createLottoDaysDialog(){
        // As for Lorlavan, ticks edit this copy only until OK saves it.
        final GameSchedule schedule = PrefStore.loadSchedule(requireActivity(), GameType.LOTTO);
        // Uses the same row-to-day mapping as the Lorlavan dialog, here WEDNESDAY and SATURDAY.
        final Weekday[] days = new Weekday[] { Weekday.WEDNESDAY, Weekday.SATURDAY };
        String[] dayStrings = new String[] { Weekday.WEDNESDAY.toString(), Weekday.SATURDAY.toString() };
        boolean[] daysChecked = new boolean[] { schedule.isDayOn(Weekday.WEDNESDAY),
                schedule.isDayOn(Weekday.SATURDAY) };

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(
                requireActivity(), R.style.Theme_AppCompat));
        dialogBuilder.setTitle(R.string.days_dialog_title);

        dialogBuilder.setMultiChoiceItems(dayStrings, daysChecked,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
                        Weekday currentDay = days[whichButton];
                        setDayChecked(currentDay, isChecked, schedule);
                    }
                });

        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // save the changes to preferences
                PrefStore.saveSchedule(requireActivity(), schedule);
                // update the text on the settings panel
                updateLottoDaysText();
                // update the checkbox
                CheckBox lotteryBox = (CheckBox) getView().findViewById(R.id.cb_lotto);
                // update the checkbox if a lotto day is selected
                boolean isChecked = schedule.getDays().get(Weekday.WEDNESDAY) || schedule.getDays().get(Weekday.SATURDAY);
                // As in the Lorlavan dialog, the schedule is saved before this call because a
                // state change runs setGameEnabled, which reloads the saved schedule.
                lotteryBox.setChecked(isChecked);
                // update subscriptions on server
                MyFirebaseInstanceIdService.updateSubscriptions();
            }
        });

        lottoDaysDialog = dialogBuilder.create();

    }

    private void createLottoJackpotDialog(){
        Logger.log("opening dialog");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                requireActivity(), R.style.Theme_AppCompat));
        dialogBuilder.setTitle(R.string.jackpot_dialog_title);

        LinearLayout layout = new LinearLayout(requireActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(15, 60, 15, 15);

        final TextView valueText = new TextView(requireActivity());
        valueText.setText(Html.fromHtml("R") + String.valueOf(PrefStore.getLottoAmount(requireActivity()) / 1000000) + " Million");
        valueText.setPadding(10, 10, 10, 10);
        valueText.setGravity(Gravity.CENTER_HORIZONTAL);
        valueText.setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.white));
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        final SeekBar slider = new SeekBar(new android.view.ContextThemeWrapper(requireActivity(),
                R.style.Theme_AppCompat));
        // Progress 0 to 19 maps to 1 to 20 million through the +1 offset in onProgressChanged. For
        // example, a stored 5,000,000 gives 5, which sets progress 4.
        slider.setMax(19);
        // This is set before the listener is attached, so it does not trigger onProgressChanged,
        // and out-of-range values are clamped by SeekBar.
        slider.setProgress((PrefStore.getLottoAmount(requireActivity()) / 1000000) - 1);

        lottoJackpotValue = (PrefStore.getLottoAmount(requireActivity()) / 1000000);

        layout.addView(slider);
        layout.addView(valueText);

        dialogBuilder.setView(layout);

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 4 gives 5 million.
                lottoJackpotValue = (progress + 1);
                valueText.setText(Html.fromHtml("R") + String.valueOf(lottoJackpotValue) + " Million");
            }

        });

        dialogBuilder.setPositiveButton(android.R.string.ok, new
                DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // lottoJackpotText is assigned in updateLottoJackpotText, which onActivityCreated runs before
                // this dialog can be opened.
                lottoJackpotText.setText(Html.fromHtml("R") + String.valueOf(lottoJackpotValue) + " Million");
                // Stores the full amount, so 5 is saved as 5,000,000.
                PrefStore.setLottoAmount(requireActivity(),(lottoJackpotValue * 1000000));
                //update subscriptions on server
                MyFirebaseInstanceIdService.updateSubscriptions();
                dialog.dismiss();
            }
        });

        lottoJackpotDialog = dialogBuilder.create();
    }

    private void updateLottoJackpotText(){
        // Stores the view in the field that the Lotto jackpot dialog's OK button writes to.
        lottoJackpotText = (TextView) getView().findViewById(R.id.txt_lotto_amount);
        lottoJackpotText.setText(Html.fromHtml("R") + String.valueOf(PrefStore.getLottoAmount(requireActivity()) / 1000000) + " Million");
    }

    @Override
    public void onDestroy() {
        // update subscriptions on server
        MyFirebaseInstanceIdService.updateSubscriptions();
        // Frees the MediaPlayer before the superclass call, after pushing the current preferences
        // to the server one more time.
        if (clickSound != null)
            clickSound.release();
        super.onDestroy();
    }

    // retry ability
    void retryConnection() {

        // Once an OK query has completed, the status no longer depends on this connection, so it
        // is closed instead of retried.
        if (queryComplete) {
            billingClient.endConnection();
            Logger.log("no need to retry, a check has completed");
            return;
        }
        retryCount++;
        Logger.log("retryCount:" + retryCount);
        // Reconnects only while retryCount is 3 or less and the client reports DISCONNECTED. For
        // example, the fourth failure raises retryCount to 4 and falls through to the else branch.
        if (retryCount <= 3 && billingClient.getConnectionState() == BillingClient.ConnectionState.DISCONNECTED) {
            Logger.log("re-trying to establish connection");
            connectBilling();
        } else {
            // Gives up: closes the client, then shows the purchase-options text and hides the
            // action button when the view still exists.
            billingClient.endConnection();
            // The view lookups are skipped when getView() returns null.
            if (getView() != null) {
                TextView statusText = (TextView) getView().findViewById(R.id.purchase_options);
                Button actionButton = (Button) requireActivity().findViewById(R.id.start_purchase_button);
                statusText.setText(getString(R.string.purchase_options));
                // hide the action button
                actionButton.setVisibility(View.GONE);
            }

            Logger.log("all tries gone. connection failed");
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // enable/disable the notification button
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!NotificationManagerCompat.from(LotteryApplication.getAppContext()).areNotificationsEnabled()) {
                Logger.log("notifications not enabled");
                showNotificationWarning();
            } else {
                Logger.log("notifications are enabled");
                hideNotificationWarning();
            }
        }

        // Lifetime-pro users skip billing entirely. onActivityCreated builds the client for
        // everyone else before the first resume, so the usual path refreshes the panel and queries
        // again; the null branch covers the case where onActivityCreated skipped billing.
        if (!PrefStore.isProForLife(LotteryApplication.getAppContext())) {
            if (billingClient == null) {
                setupBillingClient();
            } else {
                updateSubscriptionUi();
                querySubscriptions();
            }
        }


        Logger.log("running settings on resume");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Every checked change plays the click sound, including changes made by setChecked in
        // code.
        playClickSound();

        // Determine which view was clicked and perform appropriate action
        switch (buttonView.getId()) {
            // Game boxes save only the notification flag through setGameEnabled; the two select
            // boxes below save separate preferences.
            case R.id.cb_lotto:
                setGameEnabled(GameType.LOTTO, isChecked);
                break;

            case R.id.cb_lorlavan:
                setGameEnabled(GameType.LORLAVAN, isChecked);
                break;

            case R.id.cb_sport:
                setGameEnabled(GameType.SPORT, isChecked);
                break;

            case R.id.cb_sport8:
                setGameEnabled(GameType.SPORT8, isChecked);
                break;

            case R.id.cb_daily:
                setGameEnabled(GameType.DAILY, isChecked);
                break;

            case R.id.cb_lotto_select:
                //Set persistent state of game selection checkboxes
                PrefStore.setLottoOn(requireActivity(), isChecked);
                break;

            case R.id.cb_lotto_select_plus2:
                //Set persistent state of game selection checkboxes
                PrefStore.setLorlavanOn(requireActivity(), isChecked);
                break;

            // Handle notification settings button click
            case R.id.notification_settings_btn:
                Logger.log("opening settings");
                openNotificationSettings();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Determine which view was clicked and perform appropriate action
        switch (v.getId()) {
            // Lotto Days Selection Dialog
            case R.id.lotto_days_layout:
                // The day and amount dialogs are rebuilt on each tap; the notification button
                // opens the system settings.
                showLottoDaysDialog();
                break;

            // Lorlavan Days Selection Dialog
            case R.id.lorlavan_days_layout:
                showLorlavanDaysDialog();
                break;

            // Lotto Jackpot Amount Dialog
            case R.id.lotto_amount_layout:
                Logger.log("Opening Lotto Jackpot Dialog");
                showLottoJackpotDialog();
                break;

            // Lorlavan Jackpot Amount Dialog
            case R.id.lorlavan_amount_layout:
                showLorlavanJackpotDialog();
                break;

            // Handle notification settings button click
            case R.id.notification_settings_btn:
                Logger.log("opening settings");
                openNotificationSettings();
                break;
        }

    }

    // connect the billing client
    void connectBilling() {
        // Both a non-OK setup result and a later disconnect go to retryConnection, which decides
        // whether to reconnect.
        Logger.log("trying to establish connection");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    Logger.log("connection established");
                    querySubscriptions();

                } else {
                    retryConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                retryConnection();
            }
        });

    }

    // call back from purchase checker
    @Override
    public void onSubscriptionStateChanged(int subscribed, String expiryDateStr, Long expiryLong, String id){

        // close the billing connection
        billingClient.endConnection();

        // UI and preferences are updated only when isAdded() is true; otherwise the result is dropped
        // after the connection is closed.
        if (isAdded()) {

            // get UI base items
            TextView statusText = (TextView) getView().findViewById(R.id.purchase_options);
            // The action button is found through the activity; the isAdded check above guards
            // these view lookups.
            Button actionButton = (Button) requireActivity().findViewById(R.id.start_purchase_button);

            // set the details link for the subscription
            if (subscribed != 0 && subscribed != 4 && id != null) {
                // The link is built from the state as reported, before the remapping below, and
                // only for states other than 0 and 4 that have a non-null id.
                subscriptionLink = manageUrl + "?sku=" + id + "&package=ie.welsavik.mylottosa";
                Logger.log("setting link to " + subscriptionLink);
            }

            // lastState keeps the last shown state and starts at -1
            int prevState = lastState;

            // Remaps the reported state using the last state shown: once 1 has been shown, every
            // later result shows 1, and after 2 or 3 anything other than 1 keeps that state. For
            // example, lastState 2 with a new result of 4 still shows the cancelled text. Only
            // cases 1 to 5 update lastState.
            if (prevState == 1) {
                subscribed = 1; // show active status
            } else if (prevState == 3 && subscribed != 1) {
                subscribed = 3;
            } else if (prevState == 2 && subscribed != 1) {
                subscribed = 2;
            } else if (prevState == 0 && subscribed == 4) {
                subscribed = 0;
            }

            // keep the expiry date with the latest timestamp
            String dateSku = "";
            // Keeps the date string with the largest expiry timestamp. For example, a result with
            // 200 and date B followed by one with 100 and date A shows B both times. lastTimestamp
            // starts at 0.
            if(expiryLong < lastTimestamp){
                dateSku = lastSku; // keep the most recent expiry date
            } else {
                dateSku = expiryDateStr; // update newest values
                lastSku = expiryDateStr;
                lastTimestamp = expiryLong;
            }

            // set subscription on hold to false
            PrefStore.setSubscriptionOnHold(getContext(), false);

            // States 1, 2 and 3 grant pro through onSubscriptionActive, while -1, 4 and 5 remove
            // it through onSubscriptionInactive. The on-hold flag was cleared just above, so only
            // state 5 leaves it set.
            switch (subscribed) {
                case -1:
                    // no purchases found
                    Logger.log("State -1: No purchase found");

                    onSubscriptionInactive();

                    break;
                case 0:
                    // no info returned
                    // show manage subs button
                    Logger.log("State 0: Could not get details!");
                    statusText.setText(getString(R.string.disabled_message));
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(manageListener);

                    // Unlike the earlier link assignment, this rebuilds the link from id with no
                    // check on the value.
                    subscriptionLink = manageUrl + "?sku=" + id + "&package=ie.welsavik.mylottosa";
                    Logger.log("setting link to " + subscriptionLink);
                    actionButton.setText(getString(R.string.settings_send_to_play));
                    break;

                case 1:
                    // Active
                    Logger.log("State 1: Active");
                    statusText.setText(getString(R.string.settings_active_subscription));
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(manageListener);
                    actionButton.setText(getString(R.string.settings_send_to_play));
                    // change pro status and boolean
                    onSubscriptionActive();
                    lastState = 1;
                    break;
                case 2:
                    // Cancelled
                    Logger.log("State 2: Cancelled");
                    statusText.setText(getString(R.string.settings_cancelled_subscription) + " " + dateSku +
                            ". " + getString(R.string.your_subscription_will_not_auto_renew));
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(manageListener);
                    actionButton.setText(getString(R.string.settings_send_to_play));
                    // change pro status and boolean
                    onSubscriptionActive();
                    lastState = 2;
                    break;
                case 3:
                    // Payment Pending, is Declined
                    Logger.log("State 3: Payment Pending, was declined");
                    statusText.setText(getString(R.string.settings_pending_payment));
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(manageListener);
                    actionButton.setText(getString(R.string.settings_send_to_play));
                    // change pro status and boolean
                    onSubscriptionActive();
                    lastState = 3;
                    break;

                case 4:
                    // No subscription -> expiry time
                    Logger.log("State 4: No subscription, expired!");
                    onSubscriptionInactive();
                    lastState = 4;
                    break;

                // this state indicates that there is a problem with the user's payment provider, card validity or credit
                // we ask them to go into the google play subscriptions settings to fix the problem
                case 5:
                    // account on hold
                    Logger.log("State 5: Account on hold!");
                    // onSubscriptionInactive runs first because it overwrites the status text and
                    // the button listener; the lines after it replace them with the on-hold
                    // message and the manage action.
                    onSubscriptionInactive();
                    statusText.setText("There is a problem with your subscription. Click the button below to go to the Google Play subscription settings to fix your payment method.");
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(manageListener);
                    actionButton.setText(getString(R.string.settings_send_to_play));
                    // set subscription on hold to true
                    PrefStore.setSubscriptionOnHold(getContext(), true);
                    lastState = 5;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // These four updates also assign lottoJackpotText and lorlavanJackpotText, which the OK
        // buttons of the jackpot dialogs write to.
        updateLottoDaysText();
        updateLorlavanDaysText();
        updateLottoJackpotText();
        updateLorlavanJackpotText();
        setupViews();
        initSound();
        setupToolbar();

        // setupViews has assigned headerText, statusText and actionButton by this point.
        // Lifetime-pro users get the thank-you text and no button, and everyone else builds and
        // connects the billing client.
        if (PrefStore.isProForLife(LotteryApplication.getAppContext())) {
            headerText.setText(getString(R.string.lifetime_wait_message));
            statusText.setText(getString(R.string.thanks_for_choosing_mlsa));
            actionButton.setVisibility(View.GONE);
        } else {
            setupBillingClient();
        }
    }

    private void initSound() {
        // MediaPlayer.create returns null on failure, which playClickSound tolerates.
        clickSound = MediaPlayer.create(requireActivity(), R.raw.swipe_switch);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

}
