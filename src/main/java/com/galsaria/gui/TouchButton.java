package com.galsaria.gui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Region;

/**
 * A button with its own bitmap, cut from a drawable, that labels are drawn onto. It is painted
 * each frame and records whether the touch point lay inside it.
 */
public class TouchButton {
	private int x;
	private int y;
	private int width;
	private int height;
	private boolean touched;

	private Bitmap myBitmap;
	private Canvas myCanvas;
	private Paint pressedPaint = new Paint();

	public TouchButton(int mX, int mY, int mWidth, int mHeight) {
		x = mX;
		y = mY;
		width = mWidth;
		height = mHeight;
		// the pressed look: the button darkened
		pressedPaint.setColorFilter(new LightingColorFilter(0xFF999999, 0));
	}

	public void setBitmap(Resources res, int ResID) {
		setBitmap(res, ResID, 0, 0);
	}

	/**
	 * Takes the width x height part of the drawable at (srcX, srcY).
	 */
	public void setBitmap(Resources res, int ResID, int srcX, int srcY) {
		myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		myCanvas = new Canvas(myBitmap);
		myCanvas.drawBitmap(BitmapFactory.decodeResource(res, ResID), -srcX, -srcY, null);
	}

	public Canvas getCanvas() {
		return myCanvas;
	}

	/**
	 * Draws the button pressed while the touch point lies inside it, and records whether it did.
	 */
	public void paint(Canvas theCanvas, float touchX, float touchY, Paint myPaint) {
		touched = touchX >= x && touchX < x + width && touchY >= y && touchY < y + height;
		theCanvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
		theCanvas.drawBitmap(myBitmap, x, y, touched ? pressedPaint : myPaint);
	}

	public boolean isTouched() {
		return touched;
	}

	public void reset() {
		touched = false;
	}

	public void setX(int mX) {
		x = mX;
	}

	public void setY(int mY) {
		y = mY;
	}

	public int getY() {
		return y;
	}
}
