/*
 * On a view click, opens the stored URL by sending an ACTION_VIEW intent through the install
 * dialog's activity.
 */
package DalriDor.App;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class OpenUrlClickListener implements View.OnClickListener
{
    private final String url;
    final TtsVoiceInstallDialog installDialog;

    OpenUrlClickListener(TtsVoiceInstallDialog installDialog, String url)
    {
        this.installDialog = installDialog;
        this.url = url;
    }

    @Override
    public void onClick(View view)
    {
        Uri uri = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        try
        {
            // startActivity throws ActivityNotFoundException when no installed app can handle the
            // intent; the catch shows a long toast with a resource message instead.
            installDialog.mActivity.startActivity(launchBrowser);
        }
        catch (ActivityNotFoundException e)
        {
            String message = installDialog.mActivity.getResources().getString(R.string.app_tts_play_store_activity_missing);
            Toast.makeText(installDialog.mActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }
}
