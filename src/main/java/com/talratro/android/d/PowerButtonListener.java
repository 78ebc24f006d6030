/*
 * Single callback that PowerButtonHandler calls when the screen turns off during its delay after
 * turning on.
 */
package com.talratro.android.d;

//////////////
// Listener //
//////////////

public interface PowerButtonListener
{
	public void trigger();
}
