/*
 * Loads game images from the app's assets into textured quads, allocates fixed pools of game
 * objects, and then draws each frame through a GameScreen built over those resources. The
 * constructor finishes all loading before the GameScreen is created, so the screen is handed a
 * renderer whose sprite and pool fields are already set. Quads are sized as fractions of an 800 by
 * 480 reference layout, and their textures are stretched to power-of-two sides. GLSurfaceView
 * calls onSurfaceCreated and onSurfaceChanged to set GL state, then calls onDrawFrame repeatedly;
 * onDrawFrame delegates to the screen and caps the rate near 20 frames per second.
 */
package com.bratetro.game.quaketsunamipro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer implements GLSurfaceView.Renderer {

	// Rounds a value up to the next power of two
	private static int nextPowerOfTwo(int value) {
		// Copies the highest set bit of value-1 into every lower bit with shifts of 1, 2, 4, 8 and
		// 16, then adds one. For example, 100 gives 99 = 0b1100011, which spreads to 127 and
		// returns 128. An exact power such as 128 stays 128, and 1 stays 1.
		int cnt = value - 1;
		int shift = 1;
		while (shift < 32) {
			cnt |= (cnt >> shift);
			shift <<= 1;
		}
		return cnt + 1;
	}

	/**
	 * Builds a quad from an in-memory bitmap, sized as its pixel size over the 800 by 480
	 * reference, so a 400 by 240 image gives 0.5 by 0.5. Exceptions are dropped without logging,
	 * and null comes back if the Quad itself could not be built.
	 */
	private static Quad createSprite(Bitmap bitmap) {
		Quad quad = null;
		try {
			quad = new Quad((float) bitmap.getWidth() / 800.0F, (float) bitmap
					.getHeight() / 480.0F);
			quad.setTexture(scaleToPowerOfTwo(bitmap));
		} catch (Exception exception) {

		}
		return quad;

	}

	/**
	 * Stretches the whole bitmap into a new one whose sides are the next powers of two, with
	 * filtering on. For example, 100 by 60 becomes 128 by 64 with scales 1.28 and about 1.067. The
	 * quad's size still comes from the unscaled bitmap.
	 */
	private static Bitmap scaleToPowerOfTwo(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = nextPowerOfTwo(width);
		int newHeight = nextPowerOfTwo(height);
		float scaleWidth = ((float) newWidth) / ((float) width);
		float scaleHeight = ((float) newHeight) / ((float) height);

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		matrix.postRotate(0);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
	}

	/**
	 * Returns null when the asset cannot be opened or decoded, and try-with-resources closes the
	 * stream either way.
	 */
	private Bitmap loadBitmap(String filename) {
		Bitmap image = null;
		try (InputStream stream = context.getAssets().open(filename)) {
			image = BitmapFactory.decodeStream(stream);

		} catch (Exception e) {

		}
		return image;
	}

	/**
	 * Dust sprites get a fixed 0.0167 by 0.0167 size whatever the image's pixel size. A null
	 * bitmap makes scaleToPowerOfTwo throw; the exception is logged and the quad comes back
	 * without setTexture having run.
	 */
	private Quad loadDustSprite(String filename) {
		Bitmap bitmap = loadBitmap(filename);
		Quad quad = null;
		try {
			quad = new Quad(0.0167F, 0.0167F);
			quad.setTexture(scaleToPowerOfTwo(bitmap));
		} catch (Exception exception) {
			Log.d(getClass().getName() + "   ---  ", exception.toString());
		}
		return quad;

	}

	/**
	 * Works like loadDustSprite but with a fixed 0.07 size; the gear frames use it.
	 */
	private Quad loadSmallSprite(String filename) {
		Bitmap bitmap = loadBitmap(filename);
		Quad quad = null;
		try {
			quad = new Quad(0.07F, 0.07F);
			quad.setTexture(scaleToPowerOfTwo(bitmap));
		} catch (Exception exception) {
			Log.d(getClass().getName() + "   ---  ", exception.toString());
		}
		return quad;

	}

	/**
	 * Size comes from the image, as in createSprite. If the asset is missing, the bitmap is null
	 * and getWidth throws before the quad exists, so null is returned after logging.
	 */
	private Quad loadSprite(String filename) {
		Bitmap bitmap = loadBitmap(filename);
		Quad quad = null;
		try {
			quad = new Quad((float) bitmap.getWidth() / 800.0F, (float) bitmap
					.getHeight() / 480.0F);
			quad.setTexture(scaleToPowerOfTwo(bitmap));
		} catch (Exception exception) {
			Log.d(getClass().getName() + "   ---  ", exception.toString());
		}
		return quad;

	}

	/**
	 * Single sprites and UI images load first, then the object pools are allocated. Each pool's
	 * length also fixes how many per-index keys Start saves and restores. The method ends by
	 * resetting playState to 0 and reading the stored high score.
	 */
	private void loadSprites() {

		runnerFrames = new Quad[8];
		for (int i = 0; i < runnerFrames.length; i++)
			runnerFrames[i] = loadSprite("runner" + i + ".png");

		spiderImage = loadSprite("spider.png");

		loadUiImages();
		loadFontFrames();

		backgrounds = new Quad[2];

		backgrounds[0] = loadSprite("bg.jpg");
		backgrounds[1] = loadSprite("bg.jpg");

		bridgeImage = loadSprite("bridge.png");
		runnerJumpImage = loadSprite("runner_jump.png");
		selectImage = loadSprite("Ui/select.png");

		blastBackgrounds = new Quad[8];
		for (int i = 0; i < blastBackgrounds.length; i++)
			blastBackgrounds[i] = loadSprite("blastbg" + i + ".png");
		seaWaves = new Quad[8];
		for (int i = 0; i < seaWaves.length; i++) {
			seaWaves[i] = loadSprite("sea/sea_waves" + i + ".png");
		}
		gearFrames = new Quad[12];
		for (int i = 0; i < gearFrames.length; i++) {
			gearFrames[i] = loadSmallSprite("gear" + i + ".png");
		}
		// Each pool entry starts with zeroed fields until init calls or Start.onResume give it
		// values.
		walkersA = new Anchor[7];
		for (int i = 0; i < walkersA.length; i++) {
			walkersA[i] = new Anchor();
		}
		walkersB = new Anchor[7];
		for (int i = 0; i < walkersB.length; i++) {
			walkersB[i] = new Anchor();
		}
		baseObjects = new Anchor[5];
		for (int i = 0; i < baseObjects.length; i++) {
			baseObjects[i] = new Anchor();
		}
		bird1Objects = new Particle[10];
		for (int i = 0; i < bird1Objects.length; i++) {
			bird1Objects[i] = new Particle();
		}
		bird2Objects = new Particle[10];
		for (int i = 0; i < bird2Objects.length; i++) {
			bird2Objects[i] = new Particle();
		}
		bird3Objects = new Particle[10];
		for (int i = 0; i < bird3Objects.length; i++) {
			bird3Objects[i] = new Particle();
		}

		kachraObjects = new Particle[10];
		for (int i = 0; i < kachraObjects.length; i++) {
			kachraObjects[i] = new Particle();
		}
		oppObjects = new Opponent[12];
		for (int i = 0; i < oppObjects.length; i++) {
			oppObjects[i] = new Opponent();
		}

		SoundManager.playState = 0;

		// Integer.parseInt throws NumberFormatException if score.dat does not hold a plain
		// integer, and nothing here catches it, so the constructor would fail.
		highScore = Integer.parseInt(SoundManager.readFile(context,
				"score.dat"));

	}

	private void loadUiImages() {
		backButton = loadSprite("Ui/back.png");
		continueButton = loadSprite("Ui/continue.png");
		exitButton = loadSprite("Ui/exit.png");
		gameOverImage = loadSprite("Ui/gameover.jpg");
		pausedImage = loadSprite("Ui/gamepaused.jpg");

		aboutUsButton = loadSprite("Ui/aboutus.png");
		highScoreButton = loadSprite("Ui/highScore.png");
		helpButton = loadSprite("Ui/help.png");
		aboutUsBackground = loadSprite("Ui/aboutusbg.jpg");
		menuButton = loadSprite("Ui/menu.png");
		optionsBackground = loadSprite("Ui/options.jpg");
		optionsButton = loadSprite("Ui/options.png");
		replayButton = loadSprite("Ui/replay.png");
		soundOffButton = loadSprite("Ui/soundoff.png");
		soundOffDisabledButton = loadSprite("Ui/soundoffde.png");
		soundOnButton = loadSprite("Ui/soundon.png");
		splashImage = loadSprite("Ui/splash.jpg");
		helpBackground = loadSprite("Ui/helpbg.jpg");

		pausedButtons = new Quad[2];
		pausedButtons[0] = loadSprite("Ui/pausede.png");
		pausedButtons[1] = loadSprite("Ui/pausede.png");

		blackBirdFrames = new Quad[4];
		whiteBirdFrames = new Quad[5];
		loadBitmap("birdblack0.png").recycle();
		// Bird animations are horizontal strips cut into equal frames
		Bitmap strip = loadBitmap("birdblack1.png");
		// Frame i starts at width*i/n and is width/n wide, and multiplying before dividing keeps
		// the offsets evenly spread. For example, a 400-pixel strip with 4 frames gives offsets 0,
		// 100, 200 and 300, each 100 wide.
		for (int i = 0; i < blackBirdFrames.length; i++) {
			Bitmap temp = Bitmap.createBitmap(strip, strip.getWidth() * i
					/ blackBirdFrames.length, 0, strip.getWidth()
					/ blackBirdFrames.length, strip.getHeight(), null, true);
			blackBirdFrames[i] = createSprite(temp);
		}
		strip.recycle();

		strip = loadBitmap("birdwhite.png");
		for (int i = 0; i < whiteBirdFrames.length; i++) {
			Bitmap temp = Bitmap.createBitmap(strip, strip.getWidth() * i
					/ whiteBirdFrames.length, 0, strip.getWidth()
					/ whiteBirdFrames.length, strip.getHeight(), null, true);
			whiteBirdFrames[i] = createSprite(temp);
		}

		dustFrames = new Quad[4];
		for (int i = 0; i < dustFrames.length; i++) {
			dustFrames[i] = loadDustSprite("dust" + i + ".png");
		}

		airFrames = new Quad[5];
		for (int i = 0; i < airFrames.length; i++) {
			airFrames[i] = loadSprite("air/air" + i + ".png");
		}
		failImage = loadSprite("fail.png");
		newScoreImage = loadSprite("newscore.png");
	}

	private void loadFontFrames() {
		fontFrames = new Quad[11];
		Bitmap strip = loadBitmap("font_strip.png");

		// Cuts eleven equal-width frames the same way as the bird strips; a 330-pixel strip yields
		// 30-pixel frames at x = 30*i.
		for (int i = 0; i < fontFrames.length; i++) {
			int frameWidth = strip.getWidth() / fontFrames.length;
			Bitmap temp = Bitmap.createBitmap(strip,  strip.getWidth() * i / fontFrames.length, 0,
					 frameWidth, strip.getHeight(), null, true);
			fontFrames[i] = createSprite(temp);
		}

	}

	boolean active = true;
	final GameScreen screen;
	/**
	 * The context must be a Start, or the cast throws ClassCastException. Loading runs on the
	 * calling thread and finishes before the GameScreen is given this renderer.
	 */
	public GameRenderer(Context context) {

		this.context = context;
		activity = (Start) context;
		loadSprites();

		screen = new GameScreen(this);

	}

	long lastFrameTime;
	@Override
	public final void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();

		screen.draw(gl);

		// Limit the frame rate to about 20 frames per second
		long elapsed = System.currentTimeMillis() - lastFrameTime;
		// Measures the time since the previous frame was stamped, which includes this frame's
		// drawing, and sleeps for the rest of a 50 ms budget. A frame that took 30 ms sleeps 20
		// ms, and one that took 50 ms or more does not sleep. The first frame sees lastFrameTime 0
		// and never sleeps.
		if (elapsed < 1000 / 20) {
			try {
				Thread.sleep(1000 / 20 - elapsed);
			} catch (InterruptedException e) {

				// An interrupted sleep is only logged, and the frame ends normally.
				e.printStackTrace();
			}
		}

		// The stamp is taken after the sleep, so the next frame's measurement starts here.
		lastFrameTime = System.currentTimeMillis();

	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.d(getClass().getName(),
				"=---------------------------------onSurfaceChanged=---------------------------------");
		// The viewport covers the whole surface and both matrices are reset to identity, so vertex
		// coordinates map straight onto the -1 to 1 clip range unless drawing code changes the
		// matrices.
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// This counter is bumped on each new GL surface, before any other GL setup.
		TexturedMesh.glContext++;
		gl.glClearColor(0f, 0f, 0f, 0f);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// LEQUAL passes a fragment whose depth equals the stored value, so a later draw at the
		// same depth replaces an earlier one.
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// An alpha test of GREATER 0 discards fully transparent texels, so transparent parts of
		// sprites write neither color nor depth.
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);

		Log.d(getClass().getName(),
				"************************************onSurfaceCreated************************************");
	}

	Context context;

	Quad helpBackground;
	Quad[] pausedButtons;

	Quad selectImage;

	Quad backButton;
	Quad continueButton;
	Quad exitButton;
	Quad gameOverImage;
	Quad pausedImage;

	Quad splashImage;

	Quad aboutUsButton;
	Quad highScoreButton;
	Quad helpButton;
	Quad aboutUsBackground;

	Quad menuButton;
	Quad optionsBackground;
	Quad replayButton;

	Quad optionsButton;
	Quad soundOffButton;
	Quad soundOffDisabledButton;
	Quad soundOnButton;

	Quad[] runnerFrames;
	Quad spiderImage;

	int counter;

	Quad[] seaWaves;

	/**
	 * Holds the same object as context, cast in the constructor.
	 */
	Start activity = null;
	Quad[] backgrounds;

	Quad bridgeImage;
	Quad runnerJumpImage;
	Quad failImage;
	Quad newScoreImage;

	Quad[] blackBirdFrames;
	Quad[] whiteBirdFrames;

	Quad[] gearFrames;

	Quad[] dustFrames;
	Quad[] airFrames;

	Quad[] blastBackgrounds;

	Quad[] fontFrames;

	Particle[] bird1Objects;
	Particle[] bird2Objects;
	Particle[] bird3Objects;
	Particle[] kachraObjects;

	Anchor[] walkersA;
	Anchor[] walkersB;
	Anchor[] baseObjects;
	Opponent[] oppObjects;
	Random random = new Random();
	/**
	 * Start.onPause saves score and highScore, and onResume restores them; highScore is first read
	 * from score.dat while loading.
	 */
	int score = 0;
	int highScore = 0;
	int newScoreShown = 0;
	Bounds player = new Bounds();
	Anchor air = new Anchor();
}
