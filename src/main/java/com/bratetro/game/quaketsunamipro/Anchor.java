/*
 * Holds a position and an index, set together through init.
 */
package com.bratetro.game.quaketsunamipro;

public final class Anchor {
	float posX;
	float posY;
	int index;

	final void init(float x, float y, int index) {
		this.posX = x;
		this.posY = y;
		this.index = index;
	}
}
