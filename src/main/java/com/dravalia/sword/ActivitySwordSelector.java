/*
 * Runs the sword list screen: onCreate reads a FREE_FLAG manifest meta-data value that decides ad
 * visibility and which EULA file EulaHelper shows, fills the list from SwordCatalog, and then
 * compares version codes to decide whether to show a change log. onStart reads the music
 * preference; onResume refreshes the catalog's new flags, redraws the list and starts menu music;
 * onPause stops the music. startSwordActivity opens ActivitySword for a chosen id.
 */
package com.dravalia.sword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.bravotra.sdk.BravoTraView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class ActivitySwordSelector extends Activity {

	private SwordListAdapter adapter;
	private ListView swordList;
	private final String tag = "ActivitySwordSelector";
	private final boolean debugFlag = false;
	//ads
	private BravoTraView adView;
	boolean freeVersion;
	
	Typeface typeface;
	MediaPlayer musicPlayer;
	private boolean musicOn;
	boolean eulaAccepted = false;


	
	/**
	 * Returns the asset's text with every line newline-terminated, or an empty string on any read
	 * error, and closes the reader in every case.
	 */
	private static String readAssetText(String filename, Activity context) {
		BufferedReader reader = null;
		final String newline = "\n";
		try {   
			Reader utf;
			utf = new InputStreamReader(context.getAssets().open(filename));
			reader = new BufferedReader(utf);	
		    StringBuilder sb = new StringBuilder();
		    String line = null;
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
	
	/**
	 * commit writes synchronously, so the stored code is in place before checkVersionUpgrade
	 * continues.
	 */
	private void saveVersion(int info){
		SharedPreferences setPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		Editor setPrefEditor = setPref.edit();
		setPrefEditor.putInt("version", info);
		setPrefEditor.commit();
	}
	
	void vLog(String message) {
		if (debugFlag) {Log.d(tag, message);}
	}
	
	//Open the chosen sword
	void startSwordActivity(int swordId){
		String message = "startSwordActivity(): SwordID = " + swordId;
		if (debugFlag) {Log.d(tag, message);}
		
		// The id travels as the swordID extra that ActivitySword.onCreate requires.
		Intent intent = new Intent(this, ActivitySword.class);
		intent.putExtra("swordID", swordId);
		startActivity(intent);
	}
	
	/**
	 * Builds a fresh player on each call and plays the track once, with no looping. It does
	 * nothing while musicOn is false.
	 */
	private void playMusic(){
		if (musicOn) {
			musicPlayer = MediaPlayer.create(getBaseContext(), R.raw.music_main_menu);
			musicPlayer.setLooping(false);
			musicPlayer.start();
		}
	}
	
	/**
	 * Does nothing while musicOn is false, so a caller turning music off must call this before
	 * clearing the flag.
	 */
	private void stopMusic(){
		if (musicOn) 
		{
			if (musicPlayer != null){
				if (musicPlayer.isPlaying()){
					musicPlayer.stop();
				}
				musicPlayer.release();
			}
		}
	}
	
	/**
	 * Returns true when a change log should be shown. With a stored code, only an increase counts:
	 * stored 5 and installed 7 saves 7, calls upgradeNewFlags with false and returns true, while
	 * equal codes write nothing and return false. With no stored code, the installed code is saved
	 * either way, and both the result and the upgradeNewFlags argument follow eulaAccepted, so
	 * that field must be set before this runs.
	 */
	private boolean checkVersionUpgrade(){
		
		//Check if the app was upgraded so a change log can be shown
		int lastVersion = 0;
		// Stays -1 if the package lookup fails, so no upgrade is detected against any non-negative
		// stored code.
		int currentVersion = -1;
		PackageInfo pInfo;
		
		try {
		    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    currentVersion = pInfo.versionCode;
		} catch (NameNotFoundException e) {
		    e.printStackTrace();
		}
		
		boolean flag = false;
		SharedPreferences setPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		//has key?
		if (setPref.contains("version"))
		{
			lastVersion = setPref.getInt("version", currentVersion);
			String message = "Upgdrading Check => Current Version=" + currentVersion + " lastVersion=" + lastVersion;
			if (debugFlag) {Log.d(tag, message);}
			
			if (currentVersion > lastVersion) //we have upgraded
			{
				//save version to settings
				saveVersion(currentVersion);
				SwordCatalog.upgradeNewFlags(this, false);
				flag = true;
			}
		}else{
			String message = "Upgdrading Check => Current Version=" + currentVersion + " lastVersion=NO VERSION INFO";
			if (debugFlag) {Log.d(tag, message);}
			
			if (eulaAccepted) {
				//save version to settings
				saveVersion(currentVersion);
				SwordCatalog.upgradeNewFlags(this, false);
				flag = true;
			}else{
				//save version to settings
				saveVersion(currentVersion);
				SwordCatalog.upgradeNewFlags(this, true);
				flag = false;
			}
		}
		
		return flag;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_swordselector);
        
        //Load view references
		swordList = (ListView) findViewById(R.id.lv_swords);
		
		//ads
		adView = (BravoTraView) findViewById(R.id.bravoTraView);
		
		try{
			// If the manifest has no meta-data, metaData is null and the NullPointerException is
			// caught. freeVersion then stays false, so the ad view is hidden and the paid EULA
			// file is used.
			ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			Bundle aBundle = ai.metaData;
			freeVersion = aBundle.getBoolean("FREE_FLAG", false);	
			
		} catch(PackageManager.NameNotFoundException e){
			Log.e(tag, "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch(NullPointerException e){
			Log.e(tag, "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		
		String metadata = "Metadata FREE_FLAG: " + freeVersion;
		if (debugFlag) {Log.d(tag, metadata);}

		if (freeVersion)
		{
			adView.setVisibility(View.VISIBLE);
		} else {
			adView.setVisibility(View.GONE);
		}
		
		
		//Populate list of swords
		SwordCatalog.initSwords();
		// onResume later calls notifyDataSetChanged on this adapter, after refreshNewFlags, so the
		// rows redraw.
		adapter = new SwordListAdapter(this, this, SwordCatalog.swords);
		
        //Populate list of swords into list view
        swordList.setAdapter(adapter);
        
        //typeface
        typeface = Typeface.createFromAsset(getAssets(),"AlbertusBold.ttf");
        TextView txt = (TextView) findViewById(R.id.txt_static_chooseweapon);
        txt.setTypeface(typeface);
        
		//Show and accept EULA if require
		if (freeVersion) {
			// eulaAccepted must be set here, before checkVersionUpgrade reads it.
			eulaAccepted = EulaHelper.showEula(this, getString(R.string.eula_file_free));
		} else {
			eulaAccepted = EulaHelper.showEula(this, getString(R.string.eula_file_paid));
		}
		
		//now check for upgrades
		if (checkVersionUpgrade()){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.changelog_title));
			builder.setMessage(Html.fromHtml( readAssetText( getString(R.string.changelog_filename), this)) );
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.changelog_ok), null);
			
			builder.show();
		}
	
		
		//Setup listener for our click events
		swordList.setOnItemClickListener(new SwordSelectItemListener(this));

	}

	
	//Add content to the menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_swordselector, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu (Menu menu){
		
		super.onPrepareOptionsMenu(menu);
		MenuItem music = menu.findItem(R.id.menu_musictoggle);
		
		// The title and icon name the action the toggle will take: while music is on, they offer
		// mute.
		if (musicOn){
			music.setTitleCondensed(getString(R.string.menu_music_mute));
			music.setIcon(R.drawable.menu_music_off);
		} else {
			music.setTitleCondensed(getString(R.string.menu_music_play));
			music.setIcon(R.drawable.menu_music_on);
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()){
		
		case R.id.menu_settings:
			startActivity( new Intent(getBaseContext(), ActivityPreferences.class));
			break;
		
		case R.id.menu_musictoggle:
			// stopMusic and playMusic both test musicOn, so the flag is cleared only after
			// stopping and set before playing.
			if (musicOn) { 
				stopMusic();
				musicOn=false;
			} else { 
				musicOn=true;
				playMusic();	
			}
			
			// Stored under music_mainmenu, the key onStart reads, so the choice survives restarts.
			SharedPreferences setPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			Editor setPrefEditor = setPref.edit();
			setPrefEditor.putBoolean("music_mainmenu", musicOn);
			setPrefEditor.commit();
	
			
			break;
			
		case R.id.menu_close:
			finish();
			break;
			
		case R.id.menu_about:
			startActivity( new Intent(getBaseContext(), ActivityAbout.class));
			break;
			
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		stopMusic();
		if (freeVersion){
			adView.c();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// refreshNewFlags runs before notifyDataSetChanged, so the list is redrawn after the
		// catalog update.
		SwordCatalog.refreshNewFlags(this);
		adapter.notifyDataSetChanged();
		
		playMusic();
		
		//ads
		if (freeVersion){
			adView.d();
		}
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		
		//Flurry analytics
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.b("Start Activity: Sword Selector");
		
		SharedPreferences setPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// This is read in onStart, ahead of onResume's playMusic, so the stored choice decides
		// whether music starts.
		musicOn = setPref.getBoolean("music_mainmenu", true);
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		
		//Flurry analytics
	    FlurryAgent.onEndSession(this);
	}
	
}
