/*
 * Inflates the dropdown menu layout and controls which of its entries are visible. A caller runs
 * hideAll and then one show* per wanted option, and each shown entry gets this panel as its click
 * listener. onClick dispatches by view id: it opens a fragment, shares, or starts the upgrade or
 * loading activity, then calls MenuCallback.onItemClicked so the owner can close the popup.
 * Fragments replace the activity's fragments_container and are pushed on the back stack.
 */
package app.ui.menu;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.AboutFragment;
import app.fragment.HelpFragment;
import app.fragment.SettingsFragment;
import app.prefs.PrefStore;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.LoadingActivity;
import ie.welsavik.mylottosa.activities.UpgradeActivity;

public class MenuPanel implements android.view.View.OnClickListener {

    private final View contentView;
    private final MenuCallback listener;
    private final FragmentActivity activity;
    /**
     * A separate field from MainMenuPresenter's cooldown, so a reload started here doesn't block
     * the header button or the reverse. This path also leaves resultsPending untouched.
     */
    static boolean cooldownActive;

    public MenuPanel(FragmentActivity activity, MenuCallback listener) {

        this.activity = activity;
        this.listener = listener;
        // A null root with attachToRoot false keeps the view standalone so a PopupWindow can host
        // it. The layout_* attributes on its XML root are then ignored.
        contentView = activity.getLayoutInflater().inflate(R.layout.menu_panel, null, false);
    }

    private void openLoadingScreen() {
        if(!cooldownActive) {
            cooldownActive = true;
            Intent loadingIntent = new Intent(activity, LoadingActivity.class);
            loadingIntent.putExtra("fromResults", true);
            activity.startActivity(loadingIntent);
            // allow another reload only after ten seconds
            (new Handler()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    MenuPanel.cooldownActive = false;
                }

            }, 10000L);
        } else {
            Toast.makeText(activity, "Please wait 10 seconds", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shades and containers are hidden together with their buttons, so no empty frame is left for
     * an entry that isn't shown.
     */
    public void hideAll() {
        contentView.findViewById(R.id.panel_item1).setVisibility(android.view.View.GONE);
        contentView.findViewById(R.id.panel_item1_container).setVisibility(android.view.View.GONE);
        contentView.findViewById(R.id.panel_item4).setVisibility(android.view.View.GONE);
        contentView.findViewById(R.id.upgrade_button).setVisibility(android.view.View.GONE);
        contentView.findViewById(R.id.upgrade_shade).setVisibility(android.view.View.GONE);
        contentView.findViewById(R.id.panel_item3).setVisibility(android.view.View.GONE);
        contentView.findViewById(R.id.share_shade).setVisibility(android.view.View.GONE);
        contentView.findViewById(R.id.panel_item6).setVisibility(android.view.View.GONE);
        contentView.findViewById(R.id.panel_item6_container).setVisibility(android.view.View.GONE);
        contentView.findViewById(R.id.panel_item5).setVisibility(android.view.View.GONE);
    }

    public void showAbout() {
        android.view.View button = contentView.findViewById(R.id.panel_item1);

        button.setOnClickListener(this);
        button.setVisibility(android.view.View.VISIBLE);
        contentView.findViewById(R.id.panel_item1_container).setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Shown only when PrefStore reports no pro version; for pro users the entry stays hidden even
     * when requested. showUpgrade follows the same rule.
     */
    public void showAppGallery() {
        if(!PrefStore.isProVersion(activity)) {
            android.view.View button = contentView.findViewById(R.id.panel_item5);
            button.setOnClickListener(this);
            button.setVisibility(android.view.View.VISIBLE);
            return;
        } else {
            return;
        }
    }

    public void showHelp() {
        android.view.View button = contentView.findViewById(R.id.panel_item2);

        button.setOnClickListener(this);
        button.setVisibility(android.view.View.VISIBLE);
        contentView.findViewById(R.id.panel_item2_container).setVisibility(android.view.View.VISIBLE);
    }

    public void showSettings() {
        android.view.View button = contentView.findViewById(R.id.panel_item6);

        button.setOnClickListener(this);
        button.setVisibility(android.view.View.VISIBLE);
        contentView.findViewById(R.id.panel_item6_container).setVisibility(android.view.View.VISIBLE);
    }

    public void showShare() {
        android.view.View button = contentView.findViewById(R.id.panel_item3);

        button.setOnClickListener(this);
        button.setVisibility(android.view.View.VISIBLE);
        contentView.findViewById(R.id.share_shade).setVisibility(android.view.View.VISIBLE);
    }

    /**
     * replace removes whatever fragment occupies fragments_container, and addToBackStack lets back
     * restore it. MainMenuPresenter relies on that back stack count. The tag lets the fragment be
     * found later by name, and commit runs the transaction on the main thread afterwards, not at
     * once.
     */
    private void showFragment(Fragment frag, String tagName)
    {
        FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        trans.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_left_out);
        trans.replace(R.id.fragments_container, frag, tagName);
        trans.addToBackStack(null);
        trans.commit();
    }

    private void openHelp() {
        showFragment(new HelpFragment(), "Help");
    }
    private void openAbout() {
        showFragment(new AboutFragment(), "About");
    }
    private void openSettings() {
        showFragment(new SettingsFragment(), "Settings");
    }
    private void noOp() {

    }

    /**
     * A plain-text ACTION_SEND carrying the store link. The chooser makes the user pick the target
     * app on each share.
     */
    private void shareApp() {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.TEXT", "https://market.android.com/details?id=ie.welsavik.mylottosa");
        activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    @Override
    public void onClick(android.view.View v) {
        int viewId = v.getId();

        if (viewId == R.id.panel_item1)
            openAbout();
        else if(viewId == R.id.panel_item2)
            openHelp();
        else if(viewId == R.id.panel_item3) {
            shareApp();
        }
        else if(viewId == R.id.panel_item5) {
            noOp();
        }
        else if(viewId == R.id.panel_item6)
        {
            openSettings();
        }
        else if(viewId == R.id.upgrade_button) {
            openUpgrade();
        }
        else if(viewId == R.id.panel_item4) {
            openLoadingScreen();
        }
        // Runs for every id, matched or not, so the owner's popup closes even when the tap did
        // nothing.
        listener.onItemClicked();
    }

    /**
     * Unlike the other entries, no container or shade is toggled for this one.
     */
    public void showUpdate() {
        android.view.View button = contentView.findViewById(R.id.panel_item4);
        button.setOnClickListener(this);
        button.setVisibility(android.view.View.VISIBLE);
    }

    public void showUpgrade() {
        if(!PrefStore.isProVersion(activity)) {
            android.view.View buttonContainer = contentView.findViewById(R.id.upgrade_shade);

            android.view.View button = contentView.findViewById(R.id.upgrade_button);
            button.setOnClickListener(this);
            button.setVisibility(android.view.View.VISIBLE);
            buttonContainer.setVisibility(android.view.View.VISIBLE);
            return;
        } else {
            return;
        }
    }

    private void openUpgrade() {
        Intent upgradeIntent = new Intent(activity, UpgradeActivity.class);
        activity.startActivity(upgradeIntent);
    }

    public android.view.View getView()
    {
        return contentView;
    }

    /**
     * Implemented by MainMenuPresenter to dismiss its popup after a tap.
     */
    public static interface MenuCallback {
        public abstract void onItemClicked();
    }

    /**
     * Values passed to MainMenuPresenter.buildMenu to pick which entries to show.
     */
    public static enum MenuOption {
        Share, About, Help, Upgrade, Settings, Update, AppGallery, SelectAll
    }
}
