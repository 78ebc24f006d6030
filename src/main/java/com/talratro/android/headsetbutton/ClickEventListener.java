/*
 * Receives each click gesture that ClickDetector reports from onTimeout.
 */
package com.talratro.android.headsetbutton;

public interface ClickEventListener {
    void onHeadsetButtonEvent(HeadsetButtonEvent buttonEvent);
}
