/*
 * Opens and frees MediaPlayer instances for audio files under assets/sound/. The shorter openSound
 * overloads default play and looping to false. A player is returned even if opening fails; it is
 * then unprepared. Pass it to releaseSound when done.
 */
package br.com.cynovio.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class Sound {
	
	/**
	 * Null is ignored. The player is stopped if it is playing, then released. Exceptions are
	 * printed and swallowed.
	 */
	public static void releaseSound(MediaPlayer media){
		if(media!=null){
			try{
				if (media.isPlaying()){
					media.stop();	
				}
				media.release();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	public static MediaPlayer openSound(Context context, String filename) {
		return openSound(context, filename, false, false);
	}
	public static MediaPlayer openSound(Context context, String filename, boolean play) {
		return openSound(context, filename, play, false) ;
	}
	public static MediaPlayer openSound(Context context, String filename,boolean play,boolean looping) {
		MediaPlayer mMedia = new MediaPlayer();
		AssetManager assetManager = context.getAssets();
		try {
			  AssetFileDescriptor afd = assetManager.openFd("sound/"+filename); 
			  mMedia.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),
			      afd.getLength());  
			  afd.close();
			  // prepare runs synchronously, so when play is true, start runs only after the file
			  // is ready.
			  mMedia.prepare();
			  mMedia.setLooping(looping);
			  if (play){
				  mMedia.start();
			  }
		} catch (IOException e) {
			  e.printStackTrace();
		}
		return mMedia;
	}

}
