/*
 * Runs a surface-backed game screen that draws on a frame-loop thread and gathers key and touch
 * input into shared fields. When the surface is created, a MainThread and a TouchThread start.
 * Each MainThread pass locks the canvas into the static theCanvas, calls the hook for the current
 * GameState, posts the canvas and sleeps to pace frames at about 40 ms. The listeners set up in
 * the constructor run on the UI thread and write the direction, back and touch flags plus the
 * scroll and fling values, which the hooks read on a later frame. surfaceDestroyed stops and joins
 * both threads before dropping them, and that also stops input forwarding. The per-state hooks are
 * empty in this class.
 */
package com.galsaria.game;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Random;

public class ArcadeCanvas extends SurfaceView implements SurfaceHolder.Callback {

    public static final byte FETCHRUMBLEX = 97;

    /**
     * Only INSPLASH and INGAME have their own branch in MainThread.run; every other value, IDLE
     * included, goes to LogicLoop.
     */
    public static final int IDLE        = -1;
    public static final int INSPLASH    = 0;
    public static final int INMENU      = 1;
    public static final int INGAME      = 2;
    public static final int INLOADER    = 3;
    public static final int INSTRUCTIONS= 4;

    /**
     * Current world and level numbers, shared by every instance through the static accessors
     * below; nothing in this class reads them.
     */
    private static int world;
    private static int level;

    public static final void setLevel(int newLevel) {
        level = newLevel;
    }

    public static final int getLevel() {
        return level;
    }

    public static final void setWorld(int newWorld) {
        world = newWorld;
    }

    public static final int getWorld() {
        return world;
    }

	public static Paint			myPaint;
    public static Random        randomGenerator;

    public Resources            res;

	public int                  GameState;
    public boolean              paused;

    /**
     * Fade counter for the splash state: it starts at 1 and MainThread adds 16 per splash frame,
     * so it passes 255 on the sixteenth frame (1 + 16*16 = 257).
     */
    private static int          splashAlpha;

    /**
     * While backLocked is true, a back press is consumed without setting backPressed; releasing
     * back clears both flags.
     */
    public boolean backLocked;
    public boolean backPressed;

    public boolean              leftPressed;
    public boolean              rightPressed;
    public boolean              upPressed;
    public boolean              downPressed;

    /**
     * Size of the most recently locked canvas, refreshed at the start of every frame.
     */
    public static int           displayW;
    public static int           displayH;

    /**
     * Touch state written on the UI thread by TouchThread.onTouchEvent and the gesture listener,
     * and read by the frame hooks; touchX and touchY are -1 when no finger is down.
     */
    public static boolean       touched;
    public static boolean       touchReleased;
    public static boolean       touchScrolled;
    public static boolean       touchFlinged;
    public static float         touchDistanceX;
    public static float         touchDistanceY;
    public static float         touchX;
    public static float         touchY;

    private Activity            myActivity;
    private SurfaceHolder       mSurfaceHolder;

    /**
     * Canvas for the current frame: it is set to null at the start of each loop pass and locked
     * before the state hook runs, so draw helpers such as clipRect work only from inside those
     * hooks.
     */
    public static Canvas        theCanvas   = null;

    public MainThread           gameThread;
    public TouchThread          touchThread;

    public long                 loopWait;
    private long                loopStart;
    private long                loopEnd;

    /**
     * Frame counter that MainThread raises once per pass and wraps, so it runs through 0 to 1000.
     */
    public static int           worldTicks;

    public GestureDetector gestureDetector;


