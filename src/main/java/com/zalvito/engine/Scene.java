/*
 * Holds a 64x64 scene item's position and sprite set, where subtype 0 uses frame offset 0 and any
 * other subtype uses 64.
 */
package com.zalvito.engine;

public class Scene {
	public int x;
	public int y;
	public int w;
	public int h;
	
	public int SpriteSet;
	public int animFrame;
	public int mirrorFrame;
	
	public Scene(int aX,int aY,int sSpriteSet,int sSubType){
		x=aX;
		y=aY;
		w=64;
		h=64;
		
		if (sSubType==0){
			animFrame=0;
		}else{
			animFrame=64;
		}
		SpriteSet=sSpriteSet;
		
	}
}
