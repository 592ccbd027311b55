/*
 * Hosts the game under Robolectric for the game tests and for scripted play. start() adds an
 * orientation sensor, gives every media source a 1000 ms duration so raw sounds can be prepared,
 * builds Startup through create, start and resume, and then hands the game its surface by hand.
 * Screen counts posted frames, and frames() and waitFor() pump the main looper until the game
 * thread has drawn enough. step() turns one text line into touches, keys, sensor events, dialog
 * input, screenshots or lifecycle changes, then prints the game state and score.
 */
package com.zalvito.engine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The game's host: runs Startup as Android would and does the device's part (an orientation
 * sensor, media info for the raw sounds, a surface whose canvas draws on a 480x800 bitmap), so
 * that the game's own MainThread runs. step() plays one line of user input.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	protected ActivityController<Startup> controller;
	protected Screen screen = new Screen();
	protected SensorManager sensors;

	/** The device's surface: each frame is drawn on one bitmap. */
	public static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * Every frame is drawn on this one bitmap, so it always holds the last frame drawn.
		 */
		public final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		/**
		 * Written by the game's drawing thread and read by the test thread, hence volatile.
		 */
		public volatile int frames;

		@Override public Canvas lockCanvas() { return new Canvas(bitmap); }
		@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		@Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
	}

	@Before
	public void start() {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Without an orientation sensor there would be nothing to deliver tilt events to the game.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(Startup.class).setup();
		// Robolectric gives no real surface, so the game only starts drawing once this holder is
		// passed to it.
		game().surfaceCreated(screen);
	}

	@After
	public void end() {
		game().surfaceDestroyed(screen);
	}

	protected myCanvas game() {
		return controller.get().myCanvas;
	}

	/** Lets n frames pass, running what the game posts to the UI thread meanwhile. */
	protected void frames(int n) {
		// Counted from the current frame, so n means n more frames from now.
		int target = screen.frames + n;
		waitFor(() -> screen.frames >= target);
	}

	protected void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			// The failure message names the GameState, which shows where play got stuck.
			if (System.currentTimeMillis() > end) fail("timed out in GameState " + game().GameState);
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(5);
		}
		// One more idle, so work posted during the last frame has run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and event time are the same, and the meta state is 0.
		game().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void key(int action, int code) {
		game().dispatchKeyEvent(new KeyEvent(action, code));
	}

	/** Plays one step: wait N, tap X Y, drag X Y DX DY, key MENU|BACK, tilt DEGREES,
	 *  type FIELD TEXT, ok, cancel, shot NAME, leave, return, recreate. */
	public void step(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		float[] n = new float[4];
		// Only wait, tap, drag and tilt take numbers; up to four go into n and any missing ones
		// stay 0.
		for (int i = 1; i < w.length && w[0].matches("wait|tap|drag|tilt"); i++) n[i - 1] = Float.parseFloat(w[i]);
		float x = n[0], y = n[1];
		switch (w[0]) {
		case "wait": frames((int) x); break;
		case "tap":
			touch(MotionEvent.ACTION_DOWN, x, y);
			// Two frames between down and up let the game loop see the press before it ends.
			frames(2);
			touch(MotionEvent.ACTION_UP, x, y);
			frames(2);
			break;
		case "drag":
			touch(MotionEvent.ACTION_DOWN, x, y);
			// Eight moves, each an eighth further: "drag 240 500 0 -200" moves through y 475, 450
			// and so on to 300; the up event is sent back at the start point.
			for (int i = 1; i <= 8; i++) touch(MotionEvent.ACTION_MOVE, x + n[2] * i / 8, y + n[3] * i / 8);
			frames(1);
			touch(MotionEvent.ACTION_UP, x, y);
			frames(2);
			break;
		case "key":
			// Any key name other than MENU is sent as BACK.
			int code = w[1].equals("MENU") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK;
			key(KeyEvent.ACTION_DOWN, code);
			frames(1);
			key(KeyEvent.ACTION_UP, code);
			frames(2);
			break;
		case "tilt":
			// The tilt in degrees goes into the third value of the orientation event.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] {0, 0, x}).build());
			break;
		case "type":
			// The field is found by its resource id name; the split with limit 3 keeps spaces in
			// the text, and a missing text sets "".
			int id = game().getResources().getIdentifier(w[1], "id", "com.zalvito.engine");
			String[] text = line.trim().split("\\s+", 3);
			((EditText) dialog().findViewById(id)).setText(text.length > 2 ? text[2] : "");
			break;
		case "ok": dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); frames(2); break;
		case "cancel": dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); frames(2); break;
		case "shot":
			new File("target/screens").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/screens/" + w[1] + ".png")) {
				synchronized (screen) { screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
			}
			break;
		case "leave":
			// As on a device: the activity is paused and stopped, then the surface is taken away.
			controller.pause().stop();
			game().surfaceDestroyed(screen);
			break;
		case "return":
			// After restart and resume the game gets a new surface and two frames to draw again.
			controller.restart().resume();
			game().surfaceCreated(screen);
			frames(2);
			break;
		case "recreate":
			// The old surface is dropped before recreating; game() then returns the new activity's
			// view, which is the one given the new surface.
			game().surfaceDestroyed(screen);
			controller.recreate();
			game().surfaceCreated(screen);
			frames(2);
			break;
		// Blank lines are skipped; any other unknown word fails the run.
		default: if (!w[0].isEmpty()) throw new IllegalArgumentException("unknown step: " + line);
		}
		System.out.println(line + " -> GameState " + game().GameState + ", score " + myCanvas.score);
	}
}
