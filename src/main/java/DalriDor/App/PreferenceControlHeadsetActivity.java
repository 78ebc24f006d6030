/*
 * Shows the headset control screen: for each of five headset and media keys, the summary names the
 * click action assigned to it, and two click-delay values are edited with a slider dialog.
 * onCreate binds to DalriDorService, attaches a SettingsStore as the change source, registers
 * click listeners on the two delay entries and fills their summaries. onResume applies the
 * orientation lock and refreshes the five button summaries. onSharedPreferenceChanged routes each
 * changed key to the matching refresh, and onDestroy dismisses the dialog, unbinds and detaches
 * the settings.
 */
package DalriDor.App;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

public class PreferenceControlHeadsetActivity extends PreferenceActivity implements ServiceConnection, OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; it may be null at any time
	 * before the bind completes.
	 */
	private DalriDorService service;
	
	/**
	 * Both are assigned in onCreate before the delay summary helpers, which dereference them
	 * without a check.
	 */
	private Preference wiredHeadsetDelayPref;	
	private Preference mediaButtonDelayPref;

	private boolean bound = false;
	private SettingsStore settings = null;
	/**
	 * Created up front so onDestroy always has an instance to dismiss; each delay click replaces
	 * it with a new one.
	 */
	private SeekBarDialog seekBarDialog = new SeekBarDialog();
	
	private void bindToService() 
	{
	    bound = bindService(new Intent(this, DalriDorService.class), this, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Maps the key code to its list preference, then the stored action number to a summary. For
	 * example, KEYCODE_MEDIA_STOP with action 2 shows the double-click text on the stop-button
	 * entry. Other key codes find no preference and change nothing, and an action outside 0 to 3
	 * leaves the existing summary as it was.
	 */
	private void updateButtonSummary(int keyCode)
	{	
		// With no settings, action 0 (none) is shown.
		int action = 0;
		Preference preference = null;
	
		if (settings != null)
			action = settings.getHeadsetButtonAction(keyCode);
		
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
			preference = findPreference("pref_list_headset_hook_button");
		else
			if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
				preference = findPreference("pref_list_headset_media_play_pause_button");					
			else
				if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP)
					preference = findPreference("pref_list_headset_media_stop_button");
				else
					if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
						preference = findPreference("pref_list_headset_media_previous_button");
					else
						if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT)
							preference = findPreference("pref_list_headset_media_next_button");
						
		if (preference != null)
		{
			switch (action)
			{
				case 0:
					preference.setSummary(getResources().getText(R.string.pref_list_summary_headset_event_none));
					break;
				case 1:
					preference.setSummary(getResources().getText(R.string.pref_list_summary_headset_event_single_click));
					break;
				case 2:
					preference.setSummary(getResources().getText(R.string.pref_list_summary_headset_event_double_click));
					break;
				case 3:
					preference.setSummary(getResources().getText(R.string.pref_list_summary_headset_event_triple_click));
					break;				
			}
		}	
	}
	
	private void unbindFromService() 
	{
		if (service != null)
			service.unbindNightClockActivity(this);
		
		if (bound)
		{
			unbindService(this);
			
			bound=false;
		}
	}
	
	private void updateWiredDelaySummary()
	{
		// With no settings, 300 ms is used. The summary is the number, the unit text, a space,
		// then the description, for example 300 followed by the unit and the wired-delay text.
		int delay = settings != null ? settings.getWiredHeadsetClickDelay() : 300;
		
 		wiredHeadsetDelayPref.setSummary(
 				Integer.toString(delay) + 
 				getResources().getText(R.string.app_seekbar_milliseconds_unit) + " " +
 				getResources().getText(R.string.pref_preference_summary_wired_headset_multiple_click_delay));
	}	
	
	private void updateMediaDelaySummary()
	{
		// The fallback is 1200 ms, matching the default used when the dialog opens, so the summary
		// and the dialog agree when nothing is stored.
		int delay = settings != null ? settings.getMediaButtonClickDelay() : 1200;
		
 		mediaButtonDelayPref.setSummary(
 				Integer.toString(delay) + 
 				getResources().getText(R.string.app_seekbar_milliseconds_unit) + " " +
 				getResources().getText(R.string.pref_preference_summary_headset_media_button_multiple_click_delay));
	}	
	
	private void applyOrientation()
	{
		if (settings != null)
			setRequestedOrientation(settings.getOrientationLock());
	}	
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)	
    private void enableHomeUp()
    {
    	getActionBar().setDisplayHomeAsUpEnabled(true);
    }		
    
    @Override 
    public void onBackPressed() 
    {
    	finish();
    	
    	overridePendingTransition(R.anim.fadeinback, R.anim.fadeoutback);    	
    }	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		bindToService();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
        addPreferencesFromResource(R.xml.preference_control_headset);

		setTitle(R.string.pref_screen_title_headset_trigger);				

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	enableHomeUp();		
        
		// Get the app's shared preferences
		settings = new SettingsStore();
		
		if (settings != null)
			settings.attach(getApplicationContext(), this);

		// Show the user's current times settings in the preferences summary.
		
		wiredHeadsetDelayPref = findPreference("pref_preference_wired_headset_multiple_click_delay");
		mediaButtonDelayPref = findPreference("pref_preference_headset_media_button_multiple_click_delay");
		
		// Only the two delay entries open custom dialogs; the button lists use their own UI and
		// report back through the change listener.
		wiredHeadsetDelayPref.setOnPreferenceClickListener(this);
		mediaButtonDelayPref.setOnPreferenceClickListener(this);
		
		updateWiredDelaySummary();
		updateMediaDelaySummary();
	}

    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	
    	// Dismissed so the dialog window does not outlive the activity.
    	if (seekBarDialog != null)
    		seekBarDialog.dismiss();    	
    	
    	unbindFromService();    	
    	
		if (settings != null)
		{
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
            case android.R.id.home:
        		onBackPressed();
        		return true;
        }
        return super.onOptionsItemSelected(item);
    }    

    @Override
	public boolean onPreferenceClick(Preference preference)
	{
    	SharedPreferences sharedPreferences = preference.getSharedPreferences();    	
    	String key = preference.getKey();
	
    	if (key.equals("pref_preference_wired_headset_multiple_click_delay"))
    	{
	    	// The same 300 default as updateWiredDelaySummary; the slider runs from 100 to 1000,
	    	// with 10 passed alongside the key and the title and unit strings.
	    	int defaultValue = 300;
	    	int value = sharedPreferences.getInt("pref_preference_wired_headset_multiple_click_delay", defaultValue); 
			
	    	seekBarDialog = new SeekBarDialog();
	    	seekBarDialog.show(this, value, 100, 1000, "pref_preference_wired_headset_multiple_click_delay", 10, 
    		R.string.pref_preference_title_wired_headset_multiple_click_delay, R.string.app_seekbar_milliseconds_unit, false);
    	}
    	else
			if (key.equals("pref_preference_headset_media_button_multiple_click_delay"))	
			{
				// The 1200 default matches updateMediaDelaySummary; this slider's upper bound is
				// 2000 instead of 1000.
				int defaultValue = 1200;
				int value = sharedPreferences.getInt("pref_preference_headset_media_button_multiple_click_delay", defaultValue); 
		    	
				seekBarDialog = new SeekBarDialog();
	    		seekBarDialog.show(this, value, 100, 2000, "pref_preference_headset_media_button_multiple_click_delay", 10, 
	    			R.string.pref_preference_title_headset_media_button_multiple_click_delay, R.string.app_seekbar_milliseconds_unit, false);
    		}		
		    				
		// Every click is reported as handled, including keys that match no branch.
		return true;
	}	
	
	@Override
    protected void onResume() 
    {
        super.onResume();
        
        applyOrientation();
        
		// The button summaries are filled here rather than in onCreate, so they are refreshed from
		// the store each time the screen resumes.
		updateButtonSummary(KeyEvent.KEYCODE_HEADSETHOOK);
		updateButtonSummary(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		updateButtonSummary(KeyEvent.KEYCODE_MEDIA_STOP);
		updateButtonSummary(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		updateButtonSummary(KeyEvent.KEYCODE_MEDIA_NEXT);       
    }
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) 
	{
		// The binder is cast to ServiceBinder, so this connection only works with a binder of that
		// type.
		this.service = ((ServiceBinder)service).getService();
		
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
		// Each of the seven handled keys refreshes only its own summary; any other key is ignored.
		if (key.equals("pref_list_headset_hook_button"))
			updateButtonSummary(KeyEvent.KEYCODE_HEADSETHOOK);
		
		else
			if (key.equals("pref_list_headset_media_play_pause_button"))				
				updateButtonSummary(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
			else
				if (key.equals("pref_list_headset_media_stop_button"))
					updateButtonSummary(KeyEvent.KEYCODE_MEDIA_STOP);
				else
					if (key.equals("pref_list_headset_media_previous_button"))
						updateButtonSummary(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
					else
						if (key.equals("pref_list_headset_media_next_button"))
							updateButtonSummary(KeyEvent.KEYCODE_MEDIA_NEXT);
						else
							if (key.equals("pref_preference_wired_headset_multiple_click_delay"))
								updateWiredDelaySummary();
							else							
								if (key.equals("pref_preference_headset_media_button_multiple_click_delay"))
									updateMediaDelaySummary();
	}
}
