/*
 * Runs one screen of an OpenGL game on Android. draw is called once per frame and onTouch once per
 * touch event, and both switch on the shared SoundManager.playState. States 0, 3, 4, 7 and 9 are
 * menu and info pages. States 2, 5 and 8 are overlays: game over, paused, and 8, which is drawn
 * like game over. Every other state (1 while running, 6 while falling after a hit) goes to the
 * per-frame game simulation. State lives in GameRenderer fields and SoundManager statics. In the
 * menu states, counter holds the button under the finger; draw highlights that button and onTouch
 * acts on it at ACTION_UP.
 */
package com.bratetro.game.quaketsunamipro;

import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public final class GameScreen extends TexturedMesh {

    /**
     * frameCount counts frames in the game state and drives animation frames, rotation angles and
     * update rates. phaseTimer counts frames in a 450-frame cycle that releases the three bird
     * flocks in turn.
     */
    int frameCount, phaseTimer;
    GameRenderer state = null;
    /**
     * Starts at 10, above the 1.5 cutoff in draw, so the new-high-score banner stays hidden until
     * draw sets it to -1.
     */
    float newScoreY = 10;

    public GameScreen(GameRenderer s) {
        state = s;
    }

    /**
     * Maps a touch x into GL space -1..1. For example, with screenWidth 800, x 600 gives
     * (0.75 - 0.5) * 2 = 0.5.
     */
    private static float xS(float x) {
        return (x / SoundManager.screenWidth - 0.5f) * 2;
    }

    /**
     * Same as xS but negated, because touch y grows downward and GL y grows upward. For example,
     * with screenHeight 480, y 120 gives 0.5.
     */
    private static float yS(float y) {
        return (y / SoundManager.screenHeight - 0.5f) * -2;
    }

    /**
     * Draws num one decimal digit at a time, left to right, using fontFrames[digit] as the glyph.
     * Each glyph advances by the width of fontFrames[0]. For example, 42 with charWidth .05 and x0
     * -.9 draws '4' at -.9 and '2' at -.85.
     */
    private void drawNumber(GL10 gl, int num, float x0, float y) {
        float charWidth = state.fontFrames[0].getWidth();
        String numStr = ("" + num);
        for(int i = 0; i < numStr.length(); i++) {
            int digit = (numStr.charAt(i) - '0');
            // A '-' sign gives a negative digit and is skipped. Digits with no glyph in fontFrames
            // are skipped too, but their slot is still left blank.
            if(digit < 0 || digit >= state.fontFrames.length) continue;
            state.fontFrames[digit].drawTranslated(gl, i * charWidth + x0, y);
        }
    }

    // Checks whether (x2, y2) lies in the box centred at (x1, y1) with half-size (w, h), widened by margin.
    private static boolean isIn(float x1, float y1, float w, float h, float x2, float y2, float margin) {
        float width = w * 2;
        float height = h * 2;
        x1 -= w;
        y1 -= h;

        float x3, y3, x4, y4, v1, v2;
        // x1 was shifted left by w and width / 2 adds w back, so v1 is the offset from the
        // original centre. For example, for the continue button at (.1, -.66) with half-size (.1,
        // .05) and margin .05, a touch is accepted when |x - .1| <= .15 and |y + .66| <= .1.
        v1 = x2 - (x1 + width / 2);
        v2 = y2 - (y1 + height / 2);

        x3 = width / 2 + margin;
        y3 = height / 2 + margin;
        x4 = Math.abs(v1);
        y4 = Math.abs(v2);
        return ((x4 <= x3) && (y4 <= y3));
    }

    /**
     * Starts a new run. It saves a beaten high score to score.dat, restarts the music, and returns
     * the score, scroll speed, player, scenery, birds, debris and gears to their start positions.
     * It then sets playState to 1, so the next draw runs the game.
     */
    private void resetGame() {

        if(state.highScore < state.score) {
            state.highScore = state.score;
            SoundManager.writeFile(state.context, "score.dat", "" + state.score);
        }
        SoundManager.playBackground(state.context);
        state.score = 0;
        state.newScoreShown = 0;
        // With no stored high score, newScoreShown starts at 1, so the new-high-score banner and
        // bird burst in draw never fire on a first run.
        if(state.highScore == 0) state.newScoreShown++;
        // Scrolling is negative, so the world moves left. draw makes it 0.00001 more negative each
        // frame: after 1000 frames it is -0.05.
        SoundManager.scrollSpeed = -0.04f;
        SoundManager.playState = 1;
        Bounds p = state.player;
        p.posX = -0.6f;
        p.posY = -0.5f;
        p.velY = 0;
        p.bottom = 0;
        p.pose = 0;
        float posY = -1 + state.bridgeImage.getHeight() / 2;
        // Lays the bridge tiles edge to edge from x = -1. For example, a bridge width of .5 puts
        // them at -1, -.5, 0 and so on. Their y centre puts each tile's bottom at the screen
        // bottom.
        for(int i = 0; i < state.baseObjects.length; i++) {
            float posX = -1 + i * state.bridgeImage.getWidth();
            state.baseObjects[i].init(posX, posY, i);
        }
        // The air sprite starts at the right edge, x = 1, and draw then scrolls it left.
        state.air.init(1, 0.5f, 0);
        // x = 10 is far outside the -1.1..1.1 window that draw renders, so every bird stays hidden
        // until its phaseTimer wave places it.
        for(int i = 0; i < state.bird1Objects.length; i++) {
            state.bird1Objects[i].init(10, 0, 0, 0, 0);
        }
        for(int i = 0; i < state.bird2Objects.length; i++) {
            state.bird2Objects[i].init(10, 0, 0, 0, 0);
        }
        for(int i = 0; i < state.bird3Objects.length; i++) {
            state.bird3Objects[i].init(10, 0, 0, 0, 0);
        }
        for(int i = 0; i < state.kachraObjects.length; i++) {
            // Each of these starts at the right edge with a random y in 0..1 and a leftward x
            // velocity.
            state.kachraObjects[i].init(
                    1.1f, state.random.nextFloat(), -state.random.nextFloat(), state.random.nextFloat(), Math.abs(state.random.nextInt()));
        }
        // Gears start off screen to the right, 2 units apart: x = 2, 4, 6 and so on. Their y
        // centre puts them resting on top of the bridge. Math.abs of nextInt % n gives a value
        // from 0 to n-1.
        for(int i = 0; i < state.oppObjects.length; i++) {
            if(state.score < 300) {
                state.oppObjects[i].init((i + 1) * 2, -1 + state.bridgeImage.getHeight() + state.gearFrames[0].getHeight() / 2, Math.abs(state.random.nextInt() % 4), Math.abs(state.random.nextInt() % 2));
            } else if(state.score <= 300 && state.score >= 500) {
                state.oppObjects[i].init((i + 1) * 2, -1 + state.bridgeImage.getHeight() + state.gearFrames[0].getHeight() / 2, Math.abs(state.random.nextInt() % state.gearFrames.length), Math.abs(state.random.nextInt() % 2));
            } else {
                state.oppObjects[i].init((i + 1) * 2, -1 + state.bridgeImage.getHeight() + state.gearFrames[0].getHeight() / 2, Math.abs(state.random.nextInt() % 6), Math.abs(state.random.nextInt() % 2));
            }
        }
    }

    @Override
    public final void draw(GL10 gl) {
        // Each case below both draws a screen and sets up the coordinates that onTouch hit-tests
        // for the same state. Button positions here must match the ones in onTouch.
        switch (SoundManager.playState) {
            case 0: {
                // Main menu: five buttons in a row at y -.66, x .1 to .9 in steps of .2, and a
                // sound toggle at (-.8, .8).
                state.splashImage.draw(gl);
                state.continueButton.drawTranslated(gl, .1f, -.66f);
                state.aboutUsButton.drawTranslated(gl, .3f, -.66f);
                state.highScoreButton.drawTranslated(gl, .5f, -.66f);
                state.helpButton.drawTranslated(gl, .7f, -.66f);
                state.exitButton.drawTranslated(gl, .9f, -.66f);
                if(SoundManager.soundEnabled) state.soundOnButton.drawTranslated(gl, -.8f, .8f);
                else state.soundOffButton.drawTranslated(gl, -.8f, .8f);
                // When sound is off, the disabled overlay is drawn over the sound-off button.
                if(!SoundManager.soundEnabled) state.soundOffDisabledButton.drawTranslated(gl, -.8f, .8f);

                // counter values 1 to 5 put the selection frame over the matching menu button.
                // Value 6 redraws the sound button instead of the frame.
                switch (state.counter) {
                    case 1: {
                        state.selectImage.drawTranslated(gl, .1f, -.66f);
                        break;
                    }
                    case 2: {
                        state.selectImage.drawTranslated(gl, .3f, -.66f);
                        break;
                    }
                    case 3: {
                        state.selectImage.drawTranslated(gl, .5f, -.66f);
                        break;
                    }
                    case 4: {
                        state.selectImage.drawTranslated(gl, .7f, -.66f);
                        break;
                    }
                    case 5: {
                        state.selectImage.drawTranslated(gl, .9f, -.66f);
                        break;
                    }
                    case 6: {
                        if(SoundManager.soundEnabled) state.soundOnButton.drawTranslated(gl, -.8f, .8f);
                        else state.soundOffButton.drawTranslated(gl, -.8f, .8f);
                        break;
                    }
                }
                break;
            }
            case 2:
            case 5:
            case 8: {
                // State 5 shows the paused banner with a continue button at -.15. States 2 and 8
                // show game over with replay at the same spot. In both, the menu button is at .15.
                if(SoundManager.playState == 5) {
                    state.pausedImage.drawTranslated(gl, 1 - state.gameOverImage.getWidth() / 2, 0);
                    state.menuButton.drawTranslated(gl, .15f, 0);
                    state.continueButton.drawTranslated(gl, -.15f, 0);
                } else {
                    state.gameOverImage.drawTranslated(gl, 1 - state.gameOverImage.getWidth() / 2, 0);
                    state.menuButton.drawTranslated(gl, .15f, 0);
                    state.replayButton.drawTranslated(gl, -.15f, 0);
                }
                switch (state.counter) {
                    case 11: {
                        state.selectImage.drawTranslated(gl, .15f, 0);
                        break;
                    }
                    case 12: {
                        state.selectImage.drawTranslated(gl, -.15f, 0);
                        break;
                    }
                }
                {
                    // Centres the score by shifting left by half its printed width. For example,
                    // score 123 with glyph width .06 gives WHALF_D = .09, so x0 = .05 - .09 =
                    // -.04.
                    String str = "" + state.score;
                    final float WIDTH = state.fontFrames[0].getWidth();
                    final float WHALF = WIDTH / 2;
                    final float WHALF_D = str.length() * WHALF;
                    drawNumber(gl, state.score, 0.5e-1f - WHALF_D, -0.4f);
                }

                break;
            }
            case 3: {
                // High-score page, reached from the third menu button. It shows the saved best
                // score, centred as above, and a back button at (.888, -.83) that returns to the
                // menu.
                state.optionsBackground.drawTranslated(gl, 1 - state.optionsBackground.getWidth() / 2, 0);
                state.backButton.drawTranslated(gl, .888f, -.83f);
                switch (state.counter) {
                    case 1: {
                        state.selectImage.drawTranslated(gl, .888f, -.83f);
                        break;
                    }

                }
                {
                    String str = "" + state.highScore;
                    final float WIDTH = state.fontFrames[0].getWidth();
                    final float WHALF = WIDTH / 2;
                    final float WHALF_D = str.length() * WHALF;
                    drawNumber(gl, state.highScore, 0.5e-1f - WHALF_D, 0);
                }
                break;
            }
            case 4: {
                // Help page reached from the menu. Its back button uses counter 10.
                state.helpBackground.draw(gl);
                state.backButton.drawTranslated(gl, .888f, -.83f);
                switch (state.counter) {
                    case 10: {
                        state.selectImage.drawTranslated(gl, .888f, -.83f);
                        break;
                    }
                }
                break;
            }
            case 7: {
                // Help image shown before a run starts (state 7). It has no button: any touch
                // release in onTouch calls resetGame.
                state.helpBackground.drawTranslated(gl, 0, 0);

                break;
            }

            case 9: {

                // About page. Its back button uses counter 9.
                state.aboutUsBackground.drawTranslated(gl, 0, 0);
                state.backButton.drawTranslated(gl, .888f, -.83f);
                switch (state.counter) {
                    case 9: {
                        state.selectImage.drawTranslated(gl, .888f, -.83f);
                        break;
                    }
                }
                break;
            }
            // Game simulation for state 1 (running) and state 6 (falling after a hit). The world
            // is updated first and then drawn. Score rises by one each frame, and the scroll speed
            // grows.
            default: {

                frameCount++;
                SoundManager.scrollSpeed -= 0.00001f;
                state.score++;
                // While playState is 6, the fall sound is started again on every frame.
                if(state.player.pose != 0 || SoundManager.playState == 6)
                    if(SoundManager.playState == 6) SoundManager.playFall(state.context);

                // Fires once per run, on the first frame the running score passes the high score.
                // newScoreShown then stays non-zero until resetGame. newScoreY -1 starts the banner
                // low; it rises .01 per frame and is drawn until it reaches 1.5, about 250 frames.
                if(state.newScoreShown == 0 && state.score > state.highScore) {
                    newScoreY = -1;
                    state.newScoreShown++;
                    for(int i = 0; i < state.bird3Objects.length; i++) {
                        state.bird3Objects[i].init(0, .5f, -state.random.nextFloat() / 10, state.random.nextFloat() / 10, Math.abs(state.random.nextInt()));

                    }
                    phaseTimer = 0;
                }
                // walkersA and walkersB are indexed by the same counter, so walkersB needs at
                // least as many entries as walkersA. They move at a quarter and half of the scroll
                // speed.
                for(int i = 0; i < state.walkersA.length; i++) {
                    state.walkersA[i].posX += SoundManager.scrollSpeed / 4;
                    state.walkersB[i].posX += SoundManager.scrollSpeed / 2;
                }
                for(int i = 0; i < state.baseObjects.length; i++) {

                    // A tile that has scrolled past x = -2 is moved right behind its left
                    // neighbour in the array. Tile 0 wraps behind the last tile. This keeps the
                    // bridge endless as long as the array covers the screen width.
                    if(state.baseObjects[i].posX < -2) {
                        if(i > 0) {
                            state.baseObjects[i].posX = state.baseObjects[i - 1].posX + state.bridgeImage.getWidth();
                        } else
                            state.baseObjects[i].posX = state.baseObjects[state.baseObjects.length - 1].posX + state.bridgeImage.getWidth();
                    }
                    state.baseObjects[i].posX += SoundManager.scrollSpeed;
                }

                // velY is added to posY each frame, and pose selects the sprite drawn below
                // (0 runnerFrames, 1 runnerJumpImage, 2 and 3 spiderImage).
                state.player.posY += state.player.velY;
                // Gravity: velocity drops by .01 each frame. A jump that starts at velY .07 rises
                // .07 + .06 + ... + .01 = .28 over 7 frames before it falls.
                state.player.velY -= 0.01;

                // Only a running player lands on the bridge. In state 6 the player falls through
                // it until the check below ends the run.
                if(SoundManager.playState == 1) {
                    if(state.player.pose == 0 || state.player.pose == 1) {
                        // Ground level is the bridge top plus half the current sprite height.
                        // Landing stops the fall and turns a jump (pose 1) back into running. Pose
                        // 2 keeps its pose when landing; pose 3 returns to 0.
                        if(state.player.posY < -1 +
                                state.bridgeImage.getHeight()
                                + state.runnerFrames[0].getHeight() / 2) {
                            state.player.velY = 0.0f;
                            state.player.posY = -1 +
                                    state.bridgeImage.getHeight()
                                    + state.runnerFrames[0].getHeight() / 2;
                            if(state.player.pose == 1) state.player.pose = 0;
                        }
                    } else {
                        if(state.player.posY < -1 +
                                state.bridgeImage.getHeight()
                                + state.spiderImage.getHeight() / 2) {
                            state.player.velY = 0.0f;
                            state.player.posY = -1 +
                                    state.bridgeImage.getHeight()
                                    + state.spiderImage.getHeight() / 2;

                            if(state.player.pose == 1 || state.player.pose == 3) state.player.pose = 0;

                        }
                    }
                } else {
                    // Below -1.1 the falling player is off screen. The run ends in state 2, both
                    // sounds pause, and a beaten high score is saved.
                    if(state.player.posY < -1.1f) {
                        SoundManager.playState = 2;
                        SoundManager.pauseMusic();
                        SoundManager.pauseFall();
                        if(state.highScore < state.score) {
                            state.highScore = state.score;
                            SoundManager.writeFile(state.context, "score.dat", "" + state.score);
                        }

                    }
                }

                // Wave one, at frame 150: the bird1 flock starts at the left edge (x -1.2) and
                // drifts right and up at under .01 per frame.
                if(phaseTimer == 150) {
                    for(int i = 0; i < state.bird1Objects.length; i++) {
                        state.bird1Objects[i].init(-1.2f, -0, state.random.nextFloat() / 100, state.random.nextFloat() / 100, Math.abs(state.random.nextInt()));

                    }
                }
                // Wave two, at frame 300: the bird2 flock starts at the right edge and moves left
                // at up to .02 per frame.
                if(phaseTimer == 300) {
                    for(int i = 0; i < state.bird2Objects.length; i++) {
                        state.bird2Objects[i].init(+1.2f, -0, -state.random.nextFloat() / 50, state.random.nextFloat() / 50, Math.abs(state.random.nextInt()));

                    }
                }

                // Wave three, at frame 450: the bird3 flock comes from the right, fastest, and
                // phaseTimer restarts the cycle. Using >= catches a timer that was already past
                // 450, such as one reset to 0 by the new-high-score burst.
                if(phaseTimer >= 450) {
                    for(int i = 0; i < state.bird3Objects.length; i++) {
                        state.bird3Objects[i].init(+1.2f, -.5f, -state.random.nextFloat() / 10, state.random.nextFloat() / 10, Math.abs(state.random.nextInt()));
                    }
                    phaseTimer = 0;
                }
                phaseTimer++;
                for(int i = 0; i < state.bird1Objects.length; i++) {
                    // type is used as the animation frame index modulo the frame count. Birds in
                    // bird1 step every 3 frames, bird2 every 6, and bird3 every frame.
                    if(frameCount % 3 == 0) (state.bird1Objects[i].type)++;
                    state.bird1Objects[i].posX += state.bird1Objects[i].velX;
                    state.bird1Objects[i].posY += state.bird1Objects[i].velY;
                }
                for(int i = 0; i < state.bird2Objects.length; i++) {

                    if(frameCount % 6 == 0) (state.bird2Objects[i].type)++;

                    state.bird2Objects[i].posX += state.bird2Objects[i].velX;
                    state.bird2Objects[i].posY += state.bird2Objects[i].velY;
                }
                for(int i = 0; i < state.bird3Objects.length; i++) {
                    state.bird3Objects[i].type++;
                    state.bird3Objects[i].posX += state.bird3Objects[i].velX;
                    state.bird3Objects[i].posY += state.bird3Objects[i].velY;
                }
                for(int i = 0; i < state.kachraObjects.length; i++) {
                    state.kachraObjects[i].posX += state.kachraObjects[i].velX;
                    state.kachraObjects[i].posY += state.kachraObjects[i].velY;
                    // Debris that leaves through the left or top edge respawns at x 1.1 with y in
                    // (-1, 0]. Its vx is in (-.02, -.01], since nextFloat % .01 is in [0, .01) and
                    // is negated before .01 is taken away. Its vy is in [0, .01), so it always
                    // drifts left and up.
                    if(state.kachraObjects[i].posX < -1.1f || state.kachraObjects[i].posY > 1.1f) {
                        float vx = (-state.random.nextFloat() % 0.01f - 0.01f);
                        float vy = (state.random.nextFloat() % .01f);
                        state.kachraObjects[i].init(+1.1f, -state.random.nextFloat(), vx, vy, Math.abs(state.random.nextInt()));
                    }
                }
                // The player's current sprite height. Half of it is used below as the hit-test
                // margin, so a taller pose collides from farther away.
                float poseHeight = (state.player.pose == 0 || state.player.pose == 1)
                        ? state.runnerFrames[0].getHeight()
                        : state.spiderImage.getHeight();
                for(int i = 0; i < state.oppObjects.length; i++) {
                    state.oppObjects[i].posX += SoundManager.scrollSpeed;
                    // A gear that passes -1.3 is placed 2 units after its left neighbour, the same
                    // wrap as the bridge tiles. It also gets a new random frame and a new kind
                    // from 0 to 2.
                    if(state.oppObjects[i].posX < -1.3f) {
                        if(i > 0) {
                            state.oppObjects[i].posX = (state.oppObjects[i - 1].posX + 2);
                        } else {
                            state.oppObjects[i].posX = (state.oppObjects[state.oppObjects.length - 1].posX + 2);

                        }

                        state.oppObjects[i].frameIndex = Math.abs(state.random.nextInt() % state.gearFrames.length);
                        state.oppObjects[i].kind = Math.abs(state.random.nextInt() % 3);
                    }


                    // Kind 0 gears use a box a third of the gear's size. A hit plays the fall
                    // sound on entering state 6. Each frame the player overlaps the gear, velY is
                    // set to .07 again, so the player is pushed up until they are clear.
                    if(state.oppObjects[i].kind == 0) if(isIn(state.oppObjects[i].posX, state.oppObjects[i].posY, state.gearFrames[0].getWidth() / 3, state.gearFrames[0].getHeight() / 3, state.player.posX, state.player.posY, poseHeight / 2)) {
                        if(SoundManager.playState != 6) {
                            SoundManager.playFall(state.context);
                        }
                        SoundManager.playState = 6;
                        state.player.velY = 0.07f;
                    }

                    // Kind 1 gears sit higher by the runner sprite's width, matching where they
                    // are drawn below. The bounce is given only when leaving state 1, so it
                    // happens once per hit.
                    if(state.oppObjects[i].kind == 1) if(isIn(state.oppObjects[i].posX, state.oppObjects[i].posY + state.runnerFrames[0].getWidth(),
                            state.gearFrames[0].getWidth() / 2, state.gearFrames[0].getHeight() / 2, state.player.posX, state.player.posY, poseHeight / 2)) {

                        if(SoundManager.playState == 1) {

                            state.player.velY = 0.07f;
                        }
                        SoundManager.playState = 6;
                    }
                    // Kind 2 gears are on the ground and use a half-size box. They behave like
                    // kind 1.
                    if(state.oppObjects[i].kind == 2) if(isIn(state.oppObjects[i].posX, state.oppObjects[i].posY,
                            state.gearFrames[0].getWidth() / 2, state.gearFrames[0].getHeight() / 2, state.player.posX, state.player.posY, poseHeight / 2)) {

                        if(SoundManager.playState == 1) {

                            state.player.velY = 0.07f;
                        }
                        SoundManager.playState = 6;
                    }
                }

                // Drawing starts here. Each later draw call paints over the earlier ones, so the
                // order sets the layering: backdrop, bird2, banner, waves, bridge, bird3, player,
                // gears, debris, blast, air, pause button, score.
                state.pausedButtons[0].draw(gl);

                for(int i = 0; i < state.bird2Objects.length; i++) {
                    if(state.bird2Objects[i].posX > -1.1f && state.bird2Objects[i].posX < 1.1f) {
                        state.whiteBirdFrames[(state.bird2Objects[i].type) % state.whiteBirdFrames.length]
                                .drawTranslated(gl, state.bird2Objects[i].posX, state.bird2Objects[i].posY);
                    }
                }
                // The banner rises .01 per frame from wherever it was set and stops drawing at
                // 1.5.
                if(newScoreY < 1.5f) {
                    state.newScoreImage.drawTranslated(gl, 0, newScoreY);
                    newScoreY += 0.01f;
                }
                state.seaWaves[frameCount % state.seaWaves.length].drawTranslated(gl, 0, -.5f);
                for(int i = 0; i < state.baseObjects.length; i++) {
                    // Each bridge image is drawn .17 above its tile's position; the collision
                    // ground line does not use this offset.
                    state.bridgeImage.drawTranslated(gl, state.baseObjects[i].posX, state.baseObjects[i].posY + 0.17f);
                }

                for(int i = 0; i < state.bird3Objects.length; i++) {
                    if(state.bird3Objects[i].posX > -1.1f && state.bird3Objects[i].posX < 1.1f) {
                        state.blackBirdFrames[(state.bird3Objects[i].type) % state.blackBirdFrames.length]
                                .drawTranslated(gl, state.bird3Objects[i].posX, state.bird3Objects[i].posY);
                    }
                }
                if(SoundManager.playState == 6) {
                    // While falling, the fail sprite spins 45 degrees per frame, in the opposite
                    // direction to the gears.
                    state.failImage.drawRotated(gl, -((frameCount * 45)) % 360, state.player.posX, state.player.posY);
                } else if(state.player.pose == 0) {
                    state.runnerFrames[frameCount % state.runnerFrames.length].drawTranslated(gl, state.player.posX, state.player.posY);
                } else if(state.player.pose == 1) {
                    // The jump sprite is drawn .05 to the right of the player position.
                    state.runnerJumpImage.drawTranslated(gl, state.player.posX + 0.05f, state.player.posY);
                } else {
                    state.spiderImage.drawTranslated(gl, state.player.posX, state.player.posY);
                }
                for(int i = 0; i < state.oppObjects.length; i++) {
                    if(state.oppObjects[i].posX > -1.1f && state.oppObjects[i].posX < 1.1f) {
                        Log.e("3333333333333333", "333333333333" + state.oppObjects[i].frameIndex);
                        if(state.oppObjects[i].kind == 0) {
                            // Gears turn 10 degrees per frame. Only gears inside -1.1..1.1 are
                            // drawn, while gears off screen are still moved and hit-tested above.
                            state.gearFrames[state.oppObjects[i].frameIndex].drawRotated(gl, (frameCount * 10) % 360, state.oppObjects[i].posX, state.oppObjects[i].posY);
                        }
                        if(state.oppObjects[i].kind == 1) {
                            state.gearFrames[state.oppObjects[i].frameIndex].drawRotated(gl, (frameCount * 10) % 360, state.oppObjects[i].posX, state.oppObjects[i].posY + state.runnerFrames[0].getWidth());
                        }
                        if(state.oppObjects[i].kind == 2) {
                            state.gearFrames[state.oppObjects[i].frameIndex].drawRotated(gl, (frameCount * 10) % 360, state.oppObjects[i].posX, state.oppObjects[i].posY);
                        }
                    }
                }


                for(int i = 0; i < state.kachraObjects.length; i++) {
                    state.dustFrames[(state.kachraObjects[i].type) % state.dustFrames.length].drawRotated(gl, (frameCount * 10) % 360, state.kachraObjects[i].posX, state.kachraObjects[i].posY);
                }
                // The blast animation is anchored at the bottom-left corner: its centre sits half
                // its size in from (-1, -1).
                state.blastBackgrounds[frameCount % state.blastBackgrounds.length].drawTranslated(gl, -1 + state.blastBackgrounds[0].getWidth() / 2, -1 + state.blastBackgrounds[0].getHeight() / 2);
                state.airFrames[state.air.index % state.airFrames.length].drawTranslated(gl, state.air.posX, state.air.posY);
                // The air sprite animates every third frame and moves at twice the scroll speed.
                // Once past -3 it restarts just beyond the right edge.
                if(frameCount % 3 == 0) state.air.index++;
                state.air.posX += SoundManager.scrollSpeed * 2.0f;
                if(state.air.posX < -3) {
                    state.air.posX = 1 + state.airFrames[0].getWidth();
                }

                // The pause button at (.85, .85) matches the region onTouch tests in state 1 to
                // pause the game.
                state.backgrounds[0].drawTranslated(gl, .85f, .85f);
                if(state.counter == 1)
                    state.selectImage.drawTranslated(gl, .85f, .85f);

                // The running score is drawn at the top left, starting at x -.9.
                drawNumber(gl, state.score, -.9f, .9f);
                Log.e("3333333333333333", "333333333333");
                break;
            }
        }
    }

    /**
     * Handles every touch event for the current playState and always returns true. In the button
     * screens, each event (down, move or up) resets counter and sets it to the last button whose
     * box holds the touch, so the highlight follows the finger. The button's action runs only on
     * ACTION_UP, using the counter set by that same event.
     */
    public final boolean onTouch(MotionEvent event) {

        switch (SoundManager.playState) {
            case 0: {
                state.counter = 0;
                // Touch pixels are mapped to GL space with xS and yS, then tested against the same
                // centres draw uses, with a .05 margin.
                if(isIn(.1f, -.66f, state.continueButton.getWidth() / 2, state.continueButton.getHeight() / 2, xS(event.getX()), yS(event.getY()), 0.05f)) {
                    state.counter = 1;

                }
                if(isIn(.3f, -.66f, state.aboutUsButton.getWidth() / 2, state.aboutUsButton.getHeight() / 2, xS(event.getX()), yS(event.getY()), 0.05f)) {
                    state.counter = 2;
                }
                if(isIn(.5f, -.66f, state.highScoreButton.getWidth() / 2, state.highScoreButton.getHeight() / 2, xS(event.getX()), yS(event.getY()), 0.05f)) {
                    state.counter = 3;
                }
                if(isIn(.7f, -.66f, state.helpButton.getWidth() / 2, state.helpButton.getHeight() / 2, xS(event.getX()), yS(event.getY()), 0.05f)) {
                    state.counter = 4;
                }
                if(isIn(.9f, -.66f, state.exitButton.getWidth() / 2, state.exitButton.getHeight() / 2, xS(event.getX()), yS(event.getY()), 0.05f)) {
                    state.counter = 5;
                }
                // The sound toggle is hit-tested with the size of the off button, whichever button
                // is showing.
                if(isIn(-.8f, .8f, state.soundOffButton.getWidth() / 2, state.soundOffButton.getHeight() / 2, xS(event.getX()), yS(event.getY()), 0.05f)) {
                    state.counter = 6;
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    switch (state.counter) {
                        case 1: {
                            // Continue opens the state 7 help screen first; the run itself starts
                            // from there.
                            SoundManager.playState = 7;
                            break;
                        }
                        case 2: {
                            SoundManager.playState = 9;
                            break;
                        }
                        // Before the high-score page opens, a score better than the saved one is
                        // stored, so the page shows the current best.
                        case 3: {
                            if(state.highScore < state.score) {
                                state.highScore = state.score;
                                SoundManager.writeFile(state.context, "score.dat", "" + state.score);
                            }
                            SoundManager.playState = 3;

                            break;
                        }
                        case 4: {
                            SoundManager.playState = 4;
                            break;
                        }
                        // Exit saves a beaten high score and then finishes the activity.
                        case 5: {
                            if(state.highScore < state.score) {
                                state.highScore = state.score;
                                SoundManager.writeFile(state.context, "score.dat", "" + state.score);
                            }
                            state.activity.finish();
                            break;
                        }
                        case 6: {
                            SoundManager.soundEnabled = !SoundManager.soundEnabled;
                            break;
                        }
                    }
                    state.counter = 0;
                }
                break;
            }
            case 1: {
                // In state 1, any touch action inside the pause button pauses the game (state 5)
                // and stops both sounds; no movement input is handled for that touch.
                if(isIn(.85f, 0.85f, state.menuButton.getWidth() / 2, state.menuButton.getHeight() / 2, xS(event.getX()), yS(event.getY()), 0.05f)) {
                    SoundManager.playState = 5;
                    SoundManager.pauseMusic();
                    SoundManager.pauseFall();
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP: {
                            // Releasing ends the pose 2 crouch and returns to running. Other poses
                            // are left as they are.
                            if(state.player.pose == 2) state.player.pose = 0;
                            break;
                        }
                        // A second finger pressed during a jump (pose 1) switches to pose 3. That
                        // pose uses the spider sprite and its height, and it returns to running on
                        // landing.
                        case MotionEvent.ACTION_POINTER_2_DOWN:
                            if(state.player.pose == 1) state.player.pose = 3;
                            break;

                        case MotionEvent.ACTION_DOWN: {
                            if(SoundManager.playState == 2) SoundManager.playState = 1;
                            // Pressing the left half of the screen jumps, but only from pose 0, so
                            // there is no jumping in mid-air. Pressing the right half switches
                            // pose 0 to 2 and any other pose to 3.
                            if(event.getX() < SoundManager.screenWidth / 2) {
                                if(state.player.pose == 0) {
                                    SoundManager.playJump(state.context);
                                    state.player.pose = 1;
                                    // The same .07 launch speed as a gear bounce. With gravity .01
                                    // it gives the .28 jump height worked out in draw.
                                    state.player.velY = 0.07f;

                                }
                            } else {
                                if(state.player.pose == 0) state.player.pose = 2;
                                else {
                                    state.player.pose = 3;
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 3: {
                state.counter = 0;
                // On the high-score page only the back button is live. Releasing on it returns to
                // the main menu.
                if(isIn(.888f, -.83f, state.backButton.getWidth() / 2, state.backButton.getHeight() / 2, xS(event.getX()), yS(event.getY()), 0.05f)) {
                    state.counter = 1;
                }

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    switch (state.counter) {
                        case 1: {
                            SoundManager.playState = 0;
                            break;
                        }

                    }
                    state.counter = 0;
                }
                break;
            }
            case 4: {
                state.counter = 0;
                if(isIn(.888f, -.83f, state.backButton.getWidth() / 2, state.backButton.getHeight() / 2, xS(event.getX()), yS(event.getY()), 0.05f)) {

                    state.counter = 10;
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    switch (state.counter) {
                        case 10: {
                            SoundManager.playState = 0;
                            break;
                        }
                    }
                }
                break;
            }
            case 7: {

                // Any release on the state 7 help screen starts a new run.
                if(event.getAction() == MotionEvent.ACTION_UP) {

                    resetGame();
                }
                break;
            }

            case 9: {
                state.counter = 0;
                if(isIn(.888f, -.83f, state.backButton.getWidth() / 2, state.backButton.getHeight() / 2, xS(event.getX()), yS(event.getY()), 0.05f)) {
                    state.counter = 9;
                }

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    switch (state.counter) {
                        case 9: {
                            SoundManager.playState = 0;
                            break;
                        }

                    }
                    state.counter = 0;
                }
                break;
            }
            // Handles the overlay screens (2, 5 and 8) and state 6, since falling has no case of
            // its own. The menu button box at .15 uses selectImage's size, and the replay/continue
            // box at -.15 uses replayButton's size.
            default: {
                state.counter = 0;
                if(isIn(.15f, 0, state.selectImage.getWidth() / 2, state.selectImage.getHeight() / 2, xS(event.getX()), yS(event.getY()), 0.05f)) {
                    state.counter = 11;
                }
                if(isIn(-.15f, 0, state.replayButton.getWidth() / 2, state.replayButton.getHeight() / 2, xS(event.getX()), yS(event.getY()), 0.05f)) {
                    state.counter = 12;
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {

                    switch (state.counter) {
                        case 11: {
                            SoundManager.playState = 0;
                            break;
                        }
                        case 12: {

                            // From pause, replay resumes the current run and restarts the music
                            // without resetting. From game over, it starts a new run.
                            if(SoundManager.playState == 5) {
                                SoundManager.playState = 1;
                                SoundManager.playBackground(state.context);

                            } else resetGame();
                            break;
                        }

                    }
                    state.counter = 0;
                }
                break;
            }
        }
        return true;
    }
}
