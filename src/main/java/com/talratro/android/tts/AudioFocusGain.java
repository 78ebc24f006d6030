package com.talratro.android.tts;

/**
 * Used by SpeechService.setFocusGain; GAIN_NONE skips the focus request entirely.
 */
public enum AudioFocusGain
{
    GAIN_TRANSIENT_MAY_DUCK, // short term shared focus, music may lower the volume
    GAIN_TRANSIENT, // short term exclusive focus, music must pause
    GAIN_NONE // no audio focus is requested
}
