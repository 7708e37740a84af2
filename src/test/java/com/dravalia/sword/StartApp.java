/*
 * Replays a scripted session against the app under Robolectric and prints a text picture of each
 * screen. A stack of activity controllers stands for the back stack, with the foreground activity
 * on top. For each step, act sends the input to the top window, which is the top activity's dialog
 * if one is showing, otherwise the activity. It then lets queued work run, opens any in-app
 * activities that were started and pops finished ones. After each step, show reports what changed
 * since the last report, so each sound, player, vibration or toast appears once.
 */
package com.dravalia.sword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: Robolectric is the device. It starts the launcher activity from the manifest,
 * passes on the person's input given in -Dinput (steps split by ';': "tap:TEXT", "menu:TITLE",
 * "swing", "hold", "release", "back") and prints what the screen shows, what sounds and vibrates,
 * and what the app starts. The last screen is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp {

	private final Device device = new Device();
	private final Application app = device.app;
	/**
	 * The top entry is the foreground activity; every step reads and writes it through top, open
	 * and act.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/**
	 * Compared by reference, so a vibration is printed only when device.vibration() returns a
	 * different array object than last time.
	 */
	private long[] lastPattern;
	/**
	 * How many toasts have already been reported, so show prints only when the count grows.
	 */
	private int toasts;

	@Test
	public void start() throws Exception {
		stack.push(device.launch());
		System.out.println("== start");
		show();
		// The default "" splits into one blank step, which is skipped; once the app closes and the
		// stack is empty, any remaining steps are ignored.
		for (String step : System.getProperty("input", "").split(";")) {
			if (!step.isBlank() && !stack.isEmpty()) {
				System.out.println("== " + step.trim());
				act(step.trim());
				show();
			}
		}
		// writePng draws the top activity, so nothing is written after the app has closed.
		if (!stack.isEmpty()) {
			writePng(new File("target/screen.png"));
		}
	}

	private void open(Intent intent) throws Exception {
		// The current activity is paused and stopped before the new one is pushed, as on a device.
		stack.peek().pause().stop();
		stack.push(device.start(intent));
	}

	private Activity top() {
		return stack.peek().get();
	}

	private void act(String step) throws Exception {
		// Without a ':' indexOf gives -1, so arg is the whole step; "tap:OK" gives "OK".
		String arg = step.substring(step.indexOf(':') + 1);
		// Taken before the input, so tap and back go to a showing dialog rather than the activity
		// under it.
		View screen = topWindow();
		if (step.startsWith("tap:")) {
			View view = find(screen, arg);
			// The row of a list, or the nearest view that takes clicks.
			while (view != null && !view.isClickable() && !(view.getParent() instanceof AbsListView)) {
				// Climbs parents until it reaches a clickable view or a list row; it becomes null
				// at the root if neither is found.
				view = view.getParent() instanceof View ? (View) view.getParent() : null;
			}
			if (view == null) {
				System.out.println("  nothing shows \"" + arg + "\"");
			} else if (view.getParent() instanceof AbsListView) {
				AbsListView list = (AbsListView) view.getParent();
				// A list row is clicked through its list so the item-click listener gets its
				// position; the row id passed is 0.
				list.performItemClick(view, list.getPositionForView(view), 0);
			} else {
				view.performClick();
			}
		} else if (step.startsWith("menu:")) {
			Menu menu = Device.menu(top());
			for (int i = 0; i < menu.size(); i++) {
				// Every item whose title matches is clicked, not only the first one.
				if (arg.equals(String.valueOf(menu.getItem(i).getTitle()))) {
					shadowOf(top()).clickMenuItem(menu.getItem(i).getItemId());
				}
			}
		} else if (step.equals("swing")) {
			device.feel(Device.SWING);
		} else if (step.equals("hold") || step.equals("release")) {
			long now = SystemClock.uptimeMillis();
			int action = step.equals("hold") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
			// The touch lands at (100, 300) on the activity's decor view even when a dialog is
			// showing.
			top().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 300, 0));
		} else if (step.equals("back")) {
			// A down and an up event together make one back press.
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			System.out.println("  unknown step");
		}
		// Runs the posted work first, so that activities started or finished by the input are seen
		// below.
		Device.idle();
		Intent started;
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			// Intents for this app's own package are opened on the stack; any others are only
			// printed.
			if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
				open(started);
			} else {
				System.out.println("  starts outside the app: " + started + " " + started.getExtras());
			}
		}
		// Loops because several activities may finish at once; the one below each popped activity
		// is restarted and resumed.
		while (!stack.isEmpty() && top().isFinishing()) {
			stack.pop().pause().stop().destroy();
			if (!stack.isEmpty()) {
				stack.peek().restart().resume();
			}
		}
	}

	private Dialog topDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Walks from the newest dialog, so the last shown dialog of the top activity wins.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Context owner = dialogs.get(i).getContext();
			// Unwraps context wrappers until it reaches the top activity, so dialogs owned by
			// other activities are skipped.
			while (owner instanceof ContextWrapper && owner != top()) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (dialogs.get(i).isShowing() && owner == top()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private View topWindow() {
		Dialog dialog = topDialog();
		return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	private static View find(View view, String text) {
		// An invisible view hides its whole subtree from the search.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Needs the whole text to match exactly; the first match in depth-first order is returned.
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void show() throws Exception {
		if (stack.isEmpty()) {
			System.out.println("  the app has closed");
			return;
		}
		System.out.println("screen: " + top().getClass().getSimpleName() + " \"" + top().getTitle() + "\"");
		Menu menu = Device.menu(top());
		for (int i = 0; i < menu.size(); i++) {
			CharSequence title = menu.getItem(i).getTitle(), condensed = menu.getItem(i).getTitleCondensed();
			System.out.println("  menu: " + title + (title.equals(condensed) ? "" : " (" + condensed + ")"));
		}
		print(top().getWindow().getDecorView(), "  ");
		Dialog dialog = topDialog();
		if (dialog != null) {
			System.out.println("  dialog on top: \"" + shadowOf(dialog).getTitle() + "\"");
			print(dialog.getWindow().getDecorView(), "    ");
		}
		for (ShadowMediaPlayer player : device.players) {
			System.out.println("  media player: " + name(player.getSourceResId()) + " " + player.getState());
		}
		// Cleared so that each player is reported only once.
		device.players.clear();
		if (top() instanceof ActivitySword) {
			ShadowSoundPool pool = Device.sounds((ActivitySword) top());
			// Looks up each raw resource field by reflection to turn played sound ids into names.
			for (Field raw : R.raw.class.getFields()) {
				if (pool.wasResourcePlayed(raw.getInt(null))) {
					System.out.println("  sound: " + raw.getName());
				}
			}
			// Cleared so the next show lists only sounds played since this one.
			pool.clearPlayed();
			long[] pattern = device.vibration();
			if (pattern != lastPattern) {
				System.out.println("  vibrates: " + java.util.Arrays.toString(pattern));
				lastPattern = pattern;
			}
		}
		// Only the latest toast's text is printed, even if several were shown since the last
		// report.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private String name(int id) {
		// An id of 0 or less has no resource entry and prints as "-".
		return id > 0 ? app.getResources().getResourceEntryName(id) : "-";
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views are skipped, except compound buttons, which are printed for their
		// checked state.
		if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof CompoundButton)) {
			String text = String.valueOf(((TextView) view).getText()).trim().replace("\n", " / ");
			String checked = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println(indent + view.getClass().getSimpleName() + ": " + checked + text);
		} else if (view instanceof ImageView && view.getId() > 0 && ((ImageView) view).getDrawable() != null) {
			System.out.println(indent + "image " + name(view.getId()));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i), indent);
		}
	}

	private void writePng(File file) throws Exception {
		View screen = top().getWindow().getDecorView();
		// Sized from the laid-out decor view, which follows the screen qualifiers in the Config
		// annotation.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = topDialog();
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			// Dims the screen with half-transparent black, then centres the dialog; a
			// 1080-pixel-wide screen and a 900-pixel dialog give an x offset of 90.
			canvas.drawARGB(128, 0, 0, 0);
			canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		// Creates the target directory if it is absent, so that FileOutputStream can open the
		// file.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + file);
	}
}
