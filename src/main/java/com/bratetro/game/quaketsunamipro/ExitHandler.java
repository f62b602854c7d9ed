package com.bratetro.game.quaketsunamipro;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Message code 2 opens a new Start and finishes the Start that made this handler. Every other
 * code is ignored. It runs on the looper of the thread that created it.
 */
final class ExitHandler extends Handler {
	final Start activity;

	ExitHandler(Start activity) {
		this.activity = activity;

	}
	
	@Override
	public final void handleMessage(Message m) {
		switch (m.what) {
		case 2:
			Intent iMenu = new Intent(activity, Start.class);
			activity.startActivity(iMenu);
			activity.finish();
			break;
		}
		super.handleMessage(m);
	}
}
