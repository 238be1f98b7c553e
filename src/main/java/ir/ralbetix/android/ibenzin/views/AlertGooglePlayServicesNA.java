/*
 * Dialog with no title bar and ok and cancel buttons that reports the user's choice to its host
 * activity through AlertToInstall. onAttach casts the activity to that interface. onCreateView
 * inflates the layout and wires both buttons to onClick, which calls onAnswered with true or false
 * and then dismisses the dialog.
 */
package ir.ralbetix.android.ibenzin.views;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.actionbarsherlock.app.SherlockDialogFragment;

import ir.ralbetix.android.ibenzin.R;
import ir.ralbetix.android.ibenzin.widgets.CustomTextView;

public class AlertGooglePlayServicesNA extends SherlockDialogFragment 
				implements View.OnClickListener{
	

	private final String LOG_TAG = "AlertToTurnOnGPS";

	private CustomTextView okButton, cancelButton;
	private AlertToInstall alertToInstall;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement AlertToInstall leaves the listener null, and the failed
		// cast is only logged.
		try {
			alertToInstall = (AlertToInstall) activity;
		} catch (Exception e) {
			Log.e(LOG_TAG, activity.toString() + " must implement SetCreditCallback");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-title feature has to be requested before the dialog's content is set, which is
		// why it comes before inflation.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.alert_to_install, container);
		
		okButton = (CustomTextView)view.findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		cancelButton = (CustomTextView)view.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_button:
			alertToInstall.onAnswered(true);
			break;
		case R.id.cancel_button:
			alertToInstall.onAnswered(false);
			break;
		}
		// Any click dismisses the dialog, including a view id that neither case matches.
		dismiss();
	}
	
	public interface AlertToInstall {
		public void onAnswered(boolean answer);
	}
}
