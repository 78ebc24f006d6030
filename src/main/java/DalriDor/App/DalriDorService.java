/*
 * Speaks the current time when a proximity gesture, a shake, a power button press, a headset
 * click, an interval alarm or a started intent asks for it, and runs a night clock mode and an
 * interval announcer as an Android Service. onCreate builds the SettingsStore first, then the
 * ringer mode gate, the speech and time text components, sensors and receivers, and finally starts
 * the ones the settings enable. Every start helper rechecks isRingerModeEnabled, so ringer mode
 * changes and call begin or end events stop six components and restart them through the same
 * helpers. Preference changes reach onSharedPreferenceChanged and are pushed to the matching
 * component, while announceTime and announcePulseTime share lastAnnouncementTime to keep
 * announcements from overlapping. Apart from the announce and speak helpers, methods use the
 * component fields directly, so they expect onCreate to have run.
 */
package DalriDor.App;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.talratro.android.audio.RingerModeListener;
import com.talratro.android.audio.RingerModeReceiver;
import com.talratro.android.audio.VolumeListener;
import com.talratro.android.d.PowerButtonHandler;
import com.talratro.android.d.PowerButtonListener;
import com.talratro.android.e.PowerState;
import com.talratro.android.e.PowerStateListener;
import com.talratro.android.e.PowerStateReceiver;
import com.talratro.android.f.ProximityCallback;
import com.talratro.android.f.ProximityDetectionService;
import com.talratro.android.headset.HeadsetListener;
import com.talratro.android.headset.HeadsetPlugDetector;
import com.talratro.android.headsetbutton.ClickEventListener;
import com.talratro.android.headsetbutton.ClickType;
import com.talratro.android.headsetbutton.HeadsetButtonEvent;
import com.talratro.android.headsetbutton.HeadsetButtonManager;
import com.talratro.android.headsetbutton.ReceiverNameListener;
import com.talratro.android.interval.IntervalGenerator;
import com.talratro.android.interval.IntervalOption;
import com.talratro.android.interval.IntervalReceiver;
import com.talratro.android.nightclock.NightClock;
import com.talratro.android.power.WakeLockManager;
import com.talratro.android.shake.ShakeDetector;
import com.talratro.android.shake.ShakeListener;
import com.talratro.android.tts.Language;
import com.talratro.android.tts.LanguageUnavailableListener;
import com.talratro.android.tts.SpeechService;
import com.talratro.android.util.Logger;

import java.util.Calendar;

