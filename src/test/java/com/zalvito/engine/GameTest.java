/*
 * Plays each of the game's jobs through GameHost as a user would, from the splash screen on, with
 * step() lines. Each test waits for a GameState with is(), then checks the profile slots kept in
 * the SharedPreferences files "drill_profile" plus the slot number, or the static fields of
 * myCanvas, HighScore, Connect and Profile. menu() fills slot 0 and reaches the main menu, and
 * options() goes on from there to the options screen; most tests begin with one of them. Private
 * fields such as Tune's player are read by reflection.
 */
package com.zalvito.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.alderen.Connect;
import com.alderen.HighScore;
import com.alderen.Profile;
import com.galsaria.audio.Tune;

import java.lang.reflect.Field;

import org.junit.Test;

/** One test a job of the game, played through Startup as a user plays it. */
public class GameTest extends GameHost {
	/**
	 * Fails with the current state if it is not reached within GameHost's time limit.
	 */
	private void is(int state) {
		waitFor(() -> game().GameState == state);
	}

	private SharedPreferences slot(int i) {
		return game().getContext().getSharedPreferences("drill_profile" + i, Context.MODE_PRIVATE);
	}

	/** Creates a profile in slot 0 and opens the main menu with it. */
	private void menu() throws Exception {
		is(myCanvas.INPROFILE);
		// Tapping the empty first slot opens the profile dialog; ok stores the mail in slot 0, and
		// a second tap on the now-used slot loads it.
		step("tap 240 260");
		step("type edProfileMail mole@example.com");
		step("ok");
		step("tap 240 260");
		is(myCanvas.INMENU);
		// The menu is given 20 frames before its buttons are tapped.
		step("wait 20");
	}

	private void options() throws Exception {
		menu();
		step("tap 200 710");
		is(myCanvas.INOPTIONS);
		step("wait 20");
	}

	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private boolean musicPlays() throws Exception {
		// myPlayer is null before play and after stop, and both count as not playing.
		MediaPlayer player = (MediaPlayer) field(myCanvas.myGameMusic, Tune.class, "myPlayer");
		return player != null && player.isPlaying();
	}

	@Test
	public void startFadesTheSplashThenShowsThreeEmptySlots() throws Exception {
		assertEquals(myCanvas.INSPLASH, game().GameState);
		is(myCanvas.INPROFILE);
		step("wait 2");
		// y runs 250, 314 and 378, one point in each of the three empty slots at x 95.
		for (int y = 250; y < 400; y += 64) assertEquals(Color.rgb(235, 215, 175), screen.bitmap.getPixel(95, y));
		assertEquals("", slot(0).getString("email", ""));
	}

	@Test
	public void newProfileStoresItsMailAndTwitterInTheSlot() throws Exception {
		is(myCanvas.INPROFILE);
		// This second slot position stores into slot 1 and leaves slot 0 empty.
		step("tap 240 330");
		assertTrue(dialog().isShowing());
		step("type edProfileMail dig@example.com");
		step("type edTwitterName digger");
		step("type edTwitterPass pw");
		step("ok");
		assertFalse(dialog().isShowing());
		assertEquals("dig@example.com", slot(1).getString("email", ""));
		assertEquals("digger", slot(1).getString("twitname", ""));
		assertEquals("", slot(0).getString("email", ""));
	}

	@Test
	public void emptyMailLeavesTheSlotEmptyAndCancelCloses() throws Exception {
		is(myCanvas.INPROFILE);
		step("tap 240 260");
		// ok with no mail typed stores nothing.
		step("ok");
		assertEquals("", slot(0).getString("email", ""));
		step("tap 240 260");
		step("type edProfileMail dig@example.com");
		// Cancel closes the dialog without storing the typed mail, and the profile screen stays.
		step("cancel");
		assertFalse(dialog().isShowing());
		assertEquals("", slot(0).getString("email", ""));
		assertEquals(myCanvas.INPROFILE, game().GameState);
	}

	@Test
	public void usedSlotLoadsItsSettingsAndUnlocksPlayTimeAchievements() throws Exception {
		menu();
		step("key BACK");
		is(myCanvas.INPROFILE);
		// Written straight to the slot, and committed at once, so loading it on the next tap reads
		// these values.
		slot(0).edit().putInt("playTime", 61).putBoolean("usetune", true).commit();
		step("tap 240 260");
		is(myCanvas.INMENU);
		assertTrue(game().activePlayer.useTune);
		// 60 minutes unlock the hard hat award (id 2) and the 5-minute one (id 1), shown as a toast and kept in the profile
		assertTrue(Profile.yourAchievements[myCanvas.rxa_HARDHAT - 1]);
		assertFalse(Connect.myToast.isDone());
		assertTrue(slot(0).getBoolean("achieve1", false));
		assertTrue(slot(0).getBoolean("achieve0", false));
	}

