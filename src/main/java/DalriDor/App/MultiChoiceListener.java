/*
 * Copies each tick or untick in a multi-choice dialog into the preference's checkedItems array at
 * the clicked index.
 */
package DalriDor.App;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
    final MultiSelectListPreference preference;

    MultiChoiceListener(MultiSelectListPreference preference)
    {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        this.preference.checkedItems[which] = isChecked;
    }
}
