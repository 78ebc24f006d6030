/*
 * Settings screen for spoken time. It loads the preference_audio XML, shows each preference's
 * current value as a summary read through a SettingsStore, and passes changes to a bound
 * DalriDorService. onCreate binds the service, attaches the store and fills every summary.
 * onResume recomputes them, and onSharedPreferenceChanged sends each changed key to the matching
 * update helpers; keys that change the spoken sentence also restart a running pulse generator. An
 * intro sound goes from the ringtone picker through onActivityResult, an optional storage
 * permission request and applyRingtone. onDestroy dismisses the volume dialog, unbinds and
 * detaches the store.
 */
package DalriDor.App;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.Toast;

import DalriDor.App.chinesetime.BrazilianPortugueseFormat;
import DalriDor.App.chinesetime.CzechFormat;
import DalriDor.App.chinesetime.DutchTimeFormatter;
import DalriDor.App.chinesetime.EnglishBritishFormat;
import DalriDor.App.chinesetime.EuropeanPortugueseFormat;
import DalriDor.App.chinesetime.FrenchFormat;
import DalriDor.App.chinesetime.GermanFormat;
import DalriDor.App.chinesetime.HindiTimeFormatter;
import DalriDor.App.chinesetime.HungarianTimeFormatter;
import DalriDor.App.chinesetime.ItalianFormat;
import DalriDor.App.chinesetime.PolishFormat;
import DalriDor.App.chinesetime.RussianFormat;
import DalriDor.App.chinesetime.SimplifiedChineseTimeFormatter;
import DalriDor.App.chinesetime.SlovakFormat;
import DalriDor.App.chinesetime.SpanishFormat;
import DalriDor.App.chinesetime.SpanishUsFormat;
import DalriDor.App.chinesetime.ThaiTimeFormatter;
import DalriDor.App.chinesetime.TimeTextSource;
import DalriDor.App.chinesetime.TraditionalChineseTimeFormatter;
import DalriDor.App.chinesetime.TurkishFormat;

import com.talratro.android.interval.IntervalOption;
import com.talratro.android.tts.AudioFocusGain;
import com.talratro.android.tts.Language;
import com.talratro.android.util.ExternalStorage;
import com.talratro.android.util.Logger;

import java.util.Calendar;

/**
 * Audio settings screen. Binding to DalriDorService is asynchronous, so timeService stays
 * null until onServiceConnected; until then the service-facing helpers do nothing.
 */
