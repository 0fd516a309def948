/*
 * Shows a help screen of four text blocks rendered from HTML string resources, plus a feedback
 * button. After the activity is created it configures the shared menu presenter and binds the
 * views, and onResume repeats the menu setup whenever the screen comes back. A tap on feedback
 * collects device details and the package version into an email body and passes it to EmailSender,
 * with a subject chosen by PrefStore.isProVersion.
 */
package app.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ie.welsavik.mylottosa.R;
import ie.welsavik.mylottosa.activities.MainFragmentActivity;
import app.email.EmailSender;
import logging.Logger;
import app.prefs.PrefStore;
import app.ui.menu.MainMenuPresenter;

public class HelpFragment extends Fragment implements View.OnClickListener {

	/**
	 * The presenter comes from a static on the activity, so this screen's help title and entries
	 * replace whatever the previous fragment set.
	 */
	private void setupActionBar() {
	
		MainMenuPresenter menu = MainFragmentActivity.menuController;
		menu.showAppGallery();
		menu.setTitle(getString(R.string.menu_help));
		menu.showSettings();
		menu.showUpgrade();
	}
	
	private void bindViews() {
		ImageButton feedbackBtn = (ImageButton) getView().findViewById(R.id.btn_feedback);
		feedbackBtn.setOnClickListener(this);
		TextView about_1 = (TextView) getView().findViewById(R.id.lbl_help_msg_1);
		// Html.fromHtml turns markup in each string resource into styled spans, so tags in the
		// help messages render as formatting rather than literal text.
		about_1.setText(Html.fromHtml(getString(R.string.help_msg_1)));
		TextView about_2 = (TextView) getView().findViewById(R.id.lbl_help_msg_2);
		about_2.setText(Html.fromHtml(getString(R.string.help_msg_2)));
		TextView about_3 = (TextView) getView().findViewById(R.id.lbl_help_msg_3);
		about_3.setText(Html.fromHtml(getString(R.string.help_msg_3)));
		TextView about_4 = (TextView) getView().findViewById(R.id.lbl_help_msg_4);
		about_4.setText(Html.fromHtml(getString(R.string.help_msg_4)));
	}

	private void sendFeedback() {
		// Stays null when the package lookup fails, and concatenation then prints it as "null" in
		// the body.
		String version = null;
		try {
			PackageInfo pi = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(e.toString());
		}
		// The subject uses literal text here; the pro edition switches to the variant ending in
		// PRO.
		String emailSubject = "Feedback for South African Lottery";
		if (PrefStore.isProVersion(requireActivity()))
			emailSubject = "Feedback for South African Lottery PRO";
		TelephonyManager tMgr = (TelephonyManager) requireActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String OSVersion = Build.VERSION.RELEASE;
		String DeviceModel = Build.MODEL;
		String DeviceManufacturer = Build.MANUFACTURER;
		String NetworkOperator = tMgr.getNetworkOperatorName();
		String messageBody = "Diagnostic Information\n" + "Android OS Version: " + OSVersion + "\n"
				+ "Device Model: " + DeviceModel + "\n" + "Device Manufacturer: " + DeviceManufacturer + "\n"
				+ "Network Operator: " + NetworkOperator + "\n" + "App Version: " + version + "\n\n";
		EmailSender.send(requireActivity(), new String[] { "support+za@helpdesk.example" }, emailSubject, messageBody);
	}

	 @Override
	    public void onResume() {
	        // Runs on each return to the foreground, so the menu is reapplied after other screens
	        // change it.
	        super.onResume();
	        setupActionBar();
	        Logger.debug("resuming about fragment");
	    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_help, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupActionBar();
		bindViews();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks from any view other than the feedback button match no case and are ignored.
		switch (id) {
		case R.id.btn_feedback:
			sendFeedback();
			break;
		}
	}
}
