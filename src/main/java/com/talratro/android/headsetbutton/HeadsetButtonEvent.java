/*
 * Holds one detected gesture: its click type, count, key code and raw key events. It writes the
 * count, the type name and the events to a Parcel, and HeadsetButtonEventCreator reads them back
 * in that same order.
 */
package com.talratro.android.headsetbutton;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HeadsetButtonEvent implements Parcelable {
    private ClickType clickType = ClickType.NO_CLICK;
    private int clickCount = 0;
    private int keyCode = 0;
    /**
     * Stored by reference; ClickDetector hands over its list and then starts a new one for the
     * next gesture.
     */
    private List keyEvents;

    /** Parcelable implementation */
    public static final Parcelable.Creator CREATOR = new HeadsetButtonEventCreator();

    /** Setters */
    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setClickType(ClickType clickType) {
        this.clickType = clickType;
    }

    public void setKeyEvents(List keyEvents) {
        this.keyEvents = keyEvents;
    }

    /** Getters */
    public boolean hasClick() {
        // Only NO_CLICK or a null type gives false.
        return clickType == ClickType.SINGLE_CLICK || clickType == ClickType.DOUBLE_CLICK || clickType == ClickType.TRIPLE_CLICK ||
                clickType == ClickType.SINGLE_CLICK_HOLD || clickType == ClickType.DOUBLE_CLICK_HOLD;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public List getKeyEvents() {
        return keyEvents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        // keyCode is not written, so an event read back from a Parcel keeps the default key code
        // 0.
        dst.writeInt(getClickCount());
        dst.writeString(clickType == null ? "" : clickType.name());
        dst.writeTypedList(getKeyEvents());
    }
}
