/*
 * Wraps the app's default SharedPreferences in typed getters and setters, each tied to one
 * preference key. attach must run first: it fetches the default preferences for the given context,
 * registers a change listener and sets the attached flag that guards the reads and writes. While
 * detached, the getters fall back to fixed values and the setters write nothing. List preferences
 * are stored as numeric strings and parsed back into ints or mapped to enums, so each setter and
 * its getter must use the same codes. The context kept from attach serves resource colours,
 * ringtone titles and the device's 24-hour setting.
 */
package DalriDor.App;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;

import com.talratro.android.interval.IntervalOption;
import com.talratro.android.tts.AudioFocusGain;
import com.talratro.android.tts.Language;
import com.talratro.android.util.ExternalStorage;

import java.util.Arrays;
import java.util.Map;

public class SettingsStore
{	
	/**
	 * Fallback for the first-time close-dialog flag. It is used both as the default for the stored
	 * key and as the answer while detached. Nothing in this class changes it.
	 */
	private boolean closeDialogDefault = false;
	/**
	 * Assigned by attach and kept after detach. It is null until the first attach, so
	 * getAllPreferences, which skips the flag check, needs at least one earlier attach.
	 */
	private SharedPreferences prefs = null;
	/**
	 * Held so that detach can unregister the same listener that attach registered.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = null;
	/**
	 * Gate for every read and write. It is true only between a successful attach and the next
	 * detach.
	 */
	private boolean attached = false;
	/**
	 * Kept from attach for resource lookups, ringtone titles and DateFormat. detach does not clear
	 * it.
	 */
	private Context context = null;

	/**
	 * Returns the stored int for the wired-headset multiple-click key, or 300 when the key is
	 * unset or the store is detached. getMediaButtonClickDelay below follows the same pattern with
	 * 1200.
	 */
	public int getWiredHeadsetClickDelay() 		       
	{	
		if ( attached )
		{  	
			return prefs.getInt("pref_preference_wired_headset_multiple_click_delay", 300); 
		}
		else
		{
			return 300;
		}	
	}
	
	public int getMediaButtonClickDelay() 	     
	{		
		if ( attached )
		{
			return prefs.getInt("pref_preference_headset_media_button_multiple_click_delay", 1200);
		}
		else
		{
			return 1200;
		}
	}    
	
	/**
	 * Checks the five headset key codes through getHeadsetButtonAction, where 0 means no action.
	 * PLAY and PAUSE need no separate check because they share the play/pause preference. While
	 * detached every lookup yields 0, so the answer is false.
	 */
	public boolean isAnyHeadsetButtonMapped()
	{	
		// If at least one button is pulled to a function this method will return true.
		if ( 
				getHeadsetButtonAction( KeyEvent.KEYCODE_HEADSETHOOK ) != 0 || 
				getHeadsetButtonAction( KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ) != 0 || 
				getHeadsetButtonAction( KeyEvent.KEYCODE_MEDIA_STOP ) != 0 || 
				getHeadsetButtonAction( KeyEvent.KEYCODE_MEDIA_PREVIOUS ) != 0 ||
				getHeadsetButtonAction( KeyEvent.KEYCODE_MEDIA_NEXT ) != 0 
		   )
		{
		    return true;
		}
		else
		{
			return false;
		}
	}   

