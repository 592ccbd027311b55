/*
 * Runs a vertical-scrolling arcade game on a surface canvas: a player drops through rows of
 * generated platforms while a drill descends from above. Around that it drives the splash, menu,
 * options, pause, info, highscore and profile screens. LogicLoop dispatches on GameState for the
 * screens and GameLoop draws a frame of play, while the init methods rebuild myButtons and
 * mySliders before setting GameState, so each loop case reads arrays its init method filled.
 * Static lists of monsters, bullets, scenery and fxList are filled by renderRow and the object
 * updates, and renderScene draws them relative to worldOffset, which calcCamera derives from
 * drillOffset and the player. init must run first: it allocates arrays, lists, sounds and the
 * Connect instance and sets INLOADER, whose frame loads the sprites and opens profile selection;
 * settings persist through PlayerProfile under PROFILEID, and scores and achievements go to the
 * Connect instance.
 */
package com.zalvito.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import com.galsaria.audio.Tune;
import com.galsaria.game.ArcadeCanvas;
import com.galsaria.gui.FlingList;
import com.galsaria.gui.TouchButton;
import com.alderen.Achievement;
import com.alderen.Connect;
import com.alderen.HighScore;
import com.alderen.Profile;
import com.alderen.Toast;

import java.util.LinkedList;

public class myCanvas extends ArcadeCanvas implements SurfaceHolder.Callback, SensorEventListener {

	// profile storage
	private static final String PROFILEGAMENAME = "drill_profile";
	/**
	 * Name of the preferences file for the chosen slot, set in INPROFILE to PROFILEGAMENAME
	 * followed by the slot digit (slot 1 gives "drill_profile1"), and put into and read back from
	 * the saved-state bundle. Every loadSettings, saveSettings and resetSettings call in this
	 * class receives it.
	 */
	private String PROFILEID;
	static Bitmap imgLogo, imgIcon, imgStatus, imgPanel, imgPanel2;

	/**
	 * World y coordinates of the terrain bands. renderRow picks platform sprite set 0 above
	 * ROCKTOP, a random set 1 or 2 up to LAVATOP and set 12 beyond it; myParallax picks border
	 * frame row 0, 32 or 64 by the same bands, and GameLoop grants an achievement once the player
	 * is below each of the two lower tops.
	 */
	public static final int GRASSTOP = 0, ROCKTOP = 7000, LAVATOP = 20000;

	// game states
	public static final byte
	// MENU's ----------------
	INSPLASH2 = 50,
	INOPTIONS = 49,
	USESOUND = 51,
	INITMAP = 52,
	GETREADY = 53,
	INPAUSE = 60,
	ININFO = 61,
	INPROFILE = 62,
	INEDITPROFILE = 63,
	INANIMATION = 64,
	INHIGHSCORE = 65,
	INGAMEOVER = 66;

	/**
	 * Set by monsterUpdate while a live HARDHAT monster exists; renderRow reads it so a hard hat
	 * is spawned only when none is on the map and the player has not had one.
	 */
	public static boolean hasHardHat = false;

	// touch buttons
	static TouchButton[] myButtons;
	/**
	 * Paired by index with myButtons: the menu init methods create slider i for button i, and the
	 * loop cases move the button to the slider's current value. Sliders after the first update
	 * only once the one before is within 32 px (64 in the pause menu) of its end value, so the
	 * buttons arrive one after another.
	 */
	static Slide2D[] mySliders;

	// tunes and music and sound effects
	public static Tune myGameMusic;
	/**
	 * One SoundPool carries the short effects; the music tune plays separately through
	 * myGameMusic.
	 */
	public static SoundPool mySoundEffects;
	/**
	 * The FX_ values are sound ids from SoundPool.load and stay -1 until initSounds runs.
	 * playDrill holds the stream id returned when the looping drill starts; setVolume and stop
	 * address that stream, and stopDrill sets it to -1 so a second stop is skipped.
	 */
	public static int FX_DIAMOND=-1, FX_MUSHROOM=-1, FX_HAMMER=-1, FX_HARDHAT=-1, FX_CLOCK=-1, FX_GOLD=-1, FX_LAND=-1, playDrill=0, FX_DRILL=-1, FX_COIN=-1;

	// list items
	public static FlingList myFlingList;

	// player
	static Player myPlayer;
	/**
	 * The update methods walk these lists from the last index down, so removing entry i does not
	 * shift entries still to be visited. destroyMap empties the bullet, monster and fxList lists
	 * between games.
	 */
	static LinkedList<Bullet> bulletList;
	static LinkedList<Scene> sceneList;
	static LinkedList<Monster> monsterList;
	static LinkedList<FX> fxList;

	/**
	 * Copy of score taken on the frame the death counter reads 48; it is shown in the game-over
	 * text, compared with the personal best and uploaded.
	 */
	static int totalscore;
	/**
	 * Fade state used by fader: fadeAlpha is the black overlay's alpha and fadeAdd its change per
	 * frame, zero when no fade is running.
	 */
	int  fadeAlpha, fadeAdd;
	/**
	 * Reset to 0 by INITMAP and raised by one on each GameLoop frame while the player is alive, so
	 * it counts frames survived.
	 */
	static int score;

	// drill
	static int drillOffset, drillX, drillSpeed, drillNextSpeedUp;

	// player name
	public static String userName;

	// options
	PlayerProfile activePlayer;

	// variables to store last/existing platforms
	static int[] previousGaps, currentGaps, currentGapWidth, previousGapWidth, alphaValues;

	// graphics
	public static Shader backgroundShader;
	/**
	 * Shared sprite sheets, indexed by the SpriteSet of monsters, bullets and scenery and by fixed
	 * indices in the drawing code.
	 */
	static Bitmap[] sprites;
	/**
	 * dest and src are reused for every sub-bitmap draw instead of allocating per call, so each
	 * draw sets both before using them.
	 */
	Rect dest = new Rect();
	Rect src = new Rect();
	/**
	 * Reused for the zoom around the player in renderScene and the doubled clock icon in GameLoop;
	 * both reset it before building a new transform.
	 */
	Matrix myMatrix = new Matrix();

	/**
	 * Drawn in small translucent text at the top left of the main menu and near the bottom of the
	 * options screen.
	 */
	public String myVersion;

	// myAldeRen connectivity
	public static Connect myAldeRen;

	// texts
	public static StringBuffer[] achievementTitles = {
		new StringBuffer("Dentist driller"),
		new StringBuffer("Hard hat"),
		new StringBuffer("Hulk award"),
		new StringBuffer("Cherry cherry boom boom"),
		new StringBuffer("Blue lagoon"),
		new StringBuffer("Purple rain"),
		new StringBuffer("Hole in the wall award"),
		new StringBuffer("Green mile"),
		new StringBuffer("Red twinkles"),
		new StringBuffer("Blue eyes"),
		new StringBuffer("Purplicious"),
		new StringBuffer("Master of time"),
		new StringBuffer("Droopy"),
		new StringBuffer("Rainbow"),
		new StringBuffer("Miner"),
		new StringBuffer("Manic Miner"),
		new StringBuffer("Four of a kind"),
		new StringBuffer("Dizzy"),
		new StringBuffer("Drill specialist"),
		new StringBuffer("Grass hopper"),
		new StringBuffer("Rock critter"),
		new StringBuffer("Thor"),
		new StringBuffer("Safety first"),
		new StringBuffer("Head banger")
	};
	/**
	 * Index-aligned with achievementTitles and achievementPoints: entry n describes achievement id
	 * n+1, and the three arrays are handed together to initAchievements.
	 */
	public static StringBuffer[] achievementDescriptions = {
		new StringBuffer("5 minutes of playtime"),
		new StringBuffer("60 minutes of playtime"),
		new StringBuffer("100 Green diamonds"),
		new StringBuffer("100 Red diamonds"),
		new StringBuffer("100 Blue diamonds"),
		new StringBuffer("100 Purple diamonds"),
		new StringBuffer("You dropped 1000 times"),
		new StringBuffer("1000 Green diamonds"),
		new StringBuffer("1000 Red diamonds"),
		new StringBuffer("1000 Blue diamonds"),
		new StringBuffer("1000 Purple diamonds"),
		new StringBuffer("You froze time"),
		new StringBuffer("Your first drop"),
		new StringBuffer("Collected one of each color diamond"),
		new StringBuffer("First gold found"),
		new StringBuffer("You found 100 gold!"),
		new StringBuffer("Collected four of one diamond"),
		new StringBuffer("Your first mushroom experience!"),
		new StringBuffer("120 minutes of playtime"),
		new StringBuffer("Survived the grass"),
		new StringBuffer("Survived the rocks"),
		new StringBuffer("Hammer used"),
		new StringBuffer("Hard hat collected"),
		new StringBuffer("Head banged the drill")
	};
	/**
	 * Point value per achievement in the same order; 24 entries, matching the 24 titles and
	 * descriptions.
	 */
	public static int[] achievementPoints = {5, 15, 15, 15, 15, 15, 25, 25, 25, 25, 25, 10, 5, 10, 10, 50, 5, 10, 50, 10, 15, 20, 25, 15};

	/**
	 * Slot 0 to 2 picked on the profile screen, or -1 after the edit button on the edit-profile
	 * screen; saveProfile and the dialogs write a slot name only when it is not -1.
	 */
	public int currentProfileSlot;
	/**
	 * Per-slot names read by initProfile from the "email" entry of each slot file, with "" meaning
	 * an empty slot.
	 */
	private String[] ProfileNames = new String[3];

	/**
	 * Written by onSensorChanged and read by GameLoop, which treats values from -0.3 to 0.3 as no
	 * tilt.
	 */
	public static double TiltXSpeed;

	// more custom logos
	static Bitmap splash;

	// where do we start generating platforms?
	static int nextPlatform, readyCountDown, nextState;
	/**
	 * World y the camera must pass before the next clock may spawn; INITMAP sets 2000 and each
	 * spawned clock moves it 3000 further down.
	 */
	public static int nextClock;
	static int parallaxCountDown;

	// camera data
	static int worldOffset, worldSpeed;

	// load music and sound effects
	private void initSounds() {
		// music tune
		myGameMusic = new Tune(this.getContext(), R.raw.fxtune);
		// Up to 12 streams may sound at once on the music stream; load returns an id straight away
		// while the file decodes in the background, so the ids can be stored before the sounds are
		// ready.
		mySoundEffects = new SoundPool(12,AudioManager.STREAM_MUSIC,0);

		FX_DRILL = mySoundEffects.load(this.getContext(), R.raw.fxdrill, 1);
		FX_DIAMOND = mySoundEffects.load(this.getContext(), R.raw.fxdiamond, 1);
		FX_HAMMER = mySoundEffects.load(this.getContext(), R.raw.fxhammer, 1);
		FX_MUSHROOM = mySoundEffects.load(this.getContext(), R.raw.fxmushroom, 1);
		FX_HARDHAT = mySoundEffects.load(this.getContext(), R.raw.fxhardhat, 1);
		FX_CLOCK = mySoundEffects.load(this.getContext(), R.raw.fxclock, 1);
		FX_GOLD = mySoundEffects.load(this.getContext(), R.raw.fxgold, 1);
		FX_LAND = mySoundEffects.load(this.getContext(), R.raw.fxland, 1);
		FX_COIN = mySoundEffects.load(this.getContext(), R.raw.fxcoin, 1);
	}

	/**
	 * Called from saveState; stops the tune and the current drill stream but leaves playDrill as
	 * it is.
	 */
	public void stopAllSounds() {
		if (myGameMusic!=null) {
			myGameMusic.stop();
		}
		if (mySoundEffects!=null) {
			// playback will now stop
			mySoundEffects.stop(playDrill);
		}
	}

	/**
	 * A loop count of -1 repeats until stopped and 0 plays once; both use full volume, priority 1
	 * and normal rate. Nothing plays while sound effects are off in the active profile.
	 */
	public void playSound(int mySound, boolean loop) {
		if (activePlayer.useSoundEffects) {
			if (loop==true) {
				mySoundEffects.play(mySound, 1f, 1f, 1, -1, 1f);
			} else {
				mySoundEffects.play(mySound, 1f, 1f, 1, 0, 1f);
			}
		}
	}

	/**
	 * Keeps the stream id so the loops can set the drill volume by distance and stopDrill can end
	 * it. With effects off, playDrill keeps its old value.
	 */
	public void startDrill() {
		if (activePlayer.useSoundEffects) {
			playDrill = mySoundEffects.play(FX_DRILL, 1f, 1f, 1, -1, 1f);
		}
	}

	/**
	 * With effects off the stream is left alone and playDrill keeps its value; otherwise the
	 * stream is stopped unless the id is already -1.
	 */
	public void stopDrill() {
		if (activePlayer.useSoundEffects) {
			if (playDrill!=-1) {
				mySoundEffects.stop(playDrill);
			}
			playDrill = -1;
		}
	}

	// AldeRen achievement ids
	public final static int rxa_DENTISTDRILLER = 1;
	/**
	 * Achievement ids run from 1 to 24 in the order of achievementTitles, so id n belongs to array
	 * index n-1; initEditProfile relies on this by comparing i+1 with these constants.
	 */
	public final static int rxa_HARDHAT = 2;
	public final static int rxa_HULKAWARD = 3;
	public final static int rxa_CHERRYCHERRYBOOMBOOM = 4;
	public final static int rxa_BLUELAGOON = 5;
	public final static int rxa_PURPLERAIN = 6;
	public final static int rxa_HOLEINTHEWALLAWARD = 7;
	public final static int rxa_GREENMILE = 8;
	public final static int rxa_REDTWINKLES = 9;
	public final static int rxa_BLUEEYES = 10;
	public final static int rxa_PURPLICIOUS = 11;
	public final static int rxa_MASTEROFTIME = 12;
	public final static int rxa_DROOPY = 13;
	public final static int rxa_RAINBOW = 14;
	public final static int rxa_MINER = 15;
	public final static int rxa_MANICMINER = 16;
	public final static int rxa_FOUROFAKIND = 17;
	public final static int rxa_DIZZY = 18;
	public final static int rxa_DRILLSPECIALIST = 19;
	public final static int rxa_GRASSHOPPER = 20;
	public final static int rxa_ROCKCRITTER = 21;
	public final static int rxa_THOR = 22;
	public final static int rxa_SAFETYFIRST = 23;
	public final static int rxa_HEADBANGER = 24;

