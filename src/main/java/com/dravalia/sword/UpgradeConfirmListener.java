/*
 * Handles the confirm button of the upgrade dialog that SwordSelectItemListener builds, opening
 * the market URI from the upgrade_apps_market string with ACTION_VIEW. The selector activity is
 * reached through the listener's selector field, both to read the string and to start the intent.
 */
package com.dravalia.sword;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpgradeConfirmListener implements
		DialogInterface.OnClickListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final SwordSelectItemListener selectorListener;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	UpgradeConfirmListener(SwordSelectItemListener selectorListener) {
		this.selectorListener = selectorListener;
	}

	/**
	 * The dialog and which arguments are ignored, since this listener is registered only as the
	 * positive button.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		com.flurry.android.e.b("Sword Select: Upgrade to Pro? YES!!");
		final Uri marketUri = Uri.parse(selectorListener.selector
				.getString(R.string.upgrade_apps_market));
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		selectorListener.selector.startActivity(marketIntent);
	}
}
