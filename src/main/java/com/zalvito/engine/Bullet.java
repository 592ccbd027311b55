/*
 * Bullet holds the state of one projectile: position, size, speed, owner, damage and sprite
 * settings. The constructor sets its size, transparency and movement axis from the bullet type.
 * collidesWith first checks the owner and then runs an inclusive box-overlap test against a target
 * rectangle.
 */
package com.zalvito.engine;

import java.util.LinkedList;

public class Bullet {
	//Type definitions
	public final static int LASER = 0;
	//Owner definitions
	public final static byte OWNER_PLAYER = 0;
	public final static byte OWNER_MONSTER = 1;
	public final static byte OWNER_ANYONE = 2;

	public int x,y;
	public int w,h;
	public int xSpeed,ySpeed;
	public int energy;
	public int bType,bOwner; //LASER etc
	public int bulletTime;
	public boolean died,harmless;
	public boolean   offscreen;
	public boolean visible;
	/**
	 * For lasers the constructor sets colX to 0 when moving horizontally and to 16 when moving
	 * vertically.
	 */
	public int colX,colY;
	public int alpha;

	// graphics to display for the bullet
	public int animDelay,SpriteSet,yInc;
	public byte mirrorFrame;

	//graphics number
	public final static int TRIGGER1 = 5;
	public Bullet( int aOwner, int aType, int aX, int aY,int aXspeed,int aYspeed,int aEnergy,int aSpriteSet) {
		SpriteSet = aSpriteSet;
		died = false;
		offscreen = false;
		bType = aType;
		bOwner = aOwner;
		x= aX;
		y= aY;
		visible = true;
		harmless = false;
		alpha = 255;
		switch (bType) {
			case LASER:
				alpha = 150;
				w = 16;
				h = 16;
				// A non-zero x speed wins and the y speed is dropped, so a laser moves along one
				// axis only.
				if (aXspeed != 0 ) {
					colX =0; colY=0;ySpeed = 0;xSpeed = aXspeed;
				}else{
					colX= 16; colY=0; ySpeed = aYspeed; xSpeed = 0;
				}
				break;



		}

	}


	public final void update(LinkedList<FX> fxList )
	{



	}

	public final boolean collidesWith(final int tx, final int ty, final int tw, final int th, final int aOwner) {
		boolean collide = false;
		// Returns false unless the bullet's owner equals aOwner or the bullet is OWNER_ANYONE.
		if (bOwner != aOwner && bOwner != OWNER_ANYONE)
			return false;
		final int cw = x + w;
		final int ch = y + h;
		// Edges are inclusive: a bullet at x=0 with w=16 touches a target at tx=16.
		if (tx <= cw && tx + tw >= x && ty <= ch && ty + th >= y) {
			collide = true;
		}
		return collide;
	} //collidesWith


}
