package com.dravalia.sword;

import android.widget.SeekBar;
import android.widget.TextView;

/*
 * Listener which gets notified when a user moves the slider to change the swing threshold
 */
final class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivitySword sword;
	private final TextView textView;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	ThresholdSeekListener(ActivitySword sword, TextView textView) {
		this.sword = sword;
		this.textView = textView;
	}

	/**
	 * Applies the threshold live on every change, whether from the user or from code, before
	 * anything is saved.
	 */
	@Override
	public final void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
		
		// The label text is the raw progress value, the same number setThresholdLevel receives.
		textView.setText(progress + "");
		sword.controller.setThresholdLevel(progress);
		sword.vLog("Dialog setThreshold: " + progress);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar arg0) {
	}
}
