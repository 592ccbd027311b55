/*
 * Moves an int from startValue toward endValue and sets done once it comes within 2 of the end.
 * Each setter recomputes direction from the current start and end. A normal slide halves the
 * remaining gap on each update, so 0 to 100 goes 50, 75, 87, 93, 96, 98 and is done. A reverse
 * slide steps 1, 2, 4, 8 and so on.
 */
package com.zalvito.engine;

public class Slide2D {
	int startValue = 0;
	int endValue = 0;
	int direction;
	public boolean done = false;
	public boolean reverse = false;
	int incSpeed;

	public int getValue() {
		return startValue;
	}

	public void setStart(int mStart) {
		startValue = mStart;
		if (endValue < startValue) {
			direction = -1;
		} else {
			direction = 1;
		}
	}

	public void setEnd(int mEnd) {
		endValue = mEnd;

		if (endValue < startValue) {
			direction = -1;
		} else {
			direction = 1;
		}
	}

	public void setValues(int mStart, int mEnd) {
		startValue = mStart;
		endValue = mEnd;

		if (endValue < startValue) {
			direction = -1;
		} else {
			direction = 1;
		}
	}

	/**
	 * incSpeed is reset only here, so a reverse slide restarts at step 1 only after this is called
	 * again.
	 */
	public void setReverse(boolean mReverse) {
		reverse = mReverse;
		if (reverse) {
			incSpeed = 1;
		} else {
			incSpeed = 0;
		}
	}

	/**
	 * done is never cleared here or by the setters, so it stays true once reached.
	 */
	public void update() {

		if (reverse) {
			if (direction == 1) {
				startValue += incSpeed;
			} else {
				startValue -= incSpeed;
			}

			incSpeed *= 2;

			if ((startValue >= endValue - 2) && (direction == 1)) {
				done = true;
			} else if ((startValue <= endValue + 2) && (direction == -1)) {
				done = true;
			}
		} else {
			// Integer division truncates, so the last gaps of 1 never close; the margin of 2 in
			// the done test lets the slide finish anyway.
			startValue += ((endValue - startValue) / 2);

			if ((startValue >= endValue - 2) && (direction == 1)) {
				done = true;
			} else if ((startValue <= endValue + 2) && (direction == -1)) {
				done = true;
			}
		}

	}
}
