/*
 * Holds a position, a velocity and a type, all set at once by init.
 */
package com.bratetro.game.quaketsunamipro;

public final class Particle {
	float posX;
	float posY;
	float velX;
	float velY;
	int type;

	final void init(float x, float y, float vx, float vy, int type) {
		this.posX = x;
		this.posY = y;
		this.velX = vx;
		this.velY = vy;
		this.type = type;
	}
}