	@Test
	public void playTiltsTheMoleUntilTheDrillEndsTheGame() throws Exception {
		menu();
		// This button starts a game, which passes GETREADY before INGAME.
		step("tap 200 660");
		is(myCanvas.GETREADY);
		is(myCanvas.INGAME);
		// Tilting only starts a step while the mole stands still on the ground.
		waitFor(() -> myCanvas.myPlayer.onGround && myCanvas.myPlayer.x == myCanvas.myPlayer.targetX);
		int x = myCanvas.myPlayer.x;
		step("tilt 10");
		step("wait 10");
		// a rock beside the mole blocks that side: then it steps the other way
		if (myCanvas.myPlayer.targetX == x) step("tilt -10");
		waitFor(() -> myCanvas.myPlayer.x != x);
		step("tilt 0");
		assertNotEquals(x, myCanvas.myPlayer.targetX);
		// The game runs on until the mole dies and play returns to the menu.
		waitFor(() -> myCanvas.myPlayer.diedCounter > 0);
		is(myCanvas.INMENU);
		assertTrue(myCanvas.totalscore > 0);
		// The finished game's total is stored as the slot's personal best, and its hint countdown
		// is stored as 2.
		assertEquals(myCanvas.totalscore, slot(0).getInt("personalBest", 0));
		assertEquals(2, slot(0).getInt("hintCountDown", 0));
	}

	@Test
	public void pauseMenuTogglesSettingsContinuesAndGivesUp() throws Exception {
		menu();
		step("tap 200 660");
		is(myCanvas.INGAME);
		step("key MENU");
		is(myCanvas.INPAUSE);
		step("wait 20");
		boolean effects = game().activePlayer.useSoundEffects, music = game().activePlayer.useTune;
		// In the pause menu these two buttons toggle effects and music; effects are stored under
		// "usemusic" and music under "usetune".
		step("tap 200 240");
		step("tap 200 305");
		assertNotEquals(effects, slot(0).getBoolean("usemusic", effects));
		assertNotEquals(music, slot(0).getBoolean("usetune", music));
		int score = myCanvas.score;
		// Continue: the score growing again shows that play has resumed.
		step("tap 200 175");
		is(myCanvas.INGAME);
		waitFor(() -> myCanvas.score > score);
		step("key MENU");
		is(myCanvas.INPAUSE);
		step("wait 20");
		// Giving up returns to the main menu.
		step("tap 200 370");
		is(myCanvas.INMENU);
	}

	@Test
	public void optionsToggleEffectsAndMusicAndOpenEachScreen() throws Exception {
		options();
		boolean effects = game().activePlayer.useSoundEffects, music = game().activePlayer.useTune;
		Connect.myToast.reset();
		// The effects button toggles the setting and shows a toast.
		step("tap 200 40");
		assertFalse(Connect.myToast.isDone());
		assertNotEquals(effects, game().activePlayer.useSoundEffects);
		step("tap 200 90");
		assertNotEquals(music, game().activePlayer.useTune);
		int[] screens = {myCanvas.INEDITPROFILE, myCanvas.INHIGHSCORE, myCanvas.ININFO};
		for (int i = 0; i < 3; i++) {
			// The buttons at y 140, 190 and 240 open profile editing, high scores and info, and
			// BACK returns to options from each.
			step("tap 200 " + (140 + 50 * i));
			is(screens[i]);
			step("key BACK");
			is(myCanvas.INOPTIONS);
			step("wait 20");
		}
		// This button leads back to the main menu.
		step("tap 200 290");
		is(myCanvas.INMENU);
	}

	@Test
	public void profileScreenListsAchievementsScrollsEditsAndDeletes() throws Exception {
		options();
		step("tap 200 140");
		is(myCanvas.INEDITPROFILE);
		// The profile screen lists 24 rows.
		assertEquals(24, myCanvas.myFlingList.size());
		step("drag 240 500 0 -200");
		// A negative listTop shows that the list has scrolled up after the drag.
		waitFor(() -> { try { return (int) field(myCanvas.myFlingList, com.galsaria.gui.FlingList.class, "listTop") < 0; } catch (Exception e) { return false; } });
		// This button opens the dialog to edit the mail, which is stored in slot 0.
		step("tap 450 75");
		step("type edProfileMail hole@example.com");
		step("ok");
		assertEquals("hole@example.com", slot(0).getString("email", ""));
		// This button deletes the profile after ok, empties the slot and leads back to the profile
		// screen.
		step("tap 400 75");
		step("ok");
		is(myCanvas.INPROFILE);
		assertEquals("", slot(0).getString("email", ""));
	}

