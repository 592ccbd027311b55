/*
 * Draws a fading notification box on a Canvas and advances it by one step on each paint call.
 * makeText loads the text and duration and restarts a fade-in. Each paint then runs updateToast,
 * which raises alpha to 240, holds it for the duration in frames, then lowers it to zero, when the
 * toast marks itself done. The box is either a bitmap set with setBackground or a grey rectangle,
 * with a title, a description and optional points text on top.
 */
package com.alderen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Typeface;

public class Toast {
	private String myMessage;
	private String myDescription;
	private String myPoints;
	private int toastCountDown;
	private int toastFadeState;
	private int toastAlpha;
	private int toastLocation;		
	private Bitmap myImage;
	private Paint myPaint = new Paint();
	private boolean toastHasTitle;

	/**
	 * Starts true, so a new Toast draws nothing until makeText is called.
	 */
	private boolean toastDone = true;

	public static final int FADE_NONE = 0;
	public static final int FADE_IN = 1;
	public static final int FADE_OUT = 2;

	/**
	 * Durations count frames spent at full alpha, one per paint call.
	 */
	public static final int DURATION_SHORT = 24;
	public static final int DURATION_LONG = 48;

	public static final int PLACE_BOTTOM = 1;
	public static final int PLACE_TOP = 2;
	
	
	public Toast() {
		myPaint.setTypeface(Typeface.DEFAULT);	
	}
	
	public boolean isDone() {
		return(toastDone);
	}
	
	public void reset() {
		toastDone = true;
		toastFadeState = FADE_IN;					
		toastAlpha=0;
	}

	public void setBackground(Resources res, int ResID) {
		myImage = Bitmap.createBitmap(BitmapFactory.decodeResource(res,ResID));
	}
	
	public int getToastLocation() {
		return(toastLocation);
	}
	
	public int getAlpha() {
		return(toastAlpha);
	}
		
	public int getFadeState() {
		return(toastFadeState);
	}
	
	public void setFadeState(int mNewState) {
		toastFadeState=mNewState;
	}
	
	public boolean hasTitle() {
		return(toastHasTitle);
	}
	
	public void makeText(String mText, String mDescription, int mDuration, int mLocation) {
		myMessage = mText;
		myDescription = mDescription;
		myPoints = null;
		toastCountDown = mDuration;
		toastFadeState = FADE_IN;					
		toastAlpha=0;
		toastDone = false;
		toastHasTitle = true;
		toastLocation = mLocation;
	}

	public void makeText(String mText, String mDescription, String mPoints, int mDuration, int mLocation) {
		myMessage = mText;
		myDescription = mDescription;
		myPoints = mPoints;
		toastCountDown = mDuration;
		toastFadeState = FADE_IN;					
		toastAlpha=0;
		toastDone = false;
		toastHasTitle = true;
		toastLocation = mLocation;
	}
	
	private void updateToast () {
		switch (toastFadeState){
		case FADE_NONE:
			if (toastCountDown>0) {
				toastCountDown--;
			}else{
				toastFadeState = FADE_OUT;
			}			
			break;
		
		case FADE_IN:
			// Starting from 0, alpha reaches 240 after ten calls but switches to FADE_NONE only on
			// the eleventh, when 264 is clamped back to 240.
			toastAlpha=toastAlpha+24;
			if (toastAlpha>240) {
				toastAlpha = 240;
				toastFadeState = FADE_NONE;
			}
			break;
			
		case FADE_OUT:
			// Mirrors the fade-in: from 240, alpha hits 0 after ten calls and the toast is marked
			// done on the eleventh.
			toastAlpha=toastAlpha-24;
			if (toastAlpha<0) {
				toastAlpha = 0;
				toastDone=true;
			}
			break;
		}
	}
	
	public void paint(Canvas theCanvas) {
		if (!isDone()) {
			updateToast();
			int ty,startY,tx;
			
			tx=5;
			ty=5;
			switch (toastLocation) {					
			case PLACE_BOTTOM:
				if (myImage!=null) {
					tx = (theCanvas.getWidth()>>1)-(myImage.getWidth()>>1);
				}
				// the 64-pixel-high field ends 8 pixels above the bottom edge
				ty=theCanvas.getHeight()-72;
				break;
			case PLACE_TOP:
				break;
			}
			startY=ty;
			
			// Background field ...
			if (myImage!=null) {
				myPaint.setARGB(toastAlpha,255,255,255);
				// REPLACE discards any clip the caller had set, so later drawing on this canvas
				// stays limited to the toast box.
				theCanvas.clipRect(tx,ty,tx+myImage.getWidth(),ty+myImage.getHeight(), Region.Op.REPLACE);
				theCanvas.drawBitmap(myImage, tx, ty, myPaint);
			}else{
				myPaint.setARGB(toastAlpha,64,64,64);
				theCanvas.clipRect(tx,ty,tx+(theCanvas.getWidth())-10,ty+64,Region.Op.REPLACE);
				theCanvas.drawRect(tx,ty,tx+(theCanvas.getWidth())-10,ty+64,myPaint);
				// The inner clip is one pixel narrower on the left and top and two pixels narrower
				// on the right. The lighter fill therefore leaves the darker rectangle showing as
				// a border on those edges.
				theCanvas.clipRect(tx+1,ty+1,tx+(theCanvas.getWidth())-12,ty+64,Region.Op.REPLACE);
				myPaint.setARGB(toastAlpha,128,128,128);
				theCanvas.drawPaint(myPaint);
			}
			// Draw text
			myPaint.setARGB(toastAlpha,255,255,255);
			myPaint.setAntiAlias(true);
		
			tx=tx+8;
			ty=ty+5;		
			if (toastHasTitle) {
				myPaint.setTextSize(16);
				theCanvas.drawText(myMessage, tx, ty+myPaint.getTextSize(),myPaint);
				ty=(int)(ty+myPaint.getTextSize()+2);
			}
			myPaint.setTextSize(12);
			theCanvas.drawText(myDescription,tx,ty+myPaint.getTextSize(),myPaint);
			
			if (myPoints!=null) {					
				// Centres the points around a spot 24 pixels from the right edge. The width is
				// measured at the 12-point size still set, and the text is drawn at 14 points, 20
				// pixels below the top of the box.
				tx = theCanvas.getWidth()-24-(int)(myPaint.measureText(myPoints)/2);
				ty = startY+20;
				myPaint.setTextSize(14);
				theCanvas.drawText(myPoints, tx, ty+myPaint.getTextSize(), myPaint);
			}
		}
	}
}
