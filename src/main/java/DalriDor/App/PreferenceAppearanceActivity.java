/*
 * Shows the appearance settings screen, keeps the summaries of its list entries in step with
 * stored values, and opens colour-wheel and slider dialogs for the colour and gradient entries.
 * onCreate binds to DalriDorService, loads the preference XML and attaches a SettingsStore with
 * this activity as its change listener. It then looks up the preferences and fills their
 * summaries. After that, onSharedPreferenceChanged refreshes only the summary whose key changed,
 * and onPreferenceClick reads the current stored value and hands it to a ColorPickerDialog or
 * SeekBarDialog. onDestroy dismisses any slider dialog, unbinds and detaches the settings, after
 * which every summary helper falls back to a fixed default because settings is null.
 */
package DalriDor.App;

import DalriDor.App.colorpicker.BackgroundColorPrefs;
import DalriDor.App.colorpicker.ColorPickerDialog;
import DalriDor.App.colorpicker.ColorSelectListener;
import DalriDor.App.colorpicker.TextColorPrefs;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;

public class PreferenceAppearanceActivity extends PreferenceActivity implements ServiceConnection, OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; it stays null until the
	 * asynchronous bind completes, so every use checks it first.
	 */
	private DalriDorService service;
	
	/**
	 * Looked up once in onCreate; the summary helpers call setSummary on these without a null
	 * check, so they must be assigned before any helper runs.
	 */
	private Preference nightClockTextColorPref;
	private Preference nightClockBackgroundColorPref;
	private Preference gradientRadiusPref;
	private Preference screenOrientationPref;
	private Preference textEffectPref;
	private Preference timeTextStylePref;
	private Preference timeOfDayTextStylePref;
	private Preference dateTextStylePref;
	private Preference hourFormatPref;

	/**
	 * Records whether bindService succeeded, so unbindService is only called for a binding that
	 * exists.
	 */
	private boolean bound = false;
	private SettingsStore settings = null;
	/**
	 * Holds the most recently opened slider dialog so onDestroy can dismiss it; it stays null
	 * until the gradient entry is clicked.
	 */
	private SeekBarDialog seekBarDialog = null;	
	
	private void bindToService() 
	{
	    // BIND_AUTO_CREATE starts the service if needed; the binder arrives later through
	    // onServiceConnected, not from this call.
	    bound = bindService(new Intent(this, DalriDorService.class), this, Context.BIND_AUTO_CREATE);
	}
	
	private void unbindFromService() 
	{
		// Tells the service to drop this activity before the binding itself is released.
		if (service != null)
			service.unbindNightClockActivity(this);
		
		if (bound)
		{
			unbindService(this);
			
			// Reset so a second call skips unbindService, which throws IllegalArgumentException
			// for a connection that is no longer registered.
			bound=false;
		}
	}
	
	private void updateScreenOrientationSummary()
	{
		// With no settings, USER is assumed, which shows the "system" summary.
		int orientation = settings != null ? settings.getScreenOrientation() : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER;
		
		switch (orientation)
		{
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				screenOrientationPref.setSummary(R.string.pref_list_summary_screen_orientation_horizontal);
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				screenOrientationPref.setSummary(R.string.pref_list_summary_screen_orientation_vertical);
				break;
			case ActivityInfo.SCREEN_ORIENTATION_USER:
				screenOrientationPref.setSummary(R.string.pref_list_summary_screen_orientation_system);
				break;
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
				screenOrientationPref.setSummary(R.string.pref_list_summary_screen_orientation_automatic);
				break;	
			// Any other stored value, such as SCREEN_ORIENTATION_UNSPECIFIED, also shows "system".
			default:
				screenOrientationPref.setSummary(R.string.pref_list_summary_screen_orientation_system);
				break;
		}
	}
	
	private void updateTextEffectSummary()
	{
		// 0 shows none and 2 shows glow; every other value, 1 included, falls to the shadow
		// summary.
		int textEffect = settings != null ? settings.getTextEffect() : 0;
		
		switch (textEffect)
		{
			case 0:
				textEffectPref.setSummary(R.string.pref_list_summary_text_effect_none);
				break;
			case 2:
				textEffectPref.setSummary(R.string.pref_list_summary_text_effect_glow);
				break;
			default:
				textEffectPref.setSummary(R.string.pref_list_summary_text_effect_shadow);
				break;
		}
	}	
	
	private void updateTimeTextStyleSummary()
	{
		// The fallback here is 1 (bold), while the date and time-of-day helpers fall back to 0
		// (normal).
		int textStyle = settings != null ? settings.getTimeTextStyle() : 1;
		
		switch (textStyle)
		{
			case 0:
				timeTextStylePref.setSummary(R.string.pref_list_summary_time_text_style_normal);
				break;
			case 1:
				timeTextStylePref.setSummary(R.string.pref_list_summary_time_text_style_bold);
				break;
			// Unknown style values show the normal summary.
			default:
				timeTextStylePref.setSummary(R.string.pref_list_summary_time_text_style_normal);
				break;
		}
	}	
	
	private void updateDateTextStyleSummary()
	{
		int textStyle = settings != null ? settings.getDateTextStyle() : 0;
		
		switch (textStyle)
		{
			case 0:
				dateTextStylePref.setSummary(R.string.pref_list_summary_date_text_style_normal);
				break;
			case 1:
				dateTextStylePref.setSummary(R.string.pref_list_summary_date_text_style_bold);
				break;
			default:
				dateTextStylePref.setSummary(R.string.pref_list_summary_date_text_style_normal);
				break;
		}
	}	
	
	private void updateTimeOfDayTextStyleSummary()
	{
		int textStyle = settings != null ? settings.getTimeOfDayTextStyle() : 0;
		
		switch (textStyle)
		{
			case 0:
				timeOfDayTextStylePref.setSummary(R.string.pref_list_summary_time_of_day_text_style_normal);
				break;
			case 1:
				timeOfDayTextStylePref.setSummary(R.string.pref_list_summary_time_of_day_text_style_bold);
				break;
			default:
				timeOfDayTextStylePref.setSummary(R.string.pref_list_summary_time_of_day_text_style_normal);
				break;
		}
	}	
	
	private void applyOrientation()
	{
		// Applies the stored orientation lock; it runs on every resume and again when the
		// orientation entry changes.
		if (settings != null)
			setRequestedOrientation(settings.getOrientationLock());
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)	
    private void enableHomeUp()
    {
    	// getActionBar exists only from Honeycomb on, so onCreate calls this only on those SDK
    	// levels.
    	getActionBar().setDisplayHomeAsUpEnabled(true);
    }	
    
	/**
	 * The summary states the hour format that the clock shows; without settings, 12-hour.
	 */
	private void updateHourFormatSummary()
	{
		if (settings != null && settings.isHourFormatAppearance24())
			hourFormatPref.setSummary(R.string.pref_list_summary_time_hour_format_24);
		else
			hourFormatPref.setSummary(R.string.pref_list_summary_time_hour_format_12);
	}    	
    
	/**
	 * Sizes the colour wheel as a percentage of one screen axis: 40% for width and height, 22% for
	 * radius, and 2% for strokeWidth. For example, a 720-pixel axis gives width = height = 288,
	 * radius = 158 and strokeWidth = 14, because integer division truncates.
	 */
	public void showColorPicker(int selectedColor, ColorSelectListener colorSelectListener)
    {
    	int sizePercent = 40;
    	int radiusPercent = 22;
    	DisplayMetrics metrics = new DisplayMetrics();
    	
    	// If the lookup fails, metrics keeps its zeroed fields, and every wheel dimension computed
    	// below becomes 0.
    	try
    	{
    		((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
    	}
    	catch (Exception e)
    	{
    	}
 
    	int screenAxis = metrics.widthPixels;
    	
    	// In landscape the height is used instead of the width, so the wheel scales from the
    	// screen's shorter side in both orientations.
    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    		screenAxis = metrics.heightPixels;  
    	  	
    	int width = sizePercent * screenAxis / 100;
    	int height = sizePercent * screenAxis / 100;
    	int radius = radiusPercent * screenAxis / 100;
    	int strokeWidth = 2 * screenAxis / 100;
    	
    	ColorPickerDialog dialog = new ColorPickerDialog(this, colorSelectListener, selectedColor);
        // The wheel layout is set before show so the dialog is drawn at these sizes.
        dialog.setWheelLayout(width, height, radius, strokeWidth);
        
        dialog.show();
    }    
	
    @Override 
    public void onBackPressed() 
    {
    	// overridePendingTransition must come right after finish for the reverse fade to replace
    	// the default exit animation.
    	finish();
    	
    	overridePendingTransition(R.anim.fadeinback, R.anim.fadeoutback);    	
    }	
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		bindToService();
		// Fade animation for entering this screen; onBackPressed uses the matching "back" pair on
		// exit.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);		

        addPreferencesFromResource(R.xml.preference_appearance);
		
		setTitle(R.string.pref_screen_title_appearance);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	enableHomeUp();		
		
		// Get the app's shared preferences
		settings = new SettingsStore();
		
		// attach registers this activity for change callbacks, so it has to run before any later
		// edit can refresh a summary.
		if (settings != null)
			settings.attach(getApplicationContext(), this);

		// Show the user's current times settings in the preferences summary.
		
		nightClockTextColorPref = findPreference("pref_preference_night_clock_text_color");
		nightClockBackgroundColorPref = findPreference("pref_preference_night_clock_background_color");
		gradientRadiusPref = findPreference("pref_preference_background_gradient_radius_factor");
		screenOrientationPref = findPreference("pref_list_screen_orientation");
		textEffectPref = findPreference("pref_list_text_effect");
		timeTextStylePref = findPreference("pref_list_time_text_style");
		timeOfDayTextStylePref = findPreference("pref_list_time_of_day_text_style");
		dateTextStylePref = findPreference("pref_list_date_text_style");
		hourFormatPref = findPreference("pref_list_time_hour_format_appearance");
		
 		// Only these three entries open custom dialogs; the list entries use their own UI, and
 		// their changes come back through onSharedPreferenceChanged.
 		nightClockTextColorPref.setOnPreferenceClickListener(this);
		nightClockBackgroundColorPref.setOnPreferenceClickListener(this);
		gradientRadiusPref.setOnPreferenceClickListener(this);
		
		// Initial summaries reflect the stored values; later changes are handled by the change
		// listener.
		updateScreenOrientationSummary();
		updateTextEffectSummary();
		updateTimeTextStyleSummary();
		updateTimeOfDayTextStyleSummary();
		updateDateTextStyleSummary();
		updateHourFormatSummary();
	}

    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	
    	// The open dialog is dismissed so it does not outlive the activity's window.
    	if (seekBarDialog != null)
    		seekBarDialog.dismiss();
    	
    	unbindFromService();
    	
		if (settings != null)
		{
			// Setting the field to null after detach makes the summary helpers use their defaults
			// if they run later.
			settings.detach();
			settings = null;
		}    	
    }  	
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
            // The action bar Up arrow behaves exactly like Back, with the same reverse fade.
            case android.R.id.home:
        		onBackPressed();
        		return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
	public boolean onPreferenceClick(Preference preference)
	{
    	// The current value comes from the preference's own SharedPreferences, and a resource
    	// default is used when nothing is stored yet.
    	SharedPreferences sharedPreferences = preference.getSharedPreferences();    	
    	String key = preference.getKey();
    	
    	if (key.equals("pref_preference_night_clock_background_color"))
    	{
    		int defaultColor = getResources().getInteger(R.color.night_clock_background);
    		int selectedColor = sharedPreferences.getInt("pref_preference_night_clock_background_color", defaultColor);
            
    		// The listener object built here receives the colour chosen in the dialog.
    		showColorPicker(selectedColor, new BackgroundColorPrefs(getApplicationContext()));
    	}
    	else
    		if (key.equals("pref_preference_night_clock_text_color"))
    		{
        		int defaultColor = getResources().getInteger(R.color.night_clock_text);
        		int selectedColor = sharedPreferences.getInt("pref_preference_night_clock_text_color", defaultColor); 
        		
        		showColorPicker(selectedColor, new TextColorPrefs(getApplicationContext()));
    		} 
    		else
    			if (key.equals("pref_preference_background_gradient_radius_factor"))	
    			{
    				// 60 is used when no gradient value has been stored yet.
    				int defaultValue = 60;
    				int value = sharedPreferences.getInt("pref_preference_background_gradient_radius_factor", defaultValue); 
    				
    				// A new dialog replaces the field on each click; only the latest one is
    				// dismissed in onDestroy. It receives the current value, the bounds 0 and 100,
    				// the preference key, and title and unit strings.
    				seekBarDialog = new SeekBarDialog();
    				seekBarDialog.show(this, value, 0, 100, "pref_preference_background_gradient_radius_factor", 1, 
    						R.string.pref_preference_title_background_gradient_radius_factor, R.string.app_seekbar_gradient_unit, false);
    			}		
		    				    		
		// Every click is reported as handled, including keys that match no branch.
		return true;
	}	
    
	@Override
    protected void onResume() 
    {
        super.onResume();
        
        // Reapplies the orientation lock each time the screen returns to the foreground.
        applyOrientation();
    }	
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) 
	{
		// The binder is cast to ServiceBinder, so this connection expects only
		// DalriDorService.
		this.service = ((ServiceBinder)service).getService();
		
		// getService may return null, in which case the activity is not registered with the
		// service.
		if (this.service != null)
		{
			this.service.bindNightClockActivity(this);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) 
	{
		service = null;
	}	

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		// An orientation change updates the summary and also applies the new lock at once. Keys
		// without a branch, such as the colours and gradient radius, are ignored here.
		if (key.equals("pref_list_screen_orientation"))
		{
			updateScreenOrientationSummary();

			applyOrientation();
		}
		else
			if (key.equals("pref_list_text_effect"))
				updateTextEffectSummary();
			else
				if (key.equals("pref_list_time_text_style"))
					updateTimeTextStyleSummary();
				else
					if (key.equals("pref_list_time_of_day_text_style"))
						updateTimeOfDayTextStyleSummary();
					else
						if (key.equals("pref_list_date_text_style"))
							updateDateTextStyleSummary();
						else							
							if (key.equals("pref_list_time_hour_format_appearance"))
								updateHourFormatSummary();
	}
}
