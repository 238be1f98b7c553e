/*
 * Preference file name plus the key names of two stored flags.
 */
package ir.ralbetix.android.ibenzin.constants;

public class SharePreferencesConstants {
	public static final String name = "i_benzin";
	
	public static final String FIRST_TIME = "first_time";
	public static final String IS_SENT = "is_sent";
}
