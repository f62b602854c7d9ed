/*
 * Runnable walkthrough, not a check: it has no assertions and only prints the screen code and
 * score reached after 40 frames of play.
 */
package com.bratetro.game.quaketsunamipro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric launches Start as the Android host would, a player taps Play and then the
 * intro, and frames are drawn. Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void play() {
		GameHost host = new GameHost();
		host.frames(1);
		host.tap(.1f, -.66f);
		host.frames(1);
		host.tap(0, 0);
		host.frames(40);
		System.out.println("screen " + SoundManager.playState + ", score " + host.renderer.score);
	}
}
