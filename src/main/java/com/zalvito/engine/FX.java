/*
 * FX models short-lived visual effects: debris, steam, score pop-ups, speech bubbles, dust and
 * bubbles. The constructor sets size, sprite set, starting speed, transparency and animation
 * pacing for the effect type. update is called once per tick. It counts down animDelay, and each
 * time the count reaches zero it advances animFrame by animFrameA and decides by type whether the
 * effect has died. It then applies that type's vertical acceleration and moves by the current
 * speed. The speech effect also tracks the player's y position.
 */
package com.zalvito.engine;

public class FX {
	public static final byte DEBRI = 0;
	public static final byte STEAM =1;
	public static final byte DEBRIROCK =2;
	public static final byte HUNDRED = 3;
	public static final byte SPEECH = 4;
	public static final byte DUST =5;
	public static final byte BUBBLE = 6;
	public static final byte ONE = 7;

	public int x,y;
	public int ty,tx;
	public int w,h;
	public int xSpeed,ySpeed;
	public int ySpeedInc,xSpeedInc;
	/**
	 * SubType only changes the result for HUNDRED (size and aOffset) and DUST (aOffset).
	 */
	public int fType,SubType; //DEBRI etc
	public boolean died;
	// graphics to display for the effect
	public int animFrame,aOffset,animDelay,animSpeed,animFrameA,spriteSet;
	public int alpha;
	public int aiCountDown,aiState;
	public FX(final int ax,final int ay,final int aType,final int aSubType) {
		spriteSet = 3;
		x = ax;
		y = ay;
		fType = aType;
		SubType = aSubType;
		ySpeed = 0;
		xSpeed = 0;
		animSpeed = 2;
		animDelay = 2;
		animFrameA = 16;
		alpha=255;
		switch (fType) {
			case DEBRIROCK:
				w = 32;
				h = 32;
				// The sprite set is picked from depth. For example, y=10000 falls between 7000 and
				// 20000 and uses set 1.
				if (y < 7000)
					spriteSet = 0;
				else if (y < 20000)
					spriteSet = 1;
				else
					spriteSet = 12;

				ySpeed = -(4 + myCanvas.getRandom(16));
				xSpeed = myCanvas.getRandom(32) - 16;
				// Debris dies on its first animation step, so this initial animDelay is its whole
				// lifetime, here 10 ticks.
				animDelay = 10;  //slow down
				break;

			case DEBRI:
				aOffset = 0;
				animFrame = myCanvas.getRandom(3) * 16;
				w = 16;
				h = 16;
				ySpeed = -(4 + myCanvas.getRandom(16));
				xSpeed = myCanvas.getRandom(32) - 16;
				animDelay = 8;
				break;
			case STEAM:
				aOffset =0;
				animFrame=0;
				animFrameA = 16;
				aOffset = 16;
				w= 16;
				h= 16;
				ySpeed= -4;
				// Steam steps on the next tick and then every 2 ticks through frames 16, 32, 48
				// and 64. It dies when the frame passes 48.
				animDelay = 1;
				break;
			case HUNDRED:
				switch (SubType) {
					case 0:
						w = 28;
						h = 13;
						animFrame=84;
						aOffset = 16;
						break;
					case 1:
						w = 32;
						h = 13;
						animFrame=84;
						aOffset = 29;
						break;
				}
				ySpeed=-16;
				// Score pop-ups die on their first step, so they last 16 ticks. They rise at -16
				// and slow by one each tick until the speed reaches 3.
				animDelay = 16;
				break;
			case ONE:
				w = 20;
				h = 13;
				animFrame=64;
				aOffset = 16;
				ySpeed=-8;
				animDelay = 16;
				break;
			case SPEECH:
				spriteSet = 10;
				w = 24;
				h = 24;
				animFrame=0;
				animFrameA = 24;
				aOffset = 0;
				animSpeed = 1;
				// aiCountDown is the number of ticks the speech bubble stays fully open.
				aiCountDown = 16;
				break;
			case DUST:
				w = 16;
				h = 16;
				animFrame=0;
				animFrameA = 16;
				alpha= 128;
				if (SubType == 0) {
					aOffset = 64;
				}else {
					aOffset = 80;
				}
				animSpeed = 2;
				break;
			case BUBBLE:
				w = 16;
				h = 16;
				animFrame=64;
				animFrameA = 16;
				alpha= 220;
				animSpeed = 1;
				ySpeed =-1;
				break;

		}
		died = false;
	}


	public boolean update( Player myPlayer ) {

		// Only a positive animDelay can reach zero here, which is why every constructor case sets
		// it positive.
		animDelay--;
		if (animDelay == 0) {
			animDelay = animSpeed;
			animFrame+=animFrameA;
			switch (fType) {
				case DEBRI:
					died = true;
					break;
				case DEBRIROCK:
					died = true;
					break;
				case STEAM:
					if (animFrame > 48)
						died = true;
					break;
				case DUST:
					// Dust steps 0, 16 ... 112, 128 and dies at 128, after eight steps taken every
					// 2 ticks.
					if (animFrame > 112)
						died = true;
					break;
				case BUBBLE:
					// A bubble starts at frame 64 and steps every tick to 80, 96 and 112, dying on
					// the third step.
					if (animFrame > 96)
						died = true;
					break;
				case HUNDRED:
					died = true;
					break;
				case ONE:
					died = true;
					break;
				case SPEECH:
					// The speech bubble opens through frames 24, 48 and 72. The next step is
					// clamped back to 72 and switches to the hold state. Once animFrameA is
					// negative it closes 48, 24, 0, -24, and at -24 it dies.
					if (animFrame> 72) {
						animFrame = 72;
						aiState = 1;
					}
					if (animFrame< 0)
						died = true;
					break;
			}
		}
		switch (fType) {
			case DEBRI:
				// Debris falls under gravity, with the speed capped at 12 pixels per tick.
				if (ySpeed < 12)
					ySpeed++;
				break;
			case DEBRIROCK:
				if (ySpeed < 12)
					ySpeed++;
				break;
			case STEAM:
				if (ySpeed<0)
					ySpeed++;
				break;
			case HUNDRED:
				if (ySpeed<3)
					ySpeed++;
				break;
			case ONE:
				if (ySpeed<3)
					ySpeed++;
				break;
			case SPEECH:
				// The speech bubble's y is pinned 26 pixels above the player on every tick before
				// the speed is added.
				y = myPlayer.y-26;
				switch (aiState) {
					case 1:
						if (aiCountDown>0) {
							aiCountDown--;
							x += xSpeed;
							y += ySpeed;
							return true;
						}
						// When the hold ends, the bubble switches to state 2 and reverses its
						// frame step so the animation plays back to closed.
						aiState = 2;
						animFrameA = -24;
						x += xSpeed;
						y += ySpeed;
						return true;
				}
				x += xSpeed;
				y += ySpeed;
				return true;

		}
		x += xSpeed;
		y += ySpeed;
		// The result is always true; removal is signalled through died.
		return true;
	}





}
