/*
 * Click handler bound to one Dialog, so a click on any view it is set on dismisses that dialog.
 */
package DalriDor.App;

import android.app.Dialog;
import android.view.View;

/**
* Simply closes the dialog
*/
class DialogDismissListener implements View.OnClickListener
{
    private final Dialog dialog;

    DialogDismissListener(Dialog dialog)
    {
        this.dialog = dialog;
    }
    
    public void onClick(View v)
    {
        this.dialog.dismiss();
    }
 }
