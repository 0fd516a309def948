/*
 * Drives the header bar of a BaseActivity by looking up header views by id and setting their
 * visibility, text, fonts and listeners. It also owns the dropdown popup built around a MenuPanel.
 * Through showMenuItem, showMenuButton and showBackButton it registers itself as click listener,
 * so onClick decides what those taps do. As the panel's MenuCallback it closes the popup once an
 * entry is chosen. buildMenu must run before openMenu or the show* pass-throughs have any effect,
 * and two static flags carry reload state across instances.
 */
package app.ui.menu;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.BaseActivity;
import ie.welsavik.mylottosa.activities.LoadingActivity;

import logging.Logger;

public class MainMenuPresenter implements android.view.View.OnClickListener, MenuPanel.MenuCallback {

    private final BaseActivity activity;
    private android.widget.PopupWindow popupWindow;
    private MenuPanel menuPanel;
    /**
     * Set true each time a reload starts from openLoadingScreen; this class never clears it.
     */
    public static boolean resultsPending;
    /**
     * Static, so one cooldown covers every presenter instance. openLoadingScreen sets it and a
     * delayed runnable clears it 10 s later.
     */
    static boolean cooldownActive;

    public MainMenuPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call replaces menuPanel and popupWindow with new ones, so entries revealed on an
     * earlier panel don't carry over. hideAll runs first so only the listed options appear;
     * repeats are harmless, and options with no case, such as SelectAll, add nothing.
     */
    public void buildMenu(MenuPanel.MenuOption... menuItems) {
        menuPanel = new MenuPanel(activity, this);
        menuPanel.hideAll();
        for (MenuPanel.MenuOption item : menuItems) {
            switch (item) {
                case About:
                    menuPanel.showAbout();
                    break;
                case Help:
                    menuPanel.showHelp();
                    break;
                case Share:
                    menuPanel.showShare();
                    break;
                case Settings:
                    menuPanel.showSettings();
                    break;
                case Upgrade:
                    menuPanel.showUpgrade();
                    break;
                case Update:
                    menuPanel.showUpdate();
                    break;
                case AppGallery:
                    menuPanel.showAppGallery();
                    break;
            }
        }
        // True makes the popup focusable. Outside taps dismiss the popup only when a background is
        // set, which is why the empty BitmapDrawable is needed.
        popupWindow = new android.widget.PopupWindow(menuPanel.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    public void onClick(android.view.View v)
    {
        // While the session flag is set, each header action is refused with a short centred toast,
        // so nothing navigates mid-load.
        int viewId = v.getId();
        if(viewId == R.id.menu_item)
        {
            if(ie.welsavik.mylottosa.settings.LotteryApplication.getSessionFlag())
            {
                Toast toast = Toast.makeText(activity, "Please wait, loading...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else
            {
                openMenu();
            }
        } else
        if(viewId == R.id.panel_item6)
            noOp();
        else
        if(viewId == R.id.menu_button)
        {
            if(ie.welsavik.mylottosa.settings.LotteryApplication.getSessionFlag())
            {
                Toast toast = Toast.makeText(activity, "Please wait, loading...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else
            {
                openLoadingScreen();
            }
        } else
        if(viewId == R.id.header_back_button)
            if(ie.welsavik.mylottosa.settings.LotteryApplication.getSessionFlag())
            {
                Toast toast = Toast.makeText(activity, "Please wait, loading...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else
            {
                activity.onBackPressed();
                // The back stack count is read after the back press. A count below 1 means no
                // fragment remains stacked, so the main pick prompt is restored.
                Logger.log("backstack count" + activity.getSupportFragmentManager().getBackStackEntryCount());
                if(activity.getSupportFragmentManager().getBackStackEntryCount() < 1)
                {
                    ie.welsavik.mylottosa.activities.MainFragmentActivity.menuController.showBoldMessage(activity.getString(R.string.menu_pick_prompt));
                }
            }
    }

    /**
     * Example: a tap at 0 s starts LoadingActivity with fromResults=true, a tap at 4 s only shows
     * the wait toast, and from 10 s a tap reloads again. new Handler() binds to the calling
     * thread's looper, here the UI thread that delivered the click.
     */
    private void openLoadingScreen() {
        if(!cooldownActive) {
            cooldownActive = true;
            MainMenuPresenter.resultsPending = true;
            Intent intent = new Intent(activity, LoadingActivity.class);
            intent.putExtra("fromResults", true);
            activity.startActivity(intent);
            // allow another reload only after ten seconds
            (new Handler()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    MainMenuPresenter.cooldownActive = false;
                }

            }, 10000L);
        } else {
            Toast.makeText(activity, "Please wait 10 seconds", Toast.LENGTH_SHORT).show();
        }
    }

    private void noOp() {
    }

    /**
     * MenuPanel calls this after handling any tap, so the popup closes whichever entry was chosen.
     */
    @Override
    public void onItemClicked()
    {
        if(popupWindow != null)
            popupWindow.dismiss();
    }

    public void setHeaderText(String text)
    {
        // The cast requires components_header to be a TextView in the activity's layout.
        TextView title = (TextView)activity.findViewById(R.id.components_header);
        title.setText(text);
    }

    /**
     * Hides every header view, the progress indicator included, so callers can then show only what
     * a screen needs.
     */
    public void hideAllItems()
    {
        activity.findViewById(R.id.components_header).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.menu_item).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.menu_button).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.info_back_button).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.header_back_button).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.components_description).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.panel_item6).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.components_progress).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.header_button).setVisibility(android.view.View.GONE);
    }

    /**
     * The title of the app's main screens (Home, About, Help, Settings), with the menu button; the
     * items another screen showed (back, description, ...) are hidden.
     */
    public void setTitle(String title)
    {
        // hideAllItems must run first or it would undo the shows that follow. showHeader(null)
        // also clears any click listener left on the title.
        hideAllItems();
        setHeaderText(title);
        showHeader(null);
        showMenuItem();
    }

    /**
     * These reveal an entry of the dropdown built last by buildMenu; before that there is none.
     */
    public void showAppGallery()
    {
        if(menuPanel != null) menuPanel.showAppGallery();
    }

    public void showHelp()
    {
        if(menuPanel != null) menuPanel.showHelp();
    }

    public void showSettings()
    {
        if(menuPanel != null) menuPanel.showSettings();
    }

    public void showUpdate()
    {
        if(menuPanel != null) menuPanel.showUpdate();
    }

    public void showUpgrade()
    {
        if(menuPanel != null) menuPanel.showUpgrade();
    }

    public void showSecondaryItem()
    {
        // No listener is attached here, so a tap does whatever listener the view already has.
        android.view.View secondaryButton = activity.findViewById(R.id.info_back_button);
        secondaryButton.setVisibility(android.view.View.VISIBLE);
    }

    public void showBackButton()
    {
        android.view.View backButton = activity.findViewById(R.id.header_back_button);
        backButton.setOnClickListener(this);
        backButton.setVisibility(android.view.View.VISIBLE);
    }

    public void showMenuItem() {
        View button = activity.findViewById(R.id.menu_item);
        button.setOnClickListener(this);
        button.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Showing the reload button also hides the progress indicator, ending the loading state in the
     * header.
     */
    public void showMenuButton()
    {
        View button = activity.findViewById(R.id.menu_button);
        button.setOnClickListener(this);
        button.setVisibility(android.view.View.VISIBLE);
        activity.findViewById(R.id.components_progress).setVisibility(android.view.View.GONE);
    }

    /**
     * The caller's listener replaces any earlier one on panel_item6, and the progress indicator is
     * hidden as well.
     */
    public void showSettingsItem(android.view.View.OnClickListener listener)
    {
        View button = activity.findViewById(R.id.panel_item6);
        button.setOnClickListener(listener);
        button.setVisibility(android.view.View.VISIBLE);
        activity.findViewById(R.id.components_progress).setVisibility(android.view.View.GONE);
    }

    public void showHeader(android.view.View.OnClickListener listener)
    {
        TextView header = (TextView)activity.findViewById(R.id.components_header);
        header.setVisibility(android.view.View.VISIBLE);
        header.setOnClickListener(listener);
        // createFromAsset loads the font file from assets on every call.
        header.setTypeface(android.graphics.Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf"));
    }

    public void showDescription(String message)
    {
        TextView description = (TextView)activity.findViewById(R.id.components_description);
        description.setText(message);
        description.setVisibility(android.view.View.VISIBLE);
        description.setTypeface(android.graphics.Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf"));
    }

    /**
     * Writes to the same view as showDescription but in a bolder font; whichever runs last sets
     * the text and font.
     */
    public void showBoldMessage(String message)
    {
        TextView description = (TextView)activity.findViewById(R.id.components_description);
        description.setText(message);
        description.setVisibility(android.view.View.VISIBLE);
        description.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Cabin-SemiBold.ttf"));
    }
    
    public void hideProgress()
    {
        activity.findViewById(R.id.components_progress).setVisibility(android.view.View.GONE);
    }

    /**
     * Shows the popup only if buildMenu has run and menu_item is visible, anchored below that
     * item. The log line is written either way.
     */
    public void openMenu()
    {
        View header = activity.findViewById(R.id.menu_item);
        if(popupWindow != null && header.getVisibility() == android.view.View.VISIBLE)
            popupWindow.showAsDropDown(header);
        Logger.log("opening menu");
    }
    
    public void showProgress()
    {
        activity.findViewById(R.id.components_progress).setVisibility(android.view.View.VISIBLE);
    }
}