public class DalriDorService extends Service implements 
	CallEventListener, 
	SharedPreferences.OnSharedPreferenceChangeListener,
	VolumeListener,
	RingerModeListener,
	HeadsetListener,
	PowerButtonListener,
	PowerStateListener,
	ProximityCallback,
	ShakeListener,
	ReceiverNameListener,
	ClickEventListener,
	LanguageUnavailableListener
{
  /**
   * Holds the system telephony service from onCreate, where a PhoneCallMonitor built around this
   * service is registered on it for call state changes.
   */
  private TelephonyManager telephonyManager;	  
  /**
   * ServiceBinder wraps this service, and onBind returns the same object to every client so bound
   * activities can call the public methods.
   */
  private final IBinder binder = new ServiceBinder(this);			// binder for the service
  private NightClock nightClock = null;						// the night clock controller
  private ProximityDetectionService proximity = null;		// the proximity detection service
  private PowerButtonHandler powerButton = null;				// the power button manager
  private HeadsetButtonManager headsetButton = null;			// the headset button event manager	
  /**
   * Its stop-notification action and its per-interval announce action both come back to this
   * service through onStartCommand.
   */
  private IntervalGenerator pulseGenerator = null; 				// the pulse generator service
  private TimeTextFormatter timeFormatter = null;		// builds the spoken time text	
  private SpeechService speech = null;							// the text to speech service
  private PowerStateReceiver powerMonitor = null;			// the power state event handler
  private ShakeDetector shakeDetector = null;		// the shake detector  
  private HeadsetPlugDetector headsetReceiver = null;	// receive intents from plug and unplug a headset  
  private RingerModeReceiver ringerMode = null;			// the ringer mode handler
  /**
   * Held only while onStartCommand runs: acquired at entry with an argument of 1000 and released
   * just before returning.
   */
  private WakeLockManager keepAlive = null;						// the power management component with the ability to prevent the cpu from sleep     
  /**
   * Created before any other component in onCreate, because every start helper and preference
   * branch reads its values.
   */
  private SettingsStore settings = null;								// the central store of all user defined settings
  
  /**
   * a basic welcome message in the given language
   */
  private String getWelcomeMessage(Language language)
  { String ret="";
	  // Maps each language to a string resource; some locales share one text, e.g. en_IN uses the
	  // en_GB message and es_US the es_ES message, and any language not listed, system included,
	  // falls back to the en_US message.
	  switch(language)
	  { case en_US: ret = getString(R.string.app_welcome_message_en_us); break;
	    case en_GB: case en_IN: ret = getString(R.string.app_welcome_message_en_gb); break;
	    case de_DE: ret = getString(R.string.app_welcome_message_de_de); break;
	    case fr_FR: ret = getString(R.string.app_welcome_message_fr_fr); break;
	    case es_US: case es_ES: ret = getString(R.string.app_welcome_message_es_es); break;
		case it_IT: ret = getString(R.string.app_welcome_message_it_it); break;
		case pt_PT: ret = getString(R.string.app_welcome_message_pt_pt); break;
		case ru_RU: ret = getString(R.string.app_welcome_message_ru_ru); break;
		case zh_ZH: ret = getString(R.string.app_welcome_message_zh_zh); break;
		case zh_CN: ret = getString(R.string.app_welcome_message_zh_cn); break;
		case tr_TR: ret = getString(R.string.app_welcome_message_tr_tr); break;
		case cs_CZ: ret = getString(R.string.app_welcome_message_cs_cz); break;
		case pl_PL: ret = getString(R.string.app_welcome_message_pl_pl); break;
		case nl_NL: ret = getString(R.string.app_welcome_message_nl_nl); break;	  	
		case sk_SK: ret = getString(R.string.app_welcome_message_sk_sk); break;
		case hu_HU: ret = getString(R.string.app_welcome_message_hu_hu); break;
		case hi_IN: ret = getString(R.string.app_welcome_message_hi_in); break;
		case th_TH: ret = getString(R.string.app_welcome_message_th_th); break;
	    default: ret = getString(R.string.app_welcome_message_en_us); break;	    
	  }	    
  	  return ret;		
  }

  
  /**
   * Returns the display name of an interval option; the seconds options use resource suffixes 10
   * to 12 after the minute options, and any unlisted option falls back to the every-minute name.
   * startPulseGenerator uses the result for the title and the spoken confirmation.
   */
  private String getPulseIntervalName(IntervalOption intervalOption)
  { String ret = "";
  	  switch(intervalOption)
  	  { case INTERVAL_EVERY_MINUTE: ret = getString(R.string.app_pulse_generator_interval_1); break;
  	    case INTERVAL_EVERY_EVEN_MINUTE: ret = getString(R.string.app_pulse_generator_interval_2); break;
  	    case INTERVAL_EVERY_ODD_MINUTE: ret = getString(R.string.app_pulse_generator_interval_3); break;
  	    case INTERVAL_EVERY_FIVE_MINUTES: ret = getString(R.string.app_pulse_generator_interval_4); break;
  	    case INTERVAL_EVERY_TEN_MINUTES: ret = getString(R.string.app_pulse_generator_interval_5); break;
  	    case INTERVAL_EVERY_FIFTEEN_MINUTES: ret = getString(R.string.app_pulse_generator_interval_6); break;
  	    case INTERVAL_EVERY_TWENTY_MINUTES: ret = getString(R.string.app_pulse_generator_interval_7); break;
  	    case INTERVAL_EVERY_THIRTY_MINUTES: ret = getString(R.string.app_pulse_generator_interval_8); break;
  	    case INTERVAL_EVERY_SIXTY_MINUTES: ret = getString(R.string.app_pulse_generator_interval_9); break;
    	case INTERVAL_EVERY_FIFTEEN_SECONDS: ret = getString(R.string.app_pulse_generator_interval_10); break;
    	case INTERVAL_EVERY_TWENTY_SECONDS: ret = getString(R.string.app_pulse_generator_interval_11); break;
    	case INTERVAL_EVERY_THIRTY_SECONDS: ret = getString(R.string.app_pulse_generator_interval_12); break;	  	    
  	    default: ret = getString(R.string.app_pulse_generator_interval_1); break;	  	   	  		  	  	
  	  }	  	  
  	  return ret;
  }
  

  /**
   *  start the night clock
   */
  private void startNightClock(boolean muteSpeaking)
  { Logger.info("DalriDorService", "call: startNightClock()");
	// Acts only while the current ringer mode is allowed, and then only if the charger is
	// connected with the power setting on, or the night clock setting is on; with both settings
	// off nothing happens even on the charger.
	if (isRingerModeEnabled())
	{ if ((powerMonitor.isConnected() && settings.isPowerEnabled()) || (settings.isNightClockEnabled()))  
	  { if (nightClock.activate(muteSpeaking))
	    {	proximity.stop();
	    	// After a successful activation the sensor is stopped, given gesture 1, screen-off
	    	// only use and no vibration, then started again, so these values replace the user's
	    	// proximity settings while the night clock runs; stopNightClock brings the user's
	    	// values back through startProximity.
	    	proximity.setGestureId(1);
	    	proximity.setProximityOnWhenScreenOff(true);
	    	proximity.setVibrateOnProximity(false);
	    	proximity.start();	    
	    }	
	  }
	}
  	Logger.info("DalriDorService", "return: startNightClock()");	  
  }
  
  /**
   *  stop the night clock
   */
  public boolean stopNightClock(boolean muteSpeaking)
  { boolean ret = true;
	// Returns true when the night clock was not running. Otherwise a failed deactivation gives
	// false; on success the proximity sensor is restarted with user settings if enabled (result
	// stays true), or the result of proximity.stop is returned.
	Logger.info("DalriDorService", "call: stopNightClock()");
	if (isNightClockRunning())
    { if (nightClock.deactivate(muteSpeaking))
      {	if (settings.isProximityEnabled()) startProximity();
      	else ret = proximity.stop();
      } else ret = false;
    }
  	Logger.info("DalriDorService", "return: stopNightClock()");
    return ret;
  } 
  
  /**
   * Turns the stored action code for a key into the click type that speaks the time: 1, 2 and 3
   * give single, double and triple clicks, and 0 or any other value gives NO_CLICK.
   */
  private ClickType getHeadsetClickType(int key)
  { ClickType ret = ClickType.NO_CLICK;
    int type = settings.getHeadsetButtonAction(key);
    switch(type)
    { case 1: ret = ClickType.SINGLE_CLICK; break;
      case 2: ret = ClickType.DOUBLE_CLICK; break;
      case 3: ret = ClickType.TRIPLE_CLICK; break;
      default: ret = ClickType.NO_CLICK; break;
    }
    return ret;
  }
  
  /**
   * Sets up five keys: a key is handled when its action code is nonzero and gets a multi-click
   * delay only when the code is positive, e.g. a code of 2 on play/pause enables it with the media
   * button delay, while a code of 0 disables it with delay 0. The hook key uses the wired headset
   * delay instead.
   */
  private void configureHeadsetButtons()
  { int type;
	
    type = settings.getHeadsetButtonAction(KeyEvent.KEYCODE_HEADSETHOOK);
    headsetButton.handleKeyEvent(type != 0, 
    		KeyEvent.KEYCODE_HEADSETHOOK, 
    		(type > 0 ? settings.getWiredHeadsetClickDelay() : 0));
    
    type = settings.getHeadsetButtonAction(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    headsetButton.handleKeyEvent(type != 0, 
    		KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 
    		(type > 0 ? settings.getMediaButtonClickDelay() : 0));
    
    type = settings.getHeadsetButtonAction(KeyEvent.KEYCODE_MEDIA_STOP);
    headsetButton.handleKeyEvent(type != 0, 
    		KeyEvent.KEYCODE_MEDIA_STOP, 
    		(type > 0 ? settings.getMediaButtonClickDelay() : 0));    
    
    type = settings.getHeadsetButtonAction(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    headsetButton.handleKeyEvent(type != 0, 
    		KeyEvent.KEYCODE_MEDIA_PREVIOUS, 
    		(type > 0 ? settings.getMediaButtonClickDelay() : 0));
    
    type = settings.getHeadsetButtonAction(KeyEvent.KEYCODE_MEDIA_NEXT);
    headsetButton.handleKeyEvent(type != 0, 
    		KeyEvent.KEYCODE_MEDIA_NEXT, 
    		(type > 0 ? settings.getMediaButtonClickDelay() : 0));
  }
  
  
  /**
   * start the proximity sensor
   */
  private void startProximity()
  { if (isRingerModeEnabled()) 
	  if (settings.isProximityEnabled() && !isNightClockRunning()) 
      { proximity.setProximityOnWhenScreenOff(settings.isProximityDisabledWhileScreenOn());
      	// proximity off when screen on = true == can NOT be used while screen on
      	proximity.setVibrateOnProximity(settings.isProximityVibrateEnabled());
        // The block above is skipped while the night clock runs, because startNightClock then sets
        // up the sensor itself; otherwise the screen-on flag, vibration, gesture and recognition
        // speed all come from settings before the start.
        proximity.setGestureId(settings.getProximityGesture());
        proximity.setRecognitionSpeed(settings.getProximitySpeedOfRecognition());
        proximity.start();
      }	  
  }  
  
  /**
   * start listening for shake events
   */
  private void startShakeDetector()
  { if (isRingerModeEnabled()) if (settings.isShakeDetectorEnabled()) shakeDetector.start(this);	  
  }  
  
  /**
   * start listening for power button presses
   */
  private void startPowerButton()
  { if (isRingerModeEnabled()) if (settings.isPowerButtonEnabled()) powerButton.activate(getApplicationContext());
  }  
  
  /**
   * start listening for power events (discharging and charging)
   */
  private void startPowerMonitor()
  { if (isRingerModeEnabled()) if (settings.isPowerEnabled()) powerMonitor.register();
  }    
  
  
  /**
   * start listening for headset events (plug in and plug out)
   */
  private void startHeadsetReceiver()
  { if (isRingerModeEnabled()) headsetReceiver.start(getApplicationContext(), this);	  
  }  
  
  /**
   * react on proximity detection event
   * 
   * exits the night clock and / or
   * speaks the current time
   */
  @Override
  public void onProximity() 
  { Logger.info("DalriDorService", "call: onProximity()");
    // Outside the night clock every proximity event simply speaks the time.
    if (isNightClockRunning())
	{
	  // The night clock behaviour setting chooses the reaction: 1 exits and speaks, 2 only speaks,
	  // 3 only exits, and any other value acts like 1.
	  switch(settings.getNightClockBehaviour())
	  { case 1: 
			nightClock.exit(); 
			announceTime(null); 
			break;
		case 2: 
		  announceTime(null); 
		  break;
		case 3: 
			nightClock.exit();
			break;
		default: 
			nightClock.exit(); 
			announceTime(null); 
			break;
	  }
	} else 
	  announceTime(null);
    Logger.info("DalriDorService", "return: onProximity()");
  }
  
  /**
   *  react on every RINGER_MODE_CHANGED event
   */
  @Override
  public void onRingerModeChanged(int state)
  { // stop all
	// Stops the six components whatever the new mode is, then restarts them only if the mode is
	// allowed; each start helper still checks its own setting, so disabled features stay off.
	proximity.stop();
	nightClock.deactivate(false);
    pulseGenerator.stop();
    powerButton.deactivate(getApplicationContext());
    shakeDetector.stop();
    headsetReceiver.stop(getApplicationContext());
    if (isRingerModeEnabled())
    { // start all
    	// Proximity starts before the night clock: the night clock was just deactivated, so
    	// startProximity applies the user settings, and if startNightClock then activates, its own
    	// sensor setup is applied last.
    	startProximity();
    	startNightClock(false);
        startPulseGenerator(false);
        startPowerButton();
        startShakeDetector();
        startHeadsetReceiver();
    }
  }
  
  /**
   * the phone call detection procedures
   * 
   * disable all components when a call begins
   * enable all components when it ends
   */
  @Override
  public void onCallEvent(CallEvent state) 
  { Logger.info("DalriDorService", "call: onInterrupt(InterruptState interruptState)");
	// BEGINS stops the same six components as a ringer mode change and ENDS restarts them through
	// the start helpers, so only what the ringer mode and settings allow comes back; any other
	// event value does nothing.
	switch (state)
    { case BEGINS: 
    	  Logger.info("DalriDorService", "call: onInterrupt - BEGINS");
    	  proximity.stop();
    	  nightClock.deactivate(false);
          pulseGenerator.stop();
          powerButton.deactivate(getApplicationContext());
          shakeDetector.stop();
          headsetReceiver.stop(getApplicationContext());
          Logger.info("DalriDorService", "return: onInterrupt - BEGINS");
          break;
      case ENDS: 
    	  Logger.info("DalriDorService", "call: onInterrupt - ENDS");
    	  startProximity();
    	  startNightClock(false);
          startPulseGenerator(false);
          startPowerButton();
          startShakeDetector();
          startHeadsetReceiver();
          Logger.info("DalriDorService", "return: onInterrupt - ENDS");
          break;
    }
    Logger.info("DalriDorService", "return: onInterrupt(InterruptState interruptState)");
  }
  
  /**
   * Asks the night clock itself for its state, so it needs onCreate to have created nightClock.
   */
  public boolean isNightClockRunning()
  { return nightClock.isActive();
  }
  
  /**
   * The three activity hooks do nothing until onCreate has created the night clock.
   */
  public void bindNightClockActivity(Activity activity)
  { if (nightClock!=null) nightClock.addActivity(activity);	  
  }  
  
  public void unbindNightClockActivity(Activity activity)
  { if (nightClock!=null) nightClock.removeActivity(activity);	  
  }
  
  public void setNightClockActivity(Activity activity)
  { if (nightClock!=null) nightClock.setActivity(activity);	  
  }
  
  /**
   * Hands the intro sound to speech for the running service only; nothing is written to settings
   * here, so onCreate applies the stored intro sound again on the next start.
   */
  public void setIntroUri(Uri uri)
  { speech.setIntroUri(uri);  	  
  }
  

  /**
   *  react on power connected / disconnected events
   */
  @Override
  public void onPowerStateChanged(PowerState connectionState) 
  { switch(connectionState)
	  { case POWER_CONNECTED: 
		  Logger.debug("DalriDorService", "POWER_CONNECTED"); 
		  // Connecting the charger turns the night clock setting on, which by itself satisfies the
		  // setting check in startNightClock.
		  settings.setNightClockEnabled(true);
		  startNightClock(false);
		  break;
		case POWER_DISCONNECTED: 
				Logger.debug("DalriDorService", "POWER_DISCONNECTED"); 
			  // Disconnecting only ends the night clock when the power setting is on; it is
			  // stopped with speaking muted and then the setting is cleared.
			  if (settings.isPowerEnabled()) 
			  { stopNightClock(true);			   
			    settings.setNightClockEnabled(false);
			  }
			  break;
	  }	  
  }

  
  /**
   * the onClick callback
   * 
   * callback after a click on the headset button was detected
   * 
   * if the click type matches the mapping, a click speaks the current time,
   * else it is passed to an external media button receiver
   * 
   */
  @Override
  public void onHeadsetButtonEvent(HeadsetButtonEvent event) 
  { Logger.info("DalriDorService", "call: onHeadsetButtonEvent");
    // Only hook and media key codes are handled; events with any other key code are neither spoken
    // nor forwarded.
    switch(event.getKeyCode())
    { case KeyEvent.KEYCODE_HEADSETHOOK:
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: 
      case KeyEvent.KEYCODE_MEDIA_STOP:
      case KeyEvent.KEYCODE_MEDIA_NEXT:
      case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
      case KeyEvent.KEYCODE_MEDIA_REWIND:
      case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
      case KeyEvent.KEYCODE_MEDIA_PLAY:
      case KeyEvent.KEYCODE_MEDIA_PAUSE:
        // A click speaks only when its type equals the one configured for that key, e.g. with
        // play/pause set to 2 a double click speaks the time and a single click is forwarded to
        // the external receiver; keys with no mapping compare against NO_CLICK.
        if (event.getClickType()==getHeadsetClickType(event.getKeyCode()))
        { // the configured click type speaks the time
          announceTime(null);
        } else
        { // pass the event to an external media button receiver  
          Logger.debug("DalriDorService", "sendHeadsetButtonIntent " + event.getClickType().toString());
          headsetButton.sendButtonEvent(event);
        }
        break;
    }
    Logger.info("DalriDorService", "return: onHeadsetButtonEvent");
  }
  
  /**
   * Without an activity there is no window to show a dialog in, so a short toast replaces the
   * voice data install dialog.
   */
  @Override
  public void onLanguageUnavailable(Language language, Activity activity)
  { if (activity==null) Toast.makeText(this, getString(R.string.app_install_tts_data_title), Toast.LENGTH_SHORT).show();
    else new TtsVoiceInstallDialog().show(language, activity);
  }
  
  /**
   * Shake, power button and proximity events all end in announceTime with no activity.
   */
  @Override
  public void onShake()
  { Logger.info("DalriDorService", "call: onShake");
    announceTime(null);
    Logger.info("DalriDorService", "return: onShake");
  }
  
  
  /**
   * the onCreate callback
   * 
   * start the service and create all components available
   */
  @Override
  public void onCreate() 
  { Logger.info("DalriDorService", "call: onCreate");
	// Settings come first because every later component reads its configuration from them; attach
	// also receives this service, which implements the preference change listener.
	settings = new SettingsStore();
	if (settings!=null)
  	{	  settings.attach(getApplicationContext(), this);
	  
  		// phone call detector component
  		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
  		PhoneCallMonitor phoneCallMonitor = new PhoneCallMonitor(this);
  		// Call state changes go through this monitor, which was given this service as its
  		// CallEventListener.
  		telephonyManager.listen(phoneCallMonitor, PhoneStateListener.LISTEN_CALL_STATE);
  	  
  		// wake lock manager
  		keepAlive = new WakeLockManager(getApplicationContext(), "DalriDorService");
    
  		// ringer mode handler
  		ringerMode = new RingerModeReceiver();
  		// The allowed modes are set before any start helper runs, since each helper asks
  		// isRingerModeEnabled.
  		ringerMode.setAllowed(settings.isRingerModeEnabled(AudioManager.RINGER_MODE_SILENT), 
  			settings.isRingerModeEnabled(AudioManager.RINGER_MODE_VIBRATE), 
  			settings.isRingerModeEnabled(AudioManager.RINGER_MODE_NORMAL));
  		ringerMode.register(getApplicationContext(), this);	  
    	speech = new SpeechService();
 
    	// if the user language is set to system, detect it and save it
  	    Language userLanguage = settings.getLanguage();
    	// A stored language of system is replaced by the detected one and written back, so later
    	// reads of the setting return a concrete language.
    	if (userLanguage==Language.system)
    	{ userLanguage = speech.detectLanguage();
    	  settings.setLanguage(userLanguage);
    	}
    
    	speech.setLanguage(userLanguage);
    	speech.setDuckMusic(settings.isSystemIndependentVolumeEnabled());
    	speech.setVolume(settings.getTtsVolume());	    
    	speech.setStopMusic(settings.isVolumeControlAllowed());
    	speech.setFocusGain(settings.getAudioFocusGain());	    
    	speech.setIntroUri(settings.getIntroSound());
    	// Must come after speech is created: setEngineStatus does nothing while speech is null.
    	if (!settings.isTtsCheckEnabled()) setEngineStatus(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
    	// Initialization comes after every speech option and any pre-set engine status are in
    	// place.
    	speech.initialize(getApplicationContext(), this, this);
	    
    	// the spoken time text builder
    	timeFormatter = new TimeTextFormatter();
    	// The formatter is attached to a context, then its five options are set from settings;
    	// preference branches below update them one at a time.
    	timeFormatter.attach(getApplicationContext());
    	timeFormatter.setStyle(settings.getSpeakingStyle());
    	timeFormatter.setHourFormat(settings.getHourFormat());
    	timeFormatter.setDayPart(settings.isTimeOfDayEnabled());
    	timeFormatter.setContextPrefix(settings.isIntroTextEnabled());
    	timeFormatter.setIncludeSeconds(settings.isSecondsEnabled());
	    
    	// headset plug in / out detector
    	headsetReceiver = new HeadsetPlugDetector();
    
    	// power state receiver
    	powerMonitor = new PowerStateReceiver();
    	// The power monitor only gets its listener here; it is registered later by
    	// startPowerMonitor, and only if the power setting is on.
    	powerMonitor.init(getApplicationContext(), this);
    
    	// night clock
    	proximity = new ProximityDetectionService();
    	// Proximity is initialized before the night clock, because startNightClock and
    	// startProximity both drive it.
    	proximity.initialize(this, getApplicationContext());
    	nightClock = new NightClock();
    	// The stop action passed here is the same string onStartCommand matches to end the night
    	// clock.
    	nightClock.initialize(getApplicationContext(), 
    			DalriDorService.class, 
    			MainActivity.class, 
    			getString(R.string.app_notification_title_night_clock), 
    			getString(R.string.app_notification_text_night_clock),
    			"DalriDor.App.NightClock.ACTION_STOP_NOTIFICATION",
    			R.drawable.ic_state_night_clock);	 
    	    	
    	// speaking clock pulse generator
    	pulseGenerator = new IntervalGenerator();
    	// The stop action and the announce action passed here are the strings onStartCommand
    	// matches to stop the generator and to speak each pulse.
    	pulseGenerator.configure(getApplicationContext(), 
    			DalriDorService.class,
    			getString(R.string.app_notification_title_pulse_generator), 
    			getString(R.string.app_notification_text_pulse_generator),
    			"DalriDor.App.Pulse.ACTION_STOP_NOTIFICATION",
    			R.drawable.ic_state_pulse_generator,
    			"dalridor.app.ACTION_PULSE_ANNOUNCE_TIME");
    	
    	// headset button manager	    
    	headsetButton = new HeadsetButtonManager();	   
    	headsetButton.initialize(getApplicationContext(), this, DalriDorService.class, this);
    	// The keys are configured after initialize, since configureHeadsetButtons calls into the
    	// manager.
    	configureHeadsetButtons();
    	
    	// power button
    	powerButton = new PowerButtonHandler();
    	powerButton.initialize(this);
    	// The stored delay is multiplied by 1000 before use, so a setting of 2 is passed as 2000.
    	powerButton.setDelay(settings.getPowerButtonClickDelay() * 1000);
    
    	// shake detector
    	shakeDetector = new ShakeDetector();
    	shakeDetector.initialize(getApplicationContext());
    	shakeDetector.setVibrateEnabled(true);
    	// Sensitivity is divided by 10 as a float, so a stored value of 25 gives a threshold of
    	// 2.5.
    	shakeDetector.setGravityThreshold(((float) settings.getShakeDetectorSensitivity()) / 10.0F);
    	shakeDetector.setRequiredShakes(settings.getShakeCounter());
    	// This setting call comes after the fixed true above, so the stored vibration choice is
    	// the one kept.
    	shakeDetector.setVibrateEnabled(settings.isShakeVibrateEnabled());    
    	
    	// start component parts
    	startHeadsetReceiver();	    
    	// The notification flag is set before the first startNightClock so the first activation
    	// already follows it.
    	nightClock.setShowNotification(settings.isNightClockNotificationEnabled());
    	startNightClock(false);	    
    	startPowerMonitor();
    	// Proximity starts after the night clock here, so if the night clock activated,
    	// startProximity skips and the night clock's sensor setup stays.
    	startProximity();
    	// The notify flag is set before the first start for the same reason as the night clock
    	// notification.
    	pulseGenerator.setNotifyEnabled(settings.isPulseGeneratorNotificationEnabled());
    	startPulseGenerator(false);	    
    	startPowerButton();
    	startShakeDetector();
  	}  
  	Logger.info("DalriDorService", "return: onCreate");
  }
  
  
  /**
   * destroy all service parts and release them
   */
  @Override
  public void onDestroy() 
  { Logger.info("DalriDorService", "call: onDestroy");
    // Listeners are stopped before their components are released, and settings are detached last,
    // after every component that reads them has been stopped.
    ringerMode.stop();
    shakeDetector.stop();
    shakeDetector.release();
    powerButton.deactivate(getApplicationContext());
    powerButton.release();
    headsetReceiver.stop(getApplicationContext());
    headsetButton.stop();
    headsetButton.release();
    pulseGenerator.stop();
    pulseGenerator.release();
    timeFormatter.release();
    speech.release();
    nightClock.deactivate(false);
    nightClock.release();
    proximity.stop();
    proximity.release();
    powerMonitor.unregister();
    powerMonitor.release();
    settings.detach();
    Logger.info("DalriDorService", "return: onDestroy");
  }
  
  /**
   * Shared by announceTime and announcePulseTime: set after each successful speak, and used to
   * clear a speaking flag that has stayed set for more than 15 seconds since then.
   */
  private long lastAnnouncementTime = 0;
  
  /**
   * speak the current time
   */
  public boolean announceTime(Activity activity)
  { boolean ret = false;
	// Returns false without speaking when speech, the formatter or settings has not been created
	// yet.
	if ((speech!=null) && (timeFormatter!=null) && (settings!=null))
  	{ Logger.debug("DalriDorService", "get language");
  	  Language language = settings.getLanguage();
  	  Calendar calendar = Calendar.getInstance();
  	  String phrase = timeFormatter.formatTime(calendar, language);
  	  // Before speaking, a flag older than 15 seconds counts as stale, e.g. last success at
  	  // 10:00:00 and flag still set at 10:00:16 resets it and speaks, while at 10:00:10 it stays
  	  // set; with lastAnnouncementTime still 0 any set flag is reset.
  	  Logger.debug("DalriDorService", phrase);
  	  
  	  // is the last speaking action too far away in time?
  	  if (speech.isSpeaking() && (System.currentTimeMillis()>(lastAnnouncementTime + (DateUtils.SECOND_IN_MILLIS * 15))))  // = waited 15 sec?
  	  { speech.setSpeaking(false);
  	    Logger.error("DalriDorService", "Reset the isSpeaking state");
  	  }
  	  
  	  // A flag still set here counts as an announcement in progress: nothing is spoken and false
  	  // is returned. The timestamp moves only on success.
  	  if (!speech.isSpeaking())
  	  { ret = speech.speak(phrase, language, activity, true);
  	    if (!ret) Logger.error("DalriDorService", "Speaking was not successful");
  	    else lastAnnouncementTime = System.currentTimeMillis();
  	  } else
  	  { Logger.debug("DalriDorService", "Announcement already in progress");
  	  } 
  	}
	return ret;
  }
  
  /**
   * Speaks the welcome message for the stored language, a space and the formatted time; unlike
   * announceTime it neither checks nor updates the speaking flag or lastAnnouncementTime, and
   * passes false as the last speak argument.
   */
  public boolean announceTimeWithLabel(Activity activity)
  { boolean ret = false;
    if ((speech!=null) && (timeFormatter!=null) && (settings!=null))
    { Language language = settings.getLanguage();
      Calendar calendar = Calendar.getInstance();
      
      String intro = getWelcomeMessage(language);
    	  
      String time = timeFormatter.formatTime(calendar, language);
      String phrase = intro + " " + time;
      ret = speech.speak(phrase, language, activity, false);
    }
    return ret;
  }

  public boolean announcePulseTime(Activity activity, IntervalOption intervalOption)
  { boolean ret = false;
  	if ((speech!=null) && (timeFormatter!=null) && (settings!=null))
    { Logger.debug("DalriDorService", "get language");
  	  Language language = settings.getLanguage();
  	  Calendar calendar = Calendar.getInstance();
  	  // truncate the calendar object at the specified interval
  	  calendar = pulseGenerator.truncateToInterval(calendar, intervalOption);
  	  String phrase = timeFormatter.formatTime(calendar, language);
  	  Logger.debug("DalriDorService", phrase);
 	  
    	// check if the last speaking action was too far away in time?
  	  if (speech.isSpeaking() && (System.currentTimeMillis()>(lastAnnouncementTime + (DateUtils.SECOND_IN_MILLIS * 15)))) // = 15 sec
  	  { speech.setSpeaking(false);
  	    Logger.error("DalriDorService", "Reset the isSpeaking state");	    	  
  	  }
  	  
  	  // The same 15 second stale check and in-progress guard as announceTime apply, with the same
  	  // shared timestamp, so a pulse and a manual announcement cannot overlap.
  	  if (!speech.isSpeaking())  // if the announcement actually isn't still in progress
  	  { 
  	    ret = speech.speak(phrase, language, activity, true);
  	    
  	    if (!ret) Logger.error("DalriDorService", "Speaking was not successful");
  	    else lastAnnouncementTime = System.currentTimeMillis();
  	  } else
  	  { Logger.debug("DalriDorService", "Announcement already in progress");	
  	  }
    }  
    return ret;
  }
  
  // manual start of pulse generator
  public boolean startPulseGenerator(boolean announce) 
  { boolean ret = false;
   	// Needs an allowed ringer mode and the pulse setting; otherwise nothing starts and false is
   	// returned, and no confirmation is spoken even when announce is true.
   	if ((isRingerModeEnabled()) && settings.isPulseEnabled()) 
   	{ IntervalOption intervalOption = settings.getPulseInterval();	
      pulseGenerator.setInterval(intervalOption);
      // The title is the interval name with a period, e.g. the every-minute name followed by ".".
      pulseGenerator.setTitle(getPulseIntervalName(settings.getPulseInterval()) + ".");
   	  ret = pulseGenerator.start();
   	  if (announce)
   	  { Calendar calendar = Calendar.getInstance();
   	    // The confirmation uses the detected device language, not the stored language, and reads
   	    // as the time, a period, the interval preference title and the interval name; it bypasses
   	    // the speaking flag.
   	    String phrase = timeFormatter.formatTime(calendar, speech.detectLanguage());	
   	    phrase += ". " + getResources().getString(R.string.pref_list_title_pulse_interval) + " ";
   	    phrase += getPulseIntervalName(intervalOption);   	    
   		speech.speak(phrase, speech.detectLanguage(), null, false);
   	  }
   	}
   	return ret;
  }
  
  public boolean stopPulseGenerator()
  { return pulseGenerator.stop();
  }
  
  public boolean isPulseRunning()
  { return pulseGenerator.isRunning();  
  }
  
  /**
   * Every start helper consults this; the allowed modes come from settings via setAllowed in
   * onCreate and in the ringer mode preference branch.
   */
  public boolean isRingerModeEnabled()
  { return ringerMode.isRingerAllowed();
  }
  
  /**
   * catch the global system power button event
   */
  @Override
  public void trigger()
  { Logger.info("DalriDorService", "call: onPowerButtonPressed");
	// The power button is handled like shake and proximity: the time is spoken with no activity.
	announceTime(null);
	Logger.info("DalriDorService", "return: onPowerButtonPressed");
  }
  
  /**
   * Only stores the new volume; speech.setVolume is called just from onCreate and the
   * pref_preference_tts_volume branch.
   */
  @Override
  public void onVolumeChanged(int volume)
  { settings.setTtsVolume(volume);
  }
  

  // react on settings changed event
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
  { Logger.info("DalriDorService", "call: onSharedPreferenceChanged " + key);
    // Each key updates only its own component, and keys not listed fall through to the closing
    // log. Toggling proximity restarts the night clock before the sensor, as in
    // onRingerModeChanged.
    if (key.equals("pref_checkbox_proximity"))
	{ proximity.stop();
  	  nightClock.deactivate(false);
      startNightClock(false);
      startProximity();
	} else if (key.equals("pref_list_proximity_gesture"))
	{ proximity.setGestureId(settings.getProximityGesture());
	} else if (key.equals("pref_preference_proximity_speed_of_recognition"))
	{ proximity.setRecognitionSpeed(settings.getProximitySpeedOfRecognition());
	} else if (key.equals("pref_checkbox_proximity_vibrate"))
	{ if (sharedPreferences.getBoolean(key, false)) proximity.setVibrateOnProximity(true);
	  else proximity.setVibrateOnProximity(false);	  
	} else if (key.equals("pref_checkbox_proximity_disabled_while_screen_on"))
	{ if (sharedPreferences.getBoolean(key, true)) 
	  { proximity.setProximityOnWhenScreenOff(true);
	    // Both branches differ only in the flag; the full stop and restart applies the new
	    // screen-on behaviour whether or not the night clock takes the sensor.
	    proximity.stop();
	    nightClock.deactivate(false);
        startNightClock(false);
        startProximity();
	  }
	  else 
	  { proximity.setProximityOnWhenScreenOff(false);
	    proximity.stop();
	    nightClock.deactivate(false);
        startNightClock(false);
        startProximity();
	  }
	} else if ((key.equals("pref_list_headset_hook_button")) ||
	 	(key.equals("pref_list_headset_media_play_pause_button")) ||
	 	(key.equals("pref_list_headset_media_stop_button")) ||
	 	(key.equals("pref_list_headset_media_previous_button")) ||
	 	(key.equals("pref_list_headset_media_next_button")))
	{ if (settings.isAnyHeadsetButtonMapped()) 
	  { if (headsetReceiver.isHeadsetConnected())
	    { headsetButton.start();  // restart the headset button receiver
	      // The manager is restarted and reconfigured only with a headset plugged in; otherwise
	      // onHeadsetConnected does both when one is connected.
	      configureHeadsetButtons();
	    }
	  }
	  else 
	  { // unregister playback control actions
		// With no key mapped the manager is stopped even while a headset is connected.
		headsetButton.stop();
	  }	
	} else if (key.equals("pref_checkbox_power"))
	{ if (sharedPreferences.getBoolean(key, false)) 
	  { startPowerMonitor();
	    // Turning power on registers the monitor and, when already on the charger, starts the
	    // night clock right away.
	    if (powerMonitor.isConnected()) startNightClock(false);
	  } else 
	  { if (powerMonitor.isConnected() && !settings.isNightClockEnabled()) stopNightClock(false);
	    // The check above stops the night clock only when it ran because of the charger (on power
	    // with the night clock setting off); the monitor is then unregistered.
	    powerMonitor.unregister();
	  }
	} else if (key.equals("pref_checkbox_speaking_clock_headset"))
	{ if (sharedPreferences.getBoolean(key, false)) startHeadsetReceiver();
		else headsetReceiver.stop(getApplicationContext());
	} else if (key.equals("pref_internal_night_clock"))
	{ if (settings.isNightClockEnabled()) startNightClock(false);
	  else stopNightClock(false);
	} else if (key.equals("pref_list_speaking_clock_style"))
	{ timeFormatter.setStyle(settings.getSpeakingStyle());
	} else if (key.equals("pref_list_language"))
	{ Language userLanguage = settings.getLanguage();
	  // system is resolved and stored as in onCreate, so the text follows the voice's language.
	  if (userLanguage==Language.system)
	  { userLanguage = speech.detectLanguage();
	    settings.setLanguage(userLanguage);
	  }
	  // The resolved language reaches speech here, and the formatter receives the stored language
	  // with each announcement.
	  speech.setLanguage(userLanguage);
    } else if (key.equals("pref_checkbox_list_ringer_mode"))
	{ ringerMode.setAllowed(settings.isRingerModeEnabled(AudioManager.RINGER_MODE_SILENT), 
			settings.isRingerModeEnabled(AudioManager.RINGER_MODE_VIBRATE), 
			settings.isRingerModeEnabled(AudioManager.RINGER_MODE_NORMAL));	 
    } else if (key.equals("pref_list_time_hour_format"))
	{ timeFormatter.setHourFormat(settings.getHourFormat());
    } else if (key.equals("pref_checkbox_intro_text"))
	{ timeFormatter.setContextPrefix(settings.isIntroTextEnabled());
    } else if (key.equals("pref_checkbox_time_of_day"))
	{ timeFormatter.setDayPart(settings.isTimeOfDayEnabled());	  	  
    } else if (key.equals("pref_checkbox_seconds"))
	{ timeFormatter.setIncludeSeconds(settings.isSecondsEnabled());
    } else if (key.equals("pref_checkbox_system_independent_volume"))
	{ Logger.info("DalriDorService", "call: pref_checkbox_system_independent_volume");
		speech.setDuckMusic(settings.isSystemIndependentVolumeEnabled());
    } else if (key.equals("pref_preference_tts_volume"))
	{ Logger.info("DalriDorService", "call: pref_preference_tts_volume");
		speech.setVolume(settings.getTtsVolume());
    } else if (key.equals("pref_checkbox_volume_control_is_allowed"))
	{ Logger.info("DalriDorService", "call: pref_checkbox_volume_control_is_allowed");
		speech.setStopMusic(settings.isVolumeControlAllowed());
	} else if (key.equals("pref_list_audio_focus"))
	{ Logger.info("DalriDorService", "call: pref_list_audio_focus");
		speech.setFocusGain(settings.getAudioFocusGain());	    
	} else if (key.equals("pref_preference_headset_media_button_multiple_click_delay"))
	{ Logger.info("DalriDorService", "call: pref_preference_headset_media_button_multiple_click_delay");
		// Both click delay keys rerun the whole key setup, since each key's delay is passed
		// together with its enable flag.
		configureHeadsetButtons();
	} else if (key.equals("pref_preference_wired_headset_multiple_click_delay"))
	{ Logger.info("DalriDorService", "call: pref_preference_wired_headset_multiple_click_delay");
		configureHeadsetButtons();
    } else if (key.equals("pref_checkbox_night_clock_notification"))
	{ nightClock.setShowNotification(settings.isNightClockNotificationEnabled());	   	  
	} else if (key.equals("pref_checkbox_pulse_generator_notification"))
	{ pulseGenerator.setNotifyEnabled(settings.isPulseGeneratorNotificationEnabled());
	} else if (key.equals("pref_checkbox_power_button"))
	{ if (settings.isPowerButtonEnabled()) startPowerButton();
	  else powerButton.deactivate(getApplicationContext());
	} else if (key.equals("pref_checkbox_shake_detector"))
	{ if (settings.isShakeDetectorEnabled()) startShakeDetector();
	  else shakeDetector.stop();
	} else if (key.equals("pref_preference_shake_detector_sensitivity"))
	{ Logger.debug("DalriDorService", "SHAKE: " + settings.getShakeDetectorSensitivity());		
      // Same scaling as in onCreate: 25 becomes a threshold of 2.5.
      shakeDetector.setGravityThreshold(((float) settings.getShakeDetectorSensitivity()) / 10.0F);
	} else if (key.equals("pref_preference_shake_counter"))
	{ shakeDetector.setRequiredShakes(settings.getShakeCounter());
	} else if (key.equals("pref_checkbox_shake_vibrate"))
	{ if (sharedPreferences.getBoolean(key, false)) shakeDetector.setVibrateEnabled(true);
	  else shakeDetector.setVibrateEnabled(false);	 	  	
	} else if (key.equals("pref_preference_power_button_click_delay"))
	{ powerButton.setDelay(settings.getPowerButtonClickDelay() * 1000);
	}
    
    Logger.info("DalriDorService", "return: onSharedPreferenceChanged");
  }

  
  /**
   * When the headset speaking clock is on, no pulse runs and the plug receiver is registered,
   * plugging in turns the pulse setting on and starts the generator with a spoken confirmation.
   */
  @Override
  public void onHeadsetConnected() 
  { if (settings.isSpeakingClockHeadsetEnabled() && !pulseGenerator.isRunning())
	  if (headsetReceiver.isRegistered())
	  { settings.setPulseEnabled(true);
		startPulseGenerator(true);
      }
	if (settings.isAnyHeadsetButtonMapped() && (headsetReceiver.isRegistered()))
	{ headsetButton.setReceiverName(settings.getExternalMediaButtonReceiver());
	  headsetButton.start();
	  // The buttons are configured once started: before, the controller has no session to take them.
	  configureHeadsetButtons(); 
	}
  }
  
  /**
   * Only a pulse running with the headset option on is stopped and its setting cleared; the button
   * manager is stopped on every disconnect.
   */
  @Override
  public void onHeadsetDisconnected() 
  { if (settings.isSpeakingClockHeadsetEnabled() && 
      pulseGenerator.isRunning() && headsetReceiver.isRegistered())
  	{ settings.setPulseEnabled(false);
      stopPulseGenerator();
  	} 
	headsetButton.stop();
  }

  
  /**
   * Stores the external receiver that forwarded clicks go to; onHeadsetConnected reads it back
   * before starting the button manager.
   */
  @Override
  public void onReceiverNameChanged(String componentName)
  { settings.setExternalMediaButtonReceiver(componentName);
  }

  
  // speaks a text
  public void speakText(String text, Activity activity)
  { if ((speech!=null) && (settings!=null)) speech.speak(text, settings.getLanguage(), activity, false);
  }

  /**
   * return the binder object
   */
  @Override
  public IBinder onBind(Intent intent) 
  {	return binder;
  }
  
  /**
   * Forwards an engine check result, such as the CHECK_VOICE_DATA_PASS from onCreate, to speech,
   * and does nothing before speech exists.
   */
  public void setEngineStatus(int status)
  { if (speech!=null) speech.setEngineStatus(status);
  }
  
  
  /**
   * handle the actions sent to the service
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startid) 
  { if (keepAlive!=null)
    { keepAlive.acquire(1000);
    }
    // The wake lock taken just above is held while an action is handled, so an alarm-triggered
    // announcement can begin before the CPU sleeps; it is released before returning.
    Logger.info("DalriDorService", "DalriDorService: call onStartCommand()");
    
    if (intent!=null)
    { String action = intent.getAction();
      if (action!=null)
      { Logger.debug("DalriDorService", "ACTION: " + action.toString());
        // Actions match by exact string; the two stop-notification strings and the pulse string
        // are the ones given to the night clock and the generator in onCreate.
        if (action.compareTo("dalridor.app.ACTION_ANNOUNCE_TIME")==0)
        { Logger.info("DalriDorService", "dalridor.app.ACTION_ANNOUNCE_TIME received");
          announceTime(null);
        } else
        if (action.compareTo("dalridor.app.ACTION_PULSE_ANNOUNCE_TIME")==0)
        { Logger.info("DalriDorService", "dalridor.app.ACTION_PULSE_ANNOUNCE_TIME received");
          // The stored interval is passed so the spoken time is truncated to the same interval the
          // generator runs on.
          announcePulseTime(null, settings.getPulseInterval());
          
          // restart the pulse generator for the next interval
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
          { pulseGenerator.stop();
            // From KitKat on, the generator is stopped and started again after each pulse to set
            // up the next one; on older versions it is left running as is.
            pulseGenerator.start();
          } 
          
          // Ends the wakeful hold tied to this intent, after the announcement and the restart have
          // been started.
          if (intent!=null) IntervalReceiver.completeWakefulIntent(intent);
        } else 
        if (action.compareTo("dalridor.app.ACTION_RESTART_HEADSET_BUTTON_RECEIVER")==0)
        { if (headsetReceiver.isHeadsetConnected() && settings.isAnyHeadsetButtonMapped())
          { headsetButton.scheduleReceiverRegistration(0);	// register now
          }
        } else 
        if (action.compareTo("DalriDor.App.NightClock.ACTION_STOP_NOTIFICATION")==0)
	    { Logger.info("DalriDorService", "DalriDor.App.NightClock.ACTION_STOP_NOTIFICATION received");
	      // The setting is cleared before stopping, so a later startNightClock only reactivates it
	      // through the charger path.
	      settings.setNightClockEnabled(false);
          stopNightClock(false);
	    } else
	    if (action.compareTo("DalriDor.App.Pulse.ACTION_STOP_NOTIFICATION")==0)
	    { Logger.info("DalriDorService", "DalriDor.App.Pulse.ACTION_STOP_NOTIFICATION received");
	      // Clearing the setting keeps startPulseGenerator from restarting the generator after a
	      // ringer mode change or a call.
	      settings.setPulseEnabled(false);
	      stopPulseGenerator();
	    }
      } 
    } 
    if (keepAlive!=null) keepAlive.release();
    // START_NOT_STICKY: if the system kills the service, it is not recreated until something
    // starts it again.
    return START_NOT_STICKY;
  } 
}
