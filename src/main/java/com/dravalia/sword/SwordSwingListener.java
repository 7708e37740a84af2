package com.dravalia.sword;

import java.util.Random;

/*
 * This guy decides what to do when the sword is swung or hits something.
 */
final class SwordSwingListener implements SwingListener {

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivitySword sword;

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	SwordSwingListener(ActivitySword sword) {
		this.sword = sword;
	}

	/**
	 * Plays the swing sound. Force affects only the playback speed, and only when scaleSoundEnabled
	 * is on.
	 */
	@Override
	public final void onSwing(float swingForce) {

		sword.vLog("Swing: " + swingForce);

		// Full volume 1 is used unless force scaling is enabled.
		float swingForceScaler = 1f;

		// -------------------------------
		// Scale the swing sound based on
		// the force of the swing.
		if (sword.scaleSoundEnabled) {
			swingForceScaler = SwordSound.accelToSpeed(swingForce);
		} else {
			swingForceScaler = 1f;
		}

		// -------------------------------
		// Play the sword swing sound.
		if (sword.swingSoundEnabled) {
			sword.soundPlayer.playSwing(swingForceScaler);
		}
	}

	/**
	 * Picks exactly one hit response. Rapid slash while touching wins over random hits, and random
	 * hits win over the plain hit.
	 */
	@Override
	public final void onHit(float swingForce) {

		sword.vLog("Hit: " + swingForce);

		// -------------------------------
		// Scale the swing sound based on
		// the force of the swing.
		float swingForceScaler = 1f;
		if (sword.scaleSoundEnabled) {
			swingForceScaler = SwordSound.accelToSpeed(swingForce);
		} else {
			swingForceScaler = 1f;
		}

		// -------------------------------
		// Rapid slash while the screen is touched.
		if (this.sword.touching && this.sword.sliceTouchEnabled) {

			// Each vibrate call passes -1 as the repeat index, so the pattern plays once and does
			// not loop.
			if(sword.vibrateEnabled)
				this.sword.vibrator.vibrate(this.sword.swingVibrationPattern, -1);
			sword.soundPlayer.playKill(swingForceScaler);

		} else if (this.sword.sliceSoundEnabled) {

			// 1-in-2! Anyone remember RPG's?
			if (new Random().nextBoolean()) {

				// In this half nothing plays or vibrates when hitSoundEnabled is off.
				if (this.sword.hitSoundEnabled) {
					if(sword.vibrateEnabled)
						this.sword.vibrator.vibrate(this.sword.hitVibrationPattern, -1);
					sword.soundPlayer.playHit(swingForceScaler);
				}
			} else {
				if(sword.vibrateEnabled)
					this.sword.vibrator.vibrate(this.sword.swingVibrationPattern, -1);
				sword.soundPlayer.playKill(swingForceScaler);
			}
		} else {

			// -------------------------------
			// Vibrate the phone and play the
			// hit sound.
			if (this.sword.hitSoundEnabled) {

				// Vibration sits inside the hit sound check, so turning off the hit sound also
				// stops this vibration.
				if(sword.vibrateEnabled)
					this.sword.vibrator.vibrate(this.sword.hitVibrationPattern, -1);
				sword.soundPlayer.playHit(swingForceScaler);
			}
		}
	}
}
