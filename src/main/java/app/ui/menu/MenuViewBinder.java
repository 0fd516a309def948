/*
 * A smaller header controller for any Activity, using the same view ids as MainMenuPresenter. It
 * hides header views, shows the back button, a header button with a caller's listener and a
 * description message, and hides the progress indicator. It listens only to the back button, which
 * it turns into onBackPressed.
 */
package app.ui.menu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import ie.welsavik.mylottosa.R;

public class MenuViewBinder implements View.OnClickListener
{

    private final Activity activity;

    public MenuViewBinder(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * components_progress is left as it is here; hideProgress hides it separately.
     */
    public void hideAll()
    {
        activity.findViewById(R.id.components_header).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.menu_item).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.menu_button).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.info_back_button).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.header_back_button).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.components_description).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.panel_item6).setVisibility(android.view.View.GONE);
        activity.findViewById(R.id.header_button).setVisibility(android.view.View.GONE);
    }

    public void showBackButton()
    {
        android.view.View backButton = activity.findViewById(R.id.header_back_button);
        backButton.setOnClickListener(this);
        backButton.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * The caller's listener replaces any earlier one on header_button.
     */
    public void showButton(android.view.View.OnClickListener listener)
    {
        android.view.View button = activity.findViewById(R.id.header_button);
        button.setOnClickListener(listener);
        button.setVisibility(android.view.View.VISIBLE);
    }

    public void showMessage(String message)
    {
        TextView description = (TextView)activity.findViewById(R.id.components_description);
        description.setText(message);
        description.setVisibility(android.view.View.VISIBLE);
        // The font is loaded from assets on every call.
        description.setTypeface(android.graphics.Typeface.createFromAsset(activity.getAssets(), "Roboto-Light.ttf"));
    }
    
    public void hideProgress()
    {
        activity.findViewById(R.id.components_progress).setVisibility(android.view.View.GONE);
    }

    /**
     * Only the back button registers this listener, so any other id is ignored.
     */
    @Override
    public void onClick(android.view.View v)
    {
        if(v.getId() == R.id.header_back_button)
            activity.onBackPressed();
    }
}
