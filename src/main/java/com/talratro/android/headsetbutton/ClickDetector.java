/*
 * Groups headset key events into single, double or triple clicks. onKeyEvent adds every event to
 * pendingEvents and counts key-ups. Each key-up replaces the pending timer. onTimeout is reached
 * through that timer, or directly on the third key-up, and turns the count into a
 * HeadsetButtonEvent for the listener. A key-down more than clickTimeout after the last key-up
 * throws away the earlier events and count.
 */
package com.talratro.android.headsetbutton;

import android.view.KeyEvent;

import com.talratro.android.util.Logger;
import com.talratro.android.util.TimeoutListener;
import com.talratro.android.util.TimeoutTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * This class detects single, double, and triple clicks from headset button.
 */
public class ClickDetector implements TimeoutListener {
    /**
     * Milliseconds allowed between a key-up and the next key-down for both to belong to one
     * gesture; also the timer's wait before a count is reported.
     */
    private long clickTimeout = 500;
    private long lastUpTime = 0;
    private int clickCount = 0;
    private int keyCode = 0;
    private TimeoutTimer pressTimer;
    private boolean enabled = false;
    /**
     * Downs and ups of the gesture in progress, in arrival order; handed by reference to the
     * reported event.
     */
    private List pendingEvents = new ArrayList();
    private ClickEventListener listener = null;

    public void onKeyEvent(KeyEvent keyEvent) {
        // Every event overwrites keyCode, so a reported event carries the code of the last key
        // seen.
        keyCode = keyEvent.getKeyCode();
        int keyAction = keyEvent.getAction();
        long keyEventTime = keyEvent.getEventTime();

        if (keyAction == KeyEvent.ACTION_DOWN) {
            Logger.info("HeadsetButtonService", "ACTION_DOWN");

            // With the 500 ms default, a key-up at 1000 then a key-down at 1400 keeps the count
            // (400 ≤ 500), while a key-down at 1600 starts over (600 > 500); with lastUpTime still
            // 0, the first key-down resets once its time exceeds 500.
            if (keyEventTime - lastUpTime > clickTimeout) {
                Logger.info("HeadsetButtonService", "Detection reset");
                pendingEvents.clear();
                clickCount = 0;
            }
        }

        pendingEvents.add(keyEvent);

        if (keyAction == KeyEvent.ACTION_UP) {
            clickCount++;
            lastUpTime = keyEventTime;

            // Cancelling first leaves at most one timer pending, so a count is reported once,
            // measured from its last key-up.
            if (pressTimer != null) {
                pressTimer.cancel();
            }

            // Max triple click supported
            if (clickCount >= 3) {
                // The third key-up reports at once without waiting; onTimeout sets the count back
                // to 0.
                onTimeout();
            } else {
                pressTimer = new TimeoutTimer(clickTimeout, this);
                pressTimer.start();
            }
            Logger.info("HeadsetButtonService", "ACTION_UP " + (new Integer(clickCount)).toString());
        }
    }

    public void setListener(ClickEventListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setClickTimeout(long timeoutMilliSec) {
        clickTimeout = timeoutMilliSec;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onTimeout() {
        HeadsetButtonEvent buttonEvent = new HeadsetButtonEvent();

        if (clickCount == 1) {
            buttonEvent.setKeyEvents(pendingEvents);
            buttonEvent.setKeyCode(keyCode);
            buttonEvent.setClickCount(clickCount);
            buttonEvent.setClickType(ClickType.SINGLE_CLICK);
            clickCount = 0;
            Logger.debug("HeadsetButtonService", "HeadsetButtonEventType.SINGLE_CLICK");

        } else if (clickCount == 2) {
            buttonEvent.setKeyEvents(pendingEvents);
            buttonEvent.setKeyCode(keyCode);
            buttonEvent.setClickCount(clickCount);
            buttonEvent.setClickType(ClickType.DOUBLE_CLICK);
            clickCount = 0;
            Logger.debug("HeadsetButtonService", "HeadsetButtonEventType.DOUBLE_CLICK");

        } else if (clickCount >= 3) {
            buttonEvent.setKeyEvents(pendingEvents);
            buttonEvent.setKeyCode(keyCode);
            buttonEvent.setClickCount(clickCount);
            buttonEvent.setClickType(ClickType.TRIPLE_CLICK);
            clickCount = 0;
            Logger.debug("HeadsetButtonService", "HeadsetButtonEventType.TRIPLE_CLICK");
        }

        // With clickCount 0 the event stays NO_CLICK, so nothing is reported and pendingEvents is
        // kept.
        if (buttonEvent.hasClick() && listener != null) {
            listener.onHeadsetButtonEvent(buttonEvent);
        }

        // The reported event keeps its list; the next click starts a new one.
        if (buttonEvent.hasClick()) {
            pendingEvents = new ArrayList();
        }
    }
}
