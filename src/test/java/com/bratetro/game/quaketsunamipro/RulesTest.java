/*
 * Robolectric tests of single rules: sprite size scaling, the one-time texture upload, the fall
 * sound running on, per-kind gear hit boxes and landing heights per pose. Most set renderer fields
 * by hand, draw one frame and read the outcome.
 */
package com.bratetro.game.quaketsunamipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void spritesTakeTheirSizeFrom800x480AndUploadOnTheFirstDraw() {
		GameRenderer r = new GameHost().renderer;
		// bridge.png is 400x100; the splash fills the 800x480 screen
		assertEquals(1, r.bridgeImage.getWidth(), 1e-6);
		// Half-height 100/480 doubled gives 100/240; the width is 400/800 doubled, which is 1.
		assertEquals(100 / 240f, r.bridgeImage.getHeight(), 1e-6);
		assertEquals(2, r.splashImage.getWidth(), 1e-6);
		assertEquals(2, r.splashImage.getHeight(), 1e-6);

		RecordingGL gl = new RecordingGL();
		// Two draws in one GL context generate the texture once but draw twice.
		r.bridgeImage.draw(gl.gl);
		r.bridgeImage.draw(gl.gl);
		assertEquals(1, gl.count("glGenTextures"));
		assertEquals(2, gl.count("glDrawArrays"));
	}

	@Test
	public void fallSoundAskedForAgainGoesOn() {
		GameHost host = new GameHost();
		SoundManager.playFall(host.start);
		// After 300 ms a restart would rewind the sound, which the position check below would
		// catch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		SoundManager.playFall(host.start);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SoundManager.fall.isPlaying());
		assertTrue(SoundManager.fall.getCurrentPosition() >= 300);
	}

	/** Whether one frame of play with a gear of this kind dx ahead of the runner at y top falls. */
	private static boolean hits(GameHost host, int kind, float dx, float top) {
		// Set by hand each call, which also undoes a fall left by the previous call.
		SoundManager.playState = 1;
		Bounds runner = host.renderer.player;
		// pose 1 in the air, still this frame: no landing
		runner.pose = 1;
		runner.posY = top;
		runner.velY = 0;
		Opponent gear = host.renderer.oppObjects[0];
		gear.kind = kind;
		// Like gearAtRunner, but the gear ends dx to the right of the runner after the scroll.
		gear.posX = runner.posX + dx - SoundManager.scrollSpeed;
		host.frames(1);
		return SoundManager.playState == 6;
	}

	@Test
	public void eachGearKindHitsWithinItsOwnBox() {
		GameHost host = new GameHost();
		host.play();
		float gearY = host.renderer.oppObjects[0].posY;
		// kind 0 reaches a third of the gear's size, kind 2 half of it
		assertFalse(hits(host, 0, .19f, gearY));
		// With the same 0.19 gap, kind 2's wider reach hits where kind 0 misses.
		assertTrue(hits(host, 2, .19f, gearY));
		// kind 1 stands a runner's width higher
		float raised = gearY + host.renderer.runnerFrames[0].getWidth() + .15f;
		assertFalse(hits(host, 0, 0, raised));
		assertTrue(hits(host, 1, 0, raised));
	}

	@Test
	public void landingDependsOnThePose() {
		GameHost host = new GameHost();
		host.play();
		Bounds runner = host.renderer.player;
		// with the placeholder art the runner stands at -.45 and the low pose at -.5167
		int[][] landings = { { 1, 0 }, { 2, 2 }, { 3, 0 } };
		float[] tops = { -.45f, -.5167f, -.5167f };
		for (int i = 0; i < landings.length; i++) {
			runner.pose = landings[i][0];
			runner.posY = 0;
			// Falling from y 0 with speed -1 lands within one frame, which sets velY to 0.
			runner.velY = -1;
			host.frames(1);
			assertEquals(landings[i][1], runner.pose);
			assertEquals(tops[i], runner.posY, 1e-4);
			assertEquals(0, runner.velY, 0);
		}
	}
}