public class PreferenceAudioActivity extends PreferenceActivity
				implements ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener  {
	
	/**
	 * Request code sent with the storage permission request. onRequestPermissionsResult handles
	 * only this code and hands any other code to the superclass.
	 */
	private static final int STORAGE_PERMISSION_REQUEST_CODE = 123;
	
	/**
	 * Reused only by updateClockStyleSummary, which replaces it with a new builder on each call.
	 * Other methods declare a local sb that hides this field.
	 */
	private StringBuilder sb = null;
	/**
	 * Null until onServiceConnected runs, and again after onServiceDisconnected. Every helper that
	 * calls the service checks for null first.
	 */
	private DalriDorService timeService = null;
	/**
	 * Holds the last picked URI across the asynchronous permission request, so that
	 * onRequestPermissionsResult can apply it once the user answers.
	 */
	private Uri ringtoneUri;
	private int ringtoneRequestCode = 2;

	/**
	 * Result of bindService. unbindService is called only while this is true, then it is cleared
	 * so a second unbind cannot happen.
	 */
	private boolean serviceBound = false;
	
	private Preference volumePreference;
	/**
	 * Cast from findPreference in onCreate, so the XML entry for this key must be a
	 * MultiSelectListPreference.
	 */
	private MultiSelectListPreference ringerModePreference;
	private Preference languagePreference;
	private Preference clockStylePreference;
	private Preference hourFormatPreference;
	private Preference timeOfDayPreference;
	private Preference speechSettingsPreference;
	private Preference introSoundPreference;
	private Preference audioFocusPreference;
	
	/**
	 * Created on each volume click. onDestroy dismisses the latest one if it is still set.
	 */
	private SeekBarDialog volumeDialog = null;
	
	/**
	 * Created in onCreate, then detached and set to null in onDestroy. Helpers fall back to their
	 * own defaults while it is null.
	 */
	private SettingsStore audioSettings = null;
	
	/**
	 * Set as a side effect of buildSpeechText to whether the current language's formatter can
	 * speak seconds. updateSecondsPreference reads it, so it holds the language used at the latest
	 * buildSpeechText call.
	 */
	private boolean secondsSpoken = false;
	
	/**
	 * Maps a Language to its localized display name. Any value without a case returns an empty
	 * string. The result is used as the language summary, is spoken by the service, and fills the
	 * seconds-not-supported message.
	 */
	private String getLanguageSummary(Language language)
	{
		String langSummary = "";
		switch (language) {
		case de_DE: 
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_de_de);
			break;
		case en_US:
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_en_us);
			break;
		case en_GB: 
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_en_gb);
			break;
		case fr_FR: 
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_fr_fr);
			break;
		case es_ES: 
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_es_es);
			break;
		case it_IT: 
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_it_it);
			break;
		case cs_CZ: 
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_cs_cz);
			break;
		case pl_PL:
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_pl_pl);
			break;

		case tr_TR:
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_tr_tr);
			break;
		case pt_PT:		//portuguese, portugal
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_pt_pt);
			break;
		case nl_NL:
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_nl_nl);
			break;

		case ru_RU:
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_ru_ru);
			break;
			
		case zh_CN:
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_zh_cn);
			break;
			
		case zh_ZH:
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_zh_zh);
			break;			
			
		case en_IN: 
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_en_in);
			break;

		case es_US:		//spanish, united states
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_es_us);
			break;
			
		case pt_BR:		//portuguese, brazil 
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_pt_br);
			break;

		case sk_SK:
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_sk_sk);
			break;

		case hu_HU: 
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_hu_hu);
			break;
                    
		case hi_IN: 
			langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_hi_in);
			break;
			
                case th_TH:
                        langSummary =  getApplicationContext().getResources().getString(R.string.pref_list_language_summary_th_th);
                       break;

		}
		return langSummary;
	}
	
	// Sets the new ringtone
	private void applyRingtone(Uri ringToneUri)
	{
		// Stores the URI and hands it to the speech service as its intro. If the service is not
		// connected yet, or settings are detached, the pick is dropped. The denied-permission path
		// passes null.
		if( (timeService != null) && (audioSettings != null) ) {
			audioSettings.setIntroSound(ringToneUri);
			timeService.setIntroUri(ringToneUri);
		}
	}

	/**
	 * Called only from buildSpeechText.
	 */
	private void setSecondsSpoken(boolean secondsSpoken)
	{
		this.secondsSpoken = secondsSpoken;
	}
	
	// Applies the ringtone directly if it can be read, otherwise asks for the storage permission first
	@TargetApi(Build.VERSION_CODES.M)
	private void checkStoragePermission(Uri ringToneUri)
	{
		// The ringtoneUri field must already hold the pick before this runs, because a denied path
		// makes the grant callback read it later instead of using this argument.
		if(!ExternalStorage.isPathAllowed(this, ringToneUri)) {
			requestPermissions(new String[] { "android.permission.READ_EXTERNAL_STORAGE" }, STORAGE_PERMISSION_REQUEST_CODE);
		}
		else {
			applyRingtone(ringToneUri);
		}
	}
	
	/**
	 * BIND_AUTO_CREATE starts the service if needed. The binder arrives later in
	 * onServiceConnected. If bindService returns false, serviceBound stays false and
	 * unbindTimeService skips unbinding.
	 */
	private void bindTimeService()
	{
		Intent intent = new Intent(this, DalriDorService.class);
		serviceBound = bindService(intent, this, Context.BIND_AUTO_CREATE);		
	}
	
	private void unbindTimeService()
	{
		// Drops this activity from the service before the connection closes, mirroring
		// bindNightClockActivity in onServiceConnected.
		if(timeService != null) {
			timeService.unbindNightClockActivity(this);
		}
		if(serviceBound) {
			unbindService(this);
			serviceBound = false;
		}
	}
	
	private void refreshService()
	{
		// Does nothing unless the service is connected and its pulse is running. Restarting the
		// generator makes it pick up the new speech settings.
		if( (timeService != null) && (timeService.isPulseRunning()) ) {
			TimeFormatHelper helper = new TimeFormatHelper(getApplicationContext(), audioSettings);
			// When the helper reports a non-formal hour format, a 15, 20 or 30 second pulse
			// interval is reset to option 0. For example, a 20 second interval is stored as 0
			// before the restart, while a longer interval is kept.
			if(!helper.isFormalHourFormat()) {
				// Check if pulse interval is set to seconds...
				IntervalOption currInterval = audioSettings.getPulseInterval();
				switch(currInterval) {
				case INTERVAL_EVERY_FIFTEEN_SECONDS:
				case INTERVAL_EVERY_TWENTY_SECONDS:
				case INTERVAL_EVERY_THIRTY_SECONDS:
					audioSettings.setPulseInterval(0);
					break;
				default:
					break;
				}	
			}	
			timeService.stopPulseGenerator();
			timeService.startPulseGenerator(false);
		}
	}
	
	private void setServiceLanguage()
	{
		// Speaks the new language's display name through the service as an audible sample. Nothing
		// is spoken until the service has connected.
		if((timeService != null) && (audioSettings != null)) {
			Language language = audioSettings.getLanguage();
			String langSummary = getLanguageSummary(language);
			timeService.speakText(langSummary, this);
		}
 	}
	
	/**
	 * Builds the sentence for the current time as the service would speak it. With no store it
	 * uses en_US, COMMON style, intro on, no time of day and a 12-hour clock.
	 */
	private String buildSpeechText() {		

		TimeTextSource timeTextSource = new TimeTextSource();
		
		Language currentLanguage = Language.en_US;
		boolean timeOfDay = false;
		ClockStyle clockStyle = ClockStyle.COMMON;
		boolean intro = true;
		boolean hourFormat24 = false;

		if(audioSettings != null) {
			currentLanguage = audioSettings.getLanguage();
			timeOfDay = audioSettings.isTimeOfDayEnabled();
			clockStyle = audioSettings.getSpeakingStyle();
			intro = audioSettings.isIntroTextEnabled();
			
			HourFormat format = audioSettings.getHourFormat();
			// system follows the device's 24-hour setting, HourFormat24 forces 24 hours, and any
			// other value keeps the 12-hour default.
			if( format == HourFormat.system ) {
				hourFormat24 = android.text.format.DateFormat.is24HourFormat(getApplicationContext());
			}
			else if( format == HourFormat.HourFormat24 ) {
				hourFormat24 = true;
			}
		}
		
		// en_GB, en_US and en_IN share the British English formatter, and the default branch also
		// uses it for any language without a case.
		switch(currentLanguage) {
		case de_DE: 
			timeTextSource.setFormatter(new GermanFormat());
			break;
		case en_GB:
			timeTextSource.setFormatter(new EnglishBritishFormat());
			break;
		case en_US:
			timeTextSource.setFormatter(new EnglishBritishFormat());
			break;
		    
		case en_IN:
                	timeTextSource.setFormatter(new EnglishBritishFormat());
                	break;
			
		case fr_FR: 
			timeTextSource.setFormatter(new FrenchFormat());
			break;
		case es_ES: 
			timeTextSource.setFormatter(new SpanishFormat());
			break;
		case it_IT: 
			timeTextSource.setFormatter(new ItalianFormat());
			break;
		case cs_CZ: 
			timeTextSource.setFormatter(new CzechFormat());
			break;
		case pl_PL:
			timeTextSource.setFormatter(new PolishFormat());
			break;
		case tr_TR:
			timeTextSource.setFormatter(new TurkishFormat());
			break;
		case pt_PT: //portuguese, portugal
			timeTextSource.setFormatter(new EuropeanPortugueseFormat());
			break;				
		case nl_NL: //dutch, netherlands
			timeTextSource.setFormatter(new DutchTimeFormatter());
			break;	
		case ru_RU: //russian, russian federation
			timeTextSource.setFormatter(new RussianFormat());
			break;
		case zh_CN: //Chinese(simplified), china
			timeTextSource.setFormatter(new SimplifiedChineseTimeFormatter());
			break;
		case zh_ZH: //Chinese(traditional), china
			timeTextSource.setFormatter(new TraditionalChineseTimeFormatter());
			break;
		case es_US: //spanish, united states
			timeTextSource.setFormatter(new SpanishUsFormat());
			break;			
		case pt_BR: //portuguese, brazil 
			timeTextSource.setFormatter(new BrazilianPortugueseFormat());
			break;
		case sk_SK: //slovak, slovakia
			timeTextSource.setFormatter(new SlovakFormat());
			break;			

		case hu_HU:
			timeTextSource.setFormatter(new HungarianTimeFormatter());
			break;

		case hi_IN:
                        timeTextSource.setFormatter(new HindiTimeFormatter());
                        break;
			
		case th_TH:
                        timeTextSource.setFormatter(new ThaiTimeFormatter());
                        break;

                default:
			timeTextSource.setFormatter(new EnglishBritishFormat());
		}
		
		boolean seconds = false;
		// Stores the formatter's seconds support in a field, so callers of buildSpeechText also
		// refresh what updateSecondsPreference will show.
		this.setSecondsSpoken(timeTextSource.isAvailable());
		// Seconds are requested only when the formatter supports them and the user enabled them. A
		// language without support never gets seconds, whatever the stored setting.
		if( this.isSecondsSpoken() ) {
			seconds = isSecondsEnabled();
		}

		// Formats the moment of the call, so the sample text is only as fresh as the last time a
		// summary was rebuilt.
		return timeTextSource.format(Calendar.getInstance(), hourFormat24, clockStyle, timeOfDay, intro, seconds);
	}

	private boolean isSecondsEnabled() {
		if(audioSettings != null) {
			return audioSettings.isSecondsEnabled();
		}
		return false;
	}

	private boolean isSecondsSpoken() {
		return secondsSpoken;
	}
	
	/**
	 * Lists the enabled ringer modes in a fixed order, silent, vibrate, then normal, separated by
	 * ", ". For example, silent and normal enabled gives the silent label, a comma and the normal
	 * label. Returns an empty string when the store is null or no mode is enabled.
	 */
	private String buildRingerModeSummary() {
		StringBuilder sb = new StringBuilder("");
		boolean silentSelected = false;
		boolean vibrateSelected = false;
		if(audioSettings != null) {
			
			if( audioSettings.isRingerModeEnabled(AudioManager.RINGER_MODE_SILENT) ) {
				sb.append(getResources().getString(R.string.pref_checkbox_list_ringer_mode_silent));
				silentSelected = true;
			}
			if( audioSettings.isRingerModeEnabled(AudioManager.RINGER_MODE_VIBRATE) ) {
				if(silentSelected) {
					sb.append(", ");
				}
				sb.append(getResources().getString(R.string.pref_checkbox_list_ringer_mode_vibrate));
				vibrateSelected = true;
			}
			
			if( audioSettings.isRingerModeEnabled(AudioManager.RINGER_MODE_NORMAL) ) {
				if(silentSelected || vibrateSelected) {
					sb.append(", ");
				}
				sb.append(getResources().getString(R.string.pref_checkbox_list_ringer_mode_normal));
			}
		}
		return sb.toString();
	}
	
	private void updateRingerModeSummary()
	{
		// Inform about current selection of ringer modes
		String summaryText = buildRingerModeSummary();
		// An empty list shows the no-mode text. Otherwise " - " and a fixed suffix are appended to
		// the list.
		if(summaryText.equals("")) {
			ringerModePreference.setSummary(getResources().getString(R.string.pref_list_summary_no_ringer_mode_selected));
		}
		else {
			summaryText += " - ";
			summaryText += getResources().getString(R.string.pref_list_summary_ringer_mode);
			ringerModePreference.setSummary(summaryText);
		}
	}
	
	/**
	 * Time of day is always enabled for COMMON; for FORMAL it depends on the hour format, and any
	 * other style leaves it unchanged. The hour format preference is enabled only for FORMAL.
	 * Otherwise it is disabled and its summary is forced to the 12-hour text, whatever is stored.
	 */
	private void updateTimeOptions()
	{
		ClockStyle clockStyle = ClockStyle.COMMON;
		
		if( audioSettings != null ) {
			clockStyle = audioSettings.getSpeakingStyle();
		}
		
		// Check if "time-of-day" needs to be enabled
		CheckBoxPreference todPref = (CheckBoxPreference) findPreference("pref_checkbox_time_of_day");
		if(clockStyle == ClockStyle.COMMON) {
			todPref.setEnabled(true);
		}
		else if(clockStyle == ClockStyle.FORMAL) {
			updateTimeOfDayEnabled();
		}
		
		
		// Check if "hour format" needs to be enabled
		ListPreference hourFormatPref = (ListPreference) findPreference("pref_list_time_hour_format");
		if(clockStyle == ClockStyle.FORMAL) {
			hourFormatPref.setEnabled(true);
			updateHourFormatSummary();
		}
		else {
			hourFormatPref.setEnabled(false);
			hourFormatPreference.setSummary(R.string.pref_list_summary_time_hour_format_12);
		}
	}
	
	private void updateLanguageSummary()
	{
		// Falls back to en_US while the store is null.
		Language language = Language.en_US;
		if(audioSettings != null) {
			language = audioSettings.getLanguage();
		}
		languagePreference.setSummary(getLanguageSummary(language));
	}
	
	/**
	 * Summary is the style label, " - ", then a sample sentence. Calling buildSpeechText here also
	 * refreshes secondsSpoken. A style other than FORMAL or COMMON leaves the summary as it was.
	 */
	private void updateClockStyleSummary()
	{
		ClockStyle speakingClockStyle = ClockStyle.COMMON;
		if(audioSettings != null) {
			speakingClockStyle = audioSettings.getSpeakingStyle();
		}
				
		switch( speakingClockStyle ) {
		case FORMAL:
			
			sb = new StringBuilder(getResources().getString(R.string.pref_list_summary_speaking_clock_style_1));
			sb.append(" - ");
			
			sb.append(buildSpeechText());
			clockStylePreference.setSummary(sb.toString());
			break;		
		case COMMON:
			sb = new StringBuilder(getResources().getString(R.string.pref_list_summary_speaking_clock_style_2));
			sb.append(" - ");
			sb.append(buildSpeechText());
			clockStylePreference.setSummary(sb.toString());
			break;
		default:
			break;
		}
		
	}

	private void updateHourFormatSummary()
	{
		// Defaults to 12 hours with no store. system is resolved against the device setting, so
		// the summary names the format actually used.
		HourFormat hourFormat = HourFormat.HourFormat12;
		if(audioSettings != null) {
			hourFormat = audioSettings.getHourFormat();
		}
		
		boolean hourFormat24 = false;
		if(hourFormat == HourFormat.system) {
			hourFormat24 = android.text.format.DateFormat.is24HourFormat(getApplicationContext());
		}
		else if(hourFormat == HourFormat.HourFormat24) {
			hourFormat24 = true;
		}
		
		if(hourFormat24) {
			hourFormatPreference.setSummary(R.string.pref_list_summary_time_hour_format_24);
		}
		else {
			hourFormatPreference.setSummary(R.string.pref_list_summary_time_hour_format_12);
		}		
	}
	
	private void updateTimeOfDayEnabled()
	{
		// Time of day is offered only for a 12-hour clock. HourFormat12 enables it. system enables
		// it only when the device uses 12 hours. HourFormat24 or any other value disables it.
		// Unlike updateHourFormatSummary, the default here is system when the store is null.
		HourFormat hourFormat = HourFormat.system;
		if(audioSettings != null) {
			hourFormat = audioSettings.getHourFormat();
		}
		
		// Check if "time-of-day" needs to be enabled
		CheckBoxPreference todPref = (CheckBoxPreference) findPreference("pref_checkbox_time_of_day");
		if(hourFormat == HourFormat.HourFormat12) {
			todPref.setEnabled(true);
		}
		else if (hourFormat == HourFormat.system) {
			if(android.text.format.DateFormat.is24HourFormat(getApplicationContext())) {
				todPref.setEnabled(false);
			}
			else {
				todPref.setEnabled(true);
			}
		}
		else {
			todPref.setEnabled(false);
		}
	}
	
	/**
	 * Both branches enable the checkbox the same way, following the helper's formal hour format
	 * check. Only the summary depends on secondsSpoken, which is only as current as the last
	 * buildSpeechText call.
	 */
	private void updateSecondsPreference()
	{
		CheckBoxPreference secPref = (CheckBoxPreference) findPreference("pref_checkbox_seconds");
		TimeFormatHelper helper = new TimeFormatHelper(getApplicationContext(), audioSettings);
		if(isSecondsSpoken()) {
			secPref.setEnabled(helper.isFormalHourFormat());
			secPref.setSummary(R.string.pref_checkbox_summary_seconds);
		}
		else {
			secPref.setEnabled(helper.isFormalHourFormat());
			// Without a store, the summary is left as it was, because there is no language to
			// name.
			if(audioSettings != null) {
				// Inform the user that seconds cannot be spoken for selected language				
				Language currentLanguage = audioSettings.getLanguage();
				secPref.setSummary(
					String.format(
						(String) getResources().getText(R.string.pref_checkbox_summary_seconds_not_supported),
						getLanguageSummary(currentLanguage)));
			}
		}
	}
	
	private void updateSpeechSummary()
	{
		// Puts the sample sentence under the time-of-day checkbox as a preview.
		timeOfDayPreference.setSummary(buildSpeechText());
	}
	
	private void updateVolumeSummary()
	{
		// Shows 50 while the store is null. For example, a stored 75 becomes "75" followed by the
		// unit string from resources.
		int volume = 50;
		if(audioSettings != null) {
			volume = audioSettings.getTtsVolume();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(volume);
		sb.append(getResources().getString(R.string.app_seekbar_percent_unit));
		volumePreference.setSummary(sb.toString());
	}
	
	private void updateIntroSoundSummary()
	{
		String title = "";
		if(audioSettings != null) {
			title = audioSettings.getIntroSoundTitle();
		}
		
		String introSoundSummary = "";
		// An empty title selects the no-intro text. Any other title is put into the intro sound
		// format string.
		if(title.equals("")) {
			introSoundSummary = (String)getResources().getText(R.string.pref_preference_summary_no_intro_sound);
		}
		else {
			introSoundSummary = String.format((String)getResources().getText(R.string.pref_preference_summary_intro_sound),  
					title);
		}	
		introSoundPreference.setSummary(introSoundSummary);
	}
	
	private void updateAudioFocusSummary()
	{
		// The default GAIN_TRANSIENT, and any value other than MAY_DUCK or NONE, gets the _2 text.
		// MAY_DUCK gets _1 and NONE gets _0.
		AudioFocusGain audioFocusGain = AudioFocusGain.GAIN_TRANSIENT;
		if(audioSettings != null) {
			audioFocusGain = audioSettings.getAudioFocusGain();
		}
		
		String audioFocusSummary = (String)getResources().getText(R.string.pref_list_summary_audio_focus_2);
		if(audioFocusGain == AudioFocusGain.GAIN_TRANSIENT_MAY_DUCK) {
			audioFocusSummary = (String)getResources().getText(R.string.pref_list_summary_audio_focus_1);
		}
		else if(audioFocusGain == AudioFocusGain.GAIN_NONE) {
			audioFocusSummary = (String)getResources().getText(R.string.pref_list_summary_audio_focus_0);
		}
		
		audioFocusPreference.setSummary(audioFocusSummary);		
		
	}
	
	private void applyOrientation()
	{
		if(audioSettings != null) {
			int orientationLock = audioSettings.getOrientationLock();
			// The stored value goes straight to setRequestedOrientation, so it must be one of the
			// platform's screen orientation constants.
			setRequestedOrientation(orientationLock);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableActionBarHome() {
		// Called only when SDK is at least HONEYCOMB, the first level where getActionBar exists.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result is treated as a ringtone pick. The picked URI may be null when the user
		// chooses the silent entry, and a null URI is then stored as the intro.
		if (resultCode == Activity.RESULT_OK) {
			ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			
			// From Marshmallow on, storage access is granted at run time, so the path is checked
			// before the URI is used.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// On Android Marshmallow...
				// Check for permission to read external storage
				checkStoragePermission(ringtoneUri);
			}
			else {
				applyRingtone(ringtoneUri);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes first, then sets the fade-back animation for the closing transition.
		finish();
		// Setup animation
		overridePendingTransition(R.anim.fadeinback, R.anim.fadeoutback);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Binding is asynchronous, so timeService is still null for the rest of onCreate and the
		// service-facing helpers do nothing here.
		bindTimeService();
		
		// Setup animation
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
		// The XML must be loaded before any findPreference call below; otherwise the lookups
		// return null.
		addPreferencesFromResource(R.xml.preference_audio);
		
		// Set title
		setTitle(R.string.pref_screen_title_audio);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			enableActionBarHome();
		}
		
		// Attach the settings store
		audioSettings = new SettingsStore();
		if(audioSettings != null) {
			// The store must be attached before the summary helpers run, since they all read from
			// it.
			audioSettings.attach(getApplicationContext(), this);
		}
		
		volumePreference = findPreference("pref_preference_tts_volume");
		
		ringerModePreference = (MultiSelectListPreference) findPreference("pref_checkbox_list_ringer_mode");
		languagePreference = findPreference("pref_list_language");
		clockStylePreference = findPreference("pref_list_speaking_clock_style");
		hourFormatPreference = findPreference("pref_list_time_hour_format");
		timeOfDayPreference = findPreference("pref_checkbox_time_of_day");
		speechSettingsPreference = findPreference("pref_preference_speech_tts_settings");
		introSoundPreference = findPreference("pref_preference_intro_sound");
		audioFocusPreference = findPreference("pref_list_audio_focus");
		
		// Only these three preferences are handled by onPreferenceClick. The others react through
		// onSharedPreferenceChanged.
		volumePreference.setOnPreferenceClickListener(this);
		speechSettingsPreference.setOnPreferenceClickListener(this);
		introSoundPreference.setOnPreferenceClickListener(this);
		
		// Update the volume summary label
		updateVolumeSummary();
		
		// Inform about current selection of ringer modes
		updateRingerModeSummary();
		
		// Populate summary for "Language" setting
		updateLanguageSummary();
		
		// Populate the summary for "Clock Style"
		updateClockStyleSummary();
		
		// Populate the summary for "Hour Format"
		updateHourFormatSummary();
		
		// Show the current time as spoken text
		updateSpeechSummary();
		
		// Update intro sound summary
		updateIntroSoundSummary();
		
		// Update audio focus summary
		updateAudioFocusSummary();
		
		// ============= Enable or disable certain prefs depending on its dependencies ================
		
		// Check if "time-of-day" needs to be enabled
		updateTimeOfDayEnabled();

		// Populate "Seconds" preference
		updateSecondsPreference();	
		
	}

	/**
	 * Dismissing the dialog keeps its window from outliving the activity. After the store is
	 * nulled, any helper that still runs uses its null-store defaults.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(volumeDialog != null) {
			volumeDialog.dismiss();
		}
		unbindTimeService();
		if(audioSettings != null) {
			audioSettings.detach();
			audioSettings = null;
		}
	}
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like Back, including the fade-back animation.
            case android.R.id.home:
                onBackPressed();
                return true;
            default: 
            	return super.onOptionsItemSelected(item);
        }
    }
    
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returns true for every preference, so each click counts as handled even when no key
		// matches.
		SharedPreferences settings = preference.getSharedPreferences();
		String prefKey = preference.getKey();
		
		if(prefKey.equals("pref_preference_tts_volume")) {
			volumeDialog = new SeekBarDialog();
			// Passes the stored volume, or 50 if none is stored, together with the preference key.
			// A change to that key is shown through the volume branch of
			// onSharedPreferenceChanged.
			volumeDialog.show(this, 
				settings.getInt("pref_preference_tts_volume", 50), 
		    	1,
		    	100, 
		    	"pref_preference_tts_volume",
		    	1,
		    	R.string.pref_preference_title_tts_volume, 
		    	R.string.app_seekbar_percent_unit,
		    	false);
		}
		else if(prefKey.equals("pref_preference_speech_tts_settings")) {
				// Open TTS settings
				Intent speechSettingsIntent = new Intent();
				// Implicit action for the system text-to-speech settings. A device with no
				// activity for it throws ActivityNotFoundException, and a long toast is shown
				// instead.
				speechSettingsIntent.setAction("com.android.settings.TTS_SETTINGS");
				
				// Start with a new task
				speechSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				try {
					startActivity(speechSettingsIntent);
				}
				catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.app_open_tts_setting_failure),
			    		Toast.LENGTH_LONG).show();
				}				
		}
		else if(prefKey.equals("pref_preference_intro_sound")) {
			Uri ringToneUri = null;
			
			if(audioSettings != null) {
				ringToneUri = audioSettings.getIntroSound();
			}
	    	
	    	// Limits the picker to notification sounds and preselects the current intro URI. The
	    	// choice comes back in onActivityResult.
	    	Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
	    	// only notification sounds
	    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
	    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getResources().getString(R.string.pref_list_title_intro_sound));
	    	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringToneUri);
	    	startActivityForResult(intent, ringtoneRequestCode);	    	
		}
		
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case STORAGE_PERMISSION_REQUEST_CODE:
			// A cancelled request can give an empty results array, which counts as denied. When
			// denied, the intro sound is cleared by storing null.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				applyRingtone(ringtoneUri);
				
				Logger.debug("PreferenceAudioActivity", "Permission WRITE_EXTERNAL_STORAGE granted");
			}
			else {
				// Not granted
				applyRingtone(null);
				
				Logger.debug("PreferenceAudioActivity", "Permission WRITE_EXTERNAL_STORAGE denied");
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
		
	@Override
	protected void onResume() {		
		// Recomputes every state and summary so values changed while the screen was in the
		// background are shown. updateSecondsPreference runs before updateClockStyleSummary here,
		// so it reads the seconds support cached by the previous buildSpeechText.
		super.onResume();
		
		// Apply orientation lock, if any
		applyOrientation();
		
		// Need to update summary in this case to get the most recent values
		
		// Check if "time-of-day" needs to be enabled
		updateTimeOfDayEnabled();
		
		// Populate "Seconds" preference
		updateSecondsPreference();
		
		// Check if "time-of-day" or "hour format" need to be enabled
		updateTimeOptions();

		// Populate summary for "Clock Style" setting
		updateClockStyleSummary();
		
		// Show the current time as spoken text
		updateSpeechSummary();
		
		// Update the volume summary label
		updateVolumeSummary();
		
		// Update intro sound summary
		updateIntroSoundSummary();

		// Update audio focus summary
		updateAudioFocusSummary();
		
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is assumed to be the service's ServiceBinder, and the cast fails for any
		// other type. Registering this activity pairs with the unregister in unbindTimeService.
		timeService = ((ServiceBinder)service).getService();
		if(timeService != null) {
			timeService.bindNightClockActivity(this);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Called when the connection is lost, not on a normal unbind. Clearing the field makes the
		// service helpers do nothing until a reconnect.
		timeService = null;
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Each branch refreshes only the summaries that depend on the changed key. For the clock
		// style and hour format keys, updateSecondsPreference runs before updateClockStyleSummary,
		// so it reads the seconds support cached by the previous buildSpeechText.
		if(key.equals("pref_list_speaking_clock_style")) {
			// Check if "time-of-day" and/or "hour format" need to be enabled
			updateTimeOptions();
			
			// Populate "Seconds" preference
			updateSecondsPreference();
			
			// Populate summary for "Clock Style" setting
			updateClockStyleSummary();
			
			// Show the current time as spoken text
			updateSpeechSummary();
			
			// The style changes the spoken sentence, so a running pulse is restarted, and a
			// seconds interval may be reset.
			refreshService();			
			
		}
		else if(key.equals("pref_list_time_hour_format")) {
			// Check if "time-of-day" needs to be enabled
			updateTimeOfDayEnabled();
			
			// Populate "Seconds" preference
			updateSecondsPreference();
			
			// Populate summary for "Clock Style" setting
			updateClockStyleSummary();
			
			// Populate summary for "Hour Format"
			updateHourFormatSummary();
			
			// Show the current time as spoken text
			updateSpeechSummary();
			
			refreshService();
		}
		else if(key.equals("pref_preference_tts_volume")) {
			// Update the volume summary label
			updateVolumeSummary();
		}
		else if(key.equals("pref_checkbox_list_ringer_mode")) {
			// Inform about current selection of ringer modes
			updateRingerModeSummary();
		}
		else if(key.equals("pref_list_language")) {
			// Populate summary for "Language" setting
			updateLanguageSummary();
			
			// Populate summary for "Clock Style" setting
			updateClockStyleSummary();
			
			// Show the current time as spoken text
			updateSpeechSummary();
			
			// Populate "Seconds" preference
			updateSecondsPreference();		
			
			// The language branch rebuilds the speech text before updateSecondsPreference, so the
			// seconds summary reflects the new language's formatter. Speaking the language name
			// and restarting the pulse then use the stored language.
			setServiceLanguage();
			
			refreshService();
		}
		else if(key.equals("pref_checkbox_time_of_day") || 
				key.equals("pref_checkbox_intro_text") ||
				key.equals("pref_checkbox_seconds")) {
			
			// Populate summary for "Clock Style" setting
			updateClockStyleSummary();
			
			// Show the current time as spoken text
			updateSpeechSummary();
			
			// These three keys change only the spoken sentence, so this branch refreshes the two
			// previews and restarts a running pulse.
			refreshService();
		}
		else if(key.equals("pref_preference_intro_sound")) {
			// Update intro sound summary
			updateIntroSoundSummary();
		}
		else if(key.equals("pref_list_audio_focus")) {
			// Update audio focus summary
			updateAudioFocusSummary();
		}
	}

}
