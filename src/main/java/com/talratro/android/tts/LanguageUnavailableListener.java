/*
 * Receives the language the engine could not use, with the activity that requested speech.
 */
package com.talratro.android.tts;

import android.app.Activity;

public interface LanguageUnavailableListener
{
    public void onLanguageUnavailable(final Language language, final Activity activity);
}
