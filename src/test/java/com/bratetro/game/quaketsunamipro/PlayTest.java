/*
 * Robolectric tests of a run from start to game over: per-frame scrolling and scoring, touch
 * controls and poses, a gear collision, the record saved to score.dat, and pausing and resuming
 * both inside the game and across an activity pause. They drive the game through GameHost and read
 * renderer fields and SoundManager statics directly, so they depend on package-private field names
 * and the playState codes.
 */
package com.bratetro.game.quaketsunamipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void aRunScrollsAndCountsFramesWithMusic() {
		GameHost host = new GameHost();
		host.tap(.1f, -.66f);
		// Play opens the intro (7); a second tap anywhere starts the run (1) with music.
		assertEquals(7, SoundManager.playState);
		host.tap(0, 0);
		assertEquals(1, SoundManager.playState);
		assertTrue(SoundManager.music.isPlaying());
		GameRenderer r = host.renderer;
		float deck = r.baseObjects[0].posX, gear = r.oppObjects[0].posX;
		// Five frames score 5 and move decks and gears 0.2 left, which is 0.04 per frame.
		host.frames(5);
		assertEquals(5, r.score);
		assertEquals(deck - .2f, r.baseObjects[0].posX, .001f);
		assertEquals(gear - .2f, r.oppObjects[0].posX, .001f);
		// debris enters at x 1.1 and drifts left
		assertTrue(Arrays.stream(r.kachraObjects).anyMatch(p -> p.posX < 1.1f));
	}

	@Test
	public void touchesJumpCrouchAndTakePoseThree() {
		GameHost host = new GameHost();
		host.play();
		Bounds runner = host.renderer.player;
		host.frames(1);
		host.touch(MotionEvent.ACTION_DOWN, .5f, 0);
		// Holding the right half gives pose 2 and lifting returns to 0; the left half jumps with
		// pose 1.
		assertEquals(2, runner.pose);
		host.touch(MotionEvent.ACTION_UP, .5f, 0);
		assertEquals(0, runner.pose);

		float ground = runner.posY;
		host.touch(MotionEvent.ACTION_DOWN, -.5f, 0);
		assertEquals(1, runner.pose);
		assertTrue(SoundManager.jump.isPlaying());
		host.frames(2);
		assertTrue(runner.posY > ground);
		// A second finger while the runner is airborne gives pose 3.
		host.touch(MotionEvent.ACTION_POINTER_2_DOWN, .5f, 0);
		assertEquals(3, runner.pose);
	}

	@Test
	public void hittingAGearFallsToGameOverAndKeepsABeatenHighScore() {
		GameHost host = new GameHost();
		GameRenderer r = host.renderer;
		// A record of 2 is sure to be beaten, so the end of the run must save the new score.
		r.highScore = 2;
		host.play();
		host.frames(3);
		// After three frames newScoreY is -.99, and one more frame raises it by .01 while the bird
		// moves.
		assertEquals(-.99f, r.screen.newScoreY, .001f);
		float bird = r.bird3Objects[0].posX;
		host.frames(1);
		assertEquals(-.98f, r.screen.newScoreY, .001f);
		assertTrue(r.bird3Objects[0].posX != bird);

		host.gearAtRunner();
		host.frames(1);
		// Contact first enters the falling state 6 with its sound, and only later game over.
		assertEquals(6, SoundManager.playState);
		assertTrue(SoundManager.fall.isPlaying());
		host.crash();
		assertEquals(2, SoundManager.playState);
		assertFalse(SoundManager.music.isPlaying());
		assertTrue(r.score > 4);
		assertEquals(r.score, r.highScore);
		assertEquals("" + r.score, SoundManager.readFile(host.start, "score.dat"));
		host.gl.calls.clear();
		host.frames(1);
		// Game over draws one quad per digit of the score on row y -0.4, counted from the recorded
		// translate arguments.
		assertEquals(("" + r.score).length(), host.gl.calls.stream().filter(c -> c.endsWith(", -0.4, 0.0]")).count());
	}

	@Test
	public void pauseThenPlayResumesAndMenuLeaves() {
		GameHost host = new GameHost();
		host.play();
		host.frames(3);
		float gear = host.renderer.oppObjects[0].posX;
		// (.85, .85) is the pause button; (-.15, 0) on the pause screen resumes.
		host.tap(.85f, .85f);
		assertEquals(5, SoundManager.playState);
		assertFalse(SoundManager.music.isPlaying());
		host.frames(2);
		host.tap(-.15f, 0);
		assertEquals(1, SoundManager.playState);
		assertTrue(SoundManager.music.isPlaying());
		assertEquals(3, host.renderer.score);
		// Exact equality: the frames drawn while paused did not move the gear.
		assertEquals(gear, host.renderer.oppObjects[0].posX, 0);

		// Back during play pauses, and (.15, 0) on the pause screen leaves for the menu.
		host.back();
		host.tap(.15f, 0);
		assertEquals(0, SoundManager.playState);
		// a new game from the menu keeps the paused run's record
		host.play();
		assertEquals(3, host.renderer.highScore);
		assertEquals("3", SoundManager.readFile(host.start, "score.dat"));
	}

	@Test
	public void replayStartsAFreshRun() {
		GameHost host = new GameHost();
		host.play();
		host.crash();
		host.tap(-.15f, 0);
		assertEquals(1, SoundManager.playState);
		// Replay resets the score and places the gears at x 2, 4, 6 and so on.
		assertEquals(0, host.renderer.score);
		for (int i = 0; i < host.renderer.oppObjects.length; i++)
			assertEquals(2 * (i + 1), host.renderer.oppObjects[i].posX, 0);
	}

	@Test
	public void theActivityPauseKeepsTheGameForResume() {
		GameHost host = new GameHost();
		GameRenderer r = host.renderer;
		host.play();
		host.frames(3);
		// Unusual values are planted so the resumed renderer can match them only if the pause
		// stored them.
		r.oppObjects[3].frameIndex = 2;
		r.oppObjects[3].kind = 1;
		r.bird2Objects[1].posX = .3f;
		r.bird3Objects[2].posY = .4f;
		// Pausing the activity during play switches the game to the pause screen (5).
		host.controller.pause();
		assertEquals(5, SoundManager.playState);

		// A second host builds a new activity and renderer, which must restore the saved run
		// rather than start at the menu.
		GameRenderer resumed = new GameHost().renderer;
		assertEquals(5, SoundManager.playState);
		assertEquals(3, resumed.score);
		assertEquals(r.highScore, resumed.highScore);
		assertEquals(2, resumed.oppObjects[3].frameIndex);
		assertEquals(1, resumed.oppObjects[3].kind);
		assertEquals(r.oppObjects[3].posX, resumed.oppObjects[3].posX, 0);
		assertEquals(r.baseObjects[4].posX, resumed.baseObjects[4].posX, 0);
		assertEquals(.3f, resumed.bird2Objects[1].posX, 0);
		assertEquals(.4f, resumed.bird3Objects[2].posY, 0);
		assertEquals(r.kachraObjects[5].velY, resumed.kachraObjects[5].velY, 0);
	}
}
