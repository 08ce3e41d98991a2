/*
 * Loads every asset file under "sound" and "sfx" and keys each by its file name without the
 * extension, and wraps the music stream's volume and mute controls. One shared instance comes from
 * getInstance. initialize must run before get, playSfx or any volume call, because it creates the
 * pool and the audio manager. Music tracks are MediaPlayer objects, prepared up front and handed
 * to callers to start. Effects are SoundPool ids played at the shared effect volume. Stream volume
 * is kept as a device step count and exposed as a 0 to 100 percent.
 */
package com.game.shuiguoccs;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public class GameAudio {
	
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static GameAudio instance		= null;
	
	/**
	 * Holds the players in listing order so release can free them; sndPlayerMap points at the same
	 * objects by name.
	 */
	private MediaPlayer[] sndPlayer			= null;
	private HashMap<String, MediaPlayer> sndPlayerMap = new HashMap<String, MediaPlayer>();
	
	private SoundPool sfxPool				= null;
	private HashMap<String, Integer> sfxPoolMap = new HashMap<String, Integer>();
	
	/**
	 * Effect volume from 0 to 1, applied to both channels in playSfx and clamped by both setters.
	 */
	private float sfxVolume					= 1.0f;
	
	private AudioManager audioMgr			= null;
    private int streamMaxVolume				= 0;
    /**
     * Read once in initialize and then changed only by setVolume and adjustVolume, so getVolume
     * does not see volume changes made outside this class.
     */
    private int streamVolume				= 0;
    private boolean mute					= false;
    /**
     * Returned by get for unknown names so callers still receive a player object; it has no data
     * source set.
     */
    private MediaPlayer emptyPlayer			= new MediaPlayer();

    private int old_volume;
	
	public static GameAudio getInstance() {
		if (instance == null)
			instance = new GameAudio();
		return instance;
	}
	
	public SoundPool getSoundPool() {
		return sfxPool;
	}
	
	public void initialize(String rootPath) {
		// Normalizes the root to no leading slash and one trailing slash, e.g. "/res" becomes
		// "res/", so asset paths join as "res/sound/x".
		if (!rootPath.equals("")) {
			// Strips every leading slash, not just one.
			while (rootPath.charAt(0) == '/')
				rootPath = rootPath.substring(1);
			
			// The length check covers a root made only of slashes: "/" becomes "" and stays "", so
			// the folders are listed from the top of the assets.
			if ((rootPath.length() >= 1) && (rootPath.charAt(rootPath.length() - 1) != '/'))
				rootPath += '/';
		}

		AssetManager am = GameView.gameapp.getAssets();
		String[] sndNames = null;
		try {
			sndNames = am.list(rootPath + "sound");
		} catch (IOException e) {
			e.printStackTrace();
		}
 		if (sndNames.length > 0) {
 			sndPlayer = new MediaPlayer[sndNames.length];
 			for (int i = 0; i < sndNames.length; i++) {
 	           	String fileName = rootPath + "sound/" + sndNames[i];
 	        	Log.d("debug", "Loading Sound : " + fileName);
 	        	try {
 	        		// The player is created before openFd, so if loading fails the slot still
 	        		// holds an unprepared player, and that player is mapped under its name below.
 	        		sndPlayer[i] = new MediaPlayer();
 	        		AssetFileDescriptor afd = am.openFd(fileName);
 	        		sndPlayer[i].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
 	        		afd.close();
 					sndPlayer[i].prepare();
 				} catch (IllegalArgumentException e) {
 					e.printStackTrace();
 				} catch (IllegalStateException e) {
 					e.printStackTrace();
 				} catch (IOException e) {
 					e.printStackTrace();
 				}
 	        	
 	        	// Requiring dot > 0 keeps names that start with a dot whole; "bgm.ogg" becomes the
 	        	// key "bgm", which MC looks up.
 	        	int dot = sndNames[i].lastIndexOf('.');
				if (dot > 0)
					sndNames[i] = sndNames[i].substring(0, dot);
	        	sndPlayerMap.put(sndNames[i], sndPlayer[i]);
            }
 		}
 		
 		// Allows up to 20 effects to play at once, on the same music stream that the volume
 		// methods control.
 		sfxPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
 		String[] sfxNames = null;
		try {
			sfxNames = am.list(rootPath + "sfx");
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < sfxNames.length; i++) {
			String fileName = rootPath + "sfx/" + sfxNames[i];
 	        Log.d("debug", "Loading Sfx : " + fileName);
			try {
				AssetFileDescriptor afd = am.openFd(fileName);
				Integer soundID = sfxPool.load(afd, 1);
				afd.close();
				
				int dot = sfxNames[i].lastIndexOf('.');
				if (dot > 0)
					sfxNames[i] = sfxNames[i].substring(0, dot);
				// A file whose openFd fails gets no entry, so playSfx later logs it as missing.
				sfxPoolMap.put(sfxNames[i], soundID);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		sfxVolume = 1.0f;
		
		audioMgr = (AudioManager) GameView.gameapp.getSystemService(Context.AUDIO_SERVICE);
		streamMaxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		streamVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// Startup volume as a percent; with 7 of 15 steps, integer math gives 700 / 15 = 46.
		old_volume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Nulling the entries and the pool makes a second release harmless; the cleared maps send
	 * later lookups to emptyPlayer or to the log, so the null pool is not touched.
	 */
	public void release() {
		for (int i = 0; sndPlayer != null && i < sndPlayer.length; i++) {
			if (sndPlayer[i] != null) {
				sndPlayer[i].release();
				sndPlayer[i] = null;
			}
		}
		sndPlayerMap.clear();
		
		if (sfxPool != null) {
			sfxPool.release();
			sfxPool = null;
		}
		sfxPoolMap.clear();
	}
	
	public MediaPlayer get(String sndName) {
		MediaPlayer player = sndPlayerMap.get(sndName);
		if (player == null) {
			Log.d("debug", "Error! no sound : " + sndName);
			player = emptyPlayer;
		}
		return player;
	}
	
	public void playSfx(String sfxName) {
		Integer soundID = sfxPoolMap.get(sfxName);
		if (soundID != null) {
			// Plays at priority 1, with no loop and normal rate.
			sfxPool.play(soundID, sfxVolume, sfxVolume, 1, 0, 1.0f);
		}
		else {
			Log.d("debug", "Error! no sfx : " + sfxName);
		}
	}
	
	public float getSfxVolume() {
		return sfxVolume;
	}
	
	public void setSfxVolume(float volume) {
		sfxVolume = volume;
		if (sfxVolume > 1.0f)
			sfxVolume = 1.0f;
		if (sfxVolume < 0.0f)
			sfxVolume = 0.0f;
	}
	
	public void adjustSfxVolume(float volume) {
		// Adds a delta and clamps the result, e.g. 0.9 + 0.3 = 1.2 is stored as 1.0.
		sfxVolume += volume;
		if (sfxVolume > 1.0f)
			sfxVolume = 1.0f;
		if (sfxVolume < 0.0f)
			sfxVolume = 0.0f;
	}
	
    public boolean isMute() {
        return mute;
    }
    
    public void setMute(boolean state) {
        mute = state;
        // The local flag is set first, then the device stream is muted or unmuted.
        audioMgr.setStreamMute(AudioManager.STREAM_MUSIC, state);
    }

    public int getVolume() {
    	// Converts steps to a percent, e.g. 7 of 15 is 46.67, which truncates to 46.
    	int cur = (int) ((float) streamVolume / streamMaxVolume * 100);
    	if (cur < 0)
    		cur = 0;
    	if (cur > 100)
    		cur = 100;
        return cur;
    }

    public void setVolume(int volume) {
    	// Converts a percent to steps, e.g. 50 with a maximum of 15 gives 7.5, which truncates to
    	// 7.
    	streamVolume = (int)((float) volume / 100 * streamMaxVolume);
    	if (streamVolume < 0)
    		streamVolume = 0;
    	if (streamVolume > streamMaxVolume)
    		streamVolume = streamMaxVolume;
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
    }

    public void adjustVolume(int volume) {
    	// The delta is converted to steps before adding, e.g. +10 with a maximum of 15 is 1.5, so
    	// 1 step is added. Unlike setVolume, this shows the system volume UI, plays a sound and
    	// vibrates.
    	streamVolume += (int)((float) volume / 100 * streamMaxVolume);
    	if (streamVolume < 0)
    		streamVolume = 0;
    	if (streamVolume > streamMaxVolume)
    		streamVolume = streamMaxVolume;
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume,
        		AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_VIBRATE);
    }
    
}
