/*
 * Dialog button handler that does nothing; the constructor accepts the activity but keeps no
 * reference to it.
 */
package com.bratetro.game.quaketsunamipro;

import android.content.DialogInterface;

/**
 * No on the exit dialog: the game stays as it is, and the dialog closes itself.
 */
final class NoopDialogListener implements DialogInterface.OnClickListener {
	NoopDialogListener(Start activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
