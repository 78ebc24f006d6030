package DalriDor.App;

import android.widget.CompoundButton;

/**
 * Stores the toggle's state for its position and restyles its row whenever the toggle changes.
 */
class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final ScheduleAdapter adapter;

    private final ScheduleViewHolder holder;
    private final int position;

    ToggleCheckListener(ScheduleAdapter adapter, ScheduleViewHolder holder, int position)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        this.adapter.checked[this.position] = isChecked;
        // set style
        this.adapter.styleRow(this.holder, isChecked);
    }
}
