/*
 * Pushes each sensitivity slider position straight to the sword's controller and mirrors it in a
 * label, so the change takes effect while the dialog is still open.
 */
package com.dravalia.sword;

import android.widget.SeekBar;
import android.widget.TextView;

/*
 * Listener which gets notified when a user moves the slider to change the swipe sensitivity
 */
final class SensitivitySeekListener implements
		SeekBar.OnSeekBarChangeListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivitySword sword;
	private final TextView textView;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	SensitivitySeekListener(ActivitySword sword, TextView textView) {
		this.sword = sword;
		this.textView = textView;
	}

	@Override
	public final void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
		
		// fromUser is not checked, so programmatic setProgress calls, such as
		// SensitivityResetListener setting 50, also reach the controller.
		textView.setText(progress + "");
		this.sword.controller.setSensitivityLevel(progress);
		this.sword.vLog("Dialog setSensitivity: " + progress);
	}

	/**
	 * Touch start and stop need no handling; only the value matters.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar arg0) {
	}
}
