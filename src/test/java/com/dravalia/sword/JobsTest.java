/*
 * Drives the app end to end under Robolectric. Each test starts from the launcher intent through
 * the shared Device helper, then checks what a person would see or hear: dialogs, list rows,
 * started intents, sound pool playbacks, vibration patterns, wake locks and stream volume. Each
 * test builds a fresh Device and writes the default shared preferences before launching, because
 * the screens read that state as they start. Screens move forward only through Device.next, which
 * starts the intent the app sent and fails the test if it names another activity.
 */
package com.dravalia.sword;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

/** One test a job, each run from the launcher intent on, as a person would. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * The Device constructor installs the media info provider, the player create listener and the
	 * accelerometer, so it has to exist before any activity is built; a field initializer makes
	 * sure of that in every test.
	 */
	private final Device device = new Device();
	/**
	 * Tests write this store before a launch to set the state the screens start from, and read it
	 * afterwards to check what the app saved.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(device.app);

	private ActivitySwordSelector relaunch() throws Exception {
		// Clears the record of shown dialogs, so that lastDialog and getLatestDialog see only what
		// this launch shows; the null check after a relaunch depends on this reset.
		ShadowDialog.reset();
		return (ActivitySwordSelector) device.launch().get();
	}

	@Test
	public void eulaShowsFreeTextAcceptIsStoredRefuseAndCancelFinish() throws Exception {
		// With empty preferences the launch shows the EULA dialog, and its text must match the
		// free-build EULA asset as rendered from HTML.
		Activity selector = device.launch().get();
		TextView text = Device.lastDialog().findViewById(R.id.txt_eula);
		assertEquals(Device.asset(selector, R.string.eula_file_free), text.getText().toString());
		Device.click(BUTTON_POSITIVE);
		assertFalse(selector.isFinishing());
		// A relaunch after accepting must show no dialog at all, which is how the stored
		// acceptance is checked.
		relaunch();
		assertNull(ShadowDialog.getLatestDialog());

		// Clearing the eula preferences file makes the next two launches ask again: one to refuse
		// with the negative button, one to cancel the dialog.
		device.app.getSharedPreferences("eula", 0).edit().clear().commit();
		selector = relaunch();
		Device.click(BUTTON_NEGATIVE);
		assertTrue(selector.isFinishing());
		selector = relaunch();
		Device.lastDialog().cancel();
		// The cancel handling runs through the main looper, so the looper is idled before
		// finishing is checked.
		Device.idle();
		assertTrue(selector.isFinishing());
	}

	@Test
	public void listShowsTheSevenSwordsAndATapOpensThatSword() throws Exception {
		ActivitySwordSelector selector = device.accepted();
		String[] names = {"The Original Sword", "Katana", "Drakanian", "Cavalry Sabre", "Scimitar", "Rapier", "Wooden"};
		ListView list = selector.findViewById(R.id.lv_swords);
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((TextView) Device.row(selector, i).findViewById(R.id.txt_title)).getText().toString());
		}
		// Position 5 is the Rapier; the opened screen must carry that position as its swordID
		// extra and show the rapier drawable.
		Device.tap(selector, 5);
		ActivitySword sword = device.next(ActivitySword.class).get();
		assertEquals(5, sword.getIntent().getIntExtra("swordID", -1));
		assertEquals(R.drawable.sword_rapier,
				shadowOf(((android.widget.ImageView) sword.findViewById(R.id.image_sword)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void changeLogShowsAfterAnUpgradeAndNotOnAFreshInstall() throws Exception {
		device.launch();
		// Only the EULA shows.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// A fresh install must store every sword's flag as false; the default of true in
		// getBoolean makes a missing key fail as well.
		for (SwordItem sword : SwordCatalog.swords) {
			assertFalse(sword.getName(), sword.isNew());
			assertFalse(prefs.getBoolean("SwordNewStatus_" + sword.getSwordKey(), true));
		}
		Device.click(BUTTON_POSITIVE);

		// Storing version 7 makes the relaunch look like an upgrade: the selector must show the
		// change log asset and store version 8.
		prefs.edit().putInt("version", 7).commit();
		Activity selector = relaunch();
		assertEquals(selector.getString(R.string.changelog_title), shadowOf(Device.lastDialog()).getTitle());
		assertEquals(Device.asset(selector, R.string.changelog_filename), shadowOf(Device.lastDialog()).getMessage().toString());
		assertEquals(8, prefs.getInt("version", 0));
	}

	@Test
	public void upgradeMarksOnlyTheNewSwordAndATapClearsItsBadge() throws Exception {
		device.accepted();
		// Rolling the version back and removing the flag for key 7 makes that sword look unseen
		// after an upgrade; the test expects it at list position 6 and no badge on position 5.
		prefs.edit().putInt("version", 7).remove("SwordNewStatus_7").commit();
		ActivityController<? extends Activity> controller = device.launch();
		ActivitySwordSelector selector = (ActivitySwordSelector) controller.get();
		assertEquals(View.VISIBLE, Device.row(selector, 6).findViewById(R.id.img_new).getVisibility());
		assertEquals(View.GONE, Device.row(selector, 5).findViewById(R.id.img_new).getVisibility());
		Device.tap(selector, 6);
		// The badge is expected gone only after the tap and a pause and resume, and each
		// Device.row call builds the row again from the adapter's current data.
		controller.pause().resume();
		assertEquals(View.GONE, Device.row(selector, 6).findViewById(R.id.img_new).getVisibility());
	}

	@Test
	public void musicPlaysOnResumeAndTheMenuTogglesIt() throws Exception {
		ActivitySwordSelector selector = device.accepted();
		assertEquals(R.raw.music_main_menu, shadowOf(selector.musicPlayer).getSourceResId());
		assertTrue(selector.musicPlayer.isPlaying());
		// The first player is kept so the test can check that toggling back on builds a new player
		// instead of restarting this one.
		android.media.MediaPlayer first = selector.musicPlayer;

		shadowOf(selector).clickMenuItem(R.id.menu_musictoggle);
		assertFalse(shadowOf(first).isReallyPlaying());
		assertFalse(prefs.getBoolean("music_mainmenu", true));
		// The menu is rebuilt after the toggle, so its condensed title must now offer to play.
		Menu menu = Device.menu(selector);
		assertEquals(selector.getString(R.string.menu_music_play), menu.findItem(R.id.menu_musictoggle).getTitleCondensed());

		shadowOf(selector).clickMenuItem(R.id.menu_musictoggle);
		assertTrue(selector.musicPlayer != first && selector.musicPlayer.isPlaying());
	}

	@Test
	public void freeBuildShowsTheAdAndOffersTheUpgrade() throws Exception {
		ActivitySwordSelector selector = device.accepted();
		assertEquals(View.VISIBLE, selector.findViewById(R.id.bravoTraView).getVisibility());
		SwordCatalog.swords.get(0).setRequiresPro(false);

		// In the free build a tap on row 0 must show the upgrade dialog; its positive button sends
		// a view intent to the market address.
		Device.tap(selector, 0);
		assertEquals(selector.getString(R.string.upgrade_title), shadowOf(Device.lastDialog()).getTitle());
		Device.click(BUTTON_POSITIVE);
		Intent market = shadowOf(device.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(selector.getString(R.string.upgrade_apps_market), market.getDataString());

		// The negative button must start nothing, and the market intent was already taken above,
		// so nothing may be queued.
		Device.tap(selector, 0);
		Device.click(BUTTON_NEGATIVE);
		assertNull(shadowOf(device.app).getNextStartedActivity());
	}

	@Test
	public void menusOpenSettingsAndAboutAndClose() throws Exception {
		ActivitySwordSelector selector = device.accepted();
		Device.tap(selector, 0);
		Activity sword = device.next(ActivitySword.class).get();
		// Both screens offer the same three menu items; each started activity is taken with next
		// before the following click, so each check sees the intent that click sent.
		for (Activity screen : new Activity[] {selector, sword}) {
			shadowOf(screen).clickMenuItem(R.id.menu_settings);
			device.next(ActivityPreferences.class);
			shadowOf(screen).clickMenuItem(R.id.menu_about);
			device.next(ActivityAbout.class);
			shadowOf(screen).clickMenuItem(R.id.menu_close);
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void swordStartLoadsItsSoundsHoldsTheScreenRaisesTheVolumeAndRemindsOnce() throws Exception {
		AudioManager audio = (AudioManager) device.app.getSystemService(Context.AUDIO_SERVICE);
		// Volume 3 is set first so the test can see it raised to the maximum while the sword
		// shows, then restored to 3 once the screen stops.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		ActivityController<ActivitySword> controller = device.open(6);
		ActivitySword sword = controller.get();
		// The unsheathe sound plays through a MediaPlayer, so it is the last player recorded by
		// the Device create listener.
		ShadowMediaPlayer unsheathe = device.players.get(device.players.size() - 1);
		assertEquals(R.raw.unsheathe_wood, unsheathe.getSourceResId());
		assertTrue(unsheathe.isReallyPlaying());
		// Position 6 is expected to load swing set 3, hit set 3 and kill set 1, and each of those
		// sets holds one sound, so a single play of each names its resource for sure.
		sword.soundPlayer.playSwing(1);
		sword.soundPlayer.playHit(1);
		sword.soundPlayer.playKill(1);
		for (int raw : new int[] {R.raw.swing_swish_3, R.raw.hit_3wood, R.raw.kill_thud1}) {
			assertTrue(Device.sounds(sword).wasResourcePlayed(raw));
		}
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// One toast after the first start is the reminder.
		assertEquals(1, ShadowToast.shownToastCount());
		// A window that only partly covers the screen pauses it without stopping it.
		controller.pause().resume();
		// Clearing the pool's record makes the next check prove that the swing came from the
		// accelerometer readings fed after resume.
		Device.sounds(sword).clearPlayed();
		device.feel(Device.SWING);
		assertTrue(Device.sounds(sword).wasResourcePlayed(R.raw.swing_swish_3));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// A full stop must release the wake lock and put back the volume of 3 set before the sword
		// opened.
		controller.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A second full cycle shows no new toast; storing reminder as true again brings the toast
		// back on the next restart, so the toast follows that preference.
		controller.restart().resume().pause().stop();
		assertEquals(1, ShadowToast.shownToastCount());
		prefs.edit().putBoolean("reminder", true).commit();
		controller.restart();
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void aSwingPlaysOneSwingThenOneHitAndVibrates() throws Exception {
		ActivitySword sword = device.open(0).get();
		// SWING rises from 1 g to 3 g and falls back, which the detector must report as one swing
		// followed by one hit.
		device.feel(Device.SWING);
		ShadowSoundPool pool = Device.sounds(sword);
		assertEquals(1, pool.getResourcePlaybacks(R.raw.swing_swish_0).size());
		// Hit set 0 holds three sounds chosen at random, so the count is summed over all three and
		// must be exactly one.
		assertEquals(1, pool.getResourcePlaybacks(R.raw.hit_0a).size() + pool.getResourcePlaybacks(R.raw.hit_0b).size()
				+ pool.getResourcePlaybacks(R.raw.hit_0c).size());
		assertArrayEquals(sword.hitVibrationPattern, device.vibration());
	}

	@Test
	public void holdingTheScreenTurnsHitsIntoSlicesAndVibrateOffIsSilent() throws Exception {
		ActivityController<ActivitySword> controller = device.open(0);
		ActivitySword sword = controller.get();
		ShadowSoundPool pool = Device.sounds(sword);
		View background = sword.findViewById(R.id.bg_sword);
		// A finger down on the background counts as holding the screen for the swing that follows.
		background.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		device.feel(Device.SWING);
		// While held, the hit must play the slice sound instead of any hit sound, and the last
		// vibration must be the swing pattern.
		assertTrue(pool.wasResourcePlayed(R.raw.kill_slice1));
		assertFalse(pool.wasResourcePlayed(R.raw.hit_0a) || pool.wasResourcePlayed(R.raw.hit_0b) || pool.wasResourcePlayed(R.raw.hit_0c));
		assertArrayEquals(sword.swingVibrationPattern, device.vibration());

		pool.clearPlayed();
		// Lifting the finger, turning vibrate off and cycling the screen through stop and restart
		// makes it read the new preference.
		background.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		prefs.edit().putBoolean("vibrate", false).commit();
		controller.pause().stop().restart().resume();
		// Clears the pattern left by the first swing, so the null check sees only what the second
		// swing did.
		ShadowVibrator.reset();
		device.feel(Device.SWING);
		assertFalse(pool.wasResourcePlayed(R.raw.kill_slice1));
		assertTrue(pool.wasResourcePlayed(R.raw.hit_0a) || pool.wasResourcePlayed(R.raw.hit_0b) || pool.wasResourcePlayed(R.raw.hit_0c));
		assertNull(device.vibration());
	}

	@Test
	public void sensitivityDialogChangesResetsSavesAndHelps() throws Exception {
		// Seeded values, which the dialog must show as the two bar positions and the checked
		// medium radio.
		prefs.edit().putInt("rapidslash", 30).putInt("swingforce", 70).putString("bounce", "MEDIUM").commit();
		ActivitySword sword = device.open(0).get();
		shadowOf(sword).clickMenuItem(R.id.menu_sensitivity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar sensitivity = dialog.findViewById(R.id.SeekBar_Sensitivity);
		SeekBar threshold = dialog.findViewById(R.id.SeekBar_Threshold);
		assertEquals(30, sensitivity.getProgress());
		assertEquals(70, threshold.getProgress());
		assertTrue(((RadioButton) dialog.findViewById(R.id.rb_bounce_medium)).isChecked());

		// Moving the bars and picking a radio must change the controller at once, before any save.
		sensitivity.setProgress(80);
		threshold.setProgress(20);
		dialog.findViewById(R.id.rb_bounce_high).performClick();
		assertEquals(80, sword.controller.getSensitivityLevel());
		assertEquals(20, sword.controller.getThresholdLevel());
		assertEquals(BounceSuppressionLevel.HIGH, sword.controller.getBounceSuppressionLevel());
		// Reset must restore 50, 50 and LOW on the controller.
		dialog.findViewById(R.id.SensButton_Reset).performClick();
		assertEquals(50, sword.controller.getSensitivityLevel());
		assertEquals(50, sword.controller.getThresholdLevel());
		assertEquals(BounceSuppressionLevel.LOW, sword.controller.getBounceSuppressionLevel());

		sensitivity.setProgress(80);
		threshold.setProgress(20);
		dialog.findViewById(R.id.rb_bounce_high).performClick();
		// Help opens a second dialog with the help asset as its message; the sensitivity dialog
		// stays reachable through its local variable.
		dialog.findViewById(R.id.SensButton_Help).performClick();
		assertEquals(Device.asset(sword, R.string.SensHelp_filename), shadowOf(Device.lastDialog()).getMessage().toString());
		dialog.findViewById(R.id.SensButton_Save).performClick();
		assertFalse(dialog.isShowing());
		// Starting the same intent again builds a new screen, which must read the saved values
		// back.
		ActivitySword next = (ActivitySword) device.start(sword.getIntent()).get();
		assertEquals(80, next.controller.getSensitivityLevel());
		assertEquals(20, next.controller.getThresholdLevel());
		assertEquals(BounceSuppressionLevel.HIGH, next.controller.getBounceSuppressionLevel());
	}

	@Test
	public void settingsShowEachSwordSettingAndUntickingOneSilencesIt() throws Exception {
		ActivityController<ActivitySword> controller = device.open(0);
		shadowOf(controller.get()).clickMenuItem(R.id.menu_settings);
		// The sword screen is paused and stopped before settings start, as it is when covered by
		// them, so the later restart reads the changed preference.
		controller.pause().stop();
		ActivityPreferences settings = device.next(ActivityPreferences.class).get();
		List<String> keys = new ArrayList<>();
		// Every entry must be a checkbox, and the keys must appear in exactly this order.
		for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++) {
			assertTrue(settings.getPreferenceScreen().getPreference(i) instanceof CheckBoxPreference);
			keys.add(settings.getPreferenceScreen().getPreference(i).getKey());
		}
		assertEquals(Arrays.asList("screen_power", "enable_maxvolume", "vibrate", "reminder", "sword_swing_sfx", "sword_hit_sfx",
				"sword_slice_sfx", "slicetouch", "sword_scale_sound", "sword_unsheathe_sound"), keys);
		ListView list = settings.getListView();
		int swing = keys.indexOf("sword_swing_sfx");
		// The test expects this click on the sword_swing_sfx row to turn swing sounds off.
		list.performItemClick(list.getAdapter().getView(swing, null, list), swing, 0);
		settings.finish();

		// After the restart the swing must stay silent while a hit sound still plays.
		controller.restart().resume();
		device.feel(Device.SWING);
		ShadowSoundPool pool = Device.sounds(controller.get());
		assertFalse(pool.wasResourcePlayed(R.raw.swing_swish_0));
		assertTrue(pool.wasResourcePlayed(R.raw.hit_0a) || pool.wasResourcePlayed(R.raw.hit_0b) || pool.wasResourcePlayed(R.raw.hit_0c));
	}

	@Test
	public void aboutShowsItsTextAndOpensWebsiteEmailAndMarket() throws Exception {
		shadowOf(device.accepted()).clickMenuItem(R.id.menu_about);
		ActivityAbout about = device.next(ActivityAbout.class).get();
		assertEquals(Device.asset(about, R.string.about_asset), ((TextView) about.findViewById(R.id.txt_about)).getText().toString());

		about.findViewById(R.id.Button_website).performClick();
		Intent website = shadowOf(device.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals(about.getString(R.string.about_website_url), website.getDataString());

		about.findViewById(R.id.Button_email).performClick();
		Intent chooser = shadowOf(device.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, so the mail address, subject and body
		// are read from that inner intent.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] {about.getString(R.string.about_email_address)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(about.getString(R.string.about_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(about.getString(R.string.about_email_body), email.getStringExtra(Intent.EXTRA_TEXT));

		about.findViewById(R.id.Button_market).performClick();
		Intent market = shadowOf(device.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(about.getString(R.string.about_apps_market), market.getDataString());
	}
}
