/*
 * Test driver shared by the Robolectric tests. Its constructor resets SoundManager's sounds,
 * builds Start through setup and runs the renderer's surface callbacks with a recording GL10 in
 * place of a real context. Tests then call frames, tap, touch and back, giving positions in GL
 * units from -1 to 1, and read the renderer's fields directly.
 */
package com.bratetro.game.quaketsunamipro;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The Android host's part for the tests and the example: launches Start (the display is 800x480,
 * landscape, from robolectric.properties), tells the MediaPlayer shadow about the sounds, does the
 * GL thread's part through the GL10 stand-in and dispatches touches and keys.
 */
final class GameHost {
	final ActivityController<Start> controller;
	final Start start;
	final GameRenderer renderer;
	final RecordingGL gl = new RecordingGL();

	GameHost() {
		// Every data source reports a 1000 ms clip, so the shadow players have media info for the
		// sound resources.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// SoundManager's fields are static and outlive a test's activity.
		SoundManager.releaseAll();
		// An earlier test may have switched sound off through this static flag.
		SoundManager.soundEnabled = true;
		controller = Robolectric.buildActivity(Start.class).setup();
		start = controller.get();
		renderer = start.renderer;
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, 800, 480);
	}

	/** Draws n frames, without the frame-rate sleep. */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Reset inside the loop, so each of the n frames skips the sleep.
			renderer.lastFrameTime = 0;
			renderer.onDrawFrame(gl.gl);
		}
	}

	/** A touch at the GL spot (x, y), turned into pixels through the display size. */
	void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action,
				(x / 2 + .5f) * SoundManager.screenWidth, (.5f - y / 2) * SoundManager.screenHeight, 0);
		start.findViewById(R.id.vortexview).dispatchTouchEvent(event);
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Play on the menu, then a tap on the intro. */
	void play() {
		// (.1, -.66) is the first of the five menu buttons and leads to the intro, state 7.
		tap(.1f, -.66f);
		tap(0, 0);
	}

	/** Puts a gear where the next frame meets the runner. */
	void gearAtRunner() {
		renderer.oppObjects[0].kind = 0;
		// Backing off by scrollSpeed puts the gear exactly at the runner's posX after the next
		// frame's scroll.
		renderer.oppObjects[0].posX = renderer.player.posX - SoundManager.scrollSpeed;
	}

	/** Puts a gear at the runner and draws frames until the fall ends the run. */
	void crash() {
		gearAtRunner();
		// Capped at 200 frames, so a run that never reaches state 2 cannot loop forever.
		for (int i = 0; i < 200 && SoundManager.playState != 2; i++)
			frames(1);
	}

	void back() {
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
