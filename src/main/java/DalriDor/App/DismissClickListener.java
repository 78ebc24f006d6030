/*
 * Dialog button handler that cancels the clicked dialog; onClick does not use the stored
 * MainActivity.
 */
package DalriDor.App;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    DismissClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
