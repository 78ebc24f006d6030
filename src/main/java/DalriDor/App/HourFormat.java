/*
 * Hour-clock choice: follow the device setting, or force 24-hour or 12-hour.
 */
package DalriDor.App;

public enum HourFormat {
	system,
	HourFormat24,
	HourFormat12
}
