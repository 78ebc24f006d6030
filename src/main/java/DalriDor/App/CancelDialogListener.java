/*
 * Click handler for a dialog button that only cancels the dialog it belongs to.
 */
package DalriDor.App;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	
	CancelDialogListener() {
		super();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
