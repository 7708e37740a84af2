/*
 * Maps the checked radio button of the settings dialog to a BounceSuppressionLevel and applies it
 * to the sword's controller at once, so SettingsSaveListener only has to read the controller back
 * later.
 */
package com.dravalia.sword;

import android.widget.RadioGroup;

/*
 * Listener which applies the bounce suppression level picked in the settings dialog.
 */
final class BounceLevelCheckListener implements
		RadioGroup.OnCheckedChangeListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivitySword sword;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	BounceLevelCheckListener(ActivitySword sword) {
		this.sword = sword;
	}

	@Override
	public final void onCheckedChanged(RadioGroup g, int id) {

		// An id other than the three bounce buttons leaves the level unchanged, but the level is
		// still logged below.
		if (id == R.id.rb_bounce_low) {
			sword.controller.setBounceSuppressionLevel(BounceSuppressionLevel.LOW);
		} else if (id == R.id.rb_bounce_medium) {
			sword.controller.setBounceSuppressionLevel(BounceSuppressionLevel.MEDIUM);
		} else if (id == R.id.rb_bounce_high) {
			sword.controller.setBounceSuppressionLevel(BounceSuppressionLevel.HIGH);
		}

		// The logged value is read back from the controller, not taken from id.
		sword.vLog("Dialog BounceSuppressionLevel: "
				+ sword.controller.getBounceSuppressionLevel().name());
	}
}
