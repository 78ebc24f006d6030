package com.talratro.android.headsetbutton;

import android.content.Context;
import android.os.Build;

/**
 * This class initializes an interface with implementation depending on
 * the android os version used.
 */
public class HeadsetButtonManager implements HeadsetButtonController {
  /**
   * Stays null below FROYO. Every method then does nothing and returns false.
   */
  private HeadsetButtonController controller = null;

  public HeadsetButtonManager() {
    // Levels are checked from highest down, so each device gets the newest controller it supports.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // api lev 21 method using media session
      controller = new MediaSessionHeadsetController();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      controller = new HeadsetButtonServiceApi14();
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      // api lev 8 method using broadcast receiver
      controller = new ReceiverHeadsetController();
    }
  }

  /**
   * Schedule the (re-)registration of the media button receiver.
   * @param delayMilliSeconds Delay before (re-)registration.
   */
  @Override
  public synchronized void scheduleReceiverRegistration(int delayMilliSeconds) {
    // Only scheduleReceiverRegistration, start and stop are synchronized on this manager. The
    // other calls reach the controller unsynchronized.
    if (controller != null) {
      controller.scheduleReceiverRegistration(delayMilliSeconds);
    }
  }

  /**
   * Set the name of the external receiver.
   * @param name Fully qualified component name.
   */
  @Override
  public void setReceiverName(String name) {
    if (controller != null) {
      controller.setReceiverName(name);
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
  public boolean initialize(Context context,
                            ClickEventListener listener,
                            Class receiverClass,
                            ReceiverNameListener nameListener) {
    boolean bInitialized = false;

    // False when no controller exists for this API level or when the controller rejects an
    // argument.
    if (controller != null) {
      bInitialized = controller.initialize(context, listener, receiverClass, nameListener);
    }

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

    if (controller != null) {
      bEventSent = controller.sendButtonEvent(buttonEvent);
    }

    return bEventSent;
  }

  /**
   * The key events need to be passed on to this class.
   *
   * @param keyDown True, if key event was a press down. False if key up.
   * @param keyCode The code associated with the event.
   * @param eventTime In milliseconds representing when the event happened.
   * @return True, if the key event has been handled.
   */
  @Override
  public boolean handleKeyEvent(boolean keyDown, int keyCode, long eventTime) {
    boolean bHandled = false;

    if (controller != null) {
      bHandled = controller.handleKeyEvent(keyDown, keyCode, eventTime);
    }

    return bHandled;
  }

  /**
   * Clean up the manager.
   * @return True, if the release has been done.
   */
  @Override
  public boolean release() {
    boolean bReleaseDone = false;
    if (controller != null) {
      // The controllers here refuse to release while started, so stop must come first.
      bReleaseDone = controller.release();
    }
    return bReleaseDone;
  }

  /**
   * Allow key press detection.
   * @return True, if started.
   */
  @Override
  public synchronized boolean start() {
    boolean bStarted = false;
    if (controller != null) {
      bStarted = controller.start();
    }
    return bStarted;
  }

  /**
   * Stop key press detection.
   * @return True, if stopped.
   */
  @Override
  public synchronized boolean stop() {
    boolean bStopped = false;
    if (controller != null) {
      bStopped = controller.stop();
    }
    return bStopped;
  }
}
