/*
 * Stores each picked color as an int in the default shared preferences under the night clock
 * background color key, replacing any earlier value.
 */
package DalriDor.App.colorpicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BackgroundColorPrefs implements ColorSelectListener {

	private SharedPreferences prefs;
	
	public BackgroundColorPrefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public void onColorSelected(int color) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("pref_preference_night_clock_background_color", color);
		// commit writes synchronously on the calling thread; its boolean result is not checked
		// here.
		editor.commit();
	}
}
