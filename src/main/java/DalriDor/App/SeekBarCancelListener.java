/*
 * Negative-button handler for SeekBarDialog that writes nothing; onClick does not use the owner it
 * stores.
 */
package DalriDor.App;

import android.content.DialogInterface;

class SeekBarCancelListener implements DialogInterface.OnClickListener
{
    final SeekBarDialog owner;

    SeekBarCancelListener(SeekBarDialog owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // nothing to do
    }
}