	/**
	 * Empties the game object lists before a new map is built and when the view is destroyed;
	 * System.gc only asks the runtime to collect.
	 */
	public final static void destroyMap() {
		monsterList.clear();
		bulletList.clear();
		fxList.clear();
		System.gc();
	}

	/**
	 * Loaded from the assets in init and again in restoreState, and set on myPaint at the start of
	 * each LogicLoop and GameLoop frame because several screens switch to the default typeface.
	 */
	Typeface myFont;

	// camera zoom
	static float targetZoom;
	/**
	 * renderScene moves screenZoom toward targetZoom by 0.2 per frame and clamps at the target;
	 * INITMAP starts at 1 with a target of 2, so the zoom-in takes 5 frames, and GETREADY sets the
	 * target back to 1 when play starts.
	 */
	static float screenZoom;

	/**
	 * Only raises the flag; GETREADY and GameLoop see it on their next frame and call
	 * initPauseMenu, which builds the pause screen.
	 */
	public void pause() {
		// stop game loop
		paused = true;
	}

	/**
	 * Builds the profile edit and delete dialogs once and wraps their show calls in the
	 * profileEdit and profileDelete runnables, which the loops post to dialogHandler instead of
	 * showing dialogs inside the loop call. activePlayer is created last; the dialog listeners
	 * read it only when a button is clicked.
	 */
	public myCanvas(Context c, AttributeSet attrs) {
		super(c, attrs);

		// show our splash
		splash = BitmapFactory.decodeResource(res, R.drawable.spl);

		// inflate profile dialogue View
		LayoutInflater factory = LayoutInflater.from(this.getContext()); profileView = factory.inflate(R.layout.profile_new, null);
		// The OK button stores the typed mail and, when it is valid, writes it as the slot name,
		// reloads and saves the profile settings and points the Connect instance at that player.
		dialogProfile = new AlertDialog.Builder(this.getContext())
		.setIcon(R.drawable.icon)
		.setView(profileView)
		.setTitle(R.string.profiletitle)
		.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int whichButton) {
				// The mail is set before hasValidMail so the check sees the value just typed.
				activePlayer.setMail(((EditText)profileView.findViewById(R.id.edProfileMail)).getText().toString());
				dialog.dismiss();

				if ((activePlayer.hasValidMail()==true)) {
					// Slot -1 means the dialog came from the edit screen, where no slot name is
					// written.
					if (currentProfileSlot!=-1) {
						ProfileNames[currentProfileSlot] = activePlayer.aldeRenMail;
						saveProfile();
					}
					// Only a non-empty mail moves on to saving the settings and registering the
					// player.
					if (activePlayer.aldeRenMail!=null && activePlayer.aldeRenMail.length()>0) {
						// A new profile starts from its slot's settings, before the Twitter fields are read.
						if (GameState==INPROFILE) {
							// need to reload <sigh>
							activePlayer.loadSettings(getContext(), PROFILEID);
							// loadSettings replaces the profile fields from the slot file, so the
							// typed mail is applied again afterwards.
							activePlayer.setMail(((EditText)profileView.findViewById(R.id.edProfileMail)).getText().toString());
						}
						// Read after the reload above so the loaded values do not overwrite what
						// was typed.
						activePlayer.aldeRenTwitterName = ((EditText)profileView.findViewById(R.id.edTwitterName)).getText().toString();
						activePlayer.aldeRenTwitterPass = ((EditText)profileView.findViewById(R.id.edTwitterPass)).getText().toString();

						// save settings again
						activePlayer.saveSettings(getContext(), PROFILEID);

						// Clearing the flag makes initEditProfile fetch the avatar for the new
						// mail next time.
						Profile.hasAvatar = false;
						myAldeRen.setPlayer(activePlayer.aldeRenMail);
						// Twitter details are passed on only when both name and password are
						// non-empty.
						if (activePlayer.aldeRenTwitterName.length()>0 && activePlayer.aldeRenTwitterPass.length()>0) {
							myAldeRen.setTwitter(activePlayer.aldeRenTwitterName, activePlayer.aldeRenTwitterPass);
						}
					}
				}
			}
		}
		)
		.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int whichButton) {
				/* User clicked cancel */
				dialog.dismiss();
			}
		}
		).create();

		// Posted to dialogHandler from INPROFILE for an empty slot and from the edit button in
		// INEDITPROFILE. On the edit screen the fields show the current profile; otherwise they
		// start empty.
		profileEdit = new Runnable() {
			@Override
			public void run() {
				((EditText)profileView.findViewById(R.id.edTwitterName)).setHint("optional");
				((EditText)profileView.findViewById(R.id.edTwitterPass)).setHint("optional");

				if (GameState==INEDITPROFILE) {
					((EditText)profileView.findViewById(R.id.edProfileMail)).setText(activePlayer.aldeRenMail);
					((EditText)profileView.findViewById(R.id.edTwitterName)).setText(activePlayer.aldeRenTwitterName);
					((EditText)profileView.findViewById(R.id.edTwitterPass)).setText(activePlayer.aldeRenTwitterPass);
				} else {
					((EditText)profileView.findViewById(R.id.edProfileMail)).setText("");
					((EditText)profileView.findViewById(R.id.edTwitterName)).setText("");
					((EditText)profileView.findViewById(R.id.edTwitterPass)).setText("");
				}
				// The title is set to the edit title in both cases, replacing the one given to the
				// builder.
				dialogProfile.setTitle(R.string.profiletitle_edit);
				dialogProfile.show();
			}
		};

		// profile dialog
		profileViewDelete = factory.inflate(R.layout.profile_delete, null);
		// Confirming resets the slot's stored settings, clears its name when a slot is known and
		// returns to profile selection through initProfile, which rereads the three names.
		dialogDeleteProfile = new AlertDialog.Builder(this.getContext())
		.setIcon(R.drawable.icon)
		.setView(profileViewDelete)
		.setTitle(R.string.profiledeletetitle)
		.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int whichButton) {
				// reset for this profile!
				activePlayer.resetSettings(getContext(),PROFILEID);

				if (currentProfileSlot!=-1) {
					ProfileNames[currentProfileSlot] = "";
					saveProfile();
				}
				initProfile();
			}
		}
		)
		.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int whichButton) {
				/* User clicked cancel */
				dialog.dismiss();
			}
		}
		).create();

		// Posted from the delete button in INEDITPROFILE.
		profileDelete = new Runnable() {
			@Override
			public void run() {
				dialogDeleteProfile.show();
			}
		};


		activePlayer = new PlayerProfile();

	}

	@Override public void onAccuracyChanged(Sensor sensor, int accuracy) { }


	/**
	 * For the orientation sensor, values[2] is the roll angle in degrees; dividing by
	 * GRAVITY_EARTH (about 9.81) and negating gives TiltXSpeed. A roll of 5 degrees gives about
	 * -0.51, past GameLoop's -0.3 threshold, so the player moves left; the threshold equals a roll
	 * of about 2.9 degrees.
	 */
	@Override public void onSensorChanged(SensorEvent event) {

		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			TiltXSpeed = -((event.values[2])/SensorManager.GRAVITY_EARTH);
			break;
		}
	}

	/**
	 * Allocates the arrays and lists, loads images, sounds and the Connect instance, builds the
	 * background shader and then sets INLOADER so the next LogicLoop frame loads the sprite
	 * sheets.
	 */
	@Override
	public void init() {
		myFont = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

		// 32 slots are allocated. Indices 0-13 are filled in INLOADER, and the drawing code indexes
		// them directly (3 effects, 5 side walls, 6 drill, 7 tilt hint, 11 surface topping).
		sprites = new Bitmap[32];

		// Seven buttons and ten sliders are allocated; the options screen uses the most, indices 0
		// to 5.
		myButtons = new TouchButton[7];
		mySliders = new Slide2D[10];

		imgLogo    = BitmapFactory.decodeResource(res, R.drawable.logo);
		imgPanel   = BitmapFactory.decodeResource(res, R.drawable.panel);
		imgPanel2  = BitmapFactory.decodeResource(res, R.drawable.panel2);

		imgIcon		= BitmapFactory.decodeResource(res, R.drawable.icons);

		// create our list
		sceneList = new LinkedList<Scene>();
		monsterList = new LinkedList<Monster>();
		bulletList = new LinkedList<Bullet>();
		fxList = new LinkedList<FX>();

		// create player
		myPlayer = new Player(16, 16, (displayW/2)-12, displayH-32);
		myPlayer.gameInit();

		// Twelve fade values are allocated; initInfoScreen and ININFO use the first ten.
		alphaValues = new int[12];

		// Eight entries each, though renderRow fills at most gapAmount of them (one or two) per
		// row and resets the rest to -1 and 0.
		previousGaps = new int[8];
		currentGaps = new int[8];
		currentGapWidth = new int[8];
		previousGapWidth = new int[8];

		// init achievements
		initAldeRen();
		// initAldeRen runs before any loop frame, since LogicLoop and GameLoop both paint the
		// Connect toast.
		initSounds();

		// Resets the base class's tick counter, world and level to 0.
		setWorldTicks(0);
		setWorld(0);
		setLevel(0);
		// The first splash is released here and replaced a few lines below, so nothing may draw
		// splash in between.
		splash.recycle();

		// init touch buffers
		resetTouch();

		// Vertical gradient from opaque black at y 0 to the second colour at the canvas height,
		// mirrored beyond it; drawBackground fills the screen with it.
		backgroundShader = new LinearGradient(0, 0, 0, theCanvas.getHeight(), Color.argb(0xFF, 0,0,0), Color.argb(0xFF,105,67,119), Shader.TileMode.MIRROR);

		splash = BitmapFactory.decodeResource(res, R.drawable.spl2);

		// process to screen (load sprites first)
		GameState = INLOADER;
	}

	/**
	 * Draws one frame of the current non-play screen and handles its touches. A button fires only
	 * when it is touched and touchReleased is set, and clearing touchReleased stops the same
	 * release from firing another button. The Connect toast is painted after the switch in all
	 * states.
	 */
	@Override
	public final void LogicLoop() {
		myPaint.setTypeface(myFont);
		switch (GameState) {
		case INMENU:
			// main menu
			myPaint.setARGB(255, 255,255,255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();
			// Resets the clip, since earlier draws leave their own clip regions in place.
			theCanvas.clipRect(0, 0, displayW, displayH, Region.Op.REPLACE);
			// The offset of 143 centres an image 286 px wide.
			theCanvas.drawBitmap(imgLogo, (displayW/2)-143, 32, myPaint);
			myPaint.setTextSize(12);

			myPaint.setARGB(0xA4, 255,255,255);
			theCanvas.drawText(myVersion, 0,12, myPaint);

			myPaint.setTextSize(20);

			myPaint.setAlpha(0xFF);

			myPaint.setARGB(255, 255,255,255);
			// Sliders 0, 1 and 3 carry their buttons in from the right edge to x 57, while slider
			// 2 drops its button from y -32 to 0, which is why button 2 takes its y instead of its
			// x.
			for (int i=0; i<4; i++) {
				if (i==0) {
					mySliders[i].update();
				} else {
					if (mySliders[i-1].getValue()<mySliders[i-1].endValue+32) {
						mySliders[i].update();
					}
				}
				if (i==2) {
					myButtons[i].setY(mySliders[i].getValue());
				} else {
					myButtons[i].setX(mySliders[i].getValue());
				}
				myButtons[i].paint(theCanvas, touchX, touchY, myPaint);
			}

			// Play clears the last map, resets the player and lets INITMAP build a new one on the
			// next frame.
			if (myButtons[0].isTouched()==true && touchReleased==true) {
				myButtons[0].reset();
				touchReleased = false;
				destroyMap();
				myPlayer.gameInit();
				GameState = INITMAP;
			}

			if (myButtons[1].isTouched()==true && touchReleased==true) {
				myButtons[1].reset();
				touchReleased = false;
				InitMenuOptions();
			}

			// portal
			if (myButtons[2].isTouched()==true && touchReleased==true) {
				myButtons[2].reset();
				touchReleased = false;

				// Opens the page in an external app through the parent activity with ACTION_VIEW.
				String url = "http://mobile.twitter.com/examplestudio/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				getParentActivity().startActivity(i);
			}

			if (myButtons[3].isTouched()==true && touchReleased==true) {
				myButtons[3].reset();
				touchReleased = false;

				// Same as above with a store search link.
				String url = "market://search?q=pub:ExampleStudio";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				getParentActivity().startActivity(i);
			}



			// check achievements sending
			if (myAldeRen.getState()==Connect.CONNECT_STATE_FETCHED) {
				// Shows the upload-done toast once, then sets the Connect instance idle so the
				// state test fails on later frames.
				myAldeRen.myToast.makeText("AldeRen", this.getResources().getString(R.string.rx_uploaddone), Toast.DURATION_SHORT, Toast.PLACE_BOTTOM);
				myAldeRen.setIdle();
			}
			// Back leads to profile selection; backLocked keeps a held back press from acting
			// again.
			if (backPressed==true && backLocked==false) {
				backLocked = true;
				initProfile();
			}
			break;
		// Decodes the sprite sheets in one frame; initProfile then leaves this state, so it runs
		// once per init.
		case INLOADER:
			// load sprites
			myPlayer.sprites[0] = BitmapFactory.decodeResource(res, R.drawable.mole);
			myPlayer.sprites[1] = BitmapFactory.decodeResource(res, R.drawable.mole2);
			sprites[0] = BitmapFactory.decodeResource(res, R.drawable.t0);
			sprites[1] = BitmapFactory.decodeResource(res, R.drawable.t1);
			sprites[2] = BitmapFactory.decodeResource(res, R.drawable.t2);
			sprites[3] = BitmapFactory.decodeResource(res, R.drawable.fx);
			sprites[4] = BitmapFactory.decodeResource(res, R.drawable.p1);
			sprites[5] = BitmapFactory.decodeResource(res, R.drawable.p1b);
			sprites[6] = BitmapFactory.decodeResource(res, R.drawable.drill);
			sprites[7] = BitmapFactory.decodeResource(res, R.drawable.phone);
			sprites[8] = BitmapFactory.decodeResource(res, R.drawable.a01);
			sprites[9] = BitmapFactory.decodeResource(res, R.drawable.a02);
			sprites[10] = BitmapFactory.decodeResource(res, R.drawable.speech);
			sprites[11] = BitmapFactory.decodeResource(res, R.drawable.t0b);
			sprites[12] = BitmapFactory.decodeResource(res, R.drawable.t3);
			sprites[13] = BitmapFactory.decodeResource(res, R.drawable.cloud);
			initProfile();
			break;
		// Builds a fresh game in one frame and ends in GETREADY.
		case INITMAP:
			destroyMap();
			System.gc();

			setWorldTicks(99);

			worldOffset = 0;
			parallaxCountDown = 64;

			// The drill starts at y 116, and drillX sits 125 px left of the screen centre, the
			// same offset GETREADY and GameLoop use.
			drillOffset = 116;
			drillX = (displayW/2)-125;

			// drill speed
			drillSpeed=2;
			// Drill speed starts at 2, and GameLoop raises it by one each time drillOffset passes
			// drillNextSpeedUp, which then moves 250 further.
			drillNextSpeedUp=300;

			score = 0;

			paused = false;

			activePlayer.saveSettings(this.getContext(),PROFILEID);

			// init Myplayer
			myPlayer.init((((displayW/2)>>5)*32)-32, worldOffset+320);
			// The player's x rounds half the width down to a 32 px column and steps one column
			// left: on a 480 px display (240>>5)*32-32 gives 192. The first row goes at y 384, the
			// surface line myParallax draws, with the player 64 px above it.
			nextPlatform = worldOffset+384;
			renderRow(true, worldOffset);
			// renderRow(true) builds the surface row, then this loop runs displayH/80+1 more
			// times; on an 800 px display that is 11 rows, each placed further down by renderRow
			// itself.
			for (int z=(displayH/80)+1; --z>=0;) {renderRow(false, worldOffset);}
			// display scenery
			for (int q=230; q<displayH; q+=80) {
				sceneList.add(new Scene(getRandom(displayW-64), q, 4, getRandom(2)));
			}

			nextClock=2000;
			// Start time for the play-time total added at death.
			myPlayer.gameStart = System.currentTimeMillis();

			startDrill();
			if (activePlayer.useTune) {
				myGameMusic.play(true);
			}
			screenZoom = 1;
			targetZoom = 2;
			calcCamera();

			// Fade in from black: fadeAlpha starts at 255 and falls by 16 per frame.
			fadeAlpha=255;
			fadeAdd=-16;

			// nextState -1 means no pending switch, so fader's end-of-fade switch does nothing;
			// readyCountDown gives 100 frames before play.
			nextState = -1;
			readyCountDown = 100;
			GameState = GETREADY;
			break;

		case GETREADY:
			if (paused==true) {
				initPauseMenu();
			}

			// initial drill warmup
			drillX = (displayW/2)-125;
			// The drill shakes by a small random offset around its rest x.
			drillX+=-2+getRandom(4);

			// do we need to let the drill go down still?
			if (readyCountDown>64) {
				// While readyCountDown is above 64 (36 frames, 100 down to 65) the drill creeps
				// down 2 px per frame until it is 24 px above the player and adds debris to
				// fxList; afterwards it rises 2 px per frame to -128.
				if (drillOffset<myPlayer.y-24) {
					drillOffset+=2;
				}
				fxList.add(new FX(drillX+124, drillOffset+144, FX.DEBRI, 0));
			} else {
				if (drillOffset>-128) {
					drillOffset-=2;
				}
			}

			//  change sound
			if (activePlayer.useSoundEffects==true) {
				// The drill's bottom edge is taken as drillOffset+124; the closer the player is
				// below it, the louder the stream: under 48 px full volume, under 128 px 0.6,
				// under 256 px 0.3, else 0.1.
				if (myPlayer.y-(drillOffset+124)<48) {
					// set to new volume
					mySoundEffects.setVolume(playDrill, 1f, 1f);
				} else if (myPlayer.y-(drillOffset+124)<128) {
					mySoundEffects.setVolume(playDrill, 0.6f, 0.6f);
				} else if (myPlayer.y-(drillOffset+124)<256) {
					mySoundEffects.setVolume(playDrill, 0.3f, 0.3f);
				} else {
					mySoundEffects.setVolume(playDrill, 0.1f, 0.1f);
				}
			}
			renderScene();

			// At zero the zoom target returns to 1 and the drill restarts from y 0 as play begins.
			if (readyCountDown>0) {
				readyCountDown--;
			} else {
				targetZoom = 1;
				drillOffset = 0;
				// start playing
				GameState = INGAME;
			}

			// fun with read/go messages
			if (readyCountDown==99) {
				// The countdown reaches 99 on the first GETREADY frame, so the first speech bubble
				// (SubType 0) appears at once and the second (SubType 1) at 28.
				fxList.add(new FX(myPlayer.x, myPlayer.y-26, FX.SPEECH, 0));
			}
			if (readyCountDown==28) {
				fxList.add(new FX(myPlayer.x, myPlayer.y-26, FX.SPEECH, 1));
			}
			fader();
			break;
		// Draws the frozen scene (paused stops updates in renderScene) under a half-transparent
		// black layer, then slides in the four pause buttons.
		case INPAUSE:
			renderScene();

			clipRect(0,0, theCanvas.getWidth(), theCanvas.getHeight());
			theCanvas.drawARGB(0x80, 0,0,0);

			// Each slider starts once the previous one is within 64 px of its end.
			mySliders[0].update();
			if (mySliders[0].getValue()<mySliders[0].endValue+64) {
				mySliders[1].update();
			}
			if (mySliders[1].getValue()<mySliders[1].endValue+64) {
				mySliders[2].update();
			}
			if (mySliders[2].getValue()<mySliders[2].endValue+64) {
				mySliders[3].update();
			}

			myButtons[0].setX(mySliders[0].getValue());
			myButtons[0].paint(theCanvas, touchX, touchY, myPaint);
			myButtons[1].setX(mySliders[1].getValue());
			myButtons[1].paint(theCanvas, touchX, touchY, myPaint);
			myButtons[2].setX(mySliders[2].getValue());
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);
			myButtons[3].setX(mySliders[3].getValue());
			myButtons[3].paint(theCanvas, touchX, touchY, myPaint);

			// Continue restarts the drill and, if enabled, the tune, and returns to the state
			// initPauseMenu stored in nextState.
			if (touchReleased==true) {
				if (myButtons[0].isTouched()==true && touchReleased==true) {
					myButtons[0].reset();
					touchReleased = false;
					paused = false;
					startDrill();
					if (activePlayer.useTune) {
						myGameMusic.play(true);
					}
					GameState = nextState;
					nextState = -1;
				}

				if (myButtons[1].isTouched()==true && touchReleased==true) {
					myButtons[1].reset();
					touchReleased = false;
					// Toggles sound effects, shows a toast, redraws the button face by reloading
					// the panel bitmap and writing the new label, and saves.
					activePlayer.useSoundEffects = !activePlayer.useSoundEffects;
					if (activePlayer.useSoundEffects==true) {
						myAldeRen.myToast.makeText( this.getResources().getString(R.string.ui_settings), this.getResources().getString(R.string.ui_sfx_on), Toast.DURATION_SHORT, Toast.PLACE_BOTTOM);
					} else {
						myAldeRen.myToast.makeText( this.getResources().getString(R.string.ui_settings), this.getResources().getString(R.string.ui_sfx_off), Toast.DURATION_SHORT, Toast.PLACE_BOTTOM);
					}

					// change text
					myPaint.setARGB(255, 115,72,57);
					myPaint.setTextSize(16);
					myButtons[1].setBitmap(res, R.drawable.panel);
					if (activePlayer.useSoundEffects==true) {
						myButtons[1].getCanvas().drawText(this.getResources().getString(R.string.menu_sfx), 48,24, myPaint);
					} else {
						myButtons[1].getCanvas().drawText(this.getResources().getString(R.string.menu_sfxoff), 48,24, myPaint);
					}
					activePlayer.saveSettings(this.getContext(), PROFILEID);
				}

				if (myButtons[2].isTouched()==true && touchReleased==true) {
					myButtons[2].reset();
					touchReleased = false;
					// Same for music; the tune is not started here, Continue starts it when
					// enabled.
					activePlayer.useTune = !activePlayer.useTune;
					if (activePlayer.useTune==true) {
						myAldeRen.myToast.makeText( this.getResources().getString(R.string.ui_settings), this.getResources().getString(R.string.ui_music_on), Toast.DURATION_SHORT, Toast.PLACE_BOTTOM);
					} else {
						myAldeRen.myToast.makeText( this.getResources().getString(R.string.ui_settings), this.getResources().getString(R.string.ui_music_off), Toast.DURATION_SHORT, Toast.PLACE_BOTTOM);
					}

					myPaint.setARGB(255, 115,72,57);
					myPaint.setTextSize(16);
					myButtons[2].setBitmap(res, R.drawable.panel);
					if (activePlayer.useTune==true) {
						myButtons[2].getCanvas().drawText(this.getResources().getString(R.string.menu_music), 48,24, myPaint);
					} else {
						myButtons[2].getCanvas().drawText(this.getResources().getString(R.string.menu_musicoff), 48,24, myPaint);
					}

					activePlayer.saveSettings(this.getContext(), PROFILEID);
				}

				// Give up goes to the main menu; initPauseMenu already silenced drill and music.
				if (myButtons[3].isTouched()==true && touchReleased==true) {
					myButtons[3].reset();
					touchReleased = false;
					paused = false;
					InitMenu();
				}
			}
			myPaint.setARGB(255, 255,255,255);
			break;
		// Shows seven info lines, each faded in from its own alphaValues entry.
		case ININFO:
			myPaint.setTextSize(22);
			myPaint.setARGB(255, 255,255,255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			theCanvas.clipRect(0, 0, displayW, displayH, Region.Op.REPLACE);
			theCanvas.drawBitmap(imgLogo, (displayW/2)-143, 48, myPaint);

			myPaint.setARGB(255, 255,255,255);
			myPaint.setTextSize(14);

			int infoY = 280;
			if (alphaValues[0]>=0) {
				myPaint.setAlpha(alphaValues[0]);
			} else {
				myPaint.setAlpha(0);
			}
			drawStringF(this.getResources().getString(R.string.info1), -1, infoY);
			infoY+=16;

			if (alphaValues[1]>=0) {
				myPaint.setAlpha(alphaValues[1]);
			} else {
				myPaint.setAlpha(0);
			}
			drawStringF(this.getResources().getString(R.string.info2), -1, infoY);
			infoY+=24;

			if (alphaValues[2]>=0) {
				myPaint.setAlpha(alphaValues[2]);
			} else {
				myPaint.setAlpha(0);
			}
			drawStringF(this.getResources().getString(R.string.info3), -1, infoY);
			infoY+=16;

			if (alphaValues[3]>=0) {
				myPaint.setAlpha(alphaValues[3]);
			} else {
				myPaint.setAlpha(0);
			}
			drawStringF(this.getResources().getString(R.string.info4), -1, infoY);
			infoY+=24;

			if (alphaValues[4]>=0) {
				myPaint.setAlpha(alphaValues[4]);
			} else {
				myPaint.setAlpha(0);
			}
			drawStringF(this.getResources().getString(R.string.info6), -1, infoY);
			infoY+=16;
			if (alphaValues[5]>=0) {
				myPaint.setAlpha(alphaValues[5]);
			} else {
				myPaint.setAlpha(0);
			}
			drawStringF(this.getResources().getString(R.string.info9), -1, infoY);

			infoY+=24;
			if (alphaValues[6]>=0) {
				myPaint.setAlpha(alphaValues[6]);
			} else {
				myPaint.setAlpha(0);
			}
			drawStringF(this.getResources().getString(R.string.info10), -1, infoY);

			// Ten entries are advanced though seven lines are shown; values clamp at 255.
			for (int i=10; --i>=0;) {
				alphaValues[i]+=8;
				if (alphaValues[i]>255) {
					alphaValues[i]=255;
				}
			}
			myPaint.setAlpha(255);

			myButtons[0].paint(theCanvas, touchX, touchY, myPaint);

			if (myButtons[0].isTouched()==true && touchReleased==true) {
				myButtons[0].reset();
				touchReleased = false;
				InitMenuOptions();
			}

			// Back returns to the options screen.
			if (backPressed==true) {
				backLocked = true;
				InitMenuOptions();
			}
			break;

		case INOPTIONS:
			myPaint.setARGB(255, 255,255,255);
			myPaint.setTextSize(20);
			myPaint.setAntiAlias(true);

			drawBackground();

			myPaint.setTextSize(12);
			myPaint.setARGB(0xA4, 255,255,255);
			theCanvas.drawText(myVersion, 0,displayH-48, myPaint);
			myPaint.setTextSize(20);

			myPaint.setAlpha(0xFF);

			myPaint.setARGB(255, 255,255,255);
			// Six option buttons slide in from the right, each once the previous slider is within
			// 32 px of its end.
			for (int i=0; i<6; i++) {
				if (i==0) {
					mySliders[i].update();
				} else {
					if (mySliders[i-1].getValue()<mySliders[i-1].endValue+32) {
						mySliders[i].update();
					}
				}
				myButtons[i].setX(mySliders[i].getValue());
				myButtons[i].paint(theCanvas, touchX, touchY, myPaint);
			}

			// Toggling redraws the face from a fresh panel bitmap with the new label and shows a
			// toast.
			if (myButtons[0].isTouched()==true && touchReleased==true) {
				myButtons[0].reset();
				touchReleased = false;
				activePlayer.useSoundEffects = !activePlayer.useSoundEffects;
				if (activePlayer.useSoundEffects==true) {
					myAldeRen.myToast.makeText( this.getResources().getString(R.string.ui_settings), this.getResources().getString(R.string.ui_sfx_on), Toast.DURATION_SHORT, Toast.PLACE_BOTTOM);
				} else {
					myAldeRen.myToast.makeText( this.getResources().getString(R.string.ui_settings), this.getResources().getString(R.string.ui_sfx_off), Toast.DURATION_SHORT, Toast.PLACE_BOTTOM);
				}

				// change text
				myPaint.setARGB(255, 115,72,57);
				myButtons[0].setBitmap(res, R.drawable.panel);
				if (activePlayer.useSoundEffects==true) {
					myButtons[0].getCanvas().drawText(this.getResources().getString(R.string.menu_sfx), 48,24, myPaint);
				} else {
					myButtons[0].getCanvas().drawText(this.getResources().getString(R.string.menu_sfxoff), 48,24, myPaint);
				}
			}
			if (myButtons[1].isTouched()==true && touchReleased==true) {
				touchReleased = false;
				myButtons[1].reset();
				activePlayer.useTune = !activePlayer.useTune;
				if (activePlayer.useTune) {
					myAldeRen.myToast.makeText( this.getResources().getString(R.string.ui_settings), this.getResources().getString(R.string.ui_music_on), Toast.DURATION_SHORT, Toast.PLACE_BOTTOM);
				} else {
					myAldeRen.myToast.makeText( this.getResources().getString(R.string.ui_settings), this.getResources().getString(R.string.ui_music_off), Toast.DURATION_SHORT, Toast.PLACE_BOTTOM);
				}

				myPaint.setARGB(255, 115,72,57);
				myButtons[1].setBitmap(res, R.drawable.panel);
				if (activePlayer.useTune==true) {
					myButtons[1].getCanvas().drawText(this.getResources().getString(R.string.menu_music), 48,24, myPaint);
				} else {
					myButtons[1].getCanvas().drawText(this.getResources().getString(R.string.menu_musicoff), 48,24, myPaint);
				}
			}

			// Buttons 2 to 5 open the profile editor, highscores, info screen and main menu.
			if (myButtons[2].isTouched()==true && touchReleased==true) {
				myButtons[2].reset();
				touchReleased = false;
				initEditProfile();
			}
			if (myButtons[3].isTouched()==true && touchReleased==true) {
				myButtons[3].reset();
				touchReleased = false;
				initHighscore();

			}
			if (myButtons[4].isTouched()==true && touchReleased==true) {
				myButtons[4].reset();
				touchReleased = false;
				initInfoScreen();
			}
			if (myButtons[5].isTouched()==true && touchReleased==true) {
				myButtons[5].reset();
				touchReleased = false;
				InitMenu();
			}

			// backLocked keeps the back press that opened the options from leaving them at once.
			if (backPressed==true && backLocked==false) {
				backLocked = true;
				InitMenu();
			}
			break;

		// Shows the personal best and the online list; tab buttons 1 to 3 set
		// HighScore.currentScoreView and reload.
		case INHIGHSCORE:
			myPaint.setTextSize(16);
			myPaint.setAntiAlias(true);

			drawBackground();

			myPaint.setARGB(255, 255,255,255);
			myPaint.setTextSize(12);
			// The personal best uses the default typeface; myFont is set back right after.
			myPaint.setTypeface(Typeface.DEFAULT);
			drawStringF(this.getResources().getString(R.string.stats_personalbest)+activePlayer.personalBest, -1, 24);
			myPaint.setTypeface(myFont);


			if (Connect.getState()!=Connect.CONNECT_STATE_IDLE) {
				// communicate what we are doing
				if (getWorldTicks()%16<8) {
					// While Connect is busy the fetching text blinks, shown for 8 ticks out of
					// each 16.
					drawStringF(this.getResources().getString(R.string.rx_getscores), -1, displayH>>1);
				}
			} else {
				// The list is filled once, when it is empty and names exist; null or empty names
				// are skipped and ranks are numbered from 1 by array position.
				if (myFlingList.size()==0 && HighScore.highnames.length>0) {
					myFlingList.clear();
					for (int i=0; i<HighScore.highnames.length; i++) {
						if (HighScore.highnames[i]!=null && HighScore.highnames[i]!="") {
							myFlingList.addItem(new StringBuffer( (i+1) + " - " + HighScore.highnames[i]), new StringBuffer(HighScore.highscores[i]), 0, true);
						}
					}
				}
			}

			myPaint.setTextSize(12);
			drawStringF(this.getResources().getString(R.string.rx_info), -1, myButtons[0].getY()-8);

			// A drag sets the list's scroll speed from its vertical distance, and resetTouch
			// clears it so the same drag is not applied again.
			if (touchScrolled) {
				myFlingList.setScrollSpeed((int)touchDistanceY);
				resetTouch();
			}
			myFlingList.paint(theCanvas);

			myPaint.setAlpha(255);
			myButtons[0].paint(theCanvas, touchX, touchY, myPaint);
			myButtons[1].paint(theCanvas, touchX, touchY, myPaint);
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);
			myButtons[3].paint(theCanvas, touchX, touchY, myPaint);

			if (myButtons[0].isTouched()==true && touchReleased==true) {
				myButtons[0].reset();
				touchReleased = false;
				InitMenuOptions();
			}
			if (backPressed==true) {
				backLocked = true;
				InitMenuOptions();
			}



			// today
			if (myButtons[1].isTouched()==true && touchReleased==true) {
				// Tab views: 1 is today, 3 month and 0 all time. Pressing the tab already shown
				// does nothing and leaves the touch pending.
				if (HighScore.currentScoreView!=1) {
					myButtons[1].reset();
					touchReleased = false;
					HighScore.currentScoreView=1;
					initHighscore();
				}
			}
			// month
			if (myButtons[2].isTouched()==true && touchReleased==true) {
				if (HighScore.currentScoreView!=3) {
					myButtons[2].reset();
					touchReleased = false;
					HighScore.currentScoreView=3;
					initHighscore();
				}
			}

			// all time
			if (myButtons[3].isTouched()==true && touchReleased==true) {
				if (HighScore.currentScoreView!=0) {
					myButtons[3].reset();
					touchReleased = false;
					HighScore.currentScoreView=0;
					initHighscore();
				}
			}
			break;

		// Lists three profile slots; touching one selects it.
		case INPROFILE:
			myPaint.setAntiAlias(true);

			drawBackground();
			theCanvas.clipRect(0,0, displayW, displayH, Region.Op.REPLACE);
			theCanvas.drawBitmap(imgLogo, (displayW/2)-143, 48, myPaint);
			myPaint.setARGB(255, 255,255,255);
			myPaint.setTextSize(20);
			drawStringF(this.getResources().getString(R.string.info10), -1, theCanvas.getHeight()-4);

			myPaint.setTextSize(18);
			drawStringF(this.getResources().getString(R.string.profile_select), -1, 220);
			myPaint.setARGB(255, 115,72,57);
			int slotY = 246;
			int slotX = (theCanvas.getWidth()>>1)-150;
			// Rows are 64 px apart starting at y 246, and a touch anywhere in the 64 px band is
			// accepted for that slot. For a 480 px-wide canvas, slotX is 90 and the hit area runs
			// to x 460.
			for (int i=0; i<3; i++) {
				// The panel is clipped to the 300x32 row, then the full clip is restored for the
				// text.
				theCanvas.clipRect(slotX, slotY, slotX+300, slotY + 32, Region.Op.REPLACE);
				theCanvas.drawBitmap(imgPanel, slotX, slotY , myPaint);
				theCanvas.clipRect(0, 0, displayW, displayH, Region.Op.REPLACE);
				if (ProfileNames[i]!="") {
					theCanvas.drawText(ProfileNames[i], slotX + 16,  slotY + 24, myPaint);
				} else {
					myPaint.setAlpha(128);
					theCanvas.drawText(this.getResources().getString(R.string.profileempty), slotX + 16,  slotY + 24, myPaint);
					myPaint.setAlpha(255);
				}

				// Reacts to touched rather than touchReleased, so a slot is taken on the press.
				if (touched==true) {
					if (touchY > slotY && touchY < slotY+64) {
						if ((touchX>slotX && touchX< slotX+370)) {
							touchReleased = false;
							// go edit this profile
							PROFILEID = PROFILEGAMENAME + Integer.toString(i);
							currentProfileSlot= i;

							// An empty slot opens the new-profile dialog; a used slot loads its
							// settings, updates the stored name if the mail differs, registers the
							// player and opens the main menu.
							if (ProfileNames[i]=="") {
								// only edit new
								dialogHandler.post(profileEdit);
							} else {
								activePlayer.loadSettings(getContext(), PROFILEID);

								if (ProfileNames[i]!=activePlayer.aldeRenMail) {
									ProfileNames[i] = activePlayer.aldeRenMail;
									saveProfile();
								}

								myAldeRen.setPlayer(activePlayer.aldeRenMail);
								InitMenu();
							}
						}
					}
				}
				slotY+=64;
			}
			break;

		// Shows the avatar, mail, edit and delete buttons and the achievement list built by
		// initEditProfile.
		case INEDITPROFILE:
			myPaint.setAntiAlias(true);

			drawBackground();
			myPaint.setTextSize(16);
			myPaint.setARGB(255, 255,255,255);

			// button[0] back		#00
			myButtons[0].setY(displayH-64);

			int tx = 8, ty=63;

			// The avatar is drawn once Connect has fetched it, clipped to 32x32 at (8, 63).
			if (Profile.hasAvatar==true) {
				theCanvas.clipRect(tx,ty,tx+32, ty+32, Region.Op.REPLACE);
				theCanvas.drawBitmap(Profile.avatar, tx, ty, myPaint);
			}

			// email address
			myPaint.setTextSize(12);
			myPaint.setTypeface(Typeface.DEFAULT);
			if (activePlayer.hasValidMail()==true) {
				drawStringF(activePlayer.aldeRenMail, 48, 85);
			} else {
				drawStringF(this.getResources().getString(R.string.profile_nomail), 48, 85);
			}
			myPaint.setTypeface(myFont);

			// button edit			#01
			myButtons[1].setX(displayW-48);
			myButtons[1].setY(ty);
			myButtons[1].paint(theCanvas, touchX, touchY, myPaint);

			// button delete		#02
			myButtons[2].setX(displayW-96);
			myButtons[2].setY(ty);
			myButtons[2].paint(theCanvas, touchX, touchY, myPaint);

			myPaint.setAlpha(0xFF);
			myButtons[0].setX(tx-5);
			myButtons[0].paint(theCanvas, touchX, touchY, myPaint);

			// flinglist
			if (touchScrolled==true) {
				myFlingList.setScrollSpeed((int)touchDistanceY);
				resetTouch();
			}
			myFlingList.paint(theCanvas);


			if (myButtons[0].isTouched()==true && touchReleased==true) {
				myButtons[0].reset();
				touchReleased = false;
				InitMenuOptions();
			}

			if (backPressed==true) {
				backLocked = true;
				InitMenuOptions();
			}

			if (myButtons[1].isTouched()==true && touchReleased==true) {
				myButtons[1].reset();
				touchReleased = false;
				// Slot -1 keeps the edit dialog from rewriting a slot name.
				currentProfileSlot=-1;
				dialogHandler.post(profileEdit);

			}

			if (myButtons[2].isTouched()==true && touchReleased==true) {
				myButtons[2].reset();
				touchReleased = false;
				dialogHandler.post(profileDelete);
			}
			break;
		} // switch

		// always paint achievements
		myAldeRen.myToast.paint(theCanvas);
	}

	/**
	 * Paints a white screen and the splash image at the base class's fade alpha, drawn twice under
	 * two clip regions.
	 */
	@Override
	public void SplashLoop() {
		// large fade in and out
		clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight());
		myPaint.setAlpha(255);
		theCanvas.drawRGB(255, 255, 255);
		myPaint.setAlpha(getSplashAlpha());
		clipRect(0, (theCanvas.getHeight()>>1)-100, theCanvas.getWidth(), 155);
		theCanvas.drawBitmap(splash, (theCanvas.getWidth()>>1)-126, (theCanvas.getHeight()>>1)-100, myPaint);
		clipRect(0, (theCanvas.getHeight()>>1)+55, theCanvas.getWidth(), theCanvas.getHeight());
		theCanvas.drawBitmap(splash, (theCanvas.getWidth()>>1)-126, (theCanvas.getHeight()>>1)-100, myPaint);
	}

	/**
	 * Draws one frame of play: reads tilt, moves the drill and checks it against the player,
	 * updates the camera and rows, renders the scene, then the score, clock icon, death handling,
	 * tilt hint and fade.
	 */
	@Override
	public final void GameLoop() {
		myPaint.setTypeface(myFont);

		// how fast do we tilt baby?
		if (TiltXSpeed < -0.3) {
			// Tilt beyond ±0.3 presses left or right; anything between releases both.
			myPlayer.rightPressed = false;
			myPlayer.leftPressed = true;
		} else if (TiltXSpeed > 0.3) {
			myPlayer.leftPressed = false;
			myPlayer.rightPressed = true;
		} else {
			myPlayer.leftPressed = false;
			myPlayer.rightPressed = false;

		}

		// A pause request builds the pause menu and switches to INPAUSE; the rest of this frame
		// still runs.
		if (paused==true) {
			initPauseMenu();
		}

		drillX = (displayW/2)-125;
		drillX+=-2+getRandom(4);

		// move drill
		if (myPlayer.drillPaused==false) {
			// Below speed 5 the drill moves drillSpeed px; from 5 up it moves drillSpeed only
			// while above worldOffset and 5 otherwise. While drillPaused is set it does not move.
			if (drillSpeed<5 || drillOffset<worldOffset) {
				drillOffset+=drillSpeed;
			} else {
				drillOffset+=5;
			}
		}

		// Past y 380 the drill adds debris to fxList on each frame.
		if (drillOffset>380) {
			fxList.add(new FX(drillX+124, drillOffset+144, FX.DEBRI, 0));
		}

		// drill debris
		if (getWorldTicks()%4==0) {
			// Steam every fourth tick at a random x under the drill.
			fxList.add(new FX(drillX+76+getRandom(48), drillOffset+144-getRandom(16), FX.STEAM, getRandom(2)));
		}

		// did we hit player?
		if (drillOffset+124 > myPlayer.y) {
			// The player is hit once the drill's bottom (drillOffset+124) passes their y; with a
			// hard hat the achievement and sound come first, and hit is called in both cases.
			if (myPlayer.hasHardHat==true) {
				myAldeRen.setAchievement(rxa_HEADBANGER);
				playSound(FX_CLOCK, false);
			}
			myPlayer.hit();
		}

		// speedup?
		if (drillOffset>drillNextSpeedUp) {
			// Speed goes from 2 to 3 past 300, 4 past 550, 5 past 800 and 6 past 1050, then stays
			// at 6.
			drillNextSpeedUp+=250;
			drillSpeed++;
			if (drillSpeed>6) {
				drillSpeed=6;
			}
		}

		//  change sound
		if (activePlayer.useSoundEffects==true) {
			// A paused drill plays at 0.1; otherwise the same distance tiers as GETREADY with
			// louder middle steps and an extra 512 px tier.
			if (myPlayer.drillPaused==true) {
				mySoundEffects.setVolume(playDrill, 0.10f, 0.10f);
			} else {
				if (myPlayer.y-(drillOffset+124)<48) {
					// set to new volume
					mySoundEffects.setVolume(playDrill, 1f, 1f);
				} else if (myPlayer.y-(drillOffset+124)<128) {
					mySoundEffects.setVolume(playDrill, 0.8f, 0.8f);
				} else if (myPlayer.y-(drillOffset+124)<256) {
					mySoundEffects.setVolume(playDrill, 0.6f, 0.6f);
				} else if (myPlayer.y-(drillOffset+124)<512) {
					mySoundEffects.setVolume(playDrill, 0.3f, 0.3f);
				} else {
					mySoundEffects.setVolume(playDrill, 0.1f, 0.1f);
				}
			}
		}
		// Reaching each lower band grants its achievement; setAchievement is called on each frame
		// the player is below it.
		if (myPlayer.y > ROCKTOP) {
			myAldeRen.setAchievement(rxa_GRASSHOPPER);
		}
		if (myPlayer.y > LAVATOP ) {
			myAldeRen.setAchievement(rxa_ROCKCRITTER);
		}

		// The camera is updated before rows are generated so the fill test uses this frame's
		// worldOffset.
		calcCamera();

		// render another platform if needed
		while ((nextPlatform-worldOffset)<=displayH+32) {
			// Rows are added until the next one would lie more than 32 px below the screen bottom;
			// with displayH 800 and worldOffset 1000, rows are made until nextPlatform exceeds
			// 1832.
			renderRow(false, worldOffset);
		}


		// draw our parallax and objects, then apply score and rest of the info
		renderScene();

		// The HUD is drawn without the zoom matrix.
		theCanvas.setMatrix(null);
		myPaint.setARGB(255, 255, 255, 255);

		theCanvas.clipRect(0,0, displayW, displayH, Region.Op.REPLACE);

		int tx = 8;
		myPaint.setTextSize(10);
		theCanvas.drawText(this.getResources().getString(R.string.stats_score), tx, 64, myPaint);

		myPaint.setTextSize(28);

		theCanvas.drawText(Integer.toString(score), tx, 92, myPaint);

		// flash the clock icon while the drill is paused
		if (myPlayer.drillPaused==true) {
			// Blinks 4 ticks on, 4 off. The 16x16 icon is scaled 2x around the screen centre;
			// drawing the sheet 48 px left of the clip shows its columns 48 to 63.
			if ((getWorldTicks()%8)<4) {
				myMatrix.reset();
				// zoom time into centre
				tx = (displayW>>1)-8;
				int ty = (displayH>>1)-8;
				myMatrix.postScale(2,2,tx,ty);
				theCanvas.setMatrix(myMatrix);
				theCanvas.clipRect(tx,ty,tx+16,ty+16, Region.Op.REPLACE);
				theCanvas.drawBitmap(sprites[3], tx-48, ty, myPaint);

				theCanvas.setMatrix(null);
			}
		}

		if (myPlayer.diedCounter>0) {
			// Runs on one frame of the death countdown: the score is fixed, the personal best
			// raised, whole minutes of play added, hints reduced, the score uploaded and settings
			// saved.
			if (myPlayer.diedCounter==48) {
				totalscore = score;

				if (totalscore>activePlayer.personalBest) {
					activePlayer.personalBest=totalscore;
				}

				// take time
				myPlayer.gameEnd = System.currentTimeMillis();
				// Integer division keeps whole minutes: a 150000 ms game adds 2, and a game under
				// a minute adds 0.
				activePlayer.playTime+=(myPlayer.gameEnd-myPlayer.gameStart)/1000/60;
				// fewer hints after each game
				activePlayer.hintCountDown--;
				// The score goes to Connect only for a profile with a valid mail.
				if (activePlayer.hasValidMail()==true) {
					myAldeRen.setPlayer(activePlayer.aldeRenMail);
					myAldeRen.addScore(activePlayer.aldeRenMail ,totalscore, Integer.toString(totalscore));
				}

				// save settings
				activePlayer.saveSettings(this.getContext(), PROFILEID);
			}
			// have we died?
			myPaint.setTextSize(48);
			// Centres the text by subtracting half its measured width from half the display width.
			tx = (int) ((displayW/2)-(myPaint.measureText(this.getResources().getString(R.string.gameover))/2));
			theCanvas.drawText(this.getResources().getString(R.string.gameover), tx, (displayH/2)+16, myPaint);

			myPaint.setTextSize(18);
			tx = (int) ((displayW/2)-(myPaint.measureText(this.getResources().getString(R.string.gameoverscore)+totalscore)/2));
			theCanvas.drawText( this.getResources().getString(R.string.gameoverscore)+ totalscore, tx, (displayH/2)+30, myPaint);

			// Once the death countdown is nearly over, a fade to black starts and nextState INMENU
			// is queued. The counter is pinned at 2 so this branch keeps running until fader
			// switches to the menu. The nextState==-1 test stops the fade from restarting every
			// frame.
			if (myPlayer.diedCounter<3) {
				if (nextState==-1) {
					nextState=INMENU;
					fadeAlpha=0;
					fadeAdd=16;
				}
				myPlayer.diedCounter=2;
			}
		} else {
			score++;
		}

		// tilt hint
		if (drillOffset < 128) {
			// The tilt hint shows while the drill is near the top and the profile's hintCountDown,
			// lowered after each game, is above 0.
			if (activePlayer.hintCountDown>0) {
				theCanvas.clipRect(0,0, theCanvas.getWidth(), theCanvas.getHeight(), Region.Op.REPLACE);
				theCanvas.drawBitmap(sprites[7], displayW/2-12, (displayH/2)-64, myPaint);
				myPaint.setARGB(255, 255,255,255);
				myPaint.setTextSize(20);
				drawStringF(this.getResources().getString(R.string.help_01), -1, (displayH/2)-18);
				drawStringF(this.getResources().getString(R.string.help_02), -1, (displayH/2));
			}
		}

		// The fade layer goes on top of the HUD, and the toast is painted last.
		fader();
		myAldeRen.myToast.paint(theCanvas);
	}

	public void destroy() {
		destroyMap();
	}

	/**
	 * Stores the screen, profile file name and touch and pause flags, and stops the tune and drill
	 * as the view is saved.
	 */
	@Override
	public Bundle saveState(Bundle saveState) {
		saveState.putInt("GameState",GameState);
		saveState.putString("PROFILEID",PROFILEID);
		saveState.putBoolean("touchreleased", touchReleased);
		saveState.putBoolean("paused", paused);
		stopAllSounds();
		return saveState;
	}
	
	/**
	 * Restores the screen and profile and rebuilds what the loops need for it; touch coordinates
	 * are set to -1 so no button counts as touched from stale values.
	 */
	@Override
	public synchronized void restoreState(Bundle savedState) {
		GameState = savedState.getInt("GameState");
		touchReleased = savedState.getBoolean("touchreleased");
		paused = savedState.getBoolean("paused");
		touchX = -1;
		touchY = -1;
		
		PROFILEID = savedState.getString("PROFILEID");
		if (activePlayer!=null) {
			activePlayer.loadSettings(this.getContext(), PROFILEID);
			myAldeRen.setPlayer(activePlayer.aldeRenMail);
		}
		
		myFont = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		
		// The paused state is turned back into the state it paused before initPauseMenu runs,
		// because initPauseMenu copies GameState into nextState, sets INPAUSE again and rebuilds
		// the pause buttons.
		if (GameState==INPAUSE) {
			// back to the state that was paused, which initPauseMenu keeps for Continue
			GameState = nextState;
			initPauseMenu();
		}

		// A restored animation screen falls back to the main menu, and the profile screen rereads
		// its slot names.
		if (GameState==INANIMATION) {
			InitMenu();
		}
		
		if (GameState==INPROFILE) {
			initProfile();
		}	
	}

	/**
	 * Resume the music when the Activity resumes.
	 */
	public final void onResume() {
		if (activePlayer.useTune) {
			myGameMusic.play(true);
		}
	}

	/**
	 * Pause and stop halt the tune only when music is enabled, matching onResume.
	 */
	public final void onPause() {
		if (activePlayer.useTune) {
			myGameMusic.stop();
		}
	}

	public final void onStop() {
		if (activePlayer.useTune) {
			myGameMusic.stop();
		}
	}

	/**
	 * Draws text at x, or centred when x is -1: on a 480 px canvas a 100 px string starts at
	 * 240-50 = 190. The clip is reset first so earlier clips do not cut the text.
	 */
	public static final void drawStringF(String txt, int x, int y) {
		int myLength = (int)myPaint.measureText(txt);
		int i;
		if (x==-1) {
			i = (theCanvas.getWidth()>>1)-(myLength>>1);
		} else {
			i = x;
		}
		clipRect(0,0, theCanvas.getWidth(), theCanvas.getHeight());
		theCanvas.drawText(txt,  i, y, myPaint);
	}

	/**
	 * Builds the main menu: Play, Options and More games sit at x 57 in rows 50 px apart from
	 * displayH-152, sliding in from the right, and the portal button drops in at the top centre.
	 * On an 800 px display the rows are at 648, 698 and 748.
	 */
	public final void InitMenu() {
		paused = false;
		int startY  = displayH-152;

		myPaint.setTextSize(20);
		myPaint.setARGB(255, 115, 72, 57);

		// play
		mySliders[0] = new Slide2D();
		mySliders[0].setValues(displayW, 57);
		myButtons[0] = new TouchButton(57,startY,300,32);
		myButtons[0].setBitmap(res, R.drawable.panel);
		myButtons[0].getCanvas().drawText(this.getResources().getString(R.string.menu_play), 48,24, myPaint);

		// options
		startY+=50;
		mySliders[1] = new Slide2D();
		mySliders[1].setValues(displayW, 57);
		myButtons[1] = new TouchButton(57,startY,300,32);
		myButtons[1].setBitmap(res, R.drawable.panel);
		myButtons[1].getCanvas().drawText(this.getResources().getString(R.string.menu_options), 48,24, myPaint);

		// portal
		startY+=50;
		mySliders[2] = new Slide2D();
		mySliders[2].setValues(-32, 0);
		myButtons[2] = new TouchButton((displayW>>1)-46,-32,93,32);
		myButtons[2].setBitmap(res, R.drawable.panel, 93, 32);

		// more games
		mySliders[3] = new Slide2D();
		mySliders[3].setValues(displayW, 57);
		myButtons[3] = new TouchButton(57,startY,300,32);
		myButtons[3].setBitmap(res, R.drawable.panel);
		myButtons[3].getCanvas().drawText(
				this.getResources().getString(R.string.menu_moregames), 
				48,24, myPaint);



		// time achievement
		if (activePlayer.playTime>=120) {
			// time 2 hours
			myAldeRen.setAchievement(rxa_DRILLSPECIALIST);
		}
		// Play time is in minutes; each time the menu is built, the 120, 60 and 5 minute
		// achievements are requested if reached.
		if (activePlayer.playTime>=60) {
			// time 1 hour
			myAldeRen.setAchievement(rxa_HARDHAT);
		}
		if (activePlayer.playTime>=5) {
			// time 5 minutes
			myAldeRen.setAchievement(rxa_DENTISTDRILLER);
		}

		// Saves the profile whenever the menu is built, including after a game.
		activePlayer.saveSettings(this.getContext(), PROFILEID);
		worldOffset = 800;
		// main menu
		GameState = INMENU;
	}

	/**
	 * Builds six option buttons 50 px apart from y 32 (32, 82, 132, 182, 232, 282) whose sound and
	 * music labels reflect the current profile.
	 */
	public final void InitMenuOptions() {
		paused = false;
		int startY = 32;
		myPaint.setTextSize(20);
		myPaint.setARGB(255, 115,72,57);

		mySliders[0] = new Slide2D();
		mySliders[0].setValues(displayW, 57);
		myButtons[0] = new TouchButton(57,startY,300,32);
		myButtons[0].setBitmap(res, R.drawable.panel);
		if (activePlayer.useSoundEffects==true) {
			myButtons[0].getCanvas().drawText(this.getResources().getString(R.string.menu_sfx), 48,24, myPaint);
		} else {
			myButtons[0].getCanvas().drawText(this.getResources().getString(R.string.menu_sfxoff), 48,24, myPaint);
		}

		startY+=50;
		mySliders[1] = new Slide2D();
		mySliders[1].setValues(displayW, 57);
		myButtons[1] = new TouchButton(57,startY,300,32);
		myButtons[1].setBitmap(res, R.drawable.panel);
		if (activePlayer.useTune==true) {
			myButtons[1].getCanvas().drawText(this.getResources().getString(R.string.menu_music), 48,24, myPaint);
		} else {
			myButtons[1].getCanvas().drawText(this.getResources().getString(R.string.menu_musicoff), 48,24, myPaint);
		}

		startY+=50;
		mySliders[2] = new Slide2D();
		mySliders[2].setValues(displayW, 57);
		myButtons[2] = new TouchButton(57,startY,300,32);
		myButtons[2].setBitmap(res, R.drawable.panel);
		myButtons[2].getCanvas().drawText(this.getResources().getString(R.string.menu_profile), 48,24, myPaint);

		startY+=50;
		mySliders[3] = new Slide2D();
		mySliders[3].setValues(displayW, 57);
		myButtons[3] = new TouchButton(57,startY,300,32);
		myButtons[3].setBitmap(res, R.drawable.panel);
		myButtons[3].getCanvas().drawText(this.getResources().getString(R.string.menu_scores), 48,24, myPaint);

		startY+=50;
		mySliders[4] = new Slide2D();
		mySliders[4].setValues(displayW, 57);
		myButtons[4] = new TouchButton(57,startY,300,32);
		myButtons[4].setBitmap(res, R.drawable.panel);
		myButtons[4].getCanvas().drawText(this.getResources().getString(R.string.menu_about), 48,24, myPaint);

		startY+=50;
		mySliders[5] = new Slide2D();
		mySliders[5].setValues(displayW, 57);
		myButtons[5] = new TouchButton(57,startY,300,32);
		myButtons[5].setBitmap(res, R.drawable.panel);
		myButtons[5].getCanvas().drawText(this.getResources().getString(R.string.menu_back), 48,24, myPaint);

		GameState = INOPTIONS;
	}

	/**
	 * Draws scenery at 1/16 of the camera scroll: with worldOffset 1600 an item is drawn 100 px
	 * above its y. Items more than 64 px above the top are moved down by displayH+64 instead of
	 * drawn that frame, so the same objects repeat.
	 */
	public void sceneUpdate() {
		for (int i=sceneList.size(); --i>=0;) {
			Scene tmpScene = sceneList.get(i);
			int tx = tmpScene.x;
			int ty = tmpScene.y-(worldOffset>>4);

			// wrap scenery that scrolled off the top
			if (ty<-64) {
				tmpScene.y+=displayH + 64;
			} else {
				dest.set(tx,ty,tmpScene.w+tx,tmpScene.h+ty);
				src.set(tmpScene.animFrame,tmpScene.mirrorFrame,tmpScene.animFrame+tmpScene.w, tmpScene.mirrorFrame+tmpScene.h);
				theCanvas.drawBitmap(sprites[tmpScene.SpriteSet], src, dest, myPaint);
			}
		}
	}

	/**
	 * Called twice per frame by renderScene, with firstPass true before the player is drawn and
	 * false after; each call touches only monsters whose firstPass matches. Dead monsters are
	 * handled and removed, and live ones are drawn relative to worldOffset.
	 */
	public void monsterUpdate(boolean firstPass) {
		// hasHardHat is recomputed on every pass from the live HARDHAT monsters that pass handles.
		// renderRow reads it to avoid spawning a second hard hat.
		hasHardHat = false;
		for (int i=monsterList.size(); --i>=0;) {
			Monster tmpMonster = monsterList.get(i);
			// update location
			if (tmpMonster!=null && tmpMonster.firstPass==firstPass) {
				// Updates stop while paused but drawing goes on, so the pause screen shows a
				// frozen scene.
				if (paused==false) {
					tmpMonster.update(worldOffset, myPlayer, bulletList, fxList);
				}
				
				if (tmpMonster.died==true) {
					// something special?
					if (tmpMonster.myType==Monster.PLATFORM && tmpMonster.aiState==99) {
						if (myPlayer.onGround==false) {
							myPlayer.onGround=true;
							playSound(FX_HAMMER, false);
						}
					}
					// Collected diamonds (aiState 1) raise the profile's count for their subType:
					// 0 blue, 1 green, 2 red, 3 purple. The thresholds use >, so the 4th, 100th
					// and 1000th of a colour qualify, counted on the profile totals.
					if (tmpMonster.myType==Monster.DIAMOND && tmpMonster.aiState==1) {
						switch (tmpMonster.subType) {
						case 0:
							activePlayer.blueDiamonds++;
							if (activePlayer.blueDiamonds>3) {
								myAldeRen.setAchievement(rxa_FOUROFAKIND);
							}
							if (activePlayer.blueDiamonds>99) {
								myAldeRen.setAchievement(rxa_BLUELAGOON);
							}
							if (activePlayer.blueDiamonds>999) {
								myAldeRen.setAchievement(rxa_BLUEEYES);
							}
							break;
						case 1:
							activePlayer.greenDiamonds++;
							if (activePlayer.greenDiamonds>3) {
								myAldeRen.setAchievement(rxa_FOUROFAKIND);
							}
							if (activePlayer.greenDiamonds>99) {
								myAldeRen.setAchievement(rxa_HULKAWARD);
							}
							if (activePlayer.greenDiamonds>999) {
								myAldeRen.setAchievement(rxa_GREENMILE);
							}
							break;
						case 3:
							activePlayer.purpleDiamonds++;
							if (activePlayer.purpleDiamonds>3) {
								myAldeRen.setAchievement(rxa_FOUROFAKIND);
							}
							if (activePlayer.purpleDiamonds>99) {
								myAldeRen.setAchievement(rxa_PURPLERAIN);
							}
							if (activePlayer.purpleDiamonds>999) {
								myAldeRen.setAchievement(rxa_PURPLICIOUS);
							}
							break;
						case 2:
							activePlayer.redDiamonds++;
							if (activePlayer.redDiamonds>3) {
								myAldeRen.setAchievement(rxa_FOUROFAKIND);
							}
							if (activePlayer.redDiamonds>99) {
								myAldeRen.setAchievement(rxa_CHERRYCHERRYBOOMBOOM);
							}
							if (activePlayer.redDiamonds>999) {
								myAldeRen.setAchievement(rxa_REDTWINKLES);
							}
							break;
						}
						// Rainbow needs at least one of each colour in the profile's totals.
						if (activePlayer.blueDiamonds>0 && activePlayer.greenDiamonds>0 && activePlayer.redDiamonds>0 && activePlayer.purpleDiamonds>0) {
							myAldeRen.setAchievement(rxa_RAINBOW);
						}
						playSound(FX_DIAMOND, false);
					}
					if (tmpMonster.myType==Monster.CLOCK && tmpMonster.aiState==1) { // clock
						myAldeRen.setAchievement(rxa_MASTEROFTIME);
						playSound(FX_CLOCK, false);
					}
					if (tmpMonster.myType==Monster.GOLD && tmpMonster.aiState==1) { // gold
						activePlayer.goldCount++;
						myAldeRen.setAchievement(rxa_MINER);
						if (activePlayer.goldCount>99) {
							myAldeRen.setAchievement(rxa_MANICMINER);	
						}
						playSound(FX_GOLD, false);
					}
					if (tmpMonster.myType==Monster.MUSHROOM && tmpMonster.aiState==1) { // mushroom
						playSound(FX_MUSHROOM, false);
						myAldeRen.setAchievement(rxa_DIZZY);
					}
					if (tmpMonster.myType==Monster.HAMMER && tmpMonster.aiState==1) { // hammer
						myAldeRen.setAchievement(rxa_THOR);	
					}
					if (tmpMonster.myType==Monster.HARDHAT && tmpMonster.aiState==1) { // hard hat
						myAldeRen.setAchievement(rxa_SAFETYFIRST);
						playSound(FX_HARDHAT, false);
					}
					if (tmpMonster.myType==Monster.COIN && tmpMonster.aiState==1) { // coin
						playSound(FX_COIN, false);
					}
					
					monsterList.remove(i);
				} else {
					// Live hard hats keep the flag set for renderRow.
					if (tmpMonster.myType==Monster.HARDHAT) {
						hasHardHat = true;
					}
					if (tmpMonster.visible==true && tmpMonster.firstPass==firstPass) {
						int tx = tmpMonster.x;
						int ty = tmpMonster.y-worldOffset;
						// A monster whose bottom is above the screen top is marked dead and
						// removed on a later pass.
						if (tmpMonster.h+ty < 0) {
							tmpMonster.died=true;
						}
						if (tmpMonster.myType==Monster.PLATFORM) {	// blocks
							myPaint.setARGB(0xFF, 0,0,0);

							// A platform of width 1 not at x 0 uses the single tile at sheet row
							// 0. Wider ones use row 32 for a left cap unless at x 0, row 96 for a
							// right cap unless touching the right edge, and row 64 between: a
							// width-3 platform at x 64 on a 480 px display draws the left cap at
							// 64, middle at 96 and right cap at 128.
							if (tmpMonster.w==1 && tx!=0) {
								dest.set(tx,ty,tx+32,ty+32);
								src.set(0,0,32, 32);
								theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], src, dest, myPaint);
							} else {
								for (int t=0; t<tmpMonster.w; t++) {
									dest.set(tx,ty,tx+32,ty+32);

									if (t==0 && tx>0) {
										// left
										src.set(0, 32, 32, 64);
									} else if (t==tmpMonster.w-1 && tx<displayW-32) {
										src.set(0, 96, 32, 128);
									} else {
										src.set(0, 64, 32, 96);
									}
									theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], src, dest, myPaint);
									tx+=32;
								}
							}
						} else {
							// Other monsters draw one w by h frame chosen by animFrame and
							// mirrorFrame on their sprite sheet.
							dest.set(tx, ty, tmpMonster.w + tx, tmpMonster.h + ty);
							src.set(tmpMonster.animFrame,tmpMonster.mirrorFrame,tmpMonster.animFrame+tmpMonster.w, tmpMonster.mirrorFrame+tmpMonster.h);
							theCanvas.drawBitmap(sprites[tmpMonster.SpriteSet], src, dest, myPaint);
						}
						
					}
				}
			}
		}
		myPaint.setAlpha(255);
	}

	/**
	 * Moves bullets, tests each against every monster and draws the survivors.
	 */
	public void bulletUpdate() {
		// naive collision detection
		for (int i=bulletList.size(); --i>=0;)
		{
			Bullet tmpBullet = bulletList.get(i);
			if (tmpBullet!=null) {
				if (paused==false) {
					tmpBullet.update(fxList);
				}
				for (int j=monsterList.size(); --j>=0;)
				{
					Monster tmpMonster = monsterList.get(j);
					if (tmpMonster!=null) {
						if (tmpMonster.collidesWith(tmpBullet)) {
							// A bullet dies only when the monster's hit reports true.
							if (tmpMonster.hit(fxList, tmpBullet)) {
								tmpBullet.died=true;
							}
						}
					}
				}

				if (tmpBullet.died) {
					bulletList.remove(i);
				} else {
					int tx = tmpBullet.x;
					int ty = tmpBullet.y-worldOffset;

					myPaint.setAlpha(tmpBullet.alpha);
					// Drawn only within 24 px of the visible area, clipped to the bullet's size
					// and offset by its colX and colY.
					if (ty>=-24 && ty < theCanvas.getHeight()) {
						if (tx>-24 && tx<theCanvas.getWidth()) {
							clipRect(tx,ty,tmpBullet.w, tmpBullet.h);
							theCanvas.drawBitmap(sprites[tmpBullet.SpriteSet], tx-tmpBullet.colX, ty-tmpBullet.colY, myPaint);
						}
					}
				}
			}
		}
		myPaint.setAlpha(255);
	}

	/**
	 * Moves and draws fxList entries and removes dead ones; entries beyond a 24 px margin off
	 * screen are kept but not drawn.
	 */
	public void fxUpdate() {
		int tx, ty;

		for (int i=fxList.size(); --i>=0;)
		{
			FX tmpFX = fxList.get(i);
			if (tmpFX!=null) {
				if (paused==false) {
					tmpFX.update(myPlayer);
				}

				if (tmpFX.died) {
					fxList.remove(i);
				} else {
					tx = tmpFX.x;
					ty = tmpFX.y-worldOffset;

					if (ty>=-24 && ty<displayH) {
						if (tx>-24 && tx<displayW) {
							myPaint.setAlpha(tmpFX.alpha);

							dest.set(tx,ty,tmpFX.w + tx, tmpFX.h + ty);
							src.set(tmpFX.animFrame,tmpFX.aOffset,tmpFX.animFrame+tmpFX.w, tmpFX.aOffset+tmpFX.h);
							theCanvas.drawBitmap(sprites[tmpFX.spriteSet], src, dest, myPaint);

							// Speech bubbles (SPEECH) overlay a 12x12 icon picked by SubType from
							// row 24 of the same sheet once the bubble frame passes 24.
							if (tmpFX.fType==FX.SPEECH) {
								if (tmpFX.animFrame>24) {
									tx+=6;
									ty+=2;
									dest.set(tx,ty,tx + 12, ty + 12);
									src.set(tmpFX.SubType * 12,24,tmpFX.SubType * 12 + 12, 36);
									theCanvas.drawBitmap(sprites[tmpFX.spriteSet], src, dest, myPaint);
								}
							}
						}
					}
				}
			}
		}
		myPaint.setAlpha(255);
	}

	public void checkHighScore() {

	}

	/**
	 * Fills the screen with the gradient, then draws the splash image at half alpha near the
	 * bottom centre.
	 */
	public void drawBackground() {
		myPaint.setShader(backgroundShader);
		clipRect(0,0,theCanvas.getWidth(),theCanvas.getHeight());
		theCanvas.drawPaint(myPaint);
		myPaint.setShader(null);
		myPaint.setAlpha(128);
		clipRect(0,0,theCanvas.getWidth(),theCanvas.getHeight());
		theCanvas.drawBitmap(splash, (displayW>>1)-160,displayH-280,myPaint);
		myPaint.setAlpha(255);

	}

	public final void loadMap() {
		destroyMap();
	}

	// parallax graphics handler
	public final void myParallax(Canvas theCanvas) {

		// clear complete screen
		int ty = 384-worldOffset;
		// ty is the screen y of the surface line at world y 384; the sky colour fills above it
		// while it is on screen, and a dark fill covers everything from one pixel below it.
		if (ty>0) {
			myPaint.setARGB(255, 135,202,241);
			theCanvas.clipRect(0, 0, displayW, ty, Region.Op.REPLACE);
			theCanvas.drawPaint(myPaint);
		}
		ty++;
		myPaint.setARGB(255, 17,17,17);
		theCanvas.clipRect(0, ty, displayW, displayH, Region.Op.REPLACE);
		theCanvas.drawPaint(myPaint);


		// fill borders with topping

			ty = 384-worldOffset;
			// The surface topping strips are drawn while the line is no more than 32 px above the
			// screen.
			if (ty>-32) {
				dest.set(64, ty, 96 + 64, ty + 32);
				src.set(0, 0, 96, 32);
				theCanvas.drawBitmap(sprites[11], src, dest, myPaint);

				dest.set(displayW-96, ty, displayW, ty + 32);
				src.set(0, 0, 96, 32);
				theCanvas.drawBitmap(sprites[11], src, dest, myPaint);
			}

		// Scenery goes over the fills and under the side borders.
		sceneUpdate();

		// make moving sideways borders
		ty = -(((worldOffset>>2)&127)%32);
		// Outer border columns scroll at 1/4 of worldOffset, inner ones (next loop) at 1/8. The
		// start offset stays within 0 to 31: for worldOffset 1000, (250&127)%32 = 26, so tiles
		// start at -26. displayH/32+2 tiles are stepped, and those below the surface are drawn.
		for (int i = (displayH>>5)+2; --i>=0;) {
			if (ty > 384-worldOffset) {
				int spriteFrame = 0;
				// The frame row follows the terrain band at the tile's depth: 0 for grass, 32 for
				// rock, 64 for lava.
				if (ty<ROCKTOP-worldOffset) {
					spriteFrame = 0;
				} else if (ty<LAVATOP-worldOffset) {
					spriteFrame = 32;
				} else {
					spriteFrame = 64;
				}
				
				dest.set(0, ty, 32, ty + 32);
				src.set(0, spriteFrame, 32, spriteFrame+32);
				theCanvas.drawBitmap(sprites[5], src, dest, myPaint);
	
				dest.set(displayW-32, ty, displayW, ty + 32);
				src.set(96, spriteFrame, 128, spriteFrame+32);
				theCanvas.drawBitmap(sprites[5], src, dest, myPaint);
			}
			ty+=32;
		}

		// make moving sideways borders
		ty = -(((worldOffset>>3)&127)%32);
		// Same as above for the inner columns at x 32 and displayW-64.
		for (int i = (displayH>>5)+2; --i>=0;) {
			if (ty > 384-worldOffset) {
				int spriteFrame = 0;
				if (ty<ROCKTOP-worldOffset) {
					spriteFrame = 0;
				} else if (ty<LAVATOP-worldOffset) {
					spriteFrame = 32;
				} else {
					spriteFrame = 64;
				}
				dest.set(32, ty, 64, ty + 32);
				src.set(32, spriteFrame, 64, spriteFrame+32);
				theCanvas.drawBitmap(sprites[5], src, dest, myPaint);
	
				dest.set(displayW-64, ty, displayW-32, ty + 32);
				src.set(64, spriteFrame, 96, spriteFrame+32);
				theCanvas.drawBitmap(sprites[5], src, dest, myPaint);
			}
			ty+=32;
		}

	}



	// draw our parallax and objects
	public final void renderScene() {
		// Draws one game frame: background and scenery, first-pass monsters, the player,
		// second-pass monsters, the drill on top and then fxList.
		theCanvas.clipRect(0,0,displayW, displayH, Region.Op.REPLACE);

		// The matrix is applied while zooming or zoomed, pivoting on a point 64 px above the
		// player's screen position.
		if (screenZoom!=targetZoom || screenZoom!=1) {
			myMatrix.reset();
			myMatrix.setScale(screenZoom, screenZoom, myPlayer.x, myPlayer.y-worldOffset-64);
			theCanvas.setMatrix(myMatrix);

			if (screenZoom<targetZoom) {
				screenZoom+=0.2f;
				if (screenZoom>targetZoom) {
					screenZoom = targetZoom;
				}
			} else if (screenZoom>targetZoom) {
				screenZoom-=0.2f;
				if (screenZoom<targetZoom) {
					screenZoom = targetZoom;
				}
			}
		}

		myPaint.setAlpha(255);
		myParallax(theCanvas);
		monsterUpdate(true);

		if (myPlayer.dropped==true) { // check dropped (falls back to ground)
			// possible achievement
			if (GameState!=GETREADY) {
				activePlayer.dropCount++;
				myAldeRen.setAchievement(rxa_DROOPY);
				if (activePlayer.dropCount>999) {
					myAldeRen.setAchievement(rxa_HOLEINTHEWALLAWARD);
				}
			}
			myPlayer.dropped=false;
			playSound(FX_LAND, false);
		}

		// draw myPlayer
		if (paused==false) {
			// The player moves only while not paused and is drawn either way.
			myPlayer.update(fxList, bulletList);
		}
		myPlayer.paint(worldOffset, theCanvas, myPaint);

		// draw monsters
		monsterUpdate(false);


		// draw drill (top most)
		theCanvas.clipRect(0,0, displayW, displayH, Region.Op.REPLACE);
		theCanvas.drawBitmap(sprites[6], drillX, drillOffset-worldOffset, myPaint);

		fxUpdate();
		// Clears the zoom so later HUD drawing is unscaled.
		theCanvas.setMatrix(null);
	}

	/**
	 * Back button plus the fade start values: entry i starts at -8*i (0, -8, -16, ...), so the
	 * lines appear one frame apart.
	 */
	public void initInfoScreen() {
		myPaint.setARGB(255, 115,72,57);
		myButtons[0] = new TouchButton(57,displayH-48,300,32);
		myButtons[0].setBitmap(res, R.drawable.panel);
		myButtons[0].getCanvas().drawText(this.getResources().getString(R.string.menu_back), 48,24, myPaint);

		// stagger the fade-in of the info lines
		int i=10;
		while (--i>=0) {
			alphaValues[i] = 0-(i*8);
		}

		GameState = ININFO;
	}

	/**
	 * Requests scores from Connect, builds the back button and three tab buttons whose label
	 * colour marks the current view, and creates an empty list that INHIGHSCORE fills once the
	 * request is done.
	 */
	public void initHighscore() {
		Connect.getScore(0, 10);
		myPaint.setARGB(255, 115,72,57);
		myButtons[0] = new TouchButton((displayW/2) - 150,displayH - 96, 300,32);
		myButtons[0].setBitmap(res, R.drawable.panel);
		// The label is centred on the 300 px button at 150 minus half its width.
		myButtons[0].getCanvas().drawText(this.getResources().getString(R.string.menu_back), 150 - ((int)myPaint.measureText(this.getResources().getString(R.string.menu_back))/2), 24, myPaint);

		myPaint.setTextSize(12);
		myButtons[1] = new TouchButton(16,32,92,32);
		myButtons[1].setBitmap(res, R.drawable.panel, 0, 32);
		// The active tab label uses the dark colour and the others a lighter one.
		if (HighScore.currentScoreView==1) {
			myPaint.setARGB(255, 115,72,57);
		} else {
			myPaint.setARGB(255, 175,132,117);
		}
		myButtons[1].getCanvas().drawText(this.getResources().getString(R.string.rx_today), 46 - ((int)myPaint.measureText(this.getResources().getString(R.string.rx_today))/2), 16, myPaint);
		myButtons[2] = new TouchButton(110,32,92,32);
		myButtons[2].setBitmap(res, R.drawable.panel, 0, 32);
		if (HighScore.currentScoreView==3) {
			myPaint.setARGB(255, 115,72,57);
		} else {
			myPaint.setARGB(255, 175,132,117);
		}

		myButtons[2].getCanvas().drawText(this.getResources().getString(R.string.rx_month), 46 - ((int)myPaint.measureText(this.getResources().getString(R.string.rx_month))/2), 16, myPaint);
		myButtons[3] = new TouchButton(204,32,92,32);
		myButtons[3].setBitmap(res, R.drawable.panel, 0, 32);
		if (HighScore.currentScoreView==0) {
			myPaint.setARGB(255, 115,72,57);
		} else {
			myPaint.setARGB(255, 175,132,117);
		}
		myButtons[3].getCanvas().drawText(this.getResources().getString(R.string.rx_alltime), 46 - ((int)myPaint.measureText(this.getResources().getString(R.string.rx_alltime))/2), 16, myPaint);


		myFlingList = new FlingList();
		myFlingList.setX(16); myFlingList.setY(96);
		myFlingList.setWidth(theCanvas.getWidth()-32);
		// The list height leaves 238 px for header and buttons: on an 800 px canvas it is 562.
		myFlingList.setHeight(theCanvas.getHeight()-(96+142));
		myFlingList.Init();
		myFlingList.setColumns (true);
		myFlingList.clear();

		GameState = INHIGHSCORE;
	}

	public void initProfile() {
		// Reads the mail from each of the three slot files, "" when absent, and shows slot
		// selection.
		SharedPreferences prefs = this.getContext().getSharedPreferences(PROFILEGAMENAME + "0",0);
		ProfileNames[0] = prefs.getString("email", "");
		prefs = this.getContext().getSharedPreferences(PROFILEGAMENAME + "1",0);
		ProfileNames[1] = prefs.getString("email", "");
		prefs = this.getContext().getSharedPreferences(PROFILEGAMENAME + "2",0);
		ProfileNames[2] = prefs.getString("email", "");

		worldOffset = 800;

		GameState = INPROFILE;
	}

	/**
	 * Writes the current slot's name under "profilename" and does nothing for slot -1.
	 */
	public void saveProfile() {
		if (currentProfileSlot!=-1) {
			SharedPreferences prefs;
			SharedPreferences.Editor prefsEditor;
			prefs = this.getContext().getSharedPreferences(PROFILEGAMENAME + Integer.toString(currentProfileSlot),0);
			prefsEditor = prefs.edit();
			prefsEditor.clear();
			prefsEditor.putString("profilename", ProfileNames[currentProfileSlot]);
			prefsEditor.commit();
		}
	}


	/**
	 * Builds the back, edit and delete buttons and a list of achievements, where unearned ones
	 * with counters show progress.
	 */
	public void initEditProfile() {

		myPaint.setTextSize(16);
		myPaint.setARGB(255, 115,72,57);

		// button
		myButtons[0] = new TouchButton(57,displayH-48,300,32);
		myButtons[0].setBitmap(res, R.drawable.panel);
		myButtons[0].getCanvas().drawText(this.getResources().getString(R.string.menu_back), 150 - ((int)myPaint.measureText(this.getResources().getString(R.string.menu_back))/2), 24, myPaint);

		// edit
		myButtons[1] = new TouchButton(displayW/2-150,198,43,32);
		myButtons[1].setBitmap(res, R.drawable.panel,186,32);
		myPaint.setTextSize(22);
		myButtons[1].getCanvas().clipRect(4, 0 , 36, 32, Region.Op.REPLACE);
		myButtons[1].getCanvas().drawBitmap(imgIcon, 4, 0, myPaint);

		// delete

		myButtons[2] = new TouchButton(displayW/2-200,198,48,32);
		myButtons[2].setBitmap(res, R.drawable.panel,186,32);
		myButtons[2].getCanvas().clipRect(4, 0 , 36, 32, Region.Op.REPLACE);
		// Drawing the icon sheet at -28 inside the 4 to 36 clip shows sheet columns 32 to 64,
		// where the edit button shows 0 to 32.
		myButtons[2].getCanvas().drawBitmap(imgIcon, -28, 0, myPaint);


		// init flinglist for achievements
		myFlingList = new FlingList();
		// set sizes
		myFlingList.setX(16); myFlingList.setY(128);
		myFlingList.setWidth(theCanvas.getWidth()-32); myFlingList.setHeight(theCanvas.getHeight()-(96+142));
		myFlingList.Init();

		myFlingList.setBitmap(res, R.drawable.rxicon);


		// Achievement index i is id i+1.
		for (int i=0; i<Achievement.aTitles.length; i++) {
			if (Profile.yourAchievements[i]==true) {
				myFlingList.addItem(Achievement.aTitles[i], Achievement.aDescriptions[i], 1, Profile.yourAchievements[i]);
			} else {
				// sub-milestones
				if (i+1==rxa_DENTISTDRILLER) {
					// Progress is appended as current/goal: with 3 minutes played the first entry
					// reads its description plus " - 3/5".
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.playTime) + "/5"), 0, Profile.yourAchievements[i]);
				} else if (i+1==rxa_HARDHAT) {
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.playTime) + "/60"), 0, Profile.yourAchievements[i]);
				} else if (i+1==rxa_DRILLSPECIALIST) {
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.playTime) + "/120"), 0, Profile.yourAchievements[i]);
				} else if (i+1==rxa_HULKAWARD) {
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.greenDiamonds) + "/100"), 0, Profile.yourAchievements[i]);
				} else if (i+1==rxa_GREENMILE) {
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.greenDiamonds) + "/1000"), 0, Profile.yourAchievements[i]);
				} else if (i+1==rxa_CHERRYCHERRYBOOMBOOM) {
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.redDiamonds) + "/100"), 0, Profile.yourAchievements[i]);
				} else if (i+1==rxa_REDTWINKLES) {
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.redDiamonds) + "/1000"), 0, Profile.yourAchievements[i]);
				} else if (i+1==rxa_BLUELAGOON) {
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.blueDiamonds) + "/100"), 0, Profile.yourAchievements[i]);
				} else if (i+1==rxa_BLUEEYES) {
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.blueDiamonds) + "/1000"), 0, Profile.yourAchievements[i]);
				} else if (i+1==rxa_PURPLERAIN) {
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.purpleDiamonds) + "/100"), 0, Profile.yourAchievements[i]);
				} else if (i+1==rxa_PURPLICIOUS) {
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.purpleDiamonds) + "/1000"), 0, Profile.yourAchievements[i]);
				} else if (i+1==rxa_MANICMINER) {
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.goldCount) + "/100"), 0, Profile.yourAchievements[i]);
				} else if (i+1==rxa_HOLEINTHEWALLAWARD) {
					myFlingList.addItem(Achievement.aTitles[i], new StringBuffer(Achievement.aDescriptions[i] + " - " + (activePlayer.dropCount) + "/1000"), 0, Profile.yourAchievements[i]);
				} else {
					myFlingList.addItem(Achievement.aTitles[i], Achievement.aDescriptions[i], 0, Profile.yourAchievements[i]);
				}
			}
		}

		// start avatar (retrieve) TASK
		if (Profile.hasAvatar==false) {
			// Fetches the avatar when none is held.
			myAldeRen.getAvatar();
		}

		GameState = INEDITPROFILE;
	}

	/**
	 * A Handler created without a looper argument binds to the thread that builds the view, so
	 * posted runnables run there.
	 */
	public final Handler dialogHandler = new Handler();
	Runnable profileDelete, profileEdit;
	View profileView, profileViewDelete;
	public AlertDialog dialogProfile, dialogDeleteProfile;


	/**
	 * Saves settings, builds four buttons 64 px apart from y 160 that start off-screen at the
	 * right edge, silences drill and music, and stores the current state in nextState for
	 * Continue.
	 */
	public final void initPauseMenu() {
		// save everything so far
		activePlayer.saveSettings(this.getContext(), PROFILEID);

		myPaint.setTextSize(16);

		int startY = 48+112;

		myPaint.setARGB(255, 115,72,57);

		mySliders[0] = new Slide2D();
		mySliders[0].setValues(displayW, 57);
		myButtons[0] = new TouchButton(displayW,startY,300,32);
		myButtons[0].setBitmap(res, R.drawable.panel);
		myButtons[0].getCanvas().drawText(this.getResources().getString(R.string.menu_play), 48,24, myPaint);

		startY+=64;
		mySliders[1] = new Slide2D();
		mySliders[1].setValues(displayW, 57);
		myButtons[1] = new TouchButton(displayW,startY,300,32);
		myButtons[1].setBitmap(res, R.drawable.panel);
		if (activePlayer.useSoundEffects==true) {
			myButtons[1].getCanvas().drawText(this.getResources().getString(R.string.menu_sfx), 48,24, myPaint);
		} else {
			myButtons[1].getCanvas().drawText(this.getResources().getString(R.string.menu_sfxoff), 48,24, myPaint);
		}

		startY+=64;
		mySliders[2] = new Slide2D();
		mySliders[2].setValues(displayW, 57);
		myButtons[2] = new TouchButton(displayW,startY,300,32);
		myButtons[2].setBitmap(res, R.drawable.panel);
		if (activePlayer.useTune==true) {
			myButtons[2].getCanvas().drawText(this.getResources().getString(R.string.menu_music), 48,24, myPaint);
		} else {
			myButtons[2].getCanvas().drawText(this.getResources().getString(R.string.menu_musicoff), 48,24, myPaint);
		}

		startY+=64;
		mySliders[3] = new Slide2D();
		mySliders[3].setValues(displayW, 57);
		myButtons[3] = new TouchButton(displayW,startY,300,32);
		myButtons[3].setBitmap(res, R.drawable.panel);
		myButtons[3].getCanvas().drawText(
				this.getResources().getString(R.string.menu_giveup),
				48,24, myPaint);

		// silence drill and music
		stopDrill();
		if (activePlayer.useTune==true) {
			myGameMusic.stop();
		}

		// nextState takes GameState before INPAUSE is set, since Continue and restoreState return
		// to it.
		nextState = GameState;
		GameState= INPAUSE;
	}


	/**
	 * Adds one row at world y nextPlatform and moves nextPlatform down. With first set it builds
	 * the fixed surface row, rocks and clouds; other rows are random and, once the drill is past
	 * 100, may add a rock, power-ups or diamonds, and coins above the platforms.
	 */
	public static final void renderRow(boolean first, int worldOffset) {
		int maxPlatformWidth = 6;
		int gapAmount = 1, gapSize=1;
		int platformLength, tx=0,ty=nextPlatform,gapCount=0;
		// Past 600, rows get two gaps instead of one.
		if (drillOffset>600) {
			gapAmount = 2;
		}

		// The last row's gaps move to previous so the rock search avoids both rows.
		for (int i=8; --i>=0;) {
			// store the old for a few more screens
			previousGapWidth[i] = currentGapWidth[i];
			previousGaps[i] = currentGaps[i];

			currentGaps[i] = -1;
			currentGapWidth[i] = 0;
		}

		if (!first){
			// Platforms of getRandom(maxPlatformWidth)+1 tiles are laid from x 0 until the row
			// reaches displayW; after each of the first gapAmount platforms a 32 px gap is left.
			// On 480 px, a 3-tile platform covers 0 to 96, the gap is 96 to 128, and later
			// platforms follow from 128 without gaps; the last may reach past the edge.
			while (tx<displayW) {
				platformLength=getRandom(maxPlatformWidth)+1;

				if (ty<ROCKTOP) {
					monsterList.add(new Monster(tx,ty,Monster.PLATFORM, platformLength, 0, myPlayer));
				} else if (ty<LAVATOP) {
					monsterList.add(new Monster(tx,ty,Monster.PLATFORM, platformLength, getRandom(2)+1, myPlayer));
				} else {
					// lavatop
					monsterList.add(new Monster(tx,ty,Monster.PLATFORM, platformLength, 12, myPlayer));
				}

				tx+=platformLength*32;
				if (gapCount<gapAmount) {
					currentGaps[gapCount] = tx;
					currentGapWidth[gapCount] = (32*gapSize);
					gapCount++;
					tx+=32*gapSize;
				}
			}
		} else {
			// first platform is always 64 width, then add a large platform
			monsterList.add(new Monster(0,ty,Monster.PLATFORM, 2, 0, myPlayer));
			// The middle platform spans 96 to displayW-96: on 480 px, (480-192)>>5 = 9 tiles, 96
			// to 384. The gaps at 64 and displayW-96 are the 32 px holes between it and the 64 px
			// edge platforms.
			platformLength=(displayW-192)>>5;
			monsterList.add(new Monster(96,ty,Monster.PLATFORM, platformLength, 0, myPlayer));
			monsterList.add(new Monster(displayW-64,ty,Monster.PLATFORM, 2, 0, myPlayer));

			// create gap for drill
			currentGaps[0] = 64;
			currentGapWidth[0] = 32;
			currentGaps[1] = displayW-96;
			currentGapWidth[1] = 32;

			// create onetime seleries of blocks
			ty-=32;
			monsterList.add(new Monster(16,ty,Monster.ROCK,0, 9, myPlayer));
			monsterList.add(new Monster(displayW-48,ty,Monster.ROCK,0, 9, myPlayer));
			// create 2 peaking monsters
			ty=worldOffset+210;
			monsterList.add(new Monster(8,ty,Monster.CLOUD,0, 13, myPlayer));
			ty=worldOffset+300;
			monsterList.add(new Monster(displayW-160,ty,Monster.CLOUD,0, 13, myPlayer));
		}

		// adjust platforms
		if (drillOffset<400) {
			// Row spacing grows as the drill goes deeper: 80 px while drillOffset is below 400,
			// 100 below 600 and 128 beyond.
			nextPlatform+=80;
		} else if (drillOffset<600) {
			nextPlatform+=100;
		} else {
			nextPlatform+=128;
		}

		if (drillOffset>100 && first==false) {
			// maybe drop an extra rock
			int rockX = -1;
			// The rock sits one tile above the row. Its x starts on a random column from 32 and
			// moves right while it lies in a current or previous gap; edges count as inside, so
			// for a gap at 96 of width 32 both 96 and 128 are skipped. No rock is placed if the
			// search reaches displayW-32.
			if (getRandom(100)>80) {
				ty-=32;
				tx = (getRandom(displayW/32)*32)+32;

				boolean inGap = true;
				while (inGap==true && tx<displayW-32) {
					inGap = false;
					for (int g=gapAmount; --g>=0;) {
						if (tx>=currentGaps[g] && tx<=currentGaps[g]+currentGapWidth[g]) {
							inGap = true;
						}

						// previous
						if (tx>=previousGaps[g] && tx<=previousGaps[g]+previousGapWidth[g]) {
							inGap = true;
						}

					}
					if (inGap==true) {
						tx+=32;
					}
				}

				if (tx<displayW-32 && tx>24) {
					rockX = tx;
					monsterList.add(new Monster(tx,ty,Monster.ROCK,0,9, myPlayer));
				}
				ty+=32;
			}

			// add powerups
			boolean didPowerup = false;
			// Items sit 16 px above the row at up to getRandom(4) positions, each skipping gaps
			// and the rock column. A special item is chosen when getRandom(100) is under 30 and
			// didPowerup is unset; otherwise a diamond is placed. Gold leaves didPowerup unset,
			// and a clock choice sets it even when no clock is placed.
			if (getRandom(30)<25) {
				// move up to get out of the way
				ty-=16;
				tx = getRandom(3)*32;
				// randomly execute
				for (int i=getRandom(4); --i>=0;) {
					boolean inGap = true;
					while (inGap==true && tx<displayW && tx!=rockX) {
						inGap = false;
						for (int g=gapAmount; --g>=0;) {
							if (tx>=currentGaps[g] && tx<=currentGaps[g]+currentGapWidth[g]) {
								inGap = true;
							}
						}
						if (inGap==true) {
							tx+=32;
						}
					}
					if (tx<displayW && tx!=rockX) {
						if (didPowerup==false && getRandom(100)<30) {
							//randomly choose what will happen
							switch (getRandom(5)) {
							case 0:
								// powerup
								if (nextClock<worldOffset) {
									// A clock is placed only once the camera has passed nextClock,
									// which then moves 3000 further.
									monsterList.add(new Monster(tx,ty-4,Monster.CLOCK,0, 8, myPlayer));
									nextClock+=3000;
								}
								didPowerup = true;
								break;
							case 1:
								monsterList.add(new Monster(tx,ty-4,Monster.MUSHROOM,0, 8,  myPlayer));
								didPowerup = true;
								break;
							case 2:
								monsterList.add(new Monster(tx,ty-4,Monster.HAMMER,0, 8,  myPlayer));
								didPowerup = true;
								break;
							case 3:
								// A hard hat needs the player never to have had one and none to be
								// live on the map.
								if (myPlayer.hadHardHat==false && hasHardHat==false) {
									monsterList.add(new Monster(tx,ty,Monster.HARDHAT,0, 8,  myPlayer));
									didPowerup = true;
								}
								break;
							default:
								// gold
								monsterList.add(new Monster(tx,ty-4,Monster.GOLD,0, 8,  myPlayer));
								break;
							}
						} else {
							// CRYSTALS
							monsterList.add(new Monster(tx,ty,Monster.DIAMOND,0, 8, myPlayer));
						}
					}
					// The next position is (getRandom(3)+2) tiles further right.
					tx+=(getRandom(3)+2)*32;
				} // end randomly execute
				ty+=16;
			}

			// put down coins
			ty-=16;
			// Coins go 16 px above the row at up to getRandom(4) positions, with the same gap and
			// rock checks.
			tx = getRandom(3)*32;
			// randomly execute
			for (int i=getRandom(4); --i>=0;) {
				boolean inGap = true;
				while (inGap==true && tx<displayW && tx!=rockX) {
					inGap = false;
					for (int g=gapAmount; --g>=0;) {
						if (tx>=currentGaps[g] && tx<=currentGaps[g]+currentGapWidth[g]) {
							inGap = true;
						}
					}
					if (inGap==true) {
						tx+=32;
					}
				}
				if (tx<displayW && tx!=rockX) {
					monsterList.add(new Monster(tx,ty,Monster.COIN,0, 8, myPlayer));
				}
				tx+=(getRandom(3)+2)*32;
			} // end randomly execute
			ty+=16;
		}
	}


	/**
	 * worldOffset follows the drill 40 px below it, at least 96, and is pushed down when the
	 * player would be within 128 px of the bottom. With displayH 800, the player at 2000 and the
	 * drill at 1000, the drill gives 1040 but the player forces 2000-672 = 1328.
	 */
	public final void calcCamera() {
		// slide world based on drill movement + myPlayer y
		worldOffset = drillOffset + 40;
		if (worldOffset<96) worldOffset=96;
		if (myPlayer.y > worldOffset+(displayH - 128)) {
			worldOffset = myPlayer.y - (displayH - 128);
		}
	}

	/**
	 * fadeAdd != 0 means a fade is running. At ±16 per frame a full fade takes 16 frames:
	 * 255-16*16 goes below 0 and is clamped. When the fade ends and nextState is INMENU, the drill
	 * and music stop and the main menu is built.
	 */
	public final void fader() {
		// The overlay is drawn only while a fade runs.
		if (fadeAdd!=0) {
			myPaint.setARGB(fadeAlpha,0,0,0);
			theCanvas.clipRect(0, 0, theCanvas.getWidth(), theCanvas.getHeight(), Region.Op.REPLACE);

			theCanvas.drawPaint(myPaint);
		}
		fadeAlpha+=fadeAdd;
		if (fadeAlpha>255) {
			fadeAlpha=255;
			fadeAdd=0;
		} else if (fadeAlpha<0) {
			fadeAlpha=0;
			fadeAdd=0;
		}

		// This test holds on each fader call with no fade running, and only INMENU acts; nextState
		// stays INMENU afterwards until INITMAP resets it to -1.
		if (fadeAdd==0) {
			switch (nextState) {
			case INMENU:
				stopDrill();
				if (activePlayer.useTune==true) {
					myGameMusic.stop();
				}
				InitMenu();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Creates the Connect instance, sets it idle, gives it the game id and key, sets the toast
	 * background and registers the achievement texts and points, before any loop paints its toast.
	 */
	public final void initAldeRen() {
		// init AldeRen
		myAldeRen = new Connect();
		myAldeRen.setIdle();
		// game id and key at AldeRen
		myAldeRen.init(0, 1, "YOUR_ALDEREN_KEY");
		myAldeRen.myToast.setBackground(res, R.drawable.panel2);

		myAldeRen.initAchievements( achievementTitles, achievementDescriptions, achievementPoints );
	}
}
