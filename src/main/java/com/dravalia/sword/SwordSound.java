/*
 * Plays sword sound effects. loadSounds picks one unsheathe resource and a swing, hit and kill set
 * by index, and loads the last three into a SoundPool of three streams. After that, playSwing,
 * playHit and playKill each pick a random clip from their set and play it at a clamped rate.
 * playUnsheathe plays its raw resource through a one-shot MediaPlayer instead. loadSounds must run
 * before any play call, and accelToSpeed maps an acceleration onto the rate range that playSound
 * accepts.
 */
package com.dravalia.sword;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.Random;


public final class SwordSound {
	
	private final String tag = "SwordSound";
	private final boolean debugFlag = false;
	private final int maxStreams = 3;
	
	private int unsheatheSoundResId;
	private int[] swingSoundIds;
	private int[] hitSoundIds;
	private int[] killSoundIds;
	
	
	//Sound resources for each sword sound
	private final int[] unsheatheSoundResIds = {
		R.raw.unsheathe,
		R.raw.unsheathe_wood
	};
	
	private final int[][] swingSoundResIds = {
		{
			R.raw.swing_swish_0
		},
		{
			R.raw.swing_swish_1a,
			R.raw.swing_swish_1b
		},
		{
			R.raw.swing_swish_2
		},
		{
			R.raw.swing_swish_3
		}
	};
	
	private final int[][] hitSoundResIds = {
		{
			R.raw.hit_0a,
			R.raw.hit_0b,
			R.raw.hit_0c,
		},
		{
			R.raw.hit_1a,
			R.raw.hit_1b
		},
		{
			R.raw.hit_2a,
			R.raw.hit_2b,
			R.raw.hit_2c
		},
		{
			R.raw.hit_3wood
		}
	};
	
	private final int[][] killSoundResIds = {
		{
			R.raw.kill_slice1
		},
		{
			R.raw.kill_thud1
		}
	};
	
	private SoundPool soundPool = null;
private Context context;
private Random random = new Random();

	public SwordSound(Context context){
		
		this.context = context;
		
	}

	private void playSound(int soundId, float speed){
		String message = "playSoundID: " + soundId + " at speed: " + speed;
		if (debugFlag) {Log.d(tag, message);}
		
		int loop = 0;
    	float speedLowend = 0.50f;
    	float speedHighend = 1.50f;
    	int priority = 1;
    	float leftVolume = 1.0f;
		float rightVolume = 1.0f;
		
		//cap speed to high/low end
    	if (speed > speedHighend){
    		speed = speedHighend;
    	}else if (speed < speedLowend){
    		speed = speedLowend;
    	}
    	
		
		if (soundPool.play ( soundId, leftVolume, rightVolume, priority, loop, speed ) == 0) {
			Log.e(tag, "Playback of Sound Pool item failed");
		}
		
	}
	
	/**
	 * Clamps the value to 1.70..2.34 and maps it linearly onto 0.5..1.5. For example, 2.02 gives
	 * (2.02-1.70)/0.64+0.5 = 1.0, and anything at or below 1.70 gives 0.5.
	 */
	public static float accelToSpeed(float value){
		
		float lowend 	= 1.70f;
		float highend	= 2.34f;
		float lowspeed 	= 0.50f;
		
		
		if (value > highend){
			value = highend;
		}
		if (value < lowend){
			value = lowend;
		}
		
		
		float normalize = value - lowend;
		float range = highend - lowend;
		
		float speed = (normalize / range) + lowspeed;
		
		return speed;
	}
	
	//Play the unsheathing sound once
	public final void playUnsheathe(){
		
		// unsheatheSoundResId holds a raw resource id, not a pool id, so it plays through
		// MediaPlayer. Each call creates a new player, which the completion listener releases.
		MediaPlayer player= MediaPlayer.create (context, unsheatheSoundResId);
		player.start();
		player.setOnCompletionListener(new ReleaseOnCompletionListener(this));
	}
	
	//Play a random sword swing sound at given speed
	public final void playSwing(float speed){
		int index = random.nextInt( swingSoundIds.length );
		playSound(swingSoundIds[index],speed);
	}
	
	public final void loadSounds(int unsheatheSet, int swingSet, int hitSet, int killSet) {
		int i;
		// Releasing the previous pool frees its loaded clips, so calling loadSounds again replaces
		// every set.
		if (soundPool!= null){
			soundPool.release();//unload all
			soundPool = null;
		}
		
		soundPool = new SoundPool ( maxStreams, AudioManager.STREAM_MUSIC, 0 );
		
		//grab the single unsheathing resource
		this.unsheatheSoundResId = unsheatheSoundResIds[unsheatheSet];
		
		//do the swing sound set
		String message = "Loading Swing Package... Items: " + swingSoundResIds[swingSet].length;
		if (debugFlag) {Log.d(tag, message);}
		
		swingSoundIds = new int [swingSoundResIds[swingSet].length];
		for (i = 0; i < swingSoundResIds[swingSet].length; i++){
			// SoundPool.load returns a pool id at once and decodes in the background. These pool
			// ids, not resource ids, are what playSound takes.
			swingSoundIds[i] = soundPool.load (context, swingSoundResIds[swingSet][i], 1);
		}
		
		//do the hit sound set
		message = "Loading Hit Package...   Items: " + hitSoundResIds[hitSet].length;
		if (debugFlag) {Log.d(tag, message);}
		
		hitSoundIds = new int [hitSoundResIds[hitSet].length];
		for (i = 0; i < hitSoundResIds[hitSet].length; i++){
			hitSoundIds[i] = soundPool.load (context, hitSoundResIds[hitSet][i], 1);
		}
		
		//do the kill sound set
		message = "Loading Kill Package...  Items: " + killSoundResIds[killSet].length;
		if (debugFlag) {Log.d(tag, message);}
		
		killSoundIds = new int [killSoundResIds[killSet].length];
		for (i = 0; i < killSoundResIds[killSet].length; i++){
			killSoundIds[i] = soundPool.load (context, killSoundResIds[killSet][i], 1);
		}
		
	}

	public final void playHit(float speed){
		int index = random.nextInt( hitSoundIds.length );
		playSound(hitSoundIds[index],speed);
		
	}

	public final void playKill(float speed){
		int index = random.nextInt( killSoundIds.length );
		playSound(killSoundIds[index],speed);
		
	}
		
}
