/*
 * Shows the about screen: on creation it only sets activity_about_us as its content, and the
 * action bar comes from the SherlockActivity base.
 */
package ir.ralbetix.android.ibenzin.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

import ir.ralbetix.android.ibenzin.R;

public class AboutUsActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}
}