	@Test
	public void highScoresShowTheTableAndSwitchTabs() throws Exception {
		menu();
		step("key BACK");
		// One stored rank in slot 0, so the high score list shows one row once the slot is loaded.
		slot(0).edit().putString("names0", "ann").putString("scores0", "900").commit();
		step("tap 240 260");
		is(myCanvas.INMENU);
		step("wait 20");
		step("tap 200 710");
		step("wait 20");
		// Set to 0 first, so each tab tap below can be seen to change it.
		HighScore.currentScoreView = 0;
		step("tap 200 190");
		is(myCanvas.INHIGHSCORE);
		step("wait 2");
		assertEquals(1, myCanvas.myFlingList.size());
		step("tap 150 45");
		// The three tabs set the view to 3, 1 and 0.
		assertEquals(3, HighScore.currentScoreView);
		step("tap 60 45");
		assertEquals(1, HighScore.currentScoreView);
		step("tap 250 45");
		assertEquals(0, HighScore.currentScoreView);
		// This button leads back to options.
		step("tap 240 720");
		is(myCanvas.INOPTIONS);
	}

	@Test
	public void aboutLinesFadeInOneAfterAnother() throws Exception {
		options();
		step("tap 200 240");
		is(myCanvas.ININFO);
		// The info lines fade in one after another, so the first is ahead of the seventh until all
		// reach 255.
		assertTrue(myCanvas.alphaValues[0] > myCanvas.alphaValues[6]);
		waitFor(() -> myCanvas.alphaValues[6] == 255);
		step("tap 200 765");
		is(myCanvas.INOPTIONS);
	}

	@Test
	public void portalAndMoreGamesOpenTheirPages() throws Exception {
		menu();
		step("tap 240 20");
		// Each of these taps starts an activity with its page's address as data.
		assertEquals("http://mobile.twitter.com/examplestudio/", shadowOf(controller.get()).getNextStartedActivity().getDataString());
		step("tap 200 760");
		assertEquals("market://search?q=pub:ExampleStudio", shadowOf(controller.get()).getNextStartedActivity().getDataString());
	}

	@Test
	public void backKeyLeadsFromEachScreenBack() throws Exception {
		options();
		step("key BACK");
		is(myCanvas.INMENU);
		step("key BACK");
		is(myCanvas.INPROFILE);
	}

	@Test
	public void soundsFollowTheirSettings() throws Exception {
		menu();
		step("tap 200 660");
		is(myCanvas.GETREADY);
		// A new profile starts with effects and music off, so neither plays while the game gets
		// ready.
		assertFalse(shadowOf(myCanvas.mySoundEffects).wasResourcePlayed(R.raw.fxdrill));
		assertFalse(musicPlays());
		step("key MENU");
		is(myCanvas.INPAUSE);
		step("wait 20");
		step("tap 200 240");
		step("tap 200 305");
		// After both are turned on in the pause menu, continuing plays the drill sound and the
		// music.
		step("tap 200 175");
		assertTrue(shadowOf(myCanvas.mySoundEffects).wasResourcePlayed(R.raw.fxdrill));
		assertTrue(musicPlays());
	}

	@Test
	public void leavingAndReturningStopsAndRestartsTheMusic() throws Exception {
		options();
		// Music is turned on here, so leaving must stop it and returning must start it again.
		step("tap 200 90");
		assertTrue(game().activePlayer.useTune);
		step("leave");
		assertFalse(musicPlays());
		// Leaving also removes the game as a sensor listener.
		assertFalse(shadowOf(sensors).hasListener(game()));
		// a key pressed after the surface is gone is not handled
		assertFalse(game().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		step("return");
		assertTrue(musicPlays());
		assertTrue(shadowOf(sensors).hasListener(game()));
	}

	@Test
	public void recreatedMenuAndPauseMenuGoOn() throws Exception {
		menu();
		// After recreate at the menu, its buttons still work.
		step("recreate");
		step("tap 200 710");
		is(myCanvas.INOPTIONS);
		step("wait 20");
		step("tap 200 290");
		is(myCanvas.INMENU);
		step("tap 200 660");
		is(myCanvas.INGAME);
		step("key MENU");
		is(myCanvas.INPAUSE);
		step("recreate");
		// A recreate in the pause menu keeps the game paused, and continue resumes play.
		assertTrue(game().paused);
		step("wait 20");
		step("tap 200 175");
		is(myCanvas.INGAME);
	}
}
