/*
 * Dialog button handler that ends the Start activity for whichever dialog or button index reaches
 * it.
 */
package com.bratetro.game.quaketsunamipro;

import android.content.DialogInterface;

/**
 * Yes on the exit dialog: finishes Start.
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
	final Start activity;

	ExitDialogListener(Start activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both arguments are ignored, so this listener belongs only on the confirming button.
		activity.finish();
	}
}
