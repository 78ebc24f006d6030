package com.talratro.android.headsetbutton;

import android.content.Context;

/**
 * Interface for controllers implementing the headset button click detection.
 */
public interface HeadsetButtonController  {
  /**
   * Re-registers media button handling after delayMillis.
   */
  public void scheduleReceiverRegistration(int delayMillis);

  /**
   * Sets the external receiver that key events are forwarded to, as a flattened component name. A
   * listener is told when it changes.
   */
  void setReceiverName(String name);

  /**
   * Initialize this controller.
   * @param context           Context to use by the controller.
   * @param listener          Click event listener.
   * @param receiverClass     The class to be scheduled.
   * @param nameListener      Class that is listening for receiver name changes.
   * @return                  True if initialization is complete, false otherwise.
   */
  public boolean initialize(Context context,
                            ClickEventListener listener,
                            Class receiverClass,
                            ReceiverNameListener nameListener);

  /**
   * Send a button event to an external receiver.
   * @param buttonEvent Event whose key events are sent.
   * @return True, if the event has been sent successfully.
   */
  boolean sendButtonEvent(HeadsetButtonEvent buttonEvent);

  /**
   * The key events need to be passed on to this class.
   *
   * @param keyDown True, if key event was a press down. False if key up.
   * @param keyCode The code associated with the event.
   * @param eventTime In milliseconds representing when the event happened.
   * @return True, if the key event has been handled.
   */
  public boolean handleKeyEvent(boolean keyDown, int keyCode, long eventTime);

  /**
   * Clean up the manager.
   * @return True, if the release has been done.
   */
  public boolean release();

  /**
   * Start key event reception.
   * @return True, if started.
   */
  public boolean start();

  /**
   * Stop key event reception.
   */
  public boolean stop();
}
