/*
 * Tracks whether the sword area is pressed in sword.touching, which SwordSwingListener.onHit reads
 * to choose the rapid slash path.
 */
package com.dravalia.sword;

import android.view.MotionEvent;
import android.view.View;

/*
 * This guy decides what to do when the sword area is touched.
 */
final class SwordTouchListener implements View.OnTouchListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivitySword sword;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	SwordTouchListener(ActivitySword sword) {
		this.sword = sword;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		// MOVE and other actions leave the flag as it is.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.sword.touching = true;
			sword.vLog("Touch:  ON");
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.sword.touching = false;
			sword.vLog("Touch: OFF");
		}

		// Returning true consumes the DOWN event; without that, the view would not receive the
		// later UP that clears the flag.
		return (true);
	}
}
