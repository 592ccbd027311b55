/*
 * Draws a vertically scrolling list of text rows with optional descriptions and icons, moving by
 * momentum. A caller sets the position and size, adds items, passes a fling velocity to
 * setScrollSpeed and calls paint each frame. paint lays out rows from listTop and draws only those
 * in view. It then adds the speed to listTop, clamps the offset at both ends and moves the speed 2
 * toward zero.
 */
package com.galsaria.gui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Typeface;

import java.util.LinkedList;

public class FlingList {
	private LinkedList<FlingListItem> items = new LinkedList<FlingListItem>();
	
	private Paint myPaint = new Paint();
	private boolean hasDescription;
	private boolean useColumns;
	public boolean noDividers;
	private int listTop;
	private int listScrollSpeed;

	private int x;
	private int y;
	private int width;
	private int height;
	private int maxItemHeight;
	
	private Bitmap icons;
	
	public FlingList() {
		myPaint.setTypeface(Typeface.DEFAULT);
		noDividers = false;
		Init();
	}
	
	public void Init() {
		listTop=0;
		listScrollSpeed=0;
		hasDescription=true;
	}
	
	public void addItem(StringBuffer mTitle, StringBuffer mDescription, int mIcon, boolean mActivated) {
		FlingListItem myItem = new FlingListItem(mTitle, mDescription, mIcon, mActivated);
		items.add(myItem);
		hasDescription=true;
	}
	
	public void addItem(StringBuffer mTitle, int mIcon, boolean mActivated) {
		FlingListItem myItem = new FlingListItem(mTitle, new StringBuffer(), mIcon, mActivated);
		// hasDescription applies to the whole list and follows the item added last, so one
		// title-only item turns descriptions off for every row.
		hasDescription=false;
		items.add(myItem);
	}
	
	public void clear() {
		items.clear();
	}
	public void setX(int mX) {
		x=mX;
	}
	public void setY(int mY) {
		y=mY;
	}
	
	public void setWidth(int mWidth) {
		width=mWidth;
	}
	public void setHeight(int mHeight) {
		height=mHeight;
	}
	
	public int getY() {
		return(y);
	}
	public int getX() {
		return(x);
	}
	
	public int getHeight() {
		return(height);
	}
	public int getWidth() {
		return(width);
	}
	
	public int size() {
		return(items.size());
	}
	public void setScrollSpeed(int mSpeed) {
		// maxItemHeight is set only here, so paint works with zero until setScrollSpeed has been
		// called once. As an example, setScrollSpeed(60) with descriptions is capped to 42.
		if ((hasDescription) && (!useColumns)){
			maxItemHeight=42;
		}else{
			maxItemHeight=18;
		}
		
		listScrollSpeed=mSpeed;
		if (listScrollSpeed>maxItemHeight) {
			listScrollSpeed=maxItemHeight;
		}else if (listScrollSpeed<-maxItemHeight) {
			listScrollSpeed=-maxItemHeight;
		}
	}
	
	public void setBitmap(Resources res, int ResID) {
		icons = Bitmap.createBitmap(BitmapFactory.decodeResource(res,ResID));		
	}

