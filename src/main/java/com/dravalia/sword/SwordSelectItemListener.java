package com.dravalia.sword;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/*
 * Listener for clicks on the items of the sword selection list.
 */
final class SwordSelectItemListener implements AdapterView.OnItemClickListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivitySwordSelector selector;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	SwordSelectItemListener(ActivitySwordSelector selector) {
		this.selector = selector;
	}

	/**
	 * pos indexes SwordCatalog.swords directly, so the displayed list must hold the catalog's
	 * items in the same order.
	 */
	@Override
	public final void onItemClick(AdapterView<?> av, View v, int pos, long id) {

		// Ignore header clicks.
		final boolean isHeader = SwordCatalog.swords.get(pos).getHeader();
		// Header rows are skipped before anything else, so they are never marked seen or selected.
		if (isHeader == false) {

			// The new flag is cleared before branching, so an item that leads to the upgrade
			// prompt also counts as seen.
			SwordCatalog.markSwordSeen(selector.getApplicationContext(),
					SwordCatalog.swords.get(pos).getSwordKey());

			// Upgrade check - offered when this is the free app and the
			// sword isn't flagged as requiring pro.
			if (selector.freeVersion
					&& SwordCatalog.swords.get(pos).getRequiresPro() == false) {

				com.flurry.android.e.b("Sword Select: Upgrade to Pro?");

				final AlertDialog.Builder alertUpgradeDialog = new AlertDialog.Builder(
						selector);
				alertUpgradeDialog.setTitle(selector
						.getString(R.string.upgrade_title));
				alertUpgradeDialog.setMessage(selector
						.getString(R.string.upgrade_message));
				alertUpgradeDialog.setCancelable(true);
				alertUpgradeDialog.setPositiveButton(selector
						.getString(R.string.upgrade_yes),
						new UpgradeConfirmListener(this));
				// A null listener on the negative button just dismisses the dialog and leaves the
				// selection unchanged.
				alertUpgradeDialog.setNegativeButton(selector
						.getString(R.string.upgrade_no), null);
				alertUpgradeDialog.show();

			} else {

				selector.startSwordActivity(pos);
			}
		}
	}
}
