/*
 * Mutable obstacle record; init overwrites every field, so nothing from an instance's previous use
 * survives a reset.
 */
package com.bratetro.game.quaketsunamipro;

/**
 * An obstacle: a gear drawn with gearFrames[frameIndex], placed by kind. Instances are
 * preallocated in GameRenderer arrays and reset through init.
 */
public final class Opponent {
	float posX;
	float posY;
	int frameIndex;
	int kind;

	final void init(float x, float y, int frameIndex, int kind) {
		this.posX = x;
		this.posY = y;
		this.frameIndex = frameIndex;
		this.kind = kind;
	}
}