	public ArcadeCanvas(Context context, AttributeSet aset) {
		super(context, aset);
        res = getResources();

		SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        backLocked   = false;
        backPressed  = false;

        myPaint = new Paint();
        myPaint.setAlpha(255);
        myPaint.setAntiAlias(false);

        splashAlpha = 1;

        GameState = INSPLASH;

        loopWait = System.currentTimeMillis();

        randomGenerator = new Random();

        // Touch and key events arrive on the UI thread and go to touchThread, which surfaceCreated
        // assigns and surfaceDestroyed sets back to null. Events without it are not handled.
        setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchThread != null && touchThread.onTouchEvent(event);
            }
        });

        this.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                return touchThread != null && touchThread.onKeyEvent(keyCode, keyEvent);
            }
        });

        // Scroll distances are negated because GestureDetector reports them as previous position
        // minus current, so the stored values point the way the finger moved. Fling reuses the
        // same two fields for velocity in pixels per second, and touchFlinged tells the two cases
        // apart.
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                touchScrolled = true;
                touchDistanceX = -distanceX;
                touchDistanceY = -distanceY;
                return true;
            }

            @Override
            public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                touchFlinged = true;
                touchDistanceX = velocityX;
                touchDistanceY = velocityY;
                return true;
            }
        });



        // Starts with no touch and with touchReleased true, the same state as after a finger
        // lifts.
        resetTouch();

        // The view needs focus for the key listener to receive key events.
        setFocusable(true);
        setFocusableInTouchMode(true);
	}


    public static final void setWorldTicks(int newtick) {
        worldTicks = newtick;
    }

    public static final int getWorldTicks() {
        return worldTicks;
    }

    public static final int getSplashAlpha() {
        return splashAlpha;
    }

    public MainThread getThread() {
        return gameThread;
    }


    /**
     * Puts every touch field back to its no-touch value; in this class only the constructor calls
     * it, so the scroll and fling flags stay set until some caller resets them.
     */
    public static final void resetTouch() {
        touchX          = -1;
        touchY          = -1;
        touched         = false;
        touchReleased   = true;
        touchScrolled   = false;
        touchFlinged    = false;
        touchDistanceX  = 0;
        touchDistanceY  = 0;
    }

    /**
     * Returns 0 to range-1. range must be positive or nextInt throws IllegalArgumentException.
     */
    public static final int getRandom(int range) {
        return randomGenerator.nextInt(range);
    }

    /**
     * Turns a width and height into right and bottom edges, and REPLACE discards any earlier clip;
     * for example (10, 20, 100, 50) clips to 10,20 through 110,70.
     */
    public static final void clipRect(int x1, int y1, int width, int height) {
        theCanvas.clipRect(x1,y1,x1+width,y1+height, android.graphics.Region.Op.REPLACE);
    }

    public void setParentActivity(Activity parentActivity) {
        myActivity = parentActivity;
    }

    public Activity getParentActivity() {
        return myActivity;
    }

    /**
     * Returns the bundle unchanged, and restoreState reads nothing from it.
     */
    public Bundle saveState(Bundle saveState) {
        return saveState;
    }

    /**
     * Frame hook for every state other than INSPLASH and INGAME, called on the game thread while
     * theCanvas is locked and the holder is synchronized; it is empty here, as are SplashLoop,
     * GameLoop and init.
     */
    public void LogicLoop() {}

    public void SplashLoop() {}

    public void GameLoop() {}

    public void init() {}

    public void restoreState(Bundle savedState) {
    }

    //Game loop
    class MainThread extends Thread {

        /**
         * Volatile so that the loop sees the flag cleared on the UI thread in surfaceDestroyed;
         * the loop then ends after its current pass.
         */
        public volatile boolean isRunning = false;

        /**
         * Stores the holder in the outer view's field, which the loop locks and synchronizes on.
         */
        public MainThread(SurfaceHolder surfaceHolder) {
            mSurfaceHolder = surfaceHolder;
        }

        public void run() {

            while (isRunning) {

                loopStart = System.currentTimeMillis();

                worldTicks++;

                if (worldTicks>1000) {
                    worldTicks  = 0;
                }

                theCanvas = null;
                    try {

                        theCanvas = mSurfaceHolder.lockCanvas(null);
                        displayW = theCanvas.getWidth();
                        displayH = theCanvas.getHeight();

                        synchronized (mSurfaceHolder) {
                            switch (GameState) {
                                case INSPLASH:

                                    SplashLoop();

                                    // Once splashAlpha passes 255, init runs on this frame and on
                                    // each later frame for as long as GameState stays INSPLASH,
                                    // because the counter is not reset here.
                                    splashAlpha += 16;
                                    if (splashAlpha > 255) {
                                        init();
                                    }
                                    break;

                                case INGAME:
                                    GameLoop();

                                    break;

                                default: // menus and all other states
                                    LogicLoop();
                                    break;
                            }
                        }

                    } finally {
                        // The finally posts whatever was locked even if a hook throws, so the
                        // surface is not left locked.
                        if (theCanvas != null) {
                            mSurfaceHolder.unlockCanvasAndPost(theCanvas);
                        }
                    }

                loopEnd = System.currentTimeMillis();

                // Pacing targets 40 ms per frame: a 15 ms pass sleeps 25 ms, while a pass of 40 ms
                // or more still sleeps 2 ms.
                int fpsSleep = 2;
                if (loopEnd - loopStart < 40L) {

                    fpsSleep = (40 - (int)(loopEnd - loopStart));
                }

                // An interrupt only cuts the sleep short; the loop goes on until isRunning is
                // false.
                try { sleep(fpsSleep); } catch (InterruptedException e) {}
            }
        }
    }



    /**
     * Its run loop only idles until it is stopped; the view's listeners call the event methods
     * below directly, so those methods run on the UI thread and not on this thread.
     */
    class TouchThread extends Thread {

        public volatile boolean isRunning = false;

        public TouchThread() {
        }

        public void run() {

            while (isRunning) {
                try { sleep(64); } catch (InterruptedException e) {}
            }
        }

        /**
         * ACTION_DOWN sets the direction or back flags and ACTION_UP clears them, and the game
         * reads the flags rather than the events. A back press is always consumed, but a back
         * release clears backPressed and backLocked and then returns false, as unlisted keys do.
         */
        boolean onKeyEvent(int keyCode, KeyEvent msg) {
            if (msg.getAction() == KeyEvent.ACTION_DOWN) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!backLocked) {
                        backPressed = true;
                    }
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    leftPressed = true;
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    rightPressed = true;
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    upPressed = true;
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    downPressed = true;
                    return true;
                }
            }

            if (msg.getAction() == KeyEvent.ACTION_UP) {
                // Menu acts only on release and sets paused; nothing here clears paused.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    paused = true;
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    backPressed         = false;
                    backLocked          = false;
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    leftPressed = false;
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    rightPressed = false;
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    upPressed = false;
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    downPressed = false;
                    return true;
                }
            }

            return false;
        }

        /**
         * ACTION_DOWN and ACTION_MOVE record the position, and ACTION_UP sets the -1 no-touch
         * position. Other actions, such as ACTION_CANCEL, leave touched as it was.
         */
        boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                touchX = event.getX();
                touchY = event.getY();
                touched = true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touched         = false;
                touchReleased   = true;
                touchX          = -1;
                touchY          = -1;
            }
            // Every event also goes to the gesture detector, which fills the scroll and fling
            // fields.
            gestureDetector.onTouchEvent(event);
            // sleep is static, so this pauses the calling UI thread for 40 ms per event, not the
            // TouchThread.
            try { sleep(40); } catch (InterruptedException e) {}
            return true;
        }
    }


    /**
     * Requires setParentActivity to have been called, because it finishes that activity with
     * RESULT_OK.
     */
    public void quit() {
        myActivity.setResult(Activity.RESULT_OK);
        myActivity.finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // New thread objects are made on each surface creation because a finished Thread cannot be
        // restarted, so the isAlive checks below always pass for them.
        gameThread = new MainThread(holder);
        touchThread = new TouchThread();

        loopWait = System.currentTimeMillis();

        gameThread.isRunning = true;

        touchThread.isRunning = true;

        if (!gameThread.isAlive()) {
            gameThread.start();
        }
        if (!touchThread.isAlive()) {
            touchThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Both flags are cleared first so the threads wind down together; then each is joined,
        // retrying if this thread is interrupted, so neither thread is still running when this
        // returns.
        boolean retry = true;

        touchThread.isRunning = false;
        gameThread.isRunning = false;

        while (retry) {
            try {
                touchThread.join();
                retry = false;
            } catch (InterruptedException e) {

            }
        }

        retry = true;
        while (retry) {
            try {
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {

            }
        }

        // With touchThread null, the listeners drop further input until the next surfaceCreated.
        touchThread = null;
        gameThread = null;
    }

    /**
     * Reads assets through the parent activity, so setParentActivity must be called first.
     */
    public AssetManager getAssets () {
        return myActivity.getAssets();
    }
}
