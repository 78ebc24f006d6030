package DalriDor.App;

/**
 * The hour timer of the clock screen: when enabled, the screen closes when the clock next shows
 * this hour.
 */
class HourSettings
{
    final ClockFragment fragment;
    boolean enabled = false;
    int hour = 0;

    HourSettings(ClockFragment fragment)
    {
        this.fragment = fragment;
    }

    void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    void setHour(int hour)
    {
        this.hour = hour;
    }
}
