/*
 * Robolectric tests of the activity shell: the menu layout and button highlight, the about, high
 * score and help screens, the sound toggle, back-key navigation and the exit dialog, the exit
 * button saving the record, ExitHandler's restart message and the release of every player on
 * destroy. Buttons are found by the GL spots recorded in glTranslatef calls.
 */
package com.bratetro.game.quaketsunamipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static long drawnAt(GameHost host, String spot) {
		// Counts quads drawn at a spot by matching the start of the recorded translate, as "0.1,
		// -0.66, ".
		return host.gl.calls.stream().filter(c -> c.startsWith("glTranslatef[" + spot)).count();
	}

	@Test
	public void launchesToTheMenuAndDrawsIt() {
		GameHost host = new GameHost();
		assertEquals(0, SoundManager.playState);
		assertEquals(0, host.renderer.highScore);
		host.frames(1);
		// splash, five buttons and the sound button
		assertEquals(7, host.gl.count("glDrawArrays"));
		// The five menu buttons sit at x .1 to .9 on row -0.66, each drawn once while idle.
		for (String x : new String[] { "0.1", "0.3", "0.5", "0.7", "0.9" })
			assertEquals(x, 1, drawnAt(host, x + ", -0.66, "));
		assertEquals(1, drawnAt(host, "-0.8, 0.8, "));
	}

	@Test
	public void menuScreensOpenHighlightAndGoBack() {
		GameHost host = new GameHost();
		// a button highlights under the touch; lifted beside it, nothing happens
		for (float x : new float[] { .1f, .3f, .5f, .7f, .9f }) {
			host.touch(MotionEvent.ACTION_DOWN, x, -.66f);
			host.gl.calls.clear();
			host.frames(1);
			// While held down, a button's spot is drawn twice instead of once.
			assertEquals(2, drawnAt(host, x + ", -0.66, "));
			host.touch(MotionEvent.ACTION_MOVE, 0, 0);
			host.touch(MotionEvent.ACTION_UP, 0, 0);
			assertEquals(0, SoundManager.playState);
		}

		// Pairs of button x and the screen it opens: 9 about, 3 high score, 4 help.
		for (float[] button : new float[][] { { .3f, 9 }, { .5f, 3 }, { .7f, 4 } }) {
			host.tap(button[0], -.66f);
			assertEquals((int) button[1], SoundManager.playState);
			// A tap elsewhere on these screens does nothing; only the button at (.888, -.83)
			// returns to the menu.
			host.tap(0, 0);
			assertEquals((int) button[1], SoundManager.playState);
			host.touch(MotionEvent.ACTION_DOWN, .888f, -.83f);
			host.gl.calls.clear();
			host.frames(1);
			assertEquals(2, drawnAt(host, "0.888, -0.83, "));
			host.touch(MotionEvent.ACTION_UP, .888f, -.83f);
			assertEquals(0, SoundManager.playState);
		}
	}

	@Test
	public void highScoreFromScoreDatIsShownInDigits() {
		// Written before the host is built, so the renderer reads 42 as it starts.
		SoundManager.writeFile(RuntimeEnvironment.getApplication(), "score.dat", "42");
		GameHost host = new GameHost();
		assertEquals(42, host.renderer.highScore);
		host.tap(.5f, -.66f);
		host.gl.calls.clear();
		host.frames(1);
		// the background and two digits on the line y 0
		assertEquals(3, host.gl.calls.stream().filter(c -> c.endsWith(", 0.0, 0.0]")).count());
	}

	@Test
	public void soundButtonSwitchesMusicAndEffects() {
		GameHost host = new GameHost();
		// (-.8, .8) on the menu toggles sound.
		host.tap(-.8f, .8f);
		assertFalse(SoundManager.soundEnabled);
		host.play();
		host.tap(-.5f, 0);
		SoundManager.playFall(host.start);
		assertEquals(1, SoundManager.playState);
		// With sound off no player is ever created, not even for a jump or a direct playFall.
		assertNull(SoundManager.music);
		assertNull(SoundManager.jump);
		assertNull(SoundManager.fall);

		host.back();
		host.tap(.15f, 0);
		host.tap(-.8f, .8f);
		assertTrue(SoundManager.soundEnabled);
		host.play();
		assertTrue(SoundManager.music.isPlaying());
	}

	@Test
	public void backKeyMovesBetweenScreensAndAsksBeforeExit() {
		GameHost host = new GameHost();
		host.back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// On the menu, back opens the exit dialog; No closes it and the activity keeps running.
		assertEquals("Do you want to Exit?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(host.start.isFinishing());

		host.tap(.1f, -.66f);
		host.back();
		// Back on the intro stays there; during play it pauses, and pressed again it resumes.
		assertEquals(7, SoundManager.playState);
		host.tap(0, 0);
		host.back();
		assertEquals(5, SoundManager.playState);
		host.back();
		assertEquals(1, SoundManager.playState);
		host.crash();
		host.back();
		// Back from game over, about, high score and help returns to the menu.
		assertEquals(0, SoundManager.playState);
		for (float x : new float[] { .3f, .5f, .7f }) {
			host.tap(x, -.66f);
			host.back();
			assertEquals(0, SoundManager.playState);
		}

		host.back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.start.isFinishing());
	}

	@Test
	public void exitButtonKeepsABeatenHighScoreAndFinishes() {
		GameHost host = new GameHost();
		host.play();
		host.frames(5);
		host.tap(.85f, .85f);
		// Leaving through the pause screen, then Exit at (.9, -.66), saves the beaten score before
		// finishing.
		host.tap(.15f, 0);
		assertFalse(host.start.isFinishing());
		host.tap(.9f, -.66f);
		assertEquals("5", SoundManager.readFile(host.start, "score.dat"));
		assertTrue(host.start.isFinishing());
	}

	@Test
	public void exitHandlerReopensStartOnlyForMessageTwo() {
		GameHost host = new GameHost();
		ExitHandler handler = new ExitHandler(host.start);
		// Message 1 changes nothing; message 2 finishes Start and launches it again.
		handler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(host.start.isFinishing());
		assertNull(shadowOf(host.start).getNextStartedActivity());
		handler.sendEmptyMessage(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.start.isFinishing());
		assertEquals(Start.class.getName(), shadowOf(host.start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onDestroyReleasesEverySound() {
		GameHost host = new GameHost();
		host.play();
		host.tap(-.5f, 0);
		host.crash();
		MediaPlayer[] players = { SoundManager.music, SoundManager.jump, SoundManager.fall };
		// Full teardown; the references were saved before it because releaseAll nulls the fields.
		host.controller.pause().stop().destroy();
		for (MediaPlayer player : players)
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
