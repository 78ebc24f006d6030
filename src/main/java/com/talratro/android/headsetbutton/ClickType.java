/*
 * Gesture kinds; hasClick counts every constant except NO_CLICK as a click.
 */
package com.talratro.android.headsetbutton;

public enum ClickType {
    NO_CLICK,
    SINGLE_CLICK,
    DOUBLE_CLICK,
    TRIPLE_CLICK,
    SINGLE_CLICK_HOLD,
    DOUBLE_CLICK_HOLD
}
