/*
 * Plain mutable record of the runner, read and written directly by package code in place.
 */
package com.bratetro.game.quaketsunamipro;

/**
 * The player. GameRenderer keeps one instance, player: velY is the vertical speed and pose the
 * sprite drawn.
 */
public final class Bounds {
	float posX;
	float posY;
	float velY;
	float bottom;
	int pose;
}
