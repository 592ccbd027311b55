/*
 * Moves and draws the player, who walks in 32-pixel steps, falls under gravity and can do a hammer
 * smash. The caller sets the input flags and the blocked flags before each update() call, and
 * update() clears them again at its end. update() reads new controls only when the player is on
 * the ground and has finished its current step. It then moves x 8 pixels toward targetX each call
 * and adds dust, steam and bubble effects to the shared fxList. paint() draws the sprite-sheet
 * frame chosen by SpriteSet, animFrame and mirrorFrame.
 */
package com.zalvito.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import com.galsaria.game.BasePlayer;

import java.util.LinkedList;

public class Player extends BasePlayer {
	/**
	 * targetX is the column the current step ends on. targetY holds the starting height of a
	 * hammer smash, which ends once y is below it.
	 */
	public int targetX,targetY;
	Bitmap[] sprites=new Bitmap[3];
	int SpriteSet;
	boolean dropped;
	boolean hadHardHat;
	boolean hasHardHat;
	boolean drillPaused;
	boolean inHammerSmash;
	
	int drillPauseCount;
	int mirrorFrame;
	int animFrame;
	int animDelay;
	int hammerCount;
	/**
	 * Counts down once per update; while it is above zero hit() is ignored, and paint() skips
	 * every fourth frame (count % 4 == 3) so the player blinks.
	 */
	int invinceableCount;
	int floatX;
	int floatY;
	public final static int maxXSpeed = 64, maxYSpeed = 172;
	
	boolean leftBlocked;
	boolean rightBlocked;
	int standingCount;
	

	int mushRoomCount;
	
	long gameStart;
	long gameEnd;
	
	
	public Player(int aW,int aH,int aX,int aY){
		 super(aW,aH);
	}
	
	public void gameInit(){
		super.gameInit();
		targetY=0;	
	}
	
	
	public void init(int aX,int aY){
		super.init(aX,aY);
		actionCounter=0;
		// targetX equals x, so no step is in progress after a reset.
		x=aX + 8;
		y=aY;
		targetX=x;
		targetY=y;
		invinceableCount=0;
		xSpeed=0;
		ySpeed=0;
		targetY=0;
		diedCounter=0;
		onGround=false;
		SpriteSet=0;
		mirrorFrame=0;
		animFrame=0;
		animDelay=2;
		leftBlocked=false;
		rightBlocked=false;
		standingCount=0;
		drillPaused=false;
		mushRoomCount=0;
		hammerCount=0;
		inHammerSmash=false;
		hadHardHat=false;
		hasHardHat=false;
	}
	
