package com.talratro.android.headsetbutton;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.talratro.android.util.Logger;

import java.util.Iterator;

/**
 * Use Android Media Session for headset button press detection on Api level 21+.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaSessionHeadsetController extends BroadcastReceiver implements HeadsetButtonController {
  private HeadsetButtonSessionCallback callback = null;
  private MediaSession mediaSession = null;
  private Context context = null;
  private boolean initialized = false;
  /**
   * Package-private so MediaSessionRegisterTask can mark the controller started after it restarts
   * the session.
   */
  boolean started = false;
  private ClickEventListener listener = null;
  private String receiverName = "";
  private Class receiverClass = null;
  private ReceiverNameListener nameListener = null;
  /**
   * Set when an alarm is armed and cleared only by stopObserver, so it stays true after the alarm
   * has fired.
   */
  private boolean observerScheduled = false;

  /**
   * Start the media session.
   */
  final void startMediaSession() {
    Logger.info("HeadsetButtonServiceApi21", "MediaSessionService start session");

    // Needs the context and listener stored by initialize. Each call creates a new session.
    mediaSession = new MediaSession(context, "HeadsetButtonServiceApi21");
    callback = new HeadsetButtonSessionCallback();
    callback.setContext(context);
    callback.setListener(listener);
    mediaSession.setCallback(callback);

    // Media button intents of the session are delivered to this receiver
    ComponentName component = new ComponentName(context.getPackageName(), MediaSessionHeadsetController.class.getName());
    // The explicit component makes the pending intent target only this class, whose onReceive only
    // logs; key handling goes through the session callback.
    Intent mediaButtonIntent = new Intent();
    mediaButtonIntent.setAction(Intent.ACTION_MEDIA_BUTTON);
    mediaButtonIntent.setComponent(component);
    PendingIntent mediaButtonPendingIntent = PendingIntent.getBroadcast(context, 0, mediaButtonIntent, 0);

    mediaSession.setMediaButtonReceiver(mediaButtonPendingIntent);
    // Without FLAG_HANDLES_MEDIA_BUTTONS the session gets no media button events on the API levels
    // where that flag still applies.
    mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

    PlaybackState.Builder stateBuilder = new PlaybackState.Builder();
    stateBuilder.setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE |
            PlaybackState.ACTION_PLAY_FROM_MEDIA_ID | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS);
    // Reports playing at position 0 and speed 0. The system sends media buttons to an active,
    // playing session ahead of others.
    stateBuilder.setState(PlaybackState.STATE_PLAYING, 0, 0.f);
    mediaSession.setPlaybackState(stateBuilder.build());
    mediaSession.setActive(true);
  }

  /**
   * Stop the media session.
   *
   * @return True, if mediaSession was non null.
   */
  final boolean stopMediaSession() {
    // Returns false and does nothing when no session was ever started.
    boolean stopped = false;
    Logger.info("HeadsetButtonServiceApi21", "MediaSessionService stop session");

    if (mediaSession != null) {
      mediaSession.setActive(false);
      mediaSession.release();
      stopped = true;
    }

    return stopped;
  }

  /** Schedule a restart of the receiver class in five seconds */
  final void startObserver() {
    Logger.debug("HeadsetButtonServiceApi21", "Start headset button observer");

    // The guard keeps repeated starts from arming a second alarm.
    if (!observerScheduled) {
      observerScheduled = true;
      AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      // The action and target class must equal those in stopObserver. AlarmManager.cancel matches
      // the pending intent by Intent.filterEquals and request code 0.
      Intent serviceIntent = new Intent(context, receiverClass);
      serviceIntent.setAction("dalridor.app.ACTION_RESTART_HEADSET_BUTTON_RECEIVER");
      PendingIntent alarmIntent = PendingIntent.getService(context, 0, serviceIntent, 0);
      // RTC_WAKEUP fires once at wall-clock time plus 5000 ms, e.g. now = 1,000,000 ms gives a
      // trigger at 1,005,000 ms, and wakes the device if it sleeps.
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, alarmIntent);
      Logger.info("HeadsetButtonServiceApi21", "Started headset button observer");
    }
  }

  /**
   * Cancel the scheduled restart of the receiver class.
   */
  public void stopObserver() {
    // Does nothing unless startObserver has armed an alarm.
    if (observerScheduled) {
      Logger.debug("HeadsetButtonServiceApi21", "Stop headset button observer");
      AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
      Intent serviceIntent = new Intent(context, receiverClass);
      serviceIntent.setAction("dalridor.app.ACTION_RESTART_HEADSET_BUTTON_RECEIVER");
      PendingIntent alarmIntent = PendingIntent.getService(context, 0, serviceIntent, 0);
      alarmManager.cancel(alarmIntent);
      observerScheduled = false;
      Logger.info("HeadsetButtonServiceApi21", "Stopped headset button observer");
    }
  }

  /**
   * Restart the media session after a delay, for example after
   * key events have been passed on to a different app.
   *
   * @param delayMilliSeconds To wait before registration.
   */
  @Override
  public void scheduleReceiverRegistration(int delayMilliSeconds) {
    // Only re-register while started
    if (started) {
      // The task runs on the main looper after the delay, so no thread is left behind.
      MediaSessionRegisterTask registerTask = new MediaSessionRegisterTask(this);
      Handler handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(registerTask, delayMilliSeconds);
    }
  }

  /**
   * Set the last known listener app.
   * @param name Fully qualified component name.
   */
  @Override
  public void setReceiverName(String name) {
    // compareTo throws on a null name. The listener, which initialize must have set, is told only
    // when the name changes.
    if (receiverName.compareTo(name) != 0) {
      Logger.info("HeadsetButtonServiceApi21", "External receiver name " + name);
      receiverName = name;
      nameListener.onReceiverNameChanged(name);
    }
  }

  /**
   * Initialize this controller.
   *
   * @param context           Context to use by the manager.
   * @param listener          Click event listener.
   * @param receiverClass     Receiver class to be scheduled.
   * @param nameListener      Class that is listening for receiver name changes.
   * @return                  True if initialization is complete, false otherwise.
   */
  @Override
  public boolean initialize(Context context, ClickEventListener listener, Class receiverClass, ReceiverNameListener nameListener) {
    boolean bInitialized = true;
    Logger.debug("HeadsetButtonServiceApi21", "MediaSessionService initialize");

    // All four arguments are required. If any is null, nothing is stored and false is returned. A
    // second call replaces the stored values.
    if (context != null && listener != null && receiverClass != null && nameListener != null) {
      this.context = context;
      this.receiverClass = receiverClass;
      this.listener = listener;
      this.nameListener = nameListener;

      initialized = true;
    } else bInitialized = false;

    return bInitialized;
  }

  /**
   * Send a button event to an external receiver.
   * @param buttonEvent Event whose key events are sent.
   * @return True, if the event has been sent successfully.
   */
  @Override
  public boolean sendButtonEvent(HeadsetButtonEvent buttonEvent) {
    boolean bEventSent = false;
    Logger.debug("HeadsetButtonServiceApi21", "sendHeadsetButtonIntent");

    // Nothing is sent unless started, and false is returned.
    if (started) {
      bEventSent = true;
      KeyEvent kEvent = null;

      for (Iterator ki = buttonEvent.getKeyEvents().iterator(); ki.hasNext(); ) {
        Intent keyIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        kEvent = (KeyEvent)ki.next();
        keyIntent.putExtra(Intent.EXTRA_KEY_EVENT, kEvent);
        // receiverName must be a flattened component such as "pkg/pkg.Cls". Without a slash,
        // unflattenFromString gives null and the intent has no explicit target.
        keyIntent.setComponent(ComponentName.unflattenFromString(receiverName));

        Logger.debug("HeadsetButtonServiceApi21", "Send key event to " + receiverName);
        Logger.info("HeadsetButtonServiceApi21", kEvent.toString());
        context.sendOrderedBroadcast(keyIntent, null);
      }

      // Only the last key event decides; a release re-registers at once. An empty list leaves
      // kEvent null, sends nothing and still returns true.
      if (kEvent != null && kEvent.getAction() == KeyEvent.ACTION_UP) {
        // event processed by external receiver so re-register this class
        Logger.debug("HeadsetButtonServiceApi21", "KeyEvent.ACTION_UP");
        scheduleReceiverRegistration(0);
      }
    }

    return bEventSent;
  }

  /**
   * Pass a key event on to the session callback.
   *
   * @param eventDown True, if key event was a press down. False if key up.
   * @param keyCode The code associated with the event.
   * @param eventTime In milliseconds representing when the event happened.
   * @return True, if the callback exists.
   */
  @Override
  public boolean handleKeyEvent(boolean eventDown, int keyCode, long eventTime) {
    boolean keyEventProcessed = false;

    // callback exists only once startMediaSession has run.
    if (callback != null) {
      callback.setKeyState(eventDown, keyCode, eventTime);
      keyEventProcessed = true;
    }

    return keyEventProcessed;
  }

  /**
   * Clean up the controller.
   *
   * @return True, if the media session has been released.
   */
  @Override
  public boolean release() {
    boolean bReleaseDone = false;
    // Refused while started or before initialize. With no session it returns false but still
    // clears context and the initialized flag.
    if (!started && initialized) {
      bReleaseDone = true;
      if (mediaSession != null) {
        mediaSession.release();
      } else bReleaseDone = false;
      context = null;
      initialized = false;
    }
    return bReleaseDone;
  }

  /**
   * Start key event reception.
   *
   * @return True, if started.
   */
  @Override
  public boolean start() {
    boolean bStarted = true;
    Logger.info("HeadsetButtonServiceApi21", "MediaSessionService start");

    if (initialized) {
      // Session first, then the restart alarm; started is set last. A running session is released
      // before its replacement is made.
      if (this.started) stopMediaSession();
      startMediaSession();
      startObserver();
      this.started = true;
      Logger.info("HeadsetButtonServiceApi21", "MediaSessionService started");
    } else bStarted = false;
    return bStarted;
  }

  /**
   * Cancel the observer and stop the media session.
   * @return Always true.
   */
  @Override
  public boolean stop() {
    Logger.info("HeadsetButtonServiceApi21", "MediaSessionService stop");
    // Cancels the alarm, then releases the session; runs whether or not started.
    stopObserver();
    stopMediaSession();
    started = false;
    return true;
  }

  /**
   * Received media button broadcasts are only logged.
   * @param context The Context in which the receiver is running.
   * @param intent The Intent being received.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    // Media buttons arrive through the session callback. This receiver is only the target of the
    // session's button intent.
    Logger.debug("HeadsetButtonServiceApi21", "MediaSessionService onReceive");
  }
}
