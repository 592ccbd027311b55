/*
 * Checks the game's rules on single objects, without the game loop running. Before each test, the
 * shared static fields of myCanvas get a 480-pixel display, a seeded Random, no drill offset and a
 * zero score, and the player is placed at 96, 300. Effects that the objects create are collected
 * in the fx list. The tests cover player moves and hits, pickups, platforms, effects, slides,
 * score digits, FlingList scrolling, Toast fading and TouchButton presses, each traced to exact
 * numbers.
 */
package com.zalvito.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.alderen.Toast;
import com.galsaria.game.BasePlayer;
import com.galsaria.gui.FlingList;
import com.galsaria.gui.TouchButton;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the game's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final LinkedList<FX> fx = new LinkedList<>();
	private final Player player = new Player(16, 16, 0, 0);
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

	@Before
	public void world() {
		myCanvas.displayW = 480;
		// A fixed seed makes the random choices the same on every run.
		myCanvas.randomGenerator = new Random(1);
		myCanvas.drillOffset = 0;
		myCanvas.score = 0;
		player.init(96, 300);
	}

	@Test
	public void playerStepsOneColumnAtEightPixelsATickUnlessBlocked() {
		player.onGround = true;
		player.leftPressed = true;
		player.update(fx, null);
		// One step left takes the target from 96 to 72, one column of 24 pixels.
		assertEquals(72, player.targetX);
		for (int i = 0; i < 4; i++) player.update(fx, null);
		// At 8 pixels a tick, x covers those 24 pixels within the next ticks and stops on 72.
		assertEquals(72, player.x);
		player.onGround = true;
		player.rightPressed = true;
		player.rightBlocked = true;
		player.update(fx, null);
		// With the right side blocked, the target stays at 72.
		assertEquals(72, player.targetX);
	}

	@Test
	public void aHitKillsButAHardHatTakesOneHit() {
		player.hasHardHat = true;
		player.hit();
		assertEquals(0, player.diedCounter);
		assertFalse(player.hasHardHat);
		// The hard hat takes the hit: the mole lives, loses the hat and the drill is paused.
		assertTrue(player.drillPaused);
		player.hit();
		// A second hit at once does not kill either; one after 64 ticks does, starting diedCounter
		// at 64.
		assertEquals(0, player.diedCounter);
		for (int i = 0; i < 64; i++) player.update(fx, null);
		player.hit();
		assertEquals(64, player.diedCounter);
		int y = player.y;
		player.update(fx, null);
		// While dying, the mole no longer moves.
		assertEquals(y, player.y);
	}

	@Test
	public void aDiamondScoresOnceThenRisesAndLeavesItsPoints() {
		Monster diamond = new Monster(player.x, player.y, Monster.DIAMOND, 0, 8, player);
		diamond.update(0, player, null, fx);
		diamond.update(0, player, null, fx);
		// Two updates at the player's position score 100 only once.
		assertEquals(100, myCanvas.score);
		for (int i = 0; i < 5 && !diamond.died; i++) diamond.update(0, player, null, fx);
		assertTrue(diamond.died);
		// Within five more ticks the diamond has risen away and died, and its last effect shows
		// its points.
		assertEquals(FX.HUNDRED, fx.getLast().fType);
	}

	@Test
	public void pickupsActOnThePlayer() {
		new Monster(player.x, player.y, Monster.CLOCK, 0, 8, player).update(0, player, null, fx);
		new Monster(player.x, player.y, Monster.CLOCK, 0, 8, player).update(0, player, null, fx);
		// Two clocks give a drill pause count of 128.
		assertEquals(128, player.drillPauseCount);
		new Monster(player.x, player.y, Monster.HARDHAT, 0, 8, player).update(0, player, null, fx);
		new Monster(player.x, player.y, Monster.HAMMER, 0, 8, player).update(0, player, null, fx);
		new Monster(player.x, player.y, Monster.GOLD, 0, 8, player).update(0, player, null, fx);
		assertTrue(player.hasHardHat);
		assertEquals(3, player.hammerCount);
		// With the score at 0 before the test, the five pickups end at 250.
		assertEquals(250, myCanvas.score);
	}

	@Test
	public void aPlatformLandsAFallFromAboveAndTheDrillBreaksIt() {
		Monster platform = new Monster(64, 400, Monster.PLATFORM, 3, 0, player);
		player.y = 370;
		player.ySpeed = 8;
		platform.update(0, player, null, fx);
		assertTrue(player.onGround);
		assertTrue(player.dropped);
		// Falling from above at speed 8, the 16-pixel player lands on the platform top at 400, so
		// y is 400 - 16 = 384 and its speed stops.
		assertEquals(384, player.y);
		assertEquals(0, player.ySpeed);
		player.onGround = false;
		player.y = 395;
		// At y 395 the player is already past the top and does not land.
		platform.update(0, player, null, fx);
		assertFalse(player.onGround);
		assertTrue(platform.collidesWith(new Bullet(Bullet.OWNER_PLAYER, Bullet.LASER, 64 + 80, 400, 4, 0, 1, 0)));
		myCanvas.drillOffset = 300;
		// With the drill at offset 300 the platform breaks and leaves three effects.
		platform.update(0, player, null, fx);
		assertTrue(platform.died);
		assertEquals(3, fx.size());
	}

	@Test
	public void effectsLiveTheirTicks() {
		FX debris = new FX(0, 0, FX.DEBRI, 0);
		for (int i = 0; i < 7; i++) debris.update(player);
		assertFalse(debris.died);
		// Debris lives eight ticks: alive after seven, gone on the eighth.
		debris.update(player);
		assertTrue(debris.died);
		FX speech = new FX(0, 0, FX.SPEECH, 0);
		int ticks = 0;
		while (!speech.died && ticks < 100) {
			speech.update(player);
			ticks++;
		}
		assertEquals(player.y - 26, speech.y);
		// A speech effect lasts 25 ticks and ends 26 pixels above the player.
		assertEquals(25, ticks);
	}

	@Test
	public void slideHalvesTheGapOrAcceleratesInReverse() {
		Slide2D slide = new Slide2D();
		slide.setValues(0, 100);
		// Each update moves half of what is left, rounded down: 0 to 50, 75, 87, 93, 96, 98, and
		// then it is done.
		int[] values = {50, 75, 87, 93, 96, 98};
		for (int value : values) {
			assertFalse(slide.done);
			slide.update();
			assertEquals(value, slide.getValue());
		}
		assertTrue(slide.done);
		slide = new Slide2D();
		slide.setValues(480, 57);
		slide.setReverse(true);
		for (int i = 0; i < 9; i++) slide.update();
		// In reverse, nine updates move 511 pixels back from 480, to -31, and it is done.
		assertEquals(480 - 511, slide.getValue());
		assertTrue(slide.done);
	}

	@Test
	public void scoreDigitsCarryAndBorrow() {
		BasePlayer digits = new BasePlayer(16, 16);
		digits.addScore(95);
		digits.addScore(7);
		digits.calculateScore();
		assertEquals(102, digits.finalScore);
		// 95 + 7 carries into 102, shown as eight digits.
		assertEquals("00000102", digits.viewScore.toString());
		digits.decScore(5);
		digits.calculateScore();
		assertEquals(97, digits.finalScore);
		digits.addScore(99999999);
		digits.calculateScore();
		// 97 + 99999999 is 100000096; only eight digits are kept, so 96 remains.
		assertEquals(96, digits.finalScore);
		BasePlayer ten = new BasePlayer(16, 16);
		ten.addScore(10);
		ten.decScore(25);
		ten.calculateScore();
		// 10 - 25 borrows down to 0 and goes no lower.
		assertEquals(0, ten.finalScore);
	}

	@Test
	public void flingListScrollStopsAtItsEnds() throws Exception {
		FlingList list = new FlingList();
		list.setHeight(100);
		list.setWidth(200);
		for (int i = 0; i < 3; i++) list.addItem(new StringBuffer("t"), new StringBuffer("d"), 0, true);
		Field top = FlingList.class.getDeclaredField("listTop");
		top.setAccessible(true);
		list.setScrollSpeed(-100);
		list.paint(canvas);
		// One paint at speed -100 moves the top to -42.
		assertEquals(-42, top.get(list));
		list.paint(canvas);
		// The next paint stops at -(168 - 100) = -68, the lowest top for this list.
		assertEquals(-(42 * 4 - 100), top.get(list));
		list.setScrollSpeed(100);
		for (int i = 0; i < 5; i++) list.paint(canvas);
		// Scrolling back down, the top stops at 2.
		assertEquals(2, top.get(list));
	}

	@Test
	public void flingListRowsWithoutDescriptionDrawAndScrollInStep() throws Exception {
		FlingList mixed = new FlingList();
		mixed.setHeight(100);
		mixed.setWidth(200);
		mixed.addItem(new StringBuffer("t"), 0, true);
		mixed.addItem(new StringBuffer("t"), new StringBuffer("d"), 0, true);
		// A list mixing rows with and without description must paint without failing.
		mixed.paint(canvas);
		Bitmap[] shots = new Bitmap[2];
		int[] tops = {-2, -36};
		for (int i = 0; i < 2; i++) {
			FlingList list = new FlingList();
			list.setHeight(200);
			list.setWidth(200);
			for (int j = 0; j < 6; j++) list.addItem(new StringBuffer("t"), 0, true);
			list.setScrollSpeed(0);
			Field top = FlingList.class.getDeclaredField("listTop");
			top.setAccessible(true);
			top.set(list, tops[i]);
			shots[i] = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
			list.paint(new Canvas(shots[i]));
		}
		// 34 pixels a row, in view or not: the second list shows the first one's rows moved up one
		boolean drawn = false;
		for (int y = 0; y < 100; y++) {
			assertEquals(shots[0].getPixel(150, y), shots[1].getPixel(150, y));
			drawn |= shots[0].getPixel(150, y) != 0;
		}
		// Equal but empty shots would prove nothing, so something must have been drawn.
		assertTrue(drawn);
	}

	@Test
	public void toastFadesInHoldsAndFadesOut() {
		Toast toast = new Toast();
		toast.makeText("Title", "text", Toast.DURATION_SHORT, Toast.PLACE_BOTTOM);
		for (int i = 0; i < 11; i++) toast.paint(canvas);
		assertEquals(Toast.FADE_NONE, toast.getFadeState());
		// After 11 paints the toast has faded in to alpha 240.
		assertEquals(240, toast.getAlpha());
		for (int i = 0; i < 25; i++) toast.paint(canvas);
		assertEquals(Toast.FADE_OUT, toast.getFadeState());
		for (int i = 0; i < 10; i++) toast.paint(canvas);
		assertFalse(toast.isDone());
		toast.paint(canvas);
		// A short toast holds for 25 paints, fades out over 10 more and is done on the next.
		assertTrue(toast.isDone());
	}

	@Test
	public void touchButtonRecordsATouchInsideAndLooksPressed() {
		TouchButton button = new TouchButton(10, 10, 50, 20);
		button.setBitmap(RuntimeEnvironment.getApplication().getResources(), R.drawable.panel);
		Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The button covers x 10 to 59 and y 10 to 29, so a touch at 100, 100 misses it.
		button.paint(new Canvas(screen), 100, 100, new Paint());
		assertFalse(button.isTouched());
		int unpressed = screen.getPixel(12, 12);
		button.paint(new Canvas(screen), 20, 15, new Paint());
		assertTrue(button.isTouched());
		// Touched, it is drawn with the darkening filter, so the pixel inside changes.
		assertNotEquals(unpressed, screen.getPixel(12, 12));
		button.reset();
		assertFalse(button.isTouched());
	}
}
