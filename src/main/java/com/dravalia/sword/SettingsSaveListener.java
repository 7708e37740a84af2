package com.dravalia.sword;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

/*
 * Listener which persists the results of the settings dialog to the user's preferences
 * Everything that happens in the dialog has been immediately applied to the active
 * the sword settings so this isn't nearly as complicated as it may seem.
 */
final class SettingsSaveListener implements View.OnClickListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivitySword sword;
	private final Dialog dialog;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	SettingsSaveListener(ActivitySword sword, Dialog dialog) {
		this.sword = sword;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {

		final SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(sword.getBaseContext()).edit();
		// The key names don't match the values: "rapidslash" holds the sensitivity and
		// "swingforce" holds the threshold. Code that reads them back must use the same keys.
		editor.putInt("rapidslash", sword.controller.getSensitivityLevel());
		editor.putInt("swingforce", sword.controller.getThresholdLevel());
		// The bounce level is stored by enum constant name, so renaming a constant orphans values
		// saved earlier.
		editor.putString("bounce", sword.controller.getBounceSuppressionLevel().name());
		// commit writes synchronously, so the values are stored before the dialog closes.
		editor.commit();
		dialog.dismiss();
	}
}
