package DalriDor.App;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
* Implements a SeekBar dialog for configuring input via a bar instead of a list
*/
public class SeekBarDialog implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Created anew by every show(); stays null until the first show().
     */
    SettingsStore prefsWriter = null;
    AlertDialog dialog = null;

    /**
     *  Cancels the dialog if one has been created
     */
    public void dismiss()
    {
        // Calling this before show() is a no-op.
        if (this.dialog != null)
        {
            this.dialog.cancel();
        }
    }

    /**
     * Shows the SeekBar dialog for input
     * @param activity  Attached activity for GUI dialogs
     * @param initialValue  Numerical value represented as x for x/10 (if decimal) to initialize the seekbar with
     * @param startValue    Numerical value represented as x for x/10 (if decimal) as the start of the seekbar
     * @param endValue  Numerical value represented as x for x/10 (if decimal) as the ending of the seekbar
     * @param prefKey   The ID of the preference to store the chosen value
     * @param stepping  If stepping > 1, only multiples of the given step will be allowed (e.g. 0, 5, 10, 15, ... )
     * @param titleId   The ID of the title of the dialog to display
     * @param unitId  The ID of the unit string appended to the displayed value
     * @param isDecimal If false, treat all values as normal int values. If true, assume one decimal figure (so use float by division by 10)
     */
    public void show(final Activity activity, 
                     final int initialValue, final int startValue, final int endValue,
                     final String prefKey, final int stepping, final int titleId, 
                     final int unitId, final boolean isDecimal) {
        // With a null activity nothing is shown and no state changes.
        if (activity != null)
        {
            // inflate seekbar xml to view
            // settings: initValue, unit, prefid
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            ViewGroup rootView = (ViewGroup) activity.findViewById(R.id.seekbarlayout);
            final View view = inflater.inflate(R.layout.seekbar, rootView);
            final TextView textView = (TextView) view.findViewById(R.id.value);
            final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbarid);

            // so we can write our values
            this.prefsWriter = new SettingsStore();
            if (this.prefsWriter != null)
            {
                this.prefsWriter.attach(activity.getApplicationContext(), this);
            }

            // A SeekBar runs from 0, so the range is shifted by startValue; e.g. start 5 and end
            // 50 gives max 45.
            seekBar.setMax(endValue - startValue);

            // The listener is registered only after setProgress below, so the initial text is set
            // here by hand; e.g. decimal 25 shows "2.5".
            if (isDecimal)
            {
                String valueText = Float.toString(initialValue / (float) 10);
                String unit = activity.getResources().getString(unitId);
                textView.setText(valueText + unit);
            }
            else
            {
                String valueText = Integer.toString(initialValue);
                String unit = activity.getResources().getString(unitId);
                textView.setText(valueText + unit);
            }

            // create a AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view);
            builder.setCancelable(true);
            // The confirm listener gets the same startValue and stepping as the change listener so
            // the stored value matches what was displayed.
            builder.setPositiveButton(R.string.app_ok, new SeekBarConfirmListener(this, prefKey, seekBar, startValue, stepping));
            builder.setNegativeButton(R.string.app_cancel, new SeekBarCancelListener(this));
            this.dialog = builder.create();
            this.dialog.setTitle( activity.getResources().getString(titleId));
            this.dialog.setIcon(R.drawable.ic_launcher); // adds little icon next to title
            // The dialog is shown before the bar is positioned and before the change listener is
            // attached.
            this.dialog.show();

            // update view based on previous settings
            seekBar.setProgress(initialValue - startValue); // requires 0-based value

            // register listener to process change events in real-time
            seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, isDecimal, textView, startValue,
                                               stepping, activity, unitId));
        }
    }

    /**
     * Needed only to attach to SettingsStore; preference changes are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // do nothing
    }
}
