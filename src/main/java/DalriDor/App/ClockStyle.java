/*
 * Two clock display styles, FORMAL and COMMON, with no behavior attached.
 */
package DalriDor.App;

public enum ClockStyle
{
	FORMAL,
	COMMON
}