	public boolean isTouchEnabled()
	{	
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_touch", true );
		}
		else
		{
			return true;
		}	
	}
	
	public boolean isOpenAppEnabled()
	{	
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_open_app", false );
		}
		else
		{
			return false;
		}	
	}	
	
	public boolean isOpenAppAutoClose()
	{	
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_open_app_auto_close", false );
		}
		else
		{
			return false;
		}	
	}	
	
	/**
	 * While attached, an unset key falls back to the night_clock_background colour resource. While
	 * detached the answer is Color.RED, which need not match that resource. The text colour getter
	 * below works the same way with Color.WHITE.
	 */
	public int getNightClockBackgroundColor()
	{
		if ( attached )
		{
		    return prefs.getInt("pref_preference_night_clock_background_color", context.getResources().getColor( R.color.night_clock_background ) );
		}
		else
		{
			return Color.RED;
		}	
	}
	
	public int getNightClockTextColor() 
	{		
		if ( attached )
		{
		    return prefs.getInt("pref_preference_night_clock_text_color", context.getResources().getColor( R.color.night_clock_text ) );
		}
		else
		{
			return Color.WHITE;
		}	
	}
	
	/**
	 * List preferences keep their choice as a string, so the value is parsed here. A stored
	 * non-numeric string makes Integer.parseInt throw NumberFormatException to the caller, and the
	 * same holds for every parsed getter below.
	 */
	public int getTextEffect() 
	{	
		if ( attached )
		{
		    return Integer.parseInt( prefs.getString("pref_list_text_effect", Integer.toString( 0 ) ) );
		}
		else
		{
			return 0;
		}	
	}
	
	/**
	 * Returns the raw orientation code, default 2, which getOrientationLock turns into an
	 * ActivityInfo constant.
	 */
	public int getScreenOrientation() 
	{		
		if ( attached )
		{
		    return Integer.parseInt( prefs.getString("pref_list_screen_orientation", Integer.toString( 2 ) ) );
		}
		else
		{
			return 2;
		}
	}
	
	public int getBackgroundGradientRadiusFactor() 
	{		
		if ( attached )
		{
			return prefs.getInt("pref_preference_background_gradient_radius_factor", 60);
		}
		else
		{
			return 60;
		}
	}
	
	public int getTimeTextStyle() 		
	{		
		
		if ( attached )
		{
		    return Integer.parseInt( prefs.getString("pref_list_time_text_style", Integer.toString( 1 ) ) );
		}
		else
		{
			return 1;
		}	
	}
	
	public int getTimeOfDayTextStyle()   
	{
		if ( attached )
		{
		    return Integer.parseInt( prefs.getString("pref_list_time_of_day_text_style", Integer.toString( 0 ) ) );
		}
		else
		{
			return 0;
		}	
	}
	
	public int getDateTextStyle() 		   
	{	
		if ( attached )
		{
		    return Integer.parseInt( prefs.getString("pref_list_date_text_style", Integer.toString( 0 ) ) );
		}
		else
		{
			return 0;
		}	
	}
	
	public boolean isPowerButtonEnabled()
	{	
		if ( attached )
		{
			return prefs.getBoolean( "pref_checkbox_power_button", false );
		}
		else
		{
			return false;
		}	
	}

	public int getPowerButtonClickDelay() 		       
	{	
		if ( attached )
		{  	
			return prefs.getInt("pref_preference_power_button_click_delay", 2); 
		}
		else
		{
			return 2;
		}	
	}
	
	public boolean isCloseDialogShownFirstTime()
	{	
		if ( attached )
		{
			return prefs.getBoolean("pref_internal_close_dialog_shown_first_time", closeDialogDefault ); 
		}
		else
		{
			return closeDialogDefault; 
		}
	}
	
	public boolean isShakeDetectorEnabled()
	{	
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_shake_detector", false ); 
		}
		else
		{
			return false; 
		}		
	}

	public int getShakeDetectorSensitivity() 		
	{
		if ( attached )
		{
			return prefs.getInt("pref_preference_shake_detector_sensitivity", 20);
		}
		else
		{
			return 20;
		}
	}            
	
	public int getShakeCounter() 		     
	{		
		if ( attached )
		{
			return prefs.getInt("pref_preference_shake_counter", 3);  
		}
		else
		{
			return 3;
		}	
	}    
	
	public boolean isShakeVibrateEnabled()		
	{		
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_shake_vibrate", false); 
		}
		else
		{
			return false;
		}	
	}   
	
	/**
	 * Internal flag rather than a user choice. It is written by setSystemInitialized.
	 */
	public boolean isSystemInitialized() 
	{
		if ( attached )
		{
			return prefs.getBoolean("pref_internal_system_initialization", false); 
		}
		else
		{
			return false;
		}
	}

	/**
	 * Maps the orientation code: 0 is landscape, 1 is portrait and 4 is sensor. Any other code,
	 * including the default 2, and the detached case give SCREEN_ORIENTATION_USER. For example,
	 * stored "4" gives SCREEN_ORIENTATION_SENSOR and stored "3" gives USER.
	 */
	public int getOrientationLock()
	{
		int ret = ActivityInfo.SCREEN_ORIENTATION_USER;
		if ( attached ) 
		{
			switch ( getScreenOrientation() )
			{
			case 0:
				ret = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case 1:
				ret = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case 4:
				ret = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				break;
			default:
				break;
			}
		}
		return ret;
	}
	
	public int getAutoCloseDelay() 	
	{		
		if ( attached )
		{
			return prefs.getInt("pref_preference_auto_close_delay", 15);
		}
		else 
		{
			return 15;
		}	
	}    
	
	/**
	 * Returns the stored intro sound URI, or null when the store is detached or the stored value
	 * yields no usable path.
	 */
	public Uri getIntroSound()
	{
		Uri res = null;
		try
		{
			if ( attached ) 
			{
				Uri uri = Uri.parse( prefs.getString( "pref_preference_intro_sound", "" ) );
				// Uri.getPath returns null for opaque URIs, so this comparison can throw. The
				// catch below turns that case into a null result.
				if ( uri.getPath().compareTo( "" ) != 0 )
					res = uri;
			}	
		}
		catch ( NullPointerException ex ) {}
		return res;
	}
	
	/**
	 * Looks up the display title of the stored intro sound through RingtoneManager. It returns an
	 * empty string when the store is detached or when any step produces null.
	 */
	public String getIntroSoundTitle()
	{
		String ret = "";
		try
		{
			if ( attached ) 
			{
				Uri uri = Uri.parse( prefs.getString( "pref_preference_intro_sound", null ) );
				// Below API 23 the ringtone is read without the ExternalStorage.isPathAllowed
				// check. From API 23 on, a path that check rejects leaves the title empty.
				if 
				( 
					Build.VERSION.SDK_INT < Build.VERSION_CODES.M || 
					ExternalStorage.isPathAllowed( context, uri ) 
				)
				{
					// getRingtone can return null. The NullPointerException that getTitle then
					// throws is caught, and the title stays empty.
					Ringtone ringtone = RingtoneManager.getRingtone( context, uri );
					ret = ringtone.getTitle( context );
				}
			}	
		}
		catch ( NullPointerException ex ) {}
		return ret;
	}	
	
	/**
	 * Only code 1 means COMMON. Every other number, including the 2 that setSpeakingStyle writes
	 * for FORMAL, gives FORMAL.
	 */
	public ClockStyle getSpeakingStyle() 
	{		
		if ( attached )
		{
			int id = Integer.parseInt( prefs.getString("pref_list_speaking_clock_style", Integer.toString( 1 ) ) );
			return ( id == 1 ) ? ClockStyle.COMMON : ClockStyle.FORMAL;    
		}	
		else
		{
			return ClockStyle.COMMON;
		}
	}  
	
	/**
	 * Codes 1 to 22 each select one Language, and setLanguage writes the same codes, so the two
	 * switches must change together. An unlisted number keeps Language.system.
	 */
	public Language getLanguage() 
	{	
		Language ret = Language.system;
		if ( attached )
		{
			switch ( Integer.parseInt( prefs.getString("pref_list_language", Integer.toString( 1 ) ) ) )
			{
			case 1:
				ret = Language.system;
				break;
			case 2:
				ret = Language.de_DE;
				break;
			case 3:
				ret = Language.en_GB;
				break;
			case 4:
				ret = Language.en_US;
				break;
			case 5:
				ret = Language.es_ES;
				break;
			case 6:
				ret = Language.fr_FR;
				break;
			case 7:
				ret = Language.it_IT;
				break;
			case 8:
				ret = Language.cs_CZ;
				break;
			case 9:
				ret = Language.pl_PL;
				break;
			case 10:
				ret = Language.tr_TR;
				break;
			case 11:
				ret = Language.pt_PT;
				break;
			case 12:
				ret = Language.nl_NL;
				break;
			case 13:
				ret = Language.ru_RU;
				break;
			case 14:
				ret = Language.zh_CN;
				break;
			case 15:
				ret = Language.zh_ZH;
				break;
			case 16:
				ret = Language.en_IN;
				break;
			case 17:
				ret = Language.es_US;
				break;
			case 18:
				ret = Language.pt_BR;
				break;
			case 19:
				ret = Language.sk_SK;
				break;
			case 20:
				ret = Language.hu_HU;
				break;
			case 21:
				ret = Language.hi_IN;
				break;
			case 22:
				ret = Language.th_TH;
				break;
				
			default:
				// TODO: Preference parsing error handling!
				break;
			}
		}
		return ret; 
	}	
	
	/**
	 * Codes 1, 2 and 3 give system, 24-hour and 12-hour. Any other number keeps system. This is
	 * the spoken format that isHourFormatAppearance24 falls back on.
	 */
	public HourFormat getHourFormat() 
	{
		HourFormat ret = HourFormat.system; 
		if ( attached )
		{
			switch ( Integer.parseInt( prefs.getString("pref_list_time_hour_format", Integer.toString( 1 ) ) ) )
			{
			case 1:
				ret = HourFormat.system;
				break;
			case 2:
				ret = HourFormat.HourFormat24;
				break;
			case 3:
				ret = HourFormat.HourFormat12;
				break;
			default:
				// TODO: Preference parsing error handling!
				break;
			}
		}
		return ret;
	}	
	
	/**
	 * Uses the same code mapping as getHourFormat, but reads the displayed format from its own
	 * key.
	 */
	public HourFormat getHourFormatAppearance() 
	{
		HourFormat ret = HourFormat.system; 
		if ( attached )
		{
			switch ( Integer.parseInt( prefs.getString("pref_list_time_hour_format_appearance", Integer.toString( 1 ) ) ) )
			{
			case 1:
				ret = HourFormat.system;
				break;
			case 2:
				ret = HourFormat.HourFormat24;
				break;
			case 3:
				ret = HourFormat.HourFormat12;
				break;
			default:
				// TODO: Preference parsing error handling!
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Whether the clock shows 24 hours. With "system" as the appearance format it follows the
	 * speaking clock: 24-hour only in the formal style with the 24-hour format, or with the system
	 * format on a 24-hour device.
	 */
	public boolean isHourFormatAppearance24()
	{
		HourFormat hourFormat = getHourFormatAppearance();
		HourFormat spokenFormat = getHourFormat();
		// Example: with appearance system, formal style and spoken system on a 12-hour device,
		// this branch returns false. With appearance system and the common style the branch is
		// skipped, and the final return also gives false, since system is not HourFormat24.
		if ( hourFormat == HourFormat.system && getSpeakingStyle() == ClockStyle.FORMAL )
			return spokenFormat == HourFormat.HourFormat24
					|| spokenFormat == HourFormat.system && DateFormat.is24HourFormat( context );
		return hourFormat == HourFormat.HourFormat24;
	}
	
	public boolean isTimeOfDayEnabled()
	{
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_time_of_day", false ); 
		}
		else
		{
			return false;
		}
	}
	
	public boolean isIntroTextEnabled()
	{
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_intro_text", true ); 
		}
		else
		{
			return true;
		}
	}
	
	public boolean isSystemIndependentVolumeEnabled()
	{
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_system_independent_volume", false); 
		}
		else
		{
			return false;
		}
	}	
	
	public boolean isVolumeControlAllowed()
	{
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_volume_control_is_allowed", false); 
		}
		else
		{
			return false;
		}
	}	
	
	/**
	 * Stored as an int preference, default 50. setTtsVolume writes the same key.
	 */
	public int getTtsVolume() 	
	{		
		if ( attached )
		{
			return prefs.getInt("pref_preference_tts_volume", 50); 
		}
		else 
		{
			return 50;
		}	
	}    
	
	public boolean isTtsCheckEnabled() 
	{
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_tts_check", true ); 
		}
		else
		{
			return true;
		}
	}
	
	public boolean isSecondsEnabled()	
	{	
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_seconds", false ); 
		}
		else
		{
			return false;
		}	
	}
	
	/**
	 * Codes 2, 1 and 0 map to transient, transient-may-duck and none. Any other number, and the
	 * detached case, fall through to GAIN_TRANSIENT.
	 */
	public AudioFocusGain getAudioFocusGain() 
	{		
		if ( attached )
		{
			switch ( Integer.parseInt( prefs.getString("pref_list_audio_focus", Integer.toString( 2 ) ) ) )
			{
			case 2:
				return AudioFocusGain.GAIN_TRANSIENT;
			case 1:
				return AudioFocusGain.GAIN_TRANSIENT_MAY_DUCK;
			case 0:
				return AudioFocusGain.GAIN_NONE;
			}
			
			// TODO: Preference parsing error handling!
		}
		
		return AudioFocusGain.GAIN_TRANSIENT;
	}	
	
	/**
	 * Returns the action code stored for a key. The result is 0 when no code is stored, when the
	 * key code is not listed or when the store is detached. PLAY, PAUSE and PLAY_PAUSE share one
	 * preference, so a mapping set for play/pause also answers the separate play and pause keys.
	 */
	public int getHeadsetButtonAction( int keyCode ) 
	{		
		int ret = 0;
		
		if ( attached )
		{
			switch ( keyCode )
			{
			case KeyEvent.KEYCODE_HEADSETHOOK:
				ret = Integer.parseInt( prefs.getString("pref_list_headset_hook_button", "0" ) );
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				ret = Integer.parseInt( prefs.getString("pref_list_headset_media_play_pause_button", "0" ) );
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				ret = Integer.parseInt( prefs.getString("pref_list_headset_media_stop_button", "0" ) );
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				ret = Integer.parseInt( prefs.getString("pref_list_headset_media_previous_button", "0" ) );
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				ret = Integer.parseInt( prefs.getString("pref_list_headset_media_next_button", "0" ) );
				break;
			}
		}
			
		return ret;
	}	
	
	public boolean isProximityEnabled()		     
	{		
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_proximity", false ); 
		}
		else
		{
			return false;
		}	
	}    
	
	public boolean isProximityVibrateEnabled()		     
	{	
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_proximity_vibrate", false ); 
		}
		else
		{
			return false;
		}
	}    
	
	public int getProximityGesture()		
	{		
		if ( attached )
		{
			return Integer.parseInt( prefs.getString("pref_list_proximity_gesture", Integer.toString( 3 ) ) ); 
		}
		else
		{
			return 3;
		}
	}   
	
	public int getProximitySpeedOfRecognition()
	{
		if ( attached )
		{
			return prefs.getInt("pref_preference_proximity_speed_of_recognition", 750); 
		}
		else
		{
			return 750;
		}
	}
	
	public boolean isProximityDisabledWhileScreenOn()
	{
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_proximity_disabled_while_screen_on", true); 
		}
		else
		{
			return true;
		}
	}

	public boolean isSpeakingClockHeadsetEnabled() 
	{
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_speaking_clock_headset", false ); 
		}
		else
		{
			return false;
		}
	}
	
	public boolean isSpeakingClockIntervalDialogEnabled() 
	{
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_speaking_clock_interval_selection_dialog", true ); 
		}
		else
		{
			return true;
		}
	}
	
	public boolean isPowerEnabled()
	{	
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_power", false ); 
		}
		else
		{
			return false;
		}
	}
	
	public int getNightClockBehaviour() 
	{		
		if ( attached )
		{
			return Integer.parseInt( prefs.getString("pref_list_night_clock_behaviour", Integer.toString( 1 ) ) ); 
		}
		else
		{
			return 1;
		}
	}
	
	public boolean isNightClockNotificationEnabled()
	{
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_night_clock_notification", true ); 
		}
		else
		{
			return true;
		}
	}
	
	public boolean isPulseGeneratorNotificationEnabled()
	{
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_pulse_generator_notification", true ); 
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Internal flag written by setNightClockEnabled, kept apart from the user-facing night clock
	 * settings.
	 */
	public boolean isNightClockEnabled() 
	{
		if ( attached )
		{
			return prefs.getBoolean("pref_internal_night_clock", false ); 
		}
		else
		{
			return false;
		}
	}	
	
	/**
	 * Reads a comma-separated list of ringer-mode numbers and reports whether ringerMode is among
	 * them. For example, with the default "0,1,2", ringerMode 1 matches the second entry, while
	 * with "0,2" it returns false. While detached it returns false.
	 */
	public boolean isRingerModeEnabled(int ringerMode) 		
	{
		boolean ret = false;
		if ( attached )
		{   
			String modes = prefs.getString("pref_checkbox_list_ringer_mode", "0,1,2" );
			String[] aModes = modes.split( "," );
			for ( int i = 0; i < aModes.length; i++ )
			{
				try
				{
					if ( aModes[i] != "" && ringerMode == Integer.parseInt( aModes[i] ) )
					{
						ret = true;
						break;
					}
				}
				catch ( NumberFormatException e ) {} // We ignore misconfigurations.
			}
		}	
		else
		{
			ret = false;
		}
		return ret;
	}
	
	public boolean isPulseEnabled()		     
	{		
		
		if ( attached )
		{
			return prefs.getBoolean("pref_checkbox_pulse", false ); 
		}
		else
		{
			return false;
		}	
	}  
	
    /**
     * Codes 0 to 11 map to interval options, ranging from every fifteen seconds (code 9) to every
     * sixty minutes (code 8). Any other number, and the detached case, return sixty minutes.
     * setPulseInterval stores the raw int without checking it, so an out-of-range value reads back
     * as sixty minutes.
     */
    public IntervalOption getPulseInterval()
    {
    	if ( attached )
     	{
	    	int pulseInterval = Integer.parseInt( prefs.getString("pref_list_pulse_interval", Integer.toString( 8 ) ) );
			switch ( pulseInterval )
			{
			case 8:
		        return IntervalOption.INTERVAL_EVERY_SIXTY_MINUTES;
			case 7:
		        return IntervalOption.INTERVAL_EVERY_THIRTY_MINUTES;
			case 6:
		        return IntervalOption.INTERVAL_EVERY_TWENTY_MINUTES;
			case 5:
		        return IntervalOption.INTERVAL_EVERY_FIFTEEN_MINUTES;
			case 4:
		        return IntervalOption.INTERVAL_EVERY_TEN_MINUTES;
			case 3:
		        return IntervalOption.INTERVAL_EVERY_FIVE_MINUTES;
			case 2:
		        return IntervalOption.INTERVAL_EVERY_ODD_MINUTE;
			case 1:
		        return IntervalOption.INTERVAL_EVERY_EVEN_MINUTE;
			case 0:
		        return IntervalOption.INTERVAL_EVERY_MINUTE;
			case 11:
		        return IntervalOption.INTERVAL_EVERY_THIRTY_SECONDS;
			case 10:
		        return IntervalOption.INTERVAL_EVERY_TWENTY_SECONDS;
			case 9:
		        return IntervalOption.INTERVAL_EVERY_FIFTEEN_SECONDS;
			default:
	    	    return IntervalOption.INTERVAL_EVERY_SIXTY_MINUTES;
			}
     	}	
		else
		{
			return IntervalOption.INTERVAL_EVERY_SIXTY_MINUTES;
		}
	}
    
	/**
	 * Writes "2" for FORMAL and "1" for anything else, matching the codes that getSpeakingStyle
	 * reads. commit writes synchronously, and its boolean result is not checked, here or in any
	 * other setter.
	 */
	public void setSpeakingStyle( ClockStyle clockStyle )
	{
		String style = "1"; 
		if ( clockStyle == ClockStyle.FORMAL )
		{
			style = "2"; 
		}
		
		if ( attached )
		{
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putString("pref_list_speaking_clock_style", style );    		    
		    editor.commit();	       
		}	
	}
	
	/**
	 * A null URI is written as a null string, which the SharedPreferences editor treats as
	 * removing the key. getIntroSound then reads its default.
	 */
	public void setIntroSound( Uri intro )
	{
		if ( attached )
		{	 
		    SharedPreferences.Editor editor = prefs.edit();
		    if ( intro != null )
		    	editor.putString( "pref_preference_intro_sound", intro.toString() );
		    else
		    	editor.putString( "pref_preference_intro_sound", null );
		    
		    editor.commit();	       
		}	
	}		

	/**
	 * Inverse of getLanguage: each listed constant gets the code that getLanguage maps back to it,
	 * for example fr_FR writes 6. A constant without a case writes 4, which getLanguage reads as
	 * en_US.
	 */
	public void setLanguage( Language language )
	{
		int nLanguage = 4;
		if ( attached )
		{
		    switch ( language )
			{
			case system:
				nLanguage = 1;
				break;
			case de_DE:
				nLanguage = 2;
				break;
			case en_GB:
				nLanguage = 3;
				break;
			case en_US:
				nLanguage = 4;
				break;
			case fr_FR:
				nLanguage = 6;
				break;
			case es_ES:
				nLanguage = 5;
				break;
			case it_IT:
				nLanguage = 7;
				break;
			case cs_CZ:
				nLanguage = 8;
				break;
			case pl_PL:
				nLanguage = 9;
				break;
			case tr_TR:
				nLanguage = 10;
				break;
			case pt_PT:
				nLanguage = 11;
				break;
			case nl_NL:
				nLanguage = 12;
				break;
			case ru_RU:
				nLanguage = 13;
				break;
			case zh_CN:
				nLanguage = 14;
				break;
			case zh_ZH:
				nLanguage = 15;
				break;
			case en_IN:
				nLanguage = 16;
				break;
			case es_US:			    
				nLanguage = 17;
				break;
			case pt_BR:
				nLanguage = 18;
				break;
			case sk_SK:
				nLanguage = 19;
				break;
			case hu_HU:
				nLanguage = 20;
				break;
			case hi_IN:
				nLanguage = 21;
				break;
			case th_TH:
				nLanguage = 22;
				break;
				
			default:
				nLanguage = 4;
				break;
			}
		    
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putString( "pref_list_language", Integer.toString( nLanguage ) );  		    
		    editor.commit();	       
		}	
	}

	public void setExternalMediaButtonReceiver( String name ) 
	{
		if ( attached )
		{
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putString("pref_preference_external_media_button_receiver", name );   		    
		    editor.commit();	       
		}	
	}

	/**
	 * Writes any int-typed key, such as the delay or sensitivity keys read through getInt. Keys
	 * read through getString hold strings, so an int written to one of them would make its getter
	 * throw ClassCastException.
	 */
	public void setIntPreference( String key, int value )
	{
		if ( attached )
		{
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putInt( key, value );
		    editor.commit();	       
		}	
	}

	public void setNightClockEnabled( boolean enable ) 
	{
		if ( attached )
		{
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putBoolean("pref_internal_night_clock", enable );
		    editor.commit();	       
		}	
	}

	/**
	 * Unregisters the listener, clears the flag and returns true. A second call returns false.
	 * prefs and context remain referenced, and a later attach replaces them.
	 */
	public boolean detach()
	{
		if ( attached )
		{
			prefs.unregisterOnSharedPreferenceChangeListener( prefsListener );
			attached = false;
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Fails without changing anything when already attached or when given a null context or
	 * listener, so detach must come first to switch the listener or context. Otherwise it loads
	 * the default preferences for the context, registers the listener, and only then sets the flag
	 * that the getters and setters check.
	 */
	public boolean attach( Context context, SharedPreferences.OnSharedPreferenceChangeListener listener )
	{
		if ( attached || context == null || listener == null )
		{
			return false;
		}
        prefs = PreferenceManager.getDefaultSharedPreferences( context );
        prefs.registerOnSharedPreferenceChangeListener( listener );
		this.context = context;
		this.prefsListener = listener;
		attached = true;
		return true;
	}

	public String getExternalMediaButtonReceiver() 
	{		
		if ( attached )
		{
			return prefs.getString("pref_preference_external_media_button_receiver", "" ); 
		}
		else
		{
			return "";
		}
	}

	public void setTtsCheckEnabled( boolean enable ) 
	{
		if ( attached )
		{
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putBoolean("pref_checkbox_tts_check", enable ); 
		    editor.commit();	       
		}	
	}

	/**
	 * Takes the raw interval code in getPulseInterval's 0 to 11 mapping.
	 */
	public void setPulseInterval( int interval ) 
	{		
		if ( attached )
		{
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putString("pref_list_pulse_interval", Integer.toString( interval ) ); 
		    editor.commit();	       
		}				
	}

	public void setTtsVolume( int volume ) 	
	{		
		if ( attached )
		{
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putInt("pref_preference_tts_volume", volume ); 
		    editor.commit();	       
		}	
	}

	public void setCloseDialogShownFirstTime( boolean value )
	{
		if ( attached )
		{
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putBoolean("pref_internal_close_dialog_shown_first_time", value ); 
		    editor.commit();	       
		}	
	}

	public void setPulseEnabled( boolean enable ) 
	{
		if ( attached )
		{
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putBoolean("pref_checkbox_pulse", enable ); 
		    editor.commit();	       
		}	
	}

	/**
	 * Reads prefs without the attached check, so it relies on an earlier attach. After detach it
	 * still reads the last attached preferences.
	 */
	public Map getAllPreferences() 
	{
		return prefs.getAll();
	}

	public void setSystemInitialized(boolean enable) 
	{
		if ( attached )
		{
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putBoolean("pref_internal_system_initialization", enable ); 
		    editor.commit();	       
		}	
	}

	/**
	 * Rewrites the stored ringer-mode list by splitting it and joining the parts with commas
	 * through MultiSelectListPreference.join, then commits. While detached nothing happens.
	 */
	public void normalizeRingerModes() {
		if ( attached )
		{
			String modes = prefs.getString("pref_checkbox_list_ringer_mode", "0,1,2" );
			if ( modes.contains( "" ) )
			{
			    modes = MultiSelectListPreference.join( Arrays.asList( modes.split( "" ) ), ",");
				SharedPreferences.Editor editor = prefs.edit();
			    editor.putString("pref_checkbox_list_ringer_mode", modes );   		    
			    editor.commit();	       
			}
		}	
	}
}
