package com.bratetro.game.quaketsunamipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchesToTheMenuAndDrawsIt() {
		GameHost host = new GameHost();
		assertEquals(0, SoundManager.playState);
		assertEquals(0, host.renderer.highScore);
		host.frames(1);
		// splash, five buttons and the sound button
		assertEquals(7, host.gl.count("glDrawArrays"));
		for (String x : new String[] { "0.1", "0.3", "0.5", "0.7", "0.9" })
			assertTrue(x, host.gl.calls.contains("glTranslatef[" + x + ", -0.66, 0.0]"));
		assertTrue(host.gl.calls.contains("glTranslatef[-0.8, 0.8, 0.0]"));
	}
}
