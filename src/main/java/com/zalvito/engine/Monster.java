/*
 * Monster covers in-level objects: moving-world platforms, rocks, clouds and collectable pickups
 * (diamond, gold, coin, clock, mushroom, hammer, hard hat). The constructor fixes size, starting
 * frame and state by type. update runs once per tick with the world offset, the player and the
 * shared bullet and effect lists. It tests overlap with the player and then applies the type's
 * rules. Those rules can change the player's fields (landing, blocking, power-ups) and the canvas
 * score, and can add FX objects. Objects are flagged died when they rise above drillOffset+140 or
 * are in a hammer-smash row. Touched pickups rise briefly before dying. hit applies bullet damage
 * and collidesWith tests a bullet's box.
 */
package com.zalvito.engine;

import java.util.LinkedList;

public class Monster {
	//Monster Types
	public final static int PLATFORM = 1;
	public final static int DIAMOND = 2;
	public final static int ROCK = 3;
	public final static int CLOCK = 4;
	public final static int GOLD = 5;
	public final static int MUSHROOM = 6;
	public final static int HAMMER = 7;
	public final static int HARDHAT = 8;
	public final static int CLOUD = 9;
	public final static int COIN = 10;

	public boolean firstPass;
	public int x,y,startX,startY,floatX,floatY;
	public int w,h;
	public boolean died = false;
	/**
	 * The aiState values used here are: 0 idle, 1 collected and rising, 88 damaged, 90 energy
	 * exhausted, 99 destroyed silently.
	 */
	public int xSpeed,ySpeed, fireDelay, aiCountDown,signalCountDown, aiState;  //AI
	public int mirrorFrame,energy;
	public int myType,subType,faceDirection;
	public boolean indestructable,onSlope,onGround,onElevator,visible;
	boolean dizzy;
	public int alpha;

	// graphics to display for the monster
	public int animFrame,animDelay,animSpeed,animFrameAdd;
	public boolean animLoop;
	//graphics number
	public int SpriteSet;

	public int alertRadius;


	//platform positions

	public int maxFrame, xIncrease, yIncrease, startFrame,endX,endY;

	public Monster( final int aX, final int aY,  final int mType,final int aEnergy, final int aSprite, Player myPlayer) {
		myType = mType;
		firstPass = true;
		x = aX;
		y = aY;
		SpriteSet = aSprite;
		alpha = 255;
		//setup animation frames
		energy = aEnergy;
		indestructable = false;
		visible = true;
		animSpeed = 3;
		switch(myType) {
			case PLATFORM:
				// For platforms the energy argument is the width in 32-pixel tiles. The collision
				// code multiplies w by 32, and destruction spawns one debris effect per tile.
				w = aEnergy;
				h = 32;
				energy = aEnergy;
				animFrame = 0;
				firstPass = true;
				aiState =0;
				break;
			case DIAMOND:
				w = 24;
				h = 23;
				// subType selects one of the 24-pixel diamond frames.
				subType = myCanvas.getRandom(4);
				animFrame = subType * 24;
				firstPass = false;
				aiState =0;
				ySpeed = 0;
				mirrorFrame = 0;
				break;
			case ROCK:
				w = 32;
				h = 40;
				animFrame = myCanvas.getRandom(3) * 32;
				firstPass = false;
				aiState =0;
				ySpeed = 0;
				break;
			case CLOCK:
				w = 24;
				h = 24;
				animFrame = 24;
				mirrorFrame = 24;
				firstPass = false;
				aiState =0;
				ySpeed = 0;
				break;
			case GOLD:
				w = 24;
				h = 24;
				animFrame =0;
				mirrorFrame = 24;
				firstPass = false;
				aiState =0;
				break;
			case MUSHROOM:
				w = 24;
				h = 24;
				animFrame =48;
				mirrorFrame = 24;
				firstPass = false;
				aiState =0;
				ySpeed = 0;
				break;
			case HAMMER:
				w = 24;
				h = 24;
				animFrame =72;
				mirrorFrame = 24;
				firstPass = false;
				aiState =0;
				ySpeed = 0;
				break;
			case HARDHAT:
				w = 24;
				h = 24;
				animFrame =96;
				mirrorFrame = 24;
				firstPass = false;
				aiState =0;
				ySpeed = 0;
				break;
			case CLOUD:
				w = 164;
				h = 74;
				animFrame =0;
				mirrorFrame = 0;
				aiState =0;
				ySpeed = 0;
				firstPass = true;
				break;
			case COIN:
				w = 16;
				h = 16;
				subType = myCanvas.getRandom(4);
				mirrorFrame = 48;
				animFrame = subType * 16;
				animSpeed = 2;
				firstPass = false;
				aiState =0;
				ySpeed = 0;
				y += 6;
				break;

		}
		// The first frame delay matches the type's animSpeed: 2 for coins and 3 for everything
		// else.
		animDelay = animSpeed;
	} //Monster


