/*
 * Dialog button handler that cancels its dialog and then starts the system text-to-speech settings
 * screen through the owning TtsVoiceInstallDialog's activity. If no activity answers the settings
 * action, it shows a long failure toast instead.
 */
package DalriDor.App;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

class OpenTtsSettingsListener implements DialogInterface.OnClickListener {
	final TtsVoiceInstallDialog installDialog;

	OpenTtsSettingsListener(TtsVoiceInstallDialog installDialog) {
		super();
		this.installDialog = installDialog;
	}
		
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		Intent intent = new Intent();
		intent.setAction("com.android.settings.TTS_SETTINGS");
		// The NEW_TASK flag lets the settings screen start as a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try
		{
			installDialog.mActivity.startActivity(intent);
		} catch (ActivityNotFoundException exception)
		{
			Toast.makeText(installDialog.mActivity.getApplicationContext(), installDialog.mActivity.getResources().getString(R.string.app_open_tts_setting_failure), Toast.LENGTH_LONG).show();			
		}
	}
}
