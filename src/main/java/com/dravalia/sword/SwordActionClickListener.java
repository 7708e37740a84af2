package com.dravalia.sword;

import android.view.View;

/*
 * Listener which triggers a sword swing when clicked.
 */
final class SwordActionClickListener implements View.OnClickListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivitySword sword;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	SwordActionClickListener(ActivitySword sword) {
		this.sword = sword;
	}

	/**
	 * Passes every click to sword.handleSwordSwing with no checks of its own. The clicked view is
	 * ignored.
	 */
	@Override
	public final void onClick(View v) {
		sword.handleSwordSwing();
	}
}
