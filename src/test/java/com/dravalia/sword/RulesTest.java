/*
 * Checks the rules beneath the screens: how detector levels and bounce levels map onto values,
 * when accelerometer readings count as a swing or hit, how the moving average fills and wraps, how
 * acceleration maps onto playback speed, how sword settings change the sounds, and how the catalog
 * stores new flags. Some tests build a part directly; others open a sword through Device and call
 * its listener straight, skipping the sensor.
 */
package com.dravalia.sword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Device device = new Device();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(device.app);
	/**
	 * Collects events in order, so one string comparison checks both their count and their order.
	 */
	private final StringBuilder heard = new StringBuilder();

	/**
	 * The detector is started so readings sent through Device.feel reach it via the sensor
	 * manager.
	 */
	private SwingDetector listeningDetector() {
		SwingDetector detector = new SwingDetector(device.app);
		detector.listener = new SwingListener() {
			@Override
			public void onSwing(float speed) {
				heard.append("swing ");
			}

			@Override
			public void onHit(float speed) {
				heard.append("hit ");
			}
		};
		detector.start();
		return detector;
	}

	@Test
	public void detectorLevelsMapOntoValuesClampedToZeroToHundred() {
		SwingDetector detector = new SwingDetector(device.app);
		// Levels clamp to 0 to 100, so -10 behaves as 0 and 150 as 100. Level 50 gives threshold
		// 2.2 - 1.1 × 0.5 = 1.65 and sensitivity 0.3 - 0.2 × 0.5 = 0.2.
		int[] levels = {-10, 0, 50, 100, 150};
		double[] thresholds = {2.2, 2.2, 1.65, 1.1, 1.1};
		double[] sensitivities = {0.3, 0.3, 0.2, 0.1, 0.1};
		for (int i = 0; i < levels.length; i++) {
			detector.setThresholdLevel(levels[i]);
			detector.setSensitivityLevel(levels[i]);
			assertEquals(thresholds[i], detector.threshold, 1e-6);
			assertEquals(sensitivities[i], detector.sensitivity, 1e-6);
		}
	}

	@Test
	public void bounceLevelsAverageOver3And7And12Samples() {
		SwingDetector detector = new SwingDetector(device.app);
		BounceSuppressionLevel[] levels = {BounceSuppressionLevel.LOW, BounceSuppressionLevel.MEDIUM, BounceSuppressionLevel.HIGH};
		// A fresh window of n slots counts unfilled slots as zero, so a first sample of n averages
		// to n / n = 1.0, which shows the window length. Each level change must start an empty
		// filter, or earlier samples would change the result.
		int[] windows = {3, 7, 12};
		for (int i = 0; i < levels.length; i++) {
			detector.setBounceSuppressionLevel(levels[i]);
			assertEquals(1.0, detector.filter.addSample(windows[i]), 1e-9);
		}
	}

	@Test
	public void detectorReportsOneSwingPastThresholdAndRiseAndAHitOnlyAfterIt() {
		listeningDetector();
		// A quick rise that stays under the threshold (1.65 g).
		device.feel(1, 1, 1, 1, 1, 1, 1.5f, 1.5f, 1.5f, 1.5f, 1, 1, 1, 1, 1, 1);
		// A rise past the threshold too slow for the sensitivity (0.2 g over five samples), then a
		// sharp fall with no swing before it.
		device.feel(1.03f, 1.06f, 1.09f, 1.12f, 1.15f, 1.18f, 1.21f, 1.24f, 1.27f, 1.3f, 1.33f, 1.36f, 1.39f, 1.42f, 1.45f,
				1.48f, 1.51f, 1.54f, 1.57f, 1.6f, 1.63f, 1.66f, 1.69f, 1.72f, 1.75f, 1.75f, 1.75f, 1, 1, 1, 1, 1, 1, 1);
		// Neither sequence may report anything, and the SWING readings after it must give a swing
		// then a hit.
		assertEquals("", heard.toString());
		device.feel(Device.SWING);
		assertEquals("swing hit ", heard.toString());
	}

	@Test
	public void movingAverageCountsUnfilledSlotsAsZeroAndWraps() {
		MovingAverage average = new MovingAverage(4);
		// A first 8 over four slots gives 8 / 4 = 2; four 8s give 8; a 0 then replaces the oldest
		// 8, giving (8 + 8 + 8 + 0) / 4 = 6.
		assertEquals(2.0, average.addSample(8), 1e-9);
		average.addSample(8);
		average.addSample(8);
		assertEquals(8.0, average.addSample(8), 1e-9);
		assertEquals(6.0, average.addSample(0), 1e-9);
	}

	@Test
	public void accelerationMapsOntoPlaybackSpeedWithinClamps() {
		// Readings of 1.0 and 3.0 fall outside 1.70 to 2.34 and clamp to the low and high speeds.
		float[][] cases = {{1.0f, 0.5f}, {1.7f, 0.5f}, {2.02f, 1.0f}, {2.34f, 1.5f}, {3.0f, 1.5f}};
		for (float[] c : cases) {
			assertEquals(c[1], SwordSound.accelToSpeed(c[0]), 1e-5);
		}
	}

	@Test
	public void swingForceScalesTheSoundOnlyWhenScalingIsOn() throws Exception {
		prefs.edit().putBoolean("sword_scale_sound", false).commit();
		ActivitySword sword = device.open(0).get();
		// With scaling off, even the top acceleration of 2.34 must play at rate 1.0; after the
		// field is switched on, the same value maps to 1.5.
		sword.controller.listener.onSwing(2.34f);
		ShadowSoundPool pool = Device.sounds(sword);
		assertEquals(1.0f, pool.getResourcePlaybacks(R.raw.swing_swish_0).get(0).rate, 1e-5);
		sword.scaleSoundEnabled = true;
		sword.controller.listener.onSwing(2.34f);
		assertEquals(1.5f, pool.getResourcePlaybacks(R.raw.swing_swish_0).get(1).rate, 1e-5);
	}

	@Test
	public void hitSoundOffSilencesThePlainHitAndRandomHitsPlayAHitOrASlice() throws Exception {
		prefs.edit().putBoolean("sword_hit_sfx", false).commit();
		// Position 1 is expected to load hit set 1, hit_1a and hit_1b; with hit sounds off, a hit
		// must play neither of them and must not vibrate.
		ActivitySword sword = device.open(1).get();
		ShadowSoundPool pool = Device.sounds(sword);
		sword.controller.listener.onHit(2f);
		assertFalse(pool.wasResourcePlayed(R.raw.hit_1a) || pool.wasResourcePlayed(R.raw.hit_1b));
		assertNull(device.vibration());

		sword.hitSoundEnabled = true;
		sword.sliceSoundEnabled = true;
		// With slice sounds on, each of the forty hits must play either a hit sound or the slice;
		// the test expects both kinds among them.
		for (int i = 0; i < 40; i++) {
			sword.controller.listener.onHit(2f);
		}
		int hits = pool.getResourcePlaybacks(R.raw.hit_1a).size() + pool.getResourcePlaybacks(R.raw.hit_1b).size();
		int slices = pool.getResourcePlaybacks(R.raw.kill_slice1).size();
		assertEquals(40, hits + slices);
		assertTrue(hits > 0 && slices > 0);
	}

	@Test
	public void anUnknownBounceRadioLeavesTheLevel() throws Exception {
		ActivitySword sword = device.open(0).get();
		sword.controller.setBounceSuppressionLevel(BounceSuppressionLevel.HIGH);
		// An id of -1 matches no bounce radio, so the HIGH level set before must remain.
		new BounceLevelCheckListener(sword).onCheckedChanged(null, -1);
		assertEquals(BounceSuppressionLevel.HIGH, sword.controller.getBounceSuppressionLevel());
	}

	@Test
	public void upgradeKeepsExistingFlagsAndAFirstRunMarksNoneNew() {
		SwordCatalog.initSwords();
		prefs.edit().putBoolean("SwordNewStatus_7", false).putBoolean("SwordNewStatus_1", true).commit();
		// With false, an upgrade keeps the stored flags for keys 7 and 1 and stores false for the
		// missing key 6; with true, on empty preferences, every sword is stored as not new.
		SwordCatalog.upgradeNewFlags(device.app, false);
		assertFalse(prefs.getBoolean("SwordNewStatus_7", true));
		assertTrue(prefs.getBoolean("SwordNewStatus_1", false));
		assertFalse(prefs.getBoolean("SwordNewStatus_6", true));

		prefs.edit().clear().commit();
		SwordCatalog.upgradeNewFlags(device.app, true);
		for (SwordItem sword : SwordCatalog.swords) {
			assertFalse(prefs.getBoolean("SwordNewStatus_" + sword.getSwordKey(), true));
		}
	}

	@Test
	public void aMissingFlagIsNotNewAndSeeingItLeavesItMissing() {
		SwordCatalog.initSwords();
		SwordCatalog.swords.get(0).setNew(true);
		prefs.edit().putBoolean("SwordNewStatus_2", true).commit();
		// Sword 0 has no stored flag, so a refresh must clear its in-memory true; key 2 is stored
		// true, so sword 1 must be new.
		SwordCatalog.refreshNewFlags(device.app);
		assertFalse(SwordCatalog.swords.get(0).isNew());
		assertTrue(SwordCatalog.swords.get(1).isNew());

		// Marking key 1 seen must not create its missing entry, while key 2, which exists, must be
		// stored as false.
		SwordCatalog.markSwordSeen(device.app, 1);
		SwordCatalog.markSwordSeen(device.app, 2);
		assertFalse(prefs.contains("SwordNewStatus_1"));
		assertFalse(prefs.getBoolean("SwordNewStatus_2", true));
	}
}
