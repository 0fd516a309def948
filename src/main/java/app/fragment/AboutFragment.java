/*
 * Shows an about screen with the app's edition name, a tappable privacy link and a feedback
 * button. After the activity is created it sets up the shared menu presenter and wires the views;
 * onResume sets up the menu again each time the screen returns. Tapping feedback gathers device
 * and package details into a prefilled email handed to EmailSender, and both the name label and
 * the email subject depend on PrefStore.isProVersion.
 */
package app.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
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

public class AboutFragment extends Fragment implements View.OnClickListener {

	/**
	 * The presenter is a static shared with the other fragments, so each screen must reapply its
	 * own title and entries when it becomes visible.
	 */
	private void setupActionBar() {
		MainMenuPresenter menu = MainFragmentActivity.menuController;
		menu.showAppGallery();
		menu.setTitle(getString(R.string.hud_about));
		menu.showSettings();
		menu.showUpgrade();
	}
	
	/**
	 * Uses getView(), so it can only run once onCreateView has returned the inflated layout.
	 */
	private void bindViews() {
		ImageButton feedbackBtn = (ImageButton) getView().findViewById(R.id.btn_feedback);
		feedbackBtn.setOnClickListener(this);
		TextView versionTxtVw = (TextView) getView().findViewById(R.id.lbl_appname);
		if (PrefStore.isProVersion(requireActivity())) {
			versionTxtVw.setText(getString(R.string.app_name_pro)+" 3.1.7");
		} else {
			versionTxtVw.setText(getString(R.string.app_name_lite)+" 3.1.7");
		}
		TextView privacyLink = (TextView) getView().findViewById(R.id.lbl_privacy);
		// Without LinkMovementMethod, link spans in the privacy label would display but not
		// respond to taps.
		privacyLink.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void sendFeedback() {
		// If the package lookup fails, version stays null and string concatenation writes "App
		// Version: null" into the body instead of aborting.
		String version = null;
		try {
			PackageInfo pi = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(e.toString());
		}
		String emailSubject = "Feedback for " + getString(R.string.app_name_lite);
		if (PrefStore.isProVersion(requireActivity()))
			emailSubject = "Feedback for " + getString(R.string.app_name_pro);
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
	        super.onResume();
	        setupActionBar();
	        Logger.debug("resuming about fragment");
	    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_about, container, false);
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
		// Only the feedback button is handled; clicks from any other view fall through the switch
		// and do nothing.
		switch (id) {
		case R.id.btn_feedback:
			sendFeedback();
			break;
		}
	}
}
