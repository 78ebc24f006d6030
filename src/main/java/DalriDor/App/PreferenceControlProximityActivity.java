/*
 * Sets up the proximity settings screen. onCreate binds DalriDorService, loads the preference XML
 * and attaches a SettingsStore with this activity. It then fills the speed and gesture summaries
 * from that store, and change callbacks re-run the matching update. When the binder arrives, the
 * activity registers itself through bindNightClockActivity. onDestroy undoes all this in order: it
 * dismisses any seek dialog, unregisters, unbinds and detaches the store. Nested PreferenceScreens
 * get an action-bar home button that dismisses their dialog.
 */
package DalriDor.App;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Settings screen for the proximity trigger. It stays bound to DalriDorService while it
 * exists and refreshes its summaries when the stored speed or gesture changes.
 */
public class PreferenceControlProximityActivity extends PreferenceActivity implements ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener,  Preference.OnPreferenceClickListener
{
	/**
	 * Looked up by key in onCreate; both summary updaters dereference them without a null check.
	 */
	private Preference speedPref, gesturePref;
	
	/**
	 * Holds bindService's result, so unbindService runs only after a successful bind and only
	 * once.
	 */
	private boolean bound = false;
	
	private DalriDorService service;
	
	private SettingsStore settings = null;
	
	/**
	 * Null until the speed preference is first clicked; kept so onDestroy can dismiss the last
	 * dialog shown.
	 */
	private SeekBarDialog seekDialog = null;

	private void bindTimeService()
	{
		// BIND_AUTO_CREATE creates the service if needed; the service reference arrives later in
		// onServiceConnected, not here.
		bound = bindService(new Intent(PreferenceControlProximityActivity.this, DalriDorService.class), 
				PreferenceControlProximityActivity.this, Service.BIND_AUTO_CREATE);
	}
	
	/**
	 * Static so any preference activity can call it for a nested PreferenceScreen shown as a
	 * dialog.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setupDialogHomeButton(PreferenceScreen preferenceScreen)
	{
		final Dialog dialog = preferenceScreen.getDialog();
		
		// With no dialog, there is no action bar or home view to set up.
		if (dialog != null)
		{
			dialog.getActionBar().setDisplayHomeAsUpEnabled(true);
			
			View homeBtn = dialog.findViewById(android.R.id.home);
			
			if (homeBtn != null)
			{
				DialogDismissListener dismissListener = new DialogDismissListener(dialog);
				
				ViewParent homeBtnContainer = homeBtn.getParent();

				// The listener goes on the widest container found: the LinearLayout above a
				// FrameLayout parent, else the FrameLayout, else the home view itself.
				if (homeBtnContainer instanceof FrameLayout)
				{
	                ViewGroup  containerParent = (ViewGroup) homeBtnContainer.getParent();

	                if (containerParent instanceof LinearLayout)
	                {
	                	( containerParent).setOnClickListener(dismissListener);
	                }
	                else
	                {
	                	( (FrameLayout) homeBtnContainer).setOnClickListener(dismissListener);
	                }
	            }
				else
				{
                	homeBtn.setOnClickListener(dismissListener);
				}
			}
		}
	}	
	
	/**
	 * Unregisters from the service while the binding is still live, then unbinds; resetting bound
	 * makes a repeat call harmless.
	 */
	private void unbindTimeService()
	{
		if (this.service != null)
		{
			this.service.unbindNightClockActivity( this);
		}
		
		if (bound)
		{
			unbindService(this);	
			
			bound = false;
		}		
	}	
	
	private void updateSpeedSummary()
	{
		// The 750 fallback applies only without a store and matches the seek dialog's default.
		int speedOfRecognition = ((this.settings != null) ? 
				this.settings.getProximitySpeedOfRecognition() : 750);

		// For 750, the string 750 plus the milliseconds unit text is placed into the summary
		// template.
		String summary = String.format( ( (String) getResources().getText(R.string.pref_preference_summary_proximity_speed_of_recognition) ), 
				 				Integer.toString(speedOfRecognition) + getResources().getText(R.string.app_seekbar_milliseconds_unit));
		speedPref.setSummary(summary);
	}
	
