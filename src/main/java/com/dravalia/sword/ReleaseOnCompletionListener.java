/*
 * Releases each MediaPlayer when its playback completes, freeing the one-shot players that
 * SwordSound.playUnsheathe creates.
 */
package com.dravalia.sword;

import android.media.MediaPlayer;

final class ReleaseOnCompletionListener implements MediaPlayer.OnCompletionListener{
	
	final SwordSound sender;
	
	ReleaseOnCompletionListener(SwordSound sender) {
		this.sender = sender;
	}
		
	@Override
	public final void onCompletion(MediaPlayer mediaPlayer){
			
		mediaPlayer.release();
			
	}	
}
