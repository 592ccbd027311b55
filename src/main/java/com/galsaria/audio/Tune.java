package com.galsaria.audio;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * A piece of music from a raw resource. The player is made on play and released on stop, so a
 * stopped tune starts again from the beginning.
 */
public class Tune {
	private Context myContext;
	private int myRawId;
	private MediaPlayer myPlayer;

	public Tune(Context context, int rawId) {
		myContext = context;
		myRawId = rawId;
	}

	public void play(boolean loop) {
		if (myPlayer == null) {
			myPlayer = MediaPlayer.create(myContext, myRawId);
		}
		// create returns null when the resource cannot be played
		if (myPlayer != null) {
			myPlayer.setLooping(loop);
			myPlayer.start();
		}
	}

	public void stop() {
		if (myPlayer != null) {
			myPlayer.stop();
			myPlayer.release();
			myPlayer = null;
		}
	}
}