	private void updateGestureSummary()
	{
		int proximityGesture  = ((this.settings != null) ? 
				this.settings.getProximityGesture() : 3);
		
		// Gesture 3 and any unrecognised value share the third summary.
		switch (proximityGesture)
		{
			case 1: gesturePref.setSummary(R.string.pref_list_summary_proximity_gesture_1);
			break;
			
			case 2: gesturePref.setSummary(R.string.pref_list_summary_proximity_gesture_2);
			break;			

			case 3:
			default: gesturePref.setSummary(R.string.pref_list_summary_proximity_gesture_3);
			break;			
		}		
	}	
	
	private void applyOrientation()
	{
		// The stored lock value is passed straight to setRequestedOrientation.
		if (this.settings != null)
			this.setRequestedOrientation( this.settings.getOrientationLock() );
	}
	
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableActionBarHome()
	{
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
	}	
	
	@Override
	public void onBackPressed()
	{
		// The fadeinback/fadeoutback pair is applied after finish.
		this.finish();
		
		this.overridePendingTransition(R.anim.fadeinback, R.anim.fadeoutback);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Binding is requested first; the connection callback can arrive after the rest of
		// onCreate has run.
		bindTimeService();
		
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);		
		
		addPreferencesFromResource(R.xml.preference_control_proximity);
		
		setTitle(R.string.pref_screen_title_proximity_trigger);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			enableActionBarHome();			
		}
		
		this.settings = new SettingsStore();
		
		// Receives the application context plus this activity; the summary updates below read from
		// the attached store.
		if (this.settings != null)
			this.settings.attach(this.getApplicationContext(), this);

		speedPref = findPreference("pref_preference_proximity_speed_of_recognition");		
		gesturePref = findPreference("pref_list_proximity_gesture");
        
        // Only the speed preference gets a click listener here; the gesture preference has none.
        speedPref.setOnPreferenceClickListener(this);	
        
        updateSpeedSummary();
        
        updateGestureSummary();
	}
	
	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
		
		// Dismisses any dialog still open before the activity's state is released.
		if (this.seekDialog != null)
			this.seekDialog.dismiss();
		
		unbindTimeService();
			
		// Detaching and nulling makes later summary reads fall back to their built-in defaults.
		if (this.settings != null)
		{
			this.settings.detach();
			this.settings = null;
		}
	}		
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		boolean res = false;
		
        switch (item.getItemId())
        {
            // The action-bar home arrow behaves exactly like the back key, including its
            // transition.
            case android.R.id.home:
           
            	onBackPressed();
            	res = true;
                break;

            default:
            	res = super.onOptionsItemSelected(item);
            	break;
        }

		return res;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		SharedPreferences sharedPref = preference.getSharedPreferences();
		
		String key = preference.getKey();
		
		// Only speedPref registers this listener, so in practice key is always the speed key.
		if (key.equals("pref_preference_proximity_speed_of_recognition"))
		{
			this.seekDialog = new SeekBarDialog();
			
			// Opens the seek dialog on the stored value, with 750 as the fallback, matching
			// updateSpeedSummary.
			seekDialog.show(this, 
					sharedPref.getInt("pref_preference_proximity_speed_of_recognition", 750), 
					10, 
					1000,
					"pref_preference_proximity_speed_of_recognition",
					10, R.string.pref_preference_title_proximity_speed_of_recognition, R.string.app_seekbar_milliseconds_unit, false);
		}		
		
		// Returns true even for other keys, marking every click as handled.
		return true;
	}	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
	{
		super.onPreferenceTreeClick(preferenceScreen, preference);
		
		// The instanceof test already rules out null; only nested screens get the home button
		// setup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && preference!=null && preference instanceof PreferenceScreen)
		{
		    setupDialogHomeButton( (PreferenceScreen) preference);
		}
		
		return false;
	}	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		applyOrientation();
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		// The cast assumes the binder is this app's ServiceBinder, which holds the service it was
		// built with.
		this.service = ((ServiceBinder) binder).getService();			
		
		if (this.service != null)
		{
			this.service.bindNightClockActivity(this);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// Nulling the reference makes unbindTimeService skip unbindNightClockActivity after a lost
		// connection.
		this.service = null;
	}	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{		
		// Gesture is checked first, then speed; all other keys are ignored.
		if (key.equals("pref_list_proximity_gesture"))
		{
			this.updateGestureSummary();
		}
		else
			if (key.equals("pref_preference_proximity_speed_of_recognition"))
				this.updateSpeedSummary();
	}	
}