	public boolean hit(LinkedList<FX> fxList, Bullet myBullet) {
		// An indestructible or silently destroyed monster takes no damage and returns false.
		if (indestructable || aiState == 99)
			return false;
		energy-= myBullet.energy;
		// For example, energy 5 hit by a bullet of energy 8 is clamped to 0 and goes to state 90,
		// unless it is already at 88 or above. Damage that leaves energy above zero sets state 88.
		if (energy <= 0) {
			energy = 0;
			if (aiState < 88)
				aiState = 90;

		}else if (myBullet != null) {
			aiState =88;

		}
		return true;
	}
	//update
	public void update(final int worldOffset,Player myPlayer, LinkedList<Bullet> bulletList,LinkedList<FX> fxList)
	{
		boolean hitPlayer = false;
		// This default test treats the player as a 32x32 box with inclusive edges. It is skipped
		// while the player's diedCounter is non-zero.
		if (myPlayer.diedCounter ==0 && ((myPlayer.x <= x+w && myPlayer.x+32 >= x) && (myPlayer.y <= y+h && myPlayer.y+32 >= y)) )
			hitPlayer = true;

		switch(myType) {
			case PLATFORM:
				// A platform more than 32 pixels above the world offset is removed without
				// effects.
				if (y-worldOffset < -32) {
					died = true;
					break;
				}
				// Platforms reaching the drill line break into one rock-debris effect per tile.
				// Pickups use the same line but vanish without effects.
				if (y < myCanvas.drillOffset+140) {
					//platforms die here
					died = true;
					// i runs from w-1 down to 0, giving one effect per 32-pixel tile.
					for (int i = w; --i >=0;) {

						fxList.add(new FX(x+ i*32,y,FX.DEBRIROCK,0));
					}
					break;
				}
				if (myPlayer.inHammerSmash && myPlayer.y <= y + h && myPlayer.y + 32 >= y) {
					died = true;

					for (int i = w; --i >=0;) {
						fxList.add(new FX(x+ i*32,y,FX.DEBRIROCK,0));
					}
					aiState = 99; //silent destruction
					break;
				}
				// The platform replaces the default test with its full tile width and a
				// 16-pixel-wide player.
				hitPlayer = myPlayer.x <= x + w * 32 && myPlayer.x + 16 >= x && myPlayer.y <= y + h && myPlayer.y + 32 >= y;
				if (hitPlayer) {
					// The player lands only when their top is more than 15 pixels above the
					// platform top, which means coming from above. They are snapped 16 pixels
					// above it, and dropped is set if they were falling faster than 6.
					if (myPlayer.y + 15 < y) {
						myPlayer.onGround = true;

						if (myPlayer.ySpeed > 6)
							myPlayer.dropped = true;

						myPlayer.ySpeed = 0;
						myPlayer.y = y - 16;
					}
				}
				break;
			case DIAMOND:
				switch (aiState) {
					// On a touch the pickup adds 100 to the score and starts rising. The drill and
					// hammer checks below still run on the same tick.
					case 0:if (hitPlayer) {
						aiState = 1;
						ySpeed = -4;
						myCanvas.score += 100;
					}
						if (y < myCanvas.drillOffset+140) {
							died = true;
							break;
						}
						if (myPlayer.inHammerSmash && myPlayer.y <= y + h && myPlayer.y + 32 >= y) {
							died= true;
						}
						break;
					case 1:
						// Rising covers -4, -3, -2 and -1, which is 10 pixels over four ticks. On
						// the tick after that, the speed is 0 and the diamond dies and spawns a
						// score pop-up at x+12.
						y+= ySpeed;
						if (ySpeed < 0) {
							ySpeed++;
						}else {
							died = true;
							fxList.add(new FX(x+12,y,FX.HUNDRED,0));
						}
				}
				break;
			case ROCK:

				if (y < myCanvas.drillOffset+140) {
					died = true;
				} else if (myPlayer.inHammerSmash && myPlayer.y <= y + h && myPlayer.y + 32 >= y) {
					died= true;
				}

				//block the player beside the rock
				int tx = x >> 5;
				int px = myPlayer.x >> 5;
				if (myPlayer.y < y+h && myPlayer.y+24 > y) {
					if (px == tx-1)
						myPlayer.rightBlocked = true;
					else if (px == tx+1)
						myPlayer.leftBlocked = true;
				}

				break;
			case CLOCK:
				switch (aiState) {
					case 0:
						if (hitPlayer) {
							aiState = 1;
							ySpeed = -4;
							// Picking up a clock pauses the drill and extends the pause count by
							// 64.
							myPlayer.drillPaused = true;
							myPlayer.drillPauseCount += 64;
						}

						if (y < myCanvas.drillOffset+140) {
							died = true;
							break;
						}
						if (myPlayer.inHammerSmash && myPlayer.y <= y + h && myPlayer.y + 32 >= y) {
							died= true;
						}
						break;
					case 1:
						y+= ySpeed;
						if (ySpeed < 0) {
							ySpeed++;
						}else {
							died = true;
						}
						break;
				}
				break;
			case GOLD:
				switch (aiState) {
					case 0:if (hitPlayer) {
						aiState = 1;
						ySpeed = -4;
						// Gold is worth 250 and shows the score pop-up variant with subtype 1.
						myCanvas.score += 250;
					}
						if (y < myCanvas.drillOffset+140) {
							died = true;
							break;
						}
						if (myPlayer.inHammerSmash && myPlayer.y <= y + h && myPlayer.y + 32 >= y) {
							died= true;
						}
						break;
					case 1:
						y+= ySpeed;
						if (ySpeed < 0) {
							ySpeed++;
						}else {
							died = true;
							fxList.add(new FX(x+12,y,FX.HUNDRED,1));
						}
				}
				break;
			case MUSHROOM:
				switch (aiState) {
					case 0:if (hitPlayer) {
						aiState = 1;
						ySpeed = -4;
						// A mushroom extends the player's mushRoomCount by 128.
						myPlayer.mushRoomCount += 128;
					}
						if (y < myCanvas.drillOffset+140) {
							died = true;
							break;
						}
						if (myPlayer.inHammerSmash && myPlayer.y <= y + h && myPlayer.y + 32 >= y) {
							died= true;
						}
						break;
					case 1:
						y+= ySpeed;
						if (ySpeed < 0) {
							ySpeed++;
						}else {
							died = true;
						}
						break;
				}
				break;
			case HAMMER:
				switch (aiState) {
					case 0:if (hitPlayer) {
						aiState = 1;
						ySpeed = -4;
						// A hammer adds three to the player's hammerCount.
						myPlayer.hammerCount += 3;
					}
						if (y < myCanvas.drillOffset+140) {
							died = true;
							break;
						}
						if (myPlayer.inHammerSmash && myPlayer.y <= y + h && myPlayer.y + 32 >= y) {
							died= true;
						}
						break;
					case 1:
						y+= ySpeed;
						if (ySpeed < 0) {
							ySpeed++;
						}else {
							died = true;
						}
						break;
				}
				break;
			case HARDHAT:
				switch (aiState) {
					case 0:if (hitPlayer) {
						aiState = 1;
						ySpeed = -4;
						// A hard hat sets both hasHardHat and hadHardHat on the player.
						myPlayer.hasHardHat = true; myPlayer.hadHardHat = true;
					}
						if (y < myCanvas.drillOffset+140) {
							died = true;
							break;
						}
						if (myPlayer.inHammerSmash && myPlayer.y <= y + h && myPlayer.y + 32 >= y) {
							died= true;
						}
						break;
					case 1:
						y+= ySpeed;
						if (ySpeed < 0) {
							ySpeed++;
						}else {
							died = true;
						}
						break;
				}
				break;
			case COIN:
				switch (aiState) {
					case 0:
						// The coin spins only while idle. It steps 16 pixels every animSpeed+1
						// ticks and wraps from frame 48 back to 0, starting from its random
						// subType frame.
						if (animDelay > 0) {
							animDelay--;
						}else {
							animDelay = animSpeed;
							animFrame += 16;
							if (animFrame > 48)
								animFrame = 0;
						}
						if (hitPlayer) {
							aiState = 1;
							ySpeed = -4;
							// A coin adds 10 to the score and ends with the FX.ONE pop-up.
							myCanvas.score += 10;
						}
						if (y < myCanvas.drillOffset+140) {
							died = true;
							break;
						}
						if (myPlayer.inHammerSmash && myPlayer.y <= y + h && myPlayer.y + 32 >= y) {
							died= true;
						}
						break;
					case 1:
						y+= ySpeed;
						if (ySpeed < 0) {
							ySpeed++;
						}else {
							died = true;

							fxList.add(new FX(x+12,y,FX.ONE,0));
						}
						break;
				}
				break;

		}


	}

	public final boolean collidesWith(final Bullet tmpBullet) {
		// Monster-owned bullets never hit monsters.
		if ((tmpBullet.bOwner == Bullet.OWNER_MONSTER ))
			return false;
		// The right edge of a platform uses its tile width times 32; every other type uses its
		// pixel width.
		final int cw = myType == PLATFORM ? x + w * 32 : x + w;
		final int ch = y + h;

		final boolean collide = (tmpBullet.x <= cw && tmpBullet.x + tmpBullet.w >= x
				&& tmpBullet.y <= ch && tmpBullet.y + tmpBullet.h >= y);

		return collide; //collidesWith
	}

}
