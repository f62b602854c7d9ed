/*
 * Hosts the game's GL surface and forwards every touch event to the renderer's screen. The key and
 * pause overrides only log and then defer to GLSurfaceView.
 */
package com.bratetro.game.quaketsunamipro;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class VortexView extends GLSurfaceView {

	public GameRenderer renderer;
	public  Start activity =null;
	/**
	 * Both constructors cast the context to Start, so inflating this view in any other activity
	 * throws ClassCastException.
	 */
	public VortexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Start)context;
	}

	public VortexView(Context context) {
		super(context);
		activity = (Start)context;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(this.getClass().getName(), "************************************onKeyDown************************************");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d(this.getClass().getName(), "************************************onKeyUp************************************");
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPause() {
		Log.d(this.getClass().getName(), "************************************onPause************************************");
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// renderer must be set first, as Start.onCreate does. Returning true consumes the gesture
		// so that its later move and up events keep arriving.
		renderer.screen.onTouch(event);
		return true;
	}
}
