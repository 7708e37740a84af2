package com.dravalia.sword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * The fake device that the start and the tests run the app on: it decodes media, has an
 * accelerometer, and starts the app's activities from the intents the app sends.
 */
final class Device {

	/** Accelerometer readings in g: at rest, a sharp rise, then rest again. */
	static final float[] SWING = {1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 3, 3, 1, 1, 1, 1, 1, 1, 1, 1};

	final Application app = RuntimeEnvironment.getApplication();
	final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/** The media players the app created, in order. */
	final List<ShadowMediaPlayer> players = new ArrayList<>();

	Device() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		shadowOf(sensors()).addSensor(accelerometer);
	}

	SensorManager sensors() {
		return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	}

	/** Starts the launcher activity as Android does, from the manifest's launcher intent. */
	ActivityController<? extends Activity> launch() throws Exception {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	ActivityController<? extends Activity> start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Starts the activity that the app asked for last; it must be of the given type. */
	@SuppressWarnings("unchecked")
	<T extends Activity> ActivityController<T> next(Class<T> type) throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return (ActivityController<T>) start(intent);
	}

	/** Launches the app, accepts the EULA and comes back to the list. */
	ActivitySwordSelector accepted() throws Exception {
		ActivitySwordSelector selector = (ActivitySwordSelector) launch().get();
		click(DialogInterface.BUTTON_POSITIVE);
		return selector;
	}

	/** Opens the sword at that position of the list. */
	ActivityController<ActivitySword> open(int position) throws Exception {
		tap(accepted(), position);
		return next(ActivitySword.class);
	}

	static View row(ActivitySwordSelector selector, int position) {
		ListView list = selector.findViewById(R.id.lv_swords);
		return list.getAdapter().getView(position, null, list);
	}

	static void tap(ActivitySwordSelector selector, int position) {
		ListView list = selector.findViewById(R.id.lv_swords);
		list.performItemClick(row(selector, position), position, 0);
		idle();
	}

	/** The options menu as the window's action bar builds it. */
	static Menu menu(Activity activity) {
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Clicks a button of the dialog shown last. */
	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Readings in g, straight down the z axis. */
	void feel(float... readings) {
		for (float g : readings) {
			float[] values = {0, 0, g * SensorManager.GRAVITY_EARTH};
			shadowOf(sensors()).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
		}
	}

	/** The sound pool of a sword screen: what it played. */
	static ShadowSoundPool sounds(ActivitySword sword) {
		return shadowOf((SoundPool) ReflectionHelpers.getField(sword.soundPlayer, "soundPool"));
	}

	/** The last vibration pattern, or null. */
	long[] vibration() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
	}

	/** The text a person reads from an HTML asset named by a string resource. */
	static String asset(Activity activity, int name) throws Exception {
		return Html.fromHtml(new String(activity.getAssets().open(activity.getString(name)).readAllBytes())).toString();
	}

	static AlertDialog lastDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
