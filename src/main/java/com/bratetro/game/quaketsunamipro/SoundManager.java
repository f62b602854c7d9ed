/*
 * Holds process-wide static game state and one lazily created MediaPlayer each for music, jump and
 * fall. Every play call returns at once while soundEnabled is false, so no player is created then.
 * Because everything is static, values carry over from one activity instance to the next until
 * releaseAll or a direct reset. It also reads and writes one-line private text files.
 */
package com.bratetro.game.quaketsunamipro;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * The game's shared state, its sounds and its score file. playState is the screen: 0 menu,
 * 1 play, 2 game over, 3 high score, 4 help, 5 paused, 6 falling, 7 intro, 9 about.
 */
final class SoundManager {
	static int playState;
	// In pixels, set by Start.
	static float screenWidth;
	static float screenHeight;
	static float scrollSpeed;
	static boolean soundEnabled = true;

	static MediaPlayer music;
	static MediaPlayer jump;
	static MediaPlayer fall;

	/** Starts the looping music, or resumes it where it was paused. */
	static void playBackground(Context context) {
		if (!soundEnabled)
			return;
		// Created once; later calls only call start again, which on a paused player continues from
		// the paused position.
		if (music == null) {
			music = MediaPlayer.create(context, R.raw.music);
			music.setLooping(true);
		}
		music.start();
	}

	static void playJump(Context context) {
		if (!soundEnabled)
			return;
		if (jump == null)
			jump = MediaPlayer.create(context, R.raw.jump);
		// Rewinding first lets quick repeated jumps restart the sound from its beginning.
		jump.seekTo(0);
		jump.start();
	}

	/** Asked for on every frame of a fall, so a sound already playing goes on. */
	static void playFall(Context context) {
		if (!soundEnabled)
			return;
		if (fall == null)
			fall = MediaPlayer.create(context, R.raw.fall);
		if (!fall.isPlaying()) {
			fall.seekTo(0);
			fall.start();
		}
	}

	static void pauseMusic() {
		if (music != null && music.isPlaying())
			music.pause();
	}

	static void pauseFall() {
		if (fall != null && fall.isPlaying())
			fall.pause();
	}

	static void releaseAll() {
		for (MediaPlayer player : new MediaPlayer[] { music, jump, fall }) {
			if (player != null)
				player.release();
		}
		// Nulling the fields makes the next play call create new players instead of using released
		// ones.
		music = jump = fall = null;
	}

	/** The text of a private file, or "0" while it does not exist. */
	static String readFile(Context context, String name) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.openFileInput(name)))) {
			// Only the first line is returned; an existing but empty file gives null rather than
			// "0".
			return reader.readLine();
		} catch (IOException e) {
			// A missing file raises FileNotFoundException, an IOException, so it ends up here.
			return "0";
		}
	}

	static void writeFile(Context context, String name, String text) {
		// MODE_PRIVATE replaces any earlier content rather than appending to it.
		try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(text.getBytes());
		} catch (IOException e) {
			// Failures are logged and swallowed; the method returns normally either way.
			Log.d(SoundManager.class.getName(), e.toString());
		}
	}
}
