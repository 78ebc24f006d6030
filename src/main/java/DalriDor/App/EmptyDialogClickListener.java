/*
 * Dialog button handler whose click has no effect; onClick does not use the ClockFragment it
 * stores.
 */
package DalriDor.App;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
    final ClockFragment fragment;

    EmptyDialogClickListener(ClockFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {  
        // do nothing
    }
}
