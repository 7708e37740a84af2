package com.dravalia.sword;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

/*
 * Listener which gets notified when a user tries to reset the swipe sensitivity and threshold
 */
final class SensitivityResetListener implements View.OnClickListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivitySword sword;
	private final Dialog dialog;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	SensitivityResetListener(ActivitySword sword, Dialog dialog) {
		this.sword = sword;
		this.dialog = dialog;
	}

	/**
	 * Restores the dialog defaults: both sliders at 50 and bounce suppression low. Only the
	 * widgets change here, and nothing is written to preferences.
	 */
	@Override
	public final void onClick(View v) {

		((SeekBar) dialog.findViewById(R.id.SeekBar_Sensitivity))
				.setProgress(50);
		((SeekBar) dialog.findViewById(R.id.SeekBar_Threshold)).setProgress(50);
		((RadioButton) dialog.findViewById(R.id.rb_bounce_low)).setChecked(true);
	}
}
