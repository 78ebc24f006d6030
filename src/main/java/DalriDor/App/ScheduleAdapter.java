/*
 * Backs a list of schedule rows, one per label, each with a toggle whose on/off state is kept in
 * the checked array and not in the reused views. getView fills a row from its cached
 * ScheduleViewHolder, restores that position's toggle, styles the row through styleRow, and binds
 * ToggleCheckListener and ItemLongClickListener to the position. The toggle listener writes back
 * into checked and restyles the row, so each row's state survives scrolling and view reuse.
 */
package DalriDor.App;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ScheduleAdapter extends ArrayAdapter
{
    final Activity activity;
    private final String[] labels;
    /**
     * One flag per label, indexed like labels and all false at first; ToggleCheckListener writes
     * it and getView reads it.
     */
    final boolean[] checked;

    public ScheduleAdapter(Activity activity, String[] labels)
    {
        super(activity, R.layout.schedulerlistitem, labels);

        this.activity = activity;
        this.labels = labels;
        this.checked = new boolean[labels.length];
    }

    /**
     * Enabled rows get white text and the active icon. Disabled rows get gray at alpha 150 of 255,
     * so they look faded, and the deactivated icon.
     */
    final void styleRow(ScheduleViewHolder holder, boolean isChecked)
    {
        if (isChecked)
        {
            holder.labelView.setTextColor(Color.WHITE);
            holder.timeSpanView.setTextColor(Color.WHITE);
            holder.timeIntervalView.setTextColor(Color.WHITE);
            holder.daysOfWeekView.setTextColor(Color.WHITE);
            holder.toggleButton.setTextColor(Color.WHITE);
            holder.taskTypeIcon.setImageResource(R.drawable.ic_scheduler_type_speaking_clock);
        }
        else
        {
            holder.labelView.setTextColor(Color.argb(150, 150, 150, 150));
            holder.timeSpanView.setTextColor(Color.argb(150, 150, 150, 150));
            holder.timeIntervalView.setTextColor(Color.argb(150, 150, 150, 150));
            holder.daysOfWeekView.setTextColor(Color.argb(150, 150, 150, 150));
            holder.toggleButton.setTextColor(Color.argb(150, 150, 150, 150));
            holder.taskTypeIcon.setImageResource(R.drawable.ic_scheduler_type_speaking_clock_deactivated);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // child views are looked up once and cached in the tag. Reused rows skip these lookups.
        if (convertView == null)
        {
            // inflate the list item layout
            LayoutInflater inflater = this.activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.schedulerlistitem, null);

            ScheduleViewHolder holder = new ScheduleViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.schedulerlayout);
            holder.taskTypeIcon = (ImageView) convertView.findViewById(R.id.taskType);
            holder.labelView = (TextView) convertView.findViewById(R.id.label);
            holder.timeSpanView = (TextView) convertView.findViewById(R.id.timespan);
            holder.timeIntervalView = (TextView) convertView.findViewById(R.id.timeinterval);
            holder.daysOfWeekView = (TextView) convertView.findViewById(R.id.daysofweek);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.togglebutton);

            convertView.setTag(holder);
        }

        // fill data
        ScheduleViewHolder holder = (ScheduleViewHolder) convertView.getTag();
        String label = this.labels[position];

        // set label
        holder.labelView.setText(label);

        // The button and style follow this position's state, not what a recycled row kept from its
        // previous use; the old listener is dropped first so it does not store that change.
        holder.toggleButton.setOnCheckedChangeListener(null);
        holder.toggleButton.setChecked(this.checked[position]);
        // Read back right after setChecked, so it equals checked[position].
        boolean isChecked = holder.toggleButton.isChecked();
        styleRow(holder, isChecked);

        // New listeners bound to this position replace those from the row's previous use, so later
        // toggles and long presses act on this item.
        holder.toggleButton.setOnCheckedChangeListener(new ToggleCheckListener(this, holder, position));
        holder.layout.setOnLongClickListener(new ItemLongClickListener(this, holder, position));

        return convertView;
    }
}
