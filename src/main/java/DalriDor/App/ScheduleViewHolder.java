/*
 * Holds the child views of one schedule row, looked up once when ScheduleAdapter inflates the row
 * and kept in its tag.
 */
package DalriDor.App;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

// caches the views of each list item
class ScheduleViewHolder
{
    public View layout;
    public ImageView taskTypeIcon;
    public TextView labelView;
    public TextView timeSpanView;
    public TextView timeIntervalView;
    public TextView daysOfWeekView;
    public ToggleButton toggleButton;
}
