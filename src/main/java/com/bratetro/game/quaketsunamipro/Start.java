/*
 * Hosts the game in a full-screen activity whose layout holds a VortexView, and hands that view a
 * GameRenderer for both drawing and touch input. The screen state lives in the static
 * SoundManager.playState; the back key steps it between values, and the renderer also resets it
 * while loading. On pause, the state, the scores, the scroll speed and the positions of several
 * renderer object pools are written to the private preferences file "X". On resume they are read
 * back with the current values as defaults. onCreate must build the renderer before onPause or
 * onResume reach its fields.
 */
package com.bratetro.game.quaketsunamipro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class Start extends Activity {

	GameRenderer renderer = null;
	private static Context instance;

	final void showExitDialog() {
		new AlertDialog.Builder(this).setIcon(R.drawable.icon)
				.setTitle("Do you want to Exit?")
				.setPositiveButton("Yes", new ExitDialogListener(this))
				.setNegativeButton("No", new NoopDialogListener(this)).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		SoundManager.playState = 0;
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, because window features cannot be requested
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.game);

		WindowManager myWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Raw display size in pixels, stored in SoundManager statics before the renderer is built.
		SoundManager.screenWidth = myWindowManager.getDefaultDisplay().getWidth();
		SoundManager.screenHeight = myWindowManager.getDefaultDisplay().getHeight();

		renderer = new GameRenderer(this);
		VortexView view = findViewById(R.id.vortexview);
		// setRenderer starts the view's GL thread. The renderer is also stored on the view so that
		// touch events can reach its screen.
		view.setRenderer(renderer);
		view.renderer = renderer;
	}

	@Override
	public void onDestroy() {
		Log.d(this.getClass().getName(), "************************************onDestroy************************************");
		SoundManager.releaseAll();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key moves between game screens instead of closing the activity
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// States not listed stay unchanged. From state 1 the music pauses and the state
			// becomes 5, and from 5 it returns to 1 without resuming music here. States 2, 3, 4
			// and 9 all go back to 0, and only state 0 shows the exit dialog.
			switch (SoundManager.playState) {
			case 0:
				showExitDialog();
				break;
			case 1:
				SoundManager.pauseMusic();
				SoundManager.playState = 5;
				break;
			case 2:
			case 3:
			case 4:
			case 9:
				SoundManager.playState = 0;
				break;
			case 5:
				SoundManager.playState = 1;
				break;
			}
			// Neither key callback passes the back key to super, so the activity's default back
			// handling does not run for it.
			return false;
		} else {
			return(super.onKeyDown(keyCode, event));
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return(super.onKeyUp(keyCode, event));
		}
	}

	@Override
	public void onPause() {
		// GLSurfaceView needs its own onPause alongside the activity's, which pauses its rendering
		// thread.
		super.onPause();
		((VortexView) this.findViewById(R.id.vortexview)).onPause();
		SharedPreferences preferences = getSharedPreferences("X", MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		// A pause during state 1 is stored as 5, so a later resume lands in 5 rather than straight
		// back in 1. Music is paused whatever the state.
		if (SoundManager.playState == 1)
			SoundManager.playState = 5;
		SoundManager.pauseMusic();

		editor.putInt("screen", SoundManager.playState);
		editor.putInt("mScore", renderer.score);
		editor.putInt("mHScore", renderer.highScore);
		editor.putFloat("BGSPEED", SoundManager.scrollSpeed);
		// Keys carry the pool index, for example OppX0 to OppX11 for 12 opponents, so changing a
		// pool's length changes which keys are written. walkersA, walkersB and bird1Objects are
		// not saved.
		for (int i = 0; i < renderer.oppObjects.length; i++) {
			editor.putInt("imgNo" + i, renderer.oppObjects[i].frameIndex);
			editor.putInt("OppId" + i, renderer.oppObjects[i].kind);
			editor.putFloat("OppX" + i, renderer.oppObjects[i].posX);
			editor.putFloat("OppY" + i, renderer.oppObjects[i].posY);
		}

		for (int i = 0; i < renderer.baseObjects.length; i++) {
			editor.putFloat("moBaseX" + i, renderer.baseObjects[i].posX);
			editor.putFloat("moBaseY" + i, renderer.baseObjects[i].posY);
		}

		for (int i = 0; i < renderer.bird2Objects.length; i++) {
			editor.putFloat("moBird2X" + i, renderer.bird2Objects[i].posX);
			editor.putFloat("moBird2Y" + i, renderer.bird2Objects[i].posY);
		}

		for (int i = 0; i < renderer.bird3Objects.length; i++) {
			editor.putFloat("moBird3X" + i, renderer.bird3Objects[i].posX);
			editor.putFloat("moBird3Y" + i, renderer.bird3Objects[i].posY);
		}

		for (int i = 0; i < renderer.kachraObjects.length; i++) {
			editor.putFloat("moKachraX" + i, renderer.kachraObjects[i].posX);
			editor.putFloat("moKachraY" + i, renderer.kachraObjects[i].posY);
			editor.putFloat("moKachraVX" + i, renderer.kachraObjects[i].velX);
			editor.putFloat("moKachraVY" + i, renderer.kachraObjects[i].velY);
		}

		// commit writes synchronously before onPause returns.
		editor.commit();
	}

	@Override
	public void onResume() {
		// The view is resumed together with the activity, matching the call in onPause.
		super.onResume();
		((VortexView) this.findViewById(R.id.vortexview)).onResume();
		SharedPreferences preferences = getSharedPreferences("X", MODE_PRIVATE);
		// Each read uses the current value as its default, so nothing changes when no file has
		// been saved. Because onResume also follows onCreate, a fresh launch takes the state saved
		// by the last pause and overrides the 0 that onCreate set.
		SoundManager.playState = preferences.getInt("screen",
				SoundManager.playState);
		renderer.score = preferences.getInt("mScore", renderer.score);
		renderer.highScore = preferences.getInt("mHScore", renderer.highScore);
		SoundManager.scrollSpeed = preferences.getFloat("BGSPEED",
				SoundManager.scrollSpeed);
		for (int i = 0; i < renderer.oppObjects.length; i++) {
			renderer.oppObjects[i].frameIndex = preferences.getInt("imgNo" + i,
					renderer.oppObjects[i].frameIndex);
			renderer.oppObjects[i].kind = preferences.getInt("OppId" + i,
					renderer.oppObjects[i].kind);
			renderer.oppObjects[i].posX = preferences.getFloat("OppX" + i,
					renderer.oppObjects[i].posX);
			renderer.oppObjects[i].posY = preferences.getFloat("OppY" + i,
					renderer.oppObjects[i].posY);

		}

		for (int i = 0; i < renderer.baseObjects.length; i++) {
			renderer.baseObjects[i].posX = preferences.getFloat("moBaseX" + i,
					renderer.baseObjects[i].posX);
			renderer.baseObjects[i].posY = preferences.getFloat("moBaseY" + i,
					renderer.baseObjects[i].posY);
		}

		for (int i = 0; i < renderer.bird2Objects.length; i++) {
			renderer.bird2Objects[i].posX = preferences.getFloat("moBird2X" + i,
					renderer.bird2Objects[i].posX);
			renderer.bird2Objects[i].posY = preferences.getFloat("moBird2Y" + i,
					renderer.bird2Objects[i].posY);
		}

		for (int i = 0; i < renderer.bird3Objects.length; i++) {
			renderer.bird3Objects[i].posX = preferences.getFloat("moBird3X" + i,
					renderer.bird3Objects[i].posX);
			renderer.bird3Objects[i].posY = preferences.getFloat("moBird3Y" + i,
					renderer.bird3Objects[i].posY);
		}

		for (int i = 0; i < renderer.kachraObjects.length; i++) {
			renderer.kachraObjects[i].posX = preferences.getFloat("moKachraX"
					+ i, renderer.kachraObjects[i].posX);
			renderer.kachraObjects[i].posY = preferences.getFloat("moKachraY"
					+ i, renderer.kachraObjects[i].posY);
			renderer.kachraObjects[i].velX = preferences.getFloat("moKachraVX"
					+ i, renderer.kachraObjects[i].velX);
			renderer.kachraObjects[i].velY = preferences.getFloat("moKachraVY"
					+ i, renderer.kachraObjects[i].velY);
		}
	}
}
