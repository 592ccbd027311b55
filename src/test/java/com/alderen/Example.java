/*
 * Runs each client job once against a local AldeRenServer and prints the outcome, for a person to
 * read instead of asserting. Two achievements go onto the server first; then scores are added for
 * two players, the all-time table is read, the avatar is loaded, a Twitter name is set, the
 * achievement list is downloaded and one achievement is unlocked twice. After each call, report()
 * waits until Connect is idle and prints the error code, the raw answer and any toast. All results
 * come from Connect's static fields, so the calls run one at a time.
 */
package com.alderen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AldeRenServer;

/**
 * The AldeRen client's jobs, run against the stand-in server on a free loopback port:
 * mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/**
	 * Polls every 20 ms for up to 20 seconds, idling the main looper so callbacks posted to it
	 * run. On timeout it returns quietly and leaves the failure to the caller's checks.
	 */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
	}

	static void report(String what) {
		waitFor(() -> Connect.getState() == Connect.CONNECT_STATE_IDLE);
		SystemClock.sleep(300); // processAPICall sets idle before it reads the answer
		System.out.println(what + ": error " + Connect.errorCode + ", answer '" + Connect.serverResponse + "'");
		// A toast that is not done is still showing. Resetting it after printing keeps it out of
		// the next report.
		if (!Connect.myToast.isDone()) {
			System.out.println("  toast: " + field("myMessage") + " / " + field("myDescription") + (field("myPoints") == null ? "" : " / " + field("myPoints")));
			Connect.myToast.reset();
		}
	}

	/**
	 * Toast keeps its text in private fields, so they are read by reflection; a missing field
	 * becomes an IllegalStateException.
	 */
	static Object field(String name) {
		try {
			Field f = Toast.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(Connect.myToast);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void run() throws Exception {
		AldeRenServer server = AldeRenServer.start(0);
		server.addAchievement("First dig", "Dig one row", 5);
		server.addAchievement("Deep down", "Reach the rocks", 15);
		Connect.httpPost.setURI(URI.create("http://127.0.0.1:" + server.port() + "/rxapi.php"));
		Connect connect = new Connect();
		Connect.init(7, 1, "example-key");

		connect.setPlayer("ann@example.com");
		Connect.addScore("ann@example.com", 1200, "1200");
		report("addScore ann 1200");
		connect.setPlayer("bob@example.com");
		Connect.addScore("bob@example.com", 800, "800");
		report("addScore bob 800");

		Connect.setScoreView(0);
		Connect.getScore(0, 10);
		report("getScore all time");
		for (int i = 0; HighScore.highnames[i] != null; i++) System.out.println("  " + (i + 1) + ". " + HighScore.highnames[i] + " " + HighScore.highscores[i]);

		connect.getAvatar();
		waitFor(() -> Profile.hasAvatar);
		report("getAvatar");
		System.out.println("  avatar " + Profile.avatar.getWidth() + "x" + Profile.avatar.getHeight());

		connect.setTwitter("bobdigs", "secret");
		report("setTwitter");
		// The server keeps the Twitter name and password, keyed by the player's mail.
		System.out.println("  server keeps " + String.join("/", server.twitter.get("bob@example.com")));

		// Cleared so that the wait below stands for this download.
		Achievement.hasAchievements = false;
		connect.initAchievements();
		waitFor(() -> Achievement.hasAchievements);
		report("initAchievements");
		for (int i = 0; i < Achievement.aTitles.length; i++) System.out.println("  " + (i + 1) + ". " + Achievement.aTitles[i] + ": " + Achievement.aDescriptions[i] + " (" + Achievement.aPoints[i] + ")");

		report("setAchievement 2: " + connect.setAchievement(2));
		System.out.println("  server keeps " + server.unlocked.get("bob@example.com"));
		// Already unlocked, so this call returns false.
		report("setAchievement 2 again: " + connect.setAchievement(2));
		server.stop();
	}
}
