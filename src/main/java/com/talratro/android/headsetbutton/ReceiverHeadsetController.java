package com.talratro.android.headsetbutton;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.talratro.android.util.Logger;

import java.util.Iterator;

/**
 * Use broadcast receiver for headset button press detection on Api level 8+.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class ReceiverHeadsetController implements HeadsetButtonController {
    private boolean initialized = false;
    private Context context = null;
    private boolean started = false;
    private HeadsetButtonReceiver receiver = null;
    private String receiverName = "";
    private ReceiverNameListener nameListener = null;

    /**
     * Register the receiver again after a delay, for example after
     * key events have been passed on to a different app.
     *
     * @param delayMilliSeconds To wait before registration.
     */
    @Override
    public void scheduleReceiverRegistration(int delayMilliSeconds) {
        // Only re-register while initialized: sendButtonEvent has stopped the controller before it
        // asks for this.
        if (initialized) {
            // start() runs on the main looper after the delay, so no thread is left behind.
            ReceiverRegisterTask registerTask = new ReceiverRegisterTask(this);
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
        // compareTo throws on a null name. The listener is told only when the name changes.
        if (receiverName.compareTo(name) != 0) {
            Logger.info("HeadsetButtonServiceApi8", "External receiver name " + name);
            receiverName = name;
            nameListener.onReceiverNameChanged(name);
        }
    }

    /**
     * Initialize this controller.
     *
     * @param context           Context to use by the manager.
     * @param listener          Click event listener.
     * @param receiverClass     Not used by this controller.
     * @param nameListener      Class that is listening for receiver name changes.
     * @return                  True if initialization is complete, false otherwise.
     */
    @Override
    public boolean initialize(Context context, ClickEventListener listener, Class receiverClass, ReceiverNameListener nameListener) {
        boolean bInitialized = true;

        // receiverClass is neither checked nor stored. The other three arguments must be non-null.
        if (context != null && listener != null && nameListener != null) {
            this.context = context;
            this.nameListener = nameListener;
            // The listener is set on the HeadsetButtonReceiver class, not on the instance created
            // below.
            HeadsetButtonReceiver.setListener(listener);
            receiver = new HeadsetButtonReceiver();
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
        Logger.debug("HeadsetButtonServiceApi8", "sendHeadsetButtonIntent");

        // stop() runs first, unregisters this controller's receiver and leaves started false.
        // Unless started, nothing is sent and false is returned.
        if (started && stop()) {
            bEventSent = true;
            KeyEvent kEvent = null;

            for (Iterator ki = buttonEvent.getKeyEvents().iterator(); ki.hasNext(); ) {
                Intent keyIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                kEvent = (KeyEvent)ki.next();
                keyIntent.putExtra(Intent.EXTRA_KEY_EVENT, kEvent);
                // receiverName must be a flattened component name. Without a slash,
                // unflattenFromString gives null and the intent has no explicit target.
                keyIntent.setComponent(ComponentName.unflattenFromString(receiverName));

                Logger.debug("HeadsetButtonServiceApi8", "Send key event to " + receiverName);
                Logger.info("HeadsetButtonServiceApi8", kEvent.toString());
                context.sendOrderedBroadcast(keyIntent, null);
            }

            // Only the last key event is checked. An empty list sends nothing and still returns
            // true.
            if (kEvent != null && kEvent.getAction() == KeyEvent.ACTION_UP) {
                // event processed by external receiver so re-register this class
                scheduleReceiverRegistration(300);
            }
        }

        return bEventSent;
    }

    /**
     * Pass a key event on to the headset button receiver.
     *
     * @param down True, if key event was a press down. False if key up.
     * @param keyCode The code associated with the event.
     * @param eventtime In milliseconds representing when the event happened.
     * @return True, if the controller is initialized.
     */
    @Override
    public boolean handleKeyEvent(boolean down, int keyCode, long eventtime) {
        boolean bHandled = false;

        // Works whenever initialized, whether or not the receiver is registered.
        if (initialized) {
            HeadsetButtonReceiver.setKeyState(down, keyCode, eventtime);
            bHandled = true;
        }

        return bHandled;
    }

    /**
     * Clean up the controller.
     *
     * @return True, if the controller has been released.
     */
    @Override
    public boolean release() {
        boolean bReleaseDone = false;
        // Refused while started, so stop() must come first. Drops the receiver and context.
        if (!started && initialized) {
            bReleaseDone = true;
            receiver = null;
            context = null;
            initialized = false;
        }
        return bReleaseDone;
    }

    /**
     * Start key event reception.
     *
     * @return True, if the receiver has been registered.
     */
    @Override
    public boolean start() {
        boolean bStarted = true;

        if (initialized) {
            if (receiver != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_MEDIA_BUTTON);
                // 1001 is above IntentFilter.SYSTEM_HIGH_PRIORITY (1000), so this filter is
                // ordered ahead of receivers within the documented range.
                filter.setPriority(1001);
                context.registerReceiver(receiver, filter);
                Logger.debug("HeadsetButtonServiceApi8", "Headset button receiver registered");
                started = true;
            } else bStarted = false;
        } else bStarted = false;

        return bStarted;
    }

    /**
     * Unregister the receiver.
     * @return True, if the controller was started.
     */
    @Override
    public boolean stop() {
        boolean bStopped = false;

        if (started) {
            bStopped = true;

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That case is only logged, and started is cleared either way.
            try {
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                }
                Logger.info("HeadsetButtonServiceApi8", "Headset button receiver unregistered");
            } catch (IllegalArgumentException e) {
                Logger.info("HeadsetButtonServiceApi8", "Media button receiver not registered");
            }

            started = false;
        }

        return bStopped;
    }
}
