package ir.ralbetix.android.ibenzin.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.actionbarsherlock.app.SherlockDialogFragment;

import ir.ralbetix.android.ibenzin.R;

/**
 * A one-time hint telling the user that the list is sorted by distance; OK dismisses it.
 */
public class NotifyListSorted extends SherlockDialogFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.notify_list_sorted, container);
		view.findViewById(R.id.ok_button).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
