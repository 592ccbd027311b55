/*
 * Tests the AldeRen client calls made through Connect, against an AldeRenServer started on a free
 * loopback port for each test. start() points Connect's shared httpPost at that server, inits
 * Connect with game id 7 and sets a player. stop() waits until the shared state is idle before
 * stopping the server, so a request from one test cannot land in the next. Connect, HighScore,
 * Achievement and Profile keep their results in static fields, so each test clears the field it
 * waits on before the call that fills it. Answers arrive asynchronously and are awaited with
 * Example.waitFor.
 */
package com.alderen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AldeRenServer;

/** The AldeRen client's jobs, through Connect against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	private AldeRenServer server;
	private Connect connect;

	@Before
	public void start() throws Exception {
		// Port 0 lets the server take any free port, which port() then reports for the URI.
		server = AldeRenServer.start(0);
		Connect.httpPost.setURI(URI.create("http://127.0.0.1:" + server.port() + "/rxapi.php"));
		connect = new Connect();
		Connect.init(7, 1, "key");
		// Without this, a request left in flight by an earlier test would make this test's first
		// send be refused as busy.
		Connect.setIdle();
		connect.setPlayer("ann@example.com");
	}

	@After
	public void stop() {
		Example.waitFor(() -> Connect.getState() == Connect.CONNECT_STATE_IDLE);
		server.stop();
		// Static flag: left true, it would let a later wait on it pass before any download.
		Achievement.hasAchievements = false;
	}

	@Test
	public void initRefusesWithoutPasswordOrGameIdAndWhileSending() {
		// With an empty password, send returns false and sets RX_ERROR_INVALID_COMPANY_PWD; with
		// game id 0 it sets RX_ERROR_INVALID_GAME_ID instead.
		Connect.init(7, 1, "");
		assertFalse(Connect.send("vw=0", "scoreget", Connect.rx_GetScore, Connect.rx_APIGetScore));
		assertEquals(Connect.RX_ERROR_INVALID_COMPANY_PWD, Connect.errorCode);
		Connect.init(0, 1, "key");
		assertFalse(Connect.send("vw=0", "scoreget", Connect.rx_GetScore, Connect.rx_APIGetScore));
		assertEquals(Connect.RX_ERROR_INVALID_GAME_ID, Connect.errorCode);
		Connect.init(7, 1, "key");
		assertTrue(Connect.send("vw=0&start=0&end=10", "scoreget", Connect.rx_GetScore, Connect.rx_APIGetScore));
		// Same request sent again at once: the first is still in flight, so send refuses it.
		assertFalse(Connect.send("vw=0&start=0&end=10", "scoreget", Connect.rx_GetScore, Connect.rx_APIGetScore));
	}

	@Test
	public void initAfterCloseSendsAgain() {
		Connect.close();
		Connect.init(7, 1, "key");
		// Zeroed so that the wait below ends only on the error code of this new request.
		Connect.errorCode = 0;
		// The server does not know "nothing" and answers it with error code 300.
		Connect.send("a=b", "nothing", Connect.rx_GetScore, Connect.RX_ERROR_NO_ERROR);
		Example.waitFor(() -> Connect.errorCode == 300);
		assertEquals(300, Connect.errorCode);
	}

	@Test
	public void anUnknownRequestGetsTheServersErrorCode() {
		Connect.send("a=b", "nothing", Connect.rx_GetScore, Connect.RX_ERROR_NO_ERROR);
		Example.waitFor(() -> Connect.errorCode == 300);
		assertEquals(300, Connect.errorCode);
	}

	@Test
	public void addedScoresComeBackRankedForTheView() {
		for (String[] player : new String[][] {{"ann@example.com", "500"}, {"bob@example.com", "700"}}) {
			// Reset before each add, so isDone being false shows a toast from this add and not
			// from the one before.
			Connect.myToast.reset();
			connect.setPlayer(player[0]);
			Connect.addScore(player[0], Integer.parseInt(player[1]), player[1]);
			Example.waitFor(() -> !Connect.myToast.isDone());
			assertFalse(Connect.myToast.isDone());
		}
		// Cleared so that the wait ends only once the getScore answer has been read into the
		// table.
		HighScore.highnames[0] = null;
		Connect.setScoreView(1);
		Connect.getScore(0, 10);
		Example.waitFor(() -> HighScore.highnames[0] != null);
		// Ranked best first, 700 before 500; the third entry stays null because the answer holds
		// only two ranks.
		assertArrayEquals(new String[] {"bob@example.com", "ann@example.com", null}, java.util.Arrays.copyOf(HighScore.highnames, 3));
		assertArrayEquals(new String[] {"700", "500", null}, java.util.Arrays.copyOf(HighScore.highscores, 3));
	}

	@Test
	public void getAvatarLoadsTheServedImage() {
		// Cleared so that the wait below ends only when this download has set it again.
		Profile.hasAvatar = false;
		connect.getAvatar();
		Example.waitFor(() -> Profile.hasAvatar);
		assertEquals(32, Profile.avatar.getWidth());
		assertEquals(Color.rgb(255, 200, 0), Profile.avatar.getPixel(16, 16));
	}

	@Test
	public void setTwitterSendsNameAndPassword() {
		connect.setTwitter("anndigs", "pw");
		Example.waitFor(() -> server.twitter.containsKey("ann@example.com"));
		assertArrayEquals(new String[] {"anndigs", "pw"}, server.twitter.get("ann@example.com"));
		assertTrue(Profile.hasTwitter());
		// The second setTwitter must wait for idle, or send would refuse it as busy.
		Example.waitFor(() -> Connect.getState() == Connect.CONNECT_STATE_IDLE);
		connect.setTwitter("bobdigs", "");
		// An empty password is sent as well: the server replaces the stored pair with the new name
		// and "".
		Example.waitFor(() -> server.twitter.get("ann@example.com")[0].equals("bobdigs"));
		assertArrayEquals(new String[] {"bobdigs", ""}, server.twitter.get("ann@example.com"));
	}

	@Test
	public void initAchievementsDownloadsTheList() {
		server.addAchievement("First dig", "Dig one row", 5);
		server.addAchievement("Deep down", "Reach the rocks", 15);
		connect.initAchievements();
		Example.waitFor(() -> Achievement.hasAchievements);
		assertEquals("Deep down", Achievement.aTitles[1].toString());
		assertEquals("Dig one row", Achievement.aDescriptions[0].toString());
		assertEquals(15, Achievement.aPoints[1]);
		// getAchievements sizes the profile's unlocked flags to the number of downloaded
		// achievements, here two.
		assertEquals(2, Profile.yourAchievements.length);
	}

	@Test
	public void setAchievementToastsAndUploadsOnlyOnce() {
		connect.initAchievements(new StringBuffer[] {new StringBuffer("A"), new StringBuffer("B")},
				new StringBuffer[] {new StringBuffer("a"), new StringBuffer("b")}, new int[] {5, 10});
		Connect.myToast.reset();
		// Ids count from 1, so 2 is the second entry; the first unlock returns true, shows a toast
		// and uploads "2".
		assertTrue(connect.setAchievement(2));
		assertFalse(Connect.myToast.isDone());
		Example.waitFor(() -> server.unlocked.containsKey("ann@example.com"));
		assertEquals("2", server.unlocked.get("ann@example.com"));
		Example.waitFor(() -> Connect.getState() == Connect.CONNECT_STATE_IDLE);
		// Already unlocked, so the same id returns false.
		assertFalse(connect.setAchievement(2));
	}

	@Test
	public void highScoreReadsTheRanksThatTheAnswerHolds() {
		// "ann|900|" splits into two fields: rank 0 reads indexes 0 and 1, and rank 1 would need
		// index 2, past the end, so it gives null.
		Connect.serverResponse.replace(0, Connect.serverResponse.length(), "ann|900|");
		assertEquals("ann", HighScore.getRankName(0));
		assertEquals("900", HighScore.getRankScore(0));
		assertNull(HighScore.getRankName(1));
		StringBuffer full = new StringBuffer();
		for (int i = 0; i < 10; i++) full.append("p" + i + "|" + (100 - i) + "|");
		Connect.serverResponse.replace(0, Connect.serverResponse.length(), full.toString());
		// Rank 9 reads fields 18 and 19, the last pair of the ten written: "p9" and 100 - 9 = 91.
		assertEquals("p9", HighScore.getRankName(9));
		assertEquals("91", HighScore.getRankScore(9));
		Connect.serverResponse.setLength(0);
		assertNull(HighScore.getRankScore(0));
	}

	@Test
	public void anErrorAnswerLeavesTheAchievementListAlone() {
		// With a nonzero error code getAchievements returns before parsing, so the text answer is
		// not read as a list.
		Connect.errorCode = 300;
		Connect.serverResponse.replace(0, Connect.serverResponse.length(), "Unknown request");
		Achievement.getAchievements();
		assertFalse(Achievement.hasAchievements);
	}
}
