/*
 * Plays short sounds through a SoundPool keyed by caller-chosen indexes; the constructor sets
 * nothing, so context, soundPool, audioManager and soundIds must be assigned before loadSound or
 * playSound.
 */
package com.talmedor.bduck.camera;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

public final class SoundManager {

	Context context;

	SoundPool soundPool;

	AudioManager audioManager;

	SparseIntArray soundIds;

	static SoundManager instance = null;

	private SoundManager() {
		Log.d("SoundManager", "init");
	}

	public static SoundManager getInstance() {
		if (instance != null) {
			return instance;
		}

		instance = new SoundManager();
		return instance;

	}

	public final void playSound(int index) {
		int soundId = soundIds.get(index);
		// Uses the music stream's current level over its maximum, so 6 of 15 plays at 0.4 on both
		// channels.
		float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundPool.play(soundId, volume, volume, 1, 0, 1.f);
	}

	public final void loadSound(int index, int resId) {
		soundIds.append(index, soundPool.load(context, resId, 1));
	}
}
