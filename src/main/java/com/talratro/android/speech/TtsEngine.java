/*
 * Engine abstraction that lets SpeechService choose an implementation by platform version and
 * drive creation, language setup, speaking and shutdown through one set of calls.
 */
package com.talratro.android.speech;

import android.content.Context;

import com.talratro.android.tts.Language;

import java.util.Locale;

public interface TtsEngine
{
    int applyLanguage(final Language lang);
    Language fromLocale(final Locale locale);
    void setStatus(final int status);
    boolean isDefaultEnforced();
    boolean create(final Context context, final TtsEventListener listener);
    boolean speak(final String text, final long introDelay);
    Language getLanguage();
    int getStatus();
    boolean shutdown();
    boolean stop();
}