	/**
	 * Does nothing while invulnerable, already dying or in godMode. A hard hat absorbs one hit and
	 * gives 64 updates of invulnerability and drill pause; without one, a 64-update death
	 * countdown starts.
	 */
	public void hit(){
		if ((invinceableCount<=0) &&(diedCounter<=0) && (godMode==false)){
			if (hasHardHat==true){
				// lose the hardhat instead of dying
				hasHardHat=false;
				// temporary stop all spinning
				drillPaused=true;
				drillPauseCount=64;
				invinceableCount=64;
			}else{
				diedCounter=64;				
			}

		}
	}
	
	
	
	
	public void update(LinkedList<FX> fxList, LinkedList<Bullet> bulletList ){
	
		boolean temp;
		
		if (invinceableCount>0){
			invinceableCount--;
		}
		
		// While dying only the counters tick, so the player does not move or animate.
		if (diedCounter>0){
			diedCounter--;
		}else{
			
			
			if (drillPauseCount>0){
				drillPauseCount--;
			}else{
				drillPaused=false;
			}
			
			// Swaps left and right for this update before they are read; a bubble is added when
			// the decremented count is a multiple of 3 (6, 3, 0).
			if (mushRoomCount>0){
				mushRoomCount--;				
				// flip left/right controls				
				temp=rightPressed;
				rightPressed=leftPressed;
				leftPressed=temp;
				
				// add FX to represent controls switching
				if ((mushRoomCount % 3) ==0){
					fxList.add(new FX(x, y-16, FX.BUBBLE,0));
				}
			}
			
			
			
			// ySpeed starts at -2, and the gravity block below also adds ySpeed and raises it, so
			// the player rises and then falls back. The end test runs only on animation steps,
			// once y has gone below the start height.
			if (inHammerSmash==true){
				// move-up to targetY
				mirrorFrame=24;
				y=y+ySpeed;
				
				if (animDelay>0){
					animDelay--;
				}else{
					animDelay=2;
					animFrame += 24;
					if (animFrame>48){
						animFrame=48;
					}
					
					if (y>targetY){
						inHammerSmash=false;
					}
				}
			}else{				
			// if at target, can read new controls
				if ((onGround) && (x==targetX)){
				
					if (hammerCount>0){
						hammerCount--;
					
						mirrorFrame=24;
						animFrame=0;
						ySpeed=-2;
						animDelay=2;
						targetY=y;
						SpriteSet=0;
						inHammerSmash=true;
					}else{
						if ((leftPressed) && (leftBlocked==false)){
							// A step is 32 pixels, which takes 4 updates at 8 pixels each.
							targetX=x-32;
						}else if ((rightPressed) && (rightBlocked==false)){
							targetX=x+32;
						}
					}
				}
			}
			
			
			// if still not at target, animate 
			if (x!=targetX){
				standingCount=0;
				SpriteSet=1;

				if (x > targetX){
					mirrorFrame=0;
				}else{
					mirrorFrame=24;
				}

				if (animDelay>0){
					animDelay--;
				}else{
					animDelay=0;
					animFrame += 24;
					if (animFrame>168){
						animFrame=0;
					}
				}
				
			}else{
				if (hammerCount==0){
				
					SpriteSet=0;
					mirrorFrame=0;
					if (onGround){
						animFrame=0;
						standingCount++;
						// After more than 8 updates standing, the frame alternates between 48 and
						// 72 every 3 updates; for example, standingCount 9 gives 9 % 6 = 3, which
						// is frame 72, and 12 gives frame 48.
						if (standingCount>8){
							if ((standingCount % 6) < 3){
								animFrame=48;
							}else{
								animFrame=72;
							}
						}
					}else{
						animFrame=24;	
					}	
				}
				
			}
			
			
			
			// move at speed until targetX reached
			if (x>targetX){
				x=x-8;
				if (x<targetX){
					x=targetX;
				}
		
				if ((x & 0x01) ==0){
					fxList.add(new FX(x + 16, y+8, FX.DUST,0));
				}
			}else if (x<targetX){
				x=x+8;
				if (x>targetX){
					x=targetX;
				}
				if ((x & 0x01) == 0){
					fxList.add(new FX(x, y+8, FX.DUST,1));
				}
			}
			
			// Gravity applies only while the target column is on screen, with ySpeed capped at 12.
			// onGround is cleared on every update, so it stays true only if it is set again before
			// the next call.
			if ((targetX>=0) && (targetX < myCanvas.displayW)){
				y=y+ySpeed;
				if (ySpeed<12){
					ySpeed++;
				}
				
				if (ySpeed==8){
					fxList.add(new FX(x, y-8, FX.STEAM,0));
				}
				
				onGround=false;
			}else{
			// wrap around on-screen
				
				if ((x==targetX) && (targetX<0)){
					x=x + myCanvas.displayW+32;
					targetX=x-32;
				}else if ((x==targetX) && (targetX >= myCanvas.displayW)){
					x=x - (myCanvas.displayW+32);
					targetX=x+32;
				}
			}
			

			
			// Clearing here means a held key must be reported again before every update.
			leftPressed=false;
			rightPressed=false;
			actionPressed=false;
			rightBlocked=false;
			leftBlocked=false;
					
		}
		
		
	}
	
	public final boolean collidesWith(int tx, int ty) {
		// The test is inclusive, so tx = x + 20 still collides and x + 21 does not.
		return !(tx > x + 20 || tx + 20 < x || ty > y + 20 || ty + 20 < y);
	}

	public void paint(int worldOffset,Canvas theCanvas,Paint myPaint){
		// The clip is a 24x24 cell 4 pixels up and left of x, y, and the sheet is shifted by
		// -animFrame and -mirrorFrame so that only the chosen frame shows in it. The hat is drawn
		// only with SpriteSet 0, and the full-canvas clip restored at the end keeps later draws
		// from being cut off.
		if (((invinceableCount % 4) <= 2) && (diedCounter==0)){
			int xx,yy;
			
			xx=x-4;
			yy=y-4-worldOffset;
			theCanvas.clipRect(xx, yy, xx + 24, yy + 24, Region.Op.REPLACE);		
		
			theCanvas.drawBitmap(sprites[SpriteSet],xx-animFrame, yy-mirrorFrame, myPaint );
		
			if ((hasHardHat) && (SpriteSet==0)){
				xx--;
				yy-=8;
				theCanvas.clipRect(xx, yy, xx + 24, yy + 24, Region.Op.REPLACE);		
				theCanvas.drawBitmap(myCanvas.sprites[8], xx-96, yy-24, myPaint );
			}
			theCanvas.clipRect(0,0, theCanvas.getWidth(), theCanvas.getHeight(), Region.Op.REPLACE);	
		}
		
	}

	

}
