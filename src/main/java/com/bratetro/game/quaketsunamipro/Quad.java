/*
 * Builds one four-vertex triangle strip spanning twice the given half-sizes, then draws it at a
 * given spot, optionally rotated, restoring the matrix afterwards.
 */
package com.bratetro.game.quaketsunamipro;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured rectangle centred on its position, with corners at +-w, +-h in GL units. GameRenderer
 * passes the bitmap's size as a fraction of 800x480, so a full 800x480 image covers the -1..1
 * screen.
 */
public final class Quad extends TexturedMesh {
	private final float width;
	private final float height;

	public Quad(float w, float h) {
		// Kept as full extents: Quad(.5f, .2f) spans x -.5 to .5 and reports width 1 and height
		// .4.
		width = w * 2;
		height = h * 2;
		// Bitmap row 0 is the top, so t is 0 along the upper edge.
		setMesh(new float[] { -w, -h, w, -h, -w, h, w, h },
				new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
	}

	/** The full width in GL units. */
	final float getWidth() {
		return width;
	}

	/** The full height in GL units. */
	final float getHeight() {
		return height;
	}

	final void drawTranslated(GL10 gl, float x, float y) {
		// Push and pop keep this translation from shifting the next sprite drawn.
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		draw(gl);
		gl.glPopMatrix();
	}

	final void drawRotated(GL10 gl, float degrees, float x, float y) {
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		// Rotating after translating turns the quad about its own centre, not the screen origin.
		gl.glRotatef(degrees, 0, 0, 1);
		draw(gl);
		gl.glPopMatrix();
	}
}
