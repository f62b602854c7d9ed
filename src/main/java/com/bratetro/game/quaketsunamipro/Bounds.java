package com.bratetro.game.quaketsunamipro;

/**
 * The player's box. GameRenderer keeps one instance, scratchI: left is x, top is y, right is the
 * vertical speed and type the pose.
 */
public final class Bounds {
	float left;
	float top;
	float right;
	float bottom;
	int type;
}
