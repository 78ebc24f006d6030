/*
 * Callbacks an engine uses to report initialization and the start, end or failure of speech.
 */
package com.talratro.android.speech;

public interface TtsEventListener
{
    public void onTtsInitialized();
    public void onSpeechDone();
    public void onSpeechError();
    public void onSpeechStarted();
}
