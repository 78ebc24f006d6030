package com.talratro.android.headsetbutton;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * Parcelable implementation for HeadsetButtonEvent.
 */
class HeadsetButtonEventCreator implements Parcelable.Creator {
    /**
     * Reads in the order writeToParcel wrote: int, click type name, then KeyEvents through
     * KeyEvent.CREATOR.
     */
    public HeadsetButtonEvent readFromParcel(Parcel src) {
        HeadsetButtonEvent headsetButtonEvent = new HeadsetButtonEvent();
        headsetButtonEvent.setClickCount(src.readInt());
        // The empty name that writeToParcel writes for a null type reads back as null. valueOf
        // throws IllegalArgumentException for any other name that matches no ClickType constant.
        String typeName = src.readString();
        headsetButtonEvent.setClickType(typeName.isEmpty() ? null : ClickType.valueOf(typeName));
        ArrayList keyEvents = new ArrayList();
        src.readTypedList(keyEvents, KeyEvent.CREATOR);
        headsetButtonEvent.setKeyEvents(keyEvents);
        return headsetButtonEvent;
    }

    public HeadsetButtonEvent[] newEventArray(int size) {
        return null;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newEventArray(size);
    }
}
