package com.dravalia.sword;

import android.view.View;

/*
 * Listener of the sensitivity dialog's Help button: shows the sensitivity help.
 */
final class SensitivityHelpListener implements View.OnClickListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivitySword sword;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	SensitivityHelpListener(ActivitySword sword) {
		this.sword = sword;
	}

	/**
	 * Passes every click to sword.showSensitivityHelp with no checks of its own. The clicked view
	 * is ignored.
	 */
	@Override
	public final void onClick(View v) {
		sword.showSensitivityHelp();
	}
}
