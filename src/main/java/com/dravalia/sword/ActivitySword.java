/*
 * Runs the sword screen for one catalog entry: onCreate looks the sword up by the swordID extra,
 * shows its image, loads its sound sets into a SwordSound and builds a SwingDetector with a swing
 * listener and a touch listener, each given this activity. Lifecycle order matters: onStart reads
 * preferences into the fields and applies them to the detector, onResume takes the wake lock,
 * raises the music volume and starts detection, and onPause undoes all three. The options menu
 * opens settings, About or a sensitivity dialog, or closes the screen.
 */
package com.dravalia.sword;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class ActivitySword extends Activity {

	private final String tag = "ActivitySword";
	/**
	 * This is a compile-time constant, so while it is false, vLog and the guarded Log.d calls
	 * print nothing.
	 */
	private final boolean logEnabled = false;
	
	/**
	 * Same bounds as SwordSound.accelToSpeed, in the same units.
	 */
	private final float minAcceleration = 1.7f;
	private final float maxAcceleration = 2.34f;
	


	private AudioManager audioManager;
	private int swordId;
	private SwordItem sword;
	/**
	 * Music-stream volume read in onResume before any raise, and written back in onPause when
	 * maxVolumeEnabled is set.
	 */
	private int savedVolume;
	private int maxVolume;	
	
	/**
	 * These are filled from the default shared preferences on every onStart, so changes made in
	 * ActivityPreferences take effect when this screen becomes visible again.
	 */
	String bounceLevel;
	int rapidSlash;
	int swingForce;
	boolean vibrateEnabled;
	boolean reminderEnabled;
	boolean reminderFirst;
	boolean hitSoundEnabled;
	boolean swingSoundEnabled;
	boolean sliceTouchEnabled;
	boolean sliceSoundEnabled;
	boolean maxVolumeEnabled;
	boolean screenPowerOn;
	boolean scaleSoundEnabled;
	boolean unsheatheSoundEnabled;
	
	boolean swinging = false;
	// Set by SwordTouchListener while the sword area is held down.
	boolean touching = false;
	long[] hitVibrationPattern = {80,50};	
	long[] swingVibrationPattern = {10,30,100,30,100,30,100,90};
	
	protected PowerManager.WakeLock wakeLock;
	
	private String verseText = "Glory to God. John 3:16";
	SwingDetector controller;
	SwordSound soundPlayer;
	
	Vibrator vibrator;
	
	/**
	 * Same asset reader as the About screen's: each line gets a trailing newline, and a read error
	 * returns an empty string instead of throwing, so an unreadable help file gives an empty
	 * dialog message.
	 */
	static String readAssetText(String filename, Activity context) {
		BufferedReader reader = null;
		final String newline = "\n";
		try {   
			Reader utf;
			utf = new InputStreamReader(context.getAssets().open(filename));
			reader = new BufferedReader(utf);
		    StringBuilder sb = new StringBuilder();
		    String line;
		    while ((line = reader.readLine()) != null) {
		    	sb.append(line).append(newline);
		    }
		    return sb + "";
		} catch (IOException e) {
			return "";
		} finally {
			try {
				if( reader != null ) {
					reader.close();
				}
			} catch (IOException e) { /* ignore */
			}
		}  
	}	
	
	void vLog(String message) {
		if (logEnabled) {Log.d(tag, message);}
	}
	
	//Show the help text for the sensitivity dialog
	void showSensitivityHelp() {
		// The dialog cannot be cancelled, so only the OK button closes it; that button has a null
		// listener and just dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.SensHelp_title));
		builder.setMessage(Html.fromHtml(readAssetText(getString(R.string.SensHelp_filename), this)));
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.changelog_ok), null);
		builder.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//-----Get and load sword data-----
		swordId = this.getIntent().getExtras().getInt("swordID");
		SwordCatalog.initSwords();
		sword = SwordCatalog.swords.get(swordId);
		String metadata = "Got swordID: " + swordId + " Title: " + sword.getName();
		if (logEnabled) {Log.d(tag, metadata);}
		
		setContentView(R.layout.activity_sword);
		
		//Aquire wakelock to prevent display from sleeping
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here. onResume acquires it when the screen_power preference is on, and
        // onPause releases it.
        this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, tag);

        //Setup volume control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        
        //Setup vibration
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);  
		
		//Attach references to data sources
		ImageView swordImage = (ImageView) findViewById(R.id.image_sword);
		
		//Load data sources
		swordImage.setImageResource(sword.getImageRes());
		
        //Setup sound player
        soundPlayer = new SwordSound(getBaseContext());
        // The sword's material, swing force, bounce level and rarity pick the unsheathe, swing,
        // hit and kill sound sets, in that order. Each must therefore be a valid index into the
        // matching SwordSound table.
        soundPlayer.loadSounds(sword.getMaterial(),sword.getSwingForce(),sword.getBounceLevel(),sword.getRarity());
        
        //Setup controller
        controller = new SwingDetector(this);
        // Set here, before onResume first calls start.
        controller.listener = new SwordSwingListener(this);
        
        //View for touch feedback
        final LinearLayout swordBackground = (LinearLayout) findViewById (R.id.bg_sword);
        swordBackground.setOnTouchListener(new SwordTouchListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_sword, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Each handled item returns true after the switch, and unknown ids go to the platform's
		// handling.
		switch (item.getItemId()){
		
		case R.id.menu_settings:
			startActivity( new Intent(getBaseContext(), ActivityPreferences.class));
			break;
			
		case R.id.menu_close:
			finish();
			break;
			
		case R.id.menu_about:
			startActivity( new Intent(getBaseContext(), ActivityAbout.class));
			break;
			
		case R.id.menu_sensitivity:
			FlurryAgent.b("Start Dialog: Sensitivity");
			// The dialog is shown before its views are looked up. The seek bars and radio buttons
			// are primed from the detector's current levels before their listeners are attached,
			// so the priming setProgress and setChecked calls never reach those listeners.
			final Dialog dialog = new Dialog(ActivitySword.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_sensitivity);
			dialog.setTitle( getString(R.string.menu_sensitivity));
			dialog.show();

			TextView sensTextSens = (TextView) dialog.findViewById(R.id.SensText_Sensitivity);
			SeekBar seekBarSens = (SeekBar) dialog.findViewById(R.id.SeekBar_Sensitivity);
			TextView sensTextThresh = (TextView) dialog.findViewById(R.id.SensText_Threshold);
			SeekBar seekBarThresh = (SeekBar) dialog.findViewById(R.id.SeekBar_Threshold);
			RadioGroup radioBounceGroup = (RadioGroup) dialog.findViewById(R.id.RadioGroup_Bounce);
			
			seekBarSens.setProgress(controller.getSensitivityLevel());
			sensTextSens.setText(controller.getSensitivityLevel() + "");
			seekBarThresh.setProgress(controller.getThresholdLevel());
			sensTextThresh.setText(controller.getThresholdLevel() + "");
			
			BounceSuppressionLevel currentLevel = controller.getBounceSuppressionLevel();
			
			// Any other level leaves no radio button checked.
			if(currentLevel == BounceSuppressionLevel.LOW)
			{
				((RadioButton) dialog.findViewById(R.id.rb_bounce_low)).setChecked(true);
			}
			else if(currentLevel == BounceSuppressionLevel.MEDIUM)
			{
				((RadioButton) dialog.findViewById(R.id.rb_bounce_medium)).setChecked(true);
			}
			else if(currentLevel == BounceSuppressionLevel.HIGH)
			{
				((RadioButton) dialog.findViewById(R.id.rb_bounce_high)).setChecked(true);
			}
			
			Button buttonReset = (Button) dialog.findViewById(R.id.SensButton_Reset);
			buttonReset.setOnClickListener( new SensitivityResetListener(this,dialog));
			
			Button buttonOK = (Button) dialog.findViewById(R.id.SensButton_Save);
			buttonOK.setOnClickListener( new SettingsSaveListener(this,dialog));
			
			Button buttonHelp = (Button) dialog.findViewById(R.id.SensButton_Help);
			buttonHelp.setOnClickListener( new SensitivityHelpListener(this));
			
			seekBarSens.setOnSeekBarChangeListener(new SensitivitySeekListener(this,sensTextSens));
			seekBarThresh.setOnSeekBarChangeListener(new ThresholdSeekListener(this,sensTextThresh));
			radioBounceGroup.setOnCheckedChangeListener(new BounceLevelCheckListener(this));
			
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The lock is released only when held, because releasing an unheld reference-counted wake
		// lock throws.
		if (this.wakeLock.isHeld()){
			this.wakeLock.release();
		}
		// Detection stops whenever the activity pauses, and onResume starts it again.
		controller.stop();
		
		// Restores the level captured in onResume. It only changed if onResume raised it.
		if (maxVolumeEnabled){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
        // The isHeld check stops repeated resumes from stacking acquires on the reference-counted
        // lock.
        if (screenPowerOn && !this.wakeLock.isHeld()){
        	this.wakeLock.acquire();
        }
		
        // The level is captured on every resume before any raise, so onPause can restore the
        // user's own level; for example, a level of 6 out of 15 goes to 15 here and back to 6 on
        // pause.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (maxVolumeEnabled){
        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        }
		
		// Runs after onStart, so it starts only after sensitivity, threshold and bounce level have
		// been applied from preferences.
		controller.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		//get the preferencs
		SharedPreferences setPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		screenPowerOn = setPref.getBoolean("screen_power", true);
		maxVolumeEnabled = setPref.getBoolean("enable_maxvolume", true);
		vibrateEnabled = setPref.getBoolean("vibrate", true);
		reminderEnabled = setPref.getBoolean("reminder", false);
		swingSoundEnabled = setPref.getBoolean("sword_swing_sfx", true);
		hitSoundEnabled = setPref.getBoolean("sword_hit_sfx", true);
		sliceSoundEnabled = setPref.getBoolean("sword_slice_sfx", false);
		sliceTouchEnabled = setPref.getBoolean("slicetouch", true);
		scaleSoundEnabled = setPref.getBoolean("sword_scale_sound", true);
		unsheatheSoundEnabled = setPref.getBoolean("sword_unsheathe_sound", true);
		rapidSlash = setPref.getInt("rapidslash", 50);
		swingForce = setPref.getInt("swingforce", 50);
		bounceLevel = setPref.getString("bounce", "LOW");
		reminderFirst = setPref.getBoolean("reminder_first", true);
		
		controller.setSensitivityLevel(rapidSlash);
		controller.setThresholdLevel(swingForce);
		// The stored string must match a BounceSuppressionLevel constant name exactly, because
		// valueOf throws IllegalArgumentException for any other text.
		controller.setBounceSuppressionLevel(BounceSuppressionLevel.valueOf(bounceLevel));
		

        // This plays on every onStart, including returns from settings or About. It relies on
        // loadSounds having set the unsheathe resource in onCreate.
        if (unsheatheSoundEnabled){
        	soundPlayer.playUnsheathe();
        }
        
        // reminder_first starts true, so the first start always shows the toast. The flag is then
        // committed as false, and later starts show the toast only while the reminder preference
        // is on.
        if ((reminderEnabled || reminderFirst)){
			Toast.makeText(getApplicationContext(), Html.fromHtml(getString(R.string.reminder)), Toast.LENGTH_LONG).show();
			reminderFirst = false;
			SharedPreferences.Editor settingsEdit = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
			  settingsEdit.putBoolean("reminder_first", reminderFirst);
			  settingsEdit.commit();
		}
		
		//Flurry analytics
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.b("Start Activity: Sword");
		FlurryAgent.a("Sword: " + sword.getName());
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		//Flurry analytics
	    FlurryAgent.onEndSession(this);
	}


}
