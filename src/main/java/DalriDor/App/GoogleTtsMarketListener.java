package DalriDor.App;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Opens the Google TTS store page as a view intent. When no installed app handles the market link,
 * it shows a long toast instead of letting the exception end the app.
 */
class GoogleTtsMarketListener implements View.OnClickListener {
	final TtsVoiceInstallDialog installDialog;
	private final String url;
	
	GoogleTtsMarketListener(TtsVoiceInstallDialog installDialog, String url) {
		super();
		this.installDialog = installDialog;
		this.url = url;
	}
	
	@Override
	public void onClick(View v) {
		Uri marketUri = Uri.parse(url);
		
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		
		try
		{
			installDialog.mActivity.startActivity(marketIntent);
		} catch (ActivityNotFoundException exception)
		{
			Toast.makeText(installDialog.mActivity.getApplicationContext(), installDialog.mActivity.getResources().getString(R.string.app_tts_play_store_activity_missing), Toast.LENGTH_LONG).show();
		}
	}
}
