package com.dalsalix.framework.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dalsalix.framework.JDisplay;

/**
 * Background music: one looping MediaPlayer on an asset file, chosen by its index in the installed
 * list. An id with no file (-1 or past the list) plays nothing. Off keeps the chosen id, so on
 * starts it again.
 */
public class JMusic {
	private static String[] files = new String[0];
	private static MediaPlayer player;
	private static int current = -1;
	private static boolean enabled = true;

	public static synchronized void install(String[] files) {
		JMusic.files = files;
	}

	/**
	 * Starts track id unless it is the one already chosen.
	 */
	public static synchronized void check(int id) {
		if (id != current) {
			play(id);
		}
	}

	public static synchronized void play(int id) {
		stop();
		current = id;
		if (!enabled || id < 0 || id >= files.length) {
			return;
		}
		try {
			AssetFileDescriptor fd = JDisplay.getInstance().getAssets().openFd(files[id]);
			player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.setLooping(true);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public static synchronized void on() {
		enabled = true;
		play(current);
	}

	public static synchronized void off() {
		enabled = false;
		stop();
	}
}