	public void setColumns(boolean mUseColumns) {
		useColumns=mUseColumns;
	}
	public void paint(Canvas theCanvas) {
		int ty,tx;
		FlingListItem myItem;
		// Estimated content height is one maxItemHeight per item plus one spare row; with
		// descriptions, 5 items give 42*6 = 252.
		int maxScroll=maxItemHeight * (items.size()+1);
		
		myPaint.setTextSize(16);
		ty=y + listTop + (int)myPaint.getTextSize();

		theCanvas.clipRect(x,y,width,y+height, Region.Op.REPLACE);
		
		for (int i=0; i<items.size(); i++){
			myItem = items.get(i);
			if (myItem.getActivated()) {
				myPaint.setARGB(255,255,255,255);
			}else{
				myPaint.setARGB(200,180,180,180);
			}
			// A row is drawn only when its baseline lies between one maxItemHeight above the top
			// edge and the bottom edge; other rows only advance ty.
			if ((ty>=(y-maxItemHeight)) && (ty<(y+height))){
	
							
				if (myItem.getIcon()!=0) {
					tx=x+width-18;
					if ((ty-16)<y) {
						theCanvas.clipRect(tx,y,tx+16,ty, Region.Op.REPLACE);
					}else{
						theCanvas.clipRect(tx,ty-16,tx+16,ty, Region.Op.REPLACE);
					}
					// The icon strip holds 16-pixel icons side by side. Shifting the bitmap left
					// by (icon-1)*16 brings icon n under the 16-pixel clip; icon 3, for example,
					// is drawn from tx-32.
					theCanvas.drawBitmap(icons,tx-((myItem.getIcon()-1)<<4), ty-16, myPaint);
					tx=tx+18;
				}
				theCanvas.clipRect(x,y,x+width,y+height, Region.Op.REPLACE);
				myPaint.setAntiAlias(true);
				myPaint.setTextSize(16);
				theCanvas.drawText(myItem.getTitle().toString(), x, ty,myPaint);
				
				if (hasDescription) {
					if (!useColumns) {
						ty=(int)(ty+myPaint.getTextSize()+2);
						myPaint.setTextSize(12);
						myPaint.setARGB(200,180,180,180);
						theCanvas.drawText(myItem.getDescription().toString(), x, ty,myPaint);
					}else{
						theCanvas.drawText(myItem.getDescription().toString(), x+width - (int)myPaint.measureText(myItem.getDescription().toString()), ty,myPaint);
					}
				}
				if (!noDividers) {
					myPaint.setARGB(255,196,196,196);
					theCanvas.drawLine(x, ty+4,x+width, ty+4, myPaint);
				}
				ty=(int)(ty+myPaint.getTextSize()+2);
			}else{
				myPaint.setTextSize(16);
				ty=(int)(ty+myPaint.getTextSize()+2);

				// rows out of view advance as far as the drawn ones
				if ((hasDescription) && (!useColumns)) {
					myPaint.setTextSize(12);
					ty=(int)(ty+myPaint.getTextSize()+2);
				}
			}
			// With descriptions, each row advances 18+14+12 = 44 pixels; title-only and column
			// rows advance 18+16 = 34. Drawn and skipped rows advance the same amount.
			ty=(int)(ty+myPaint.getTextSize());
		}
	
		listTop=listTop+listScrollSpeed;
										
		// Upward scrolling stops when listTop reaches -(maxScroll-height). A list shorter than the
		// view can still move up by four rows' height.
		if (maxScroll>height) {
			if ((listTop<-(maxScroll-height)) && (listScrollSpeed<0)) {
				listTop=-(maxScroll-height);
			}
		}else{
			if ((listTop<-(maxItemHeight<<2)) && (listScrollSpeed<0)) {
				listTop=-(maxItemHeight<<2);
			}
		}
											
		if ((listTop>2) && (listScrollSpeed>0)) {
			listTop=2;
		}

		// Friction takes 2 off the speed each frame, so a fling at 42 stops after 21 frames.
		if (listScrollSpeed>0) {
			listScrollSpeed=listScrollSpeed-2;							
			if (listScrollSpeed<0) {
				listScrollSpeed=0;
			}
		}else if (listScrollSpeed<0) {
			listScrollSpeed=listScrollSpeed+2;							
			if (listScrollSpeed>0) {
				listScrollSpeed=0;
			}
		}
		
	}		
	
	public class FlingListItem
	{
	     private StringBuffer title;
	     private StringBuffer description;
	     private int iconIndex;
	     private boolean activated;
	
	     public FlingListItem(StringBuffer mTitle, StringBuffer mDescription, int mIcon, boolean mActivated) {
	    	 title=mTitle;
	    	 description=mDescription;
	    	 iconIndex=mIcon;
	    	 activated=mActivated;
	     }
		 public final boolean getActivated() {
			return activated;
		 }
		 
		 public final StringBuffer getDescription() {
			return description;
		 }	
		 
		 public final StringBuffer getTitle() {
			 return title;
		 }
		 
		 public final int getIcon() {
			 return iconIndex;
		 }	 
	 }

}
