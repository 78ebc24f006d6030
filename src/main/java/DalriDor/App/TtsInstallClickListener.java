/*
 * On a dialog button press, closes the dialog and then asks the system to open a text-to-speech
 * data installer with ACTION_INSTALL_TTS_DATA.
 */
package DalriDor.App;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

class TtsInstallClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    TtsInstallClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        Intent installIntent = new Intent();
        installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        try
        {
            // install language
            activity.startActivity(installIntent);
        }
        catch (ActivityNotFoundException e)
        {
            // Reached when no activity can handle that intent: a long toast with a resource
            // message is shown instead of letting the exception leave onClick.
            String message = activity.getResources().getString(R.string.app_tts_install_activity_missing);
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
