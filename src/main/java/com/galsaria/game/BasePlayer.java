/*
 * Holds a player's position, speed, ground and input flags, and a score kept as an array of
 * decimal digits. addScore and decScore change the score one digit per slot, then carry or borrow
 * between slots. calculateScore folds slots 1 through 8 into finalScore and a zero-padded digit
 * string in viewScore, so it must run after a change for those two to be current.
 */
package com.galsaria.game;

public class BasePlayer {

	public static final int OP_SCORESIZE = 8;

	public boolean rightPressed;
	public boolean leftPressed;

	public boolean	onGround;
	public boolean	onElevator;
	public boolean	onIce;

	public int		lastY;
	public int		lastX;
	public int		ySpeed;
	
	public int		xSpeed;
	public int		y;
	public int		x;
	public int		h;
	public int		w;

	public int faceDirection;

	public boolean upPressed;
	public boolean downPressed;

	public boolean	godMode;
	public int		godCount;
	public boolean	onSlope;


	public boolean	actionPressed;
	public int 		actionCounter;
	public int 		lives;
	public int		diedCounter;
	

	public StringBuffer viewScore	= new StringBuffer();
	public int finalScore;

	/**
	 * Slot 8 is the ones digit and slot 1 the ten-millions digit; slot 0 only takes carries, is
	 * wiped when it passes 9 and never reaches finalScore.
	 */
	public int[] score;

	public BasePlayer(int Width, int Height) {
		w = Width;
		h = Height;
		score		= new int[OP_SCORESIZE+1];
		int   s = score.length;
		while (--s>=0) {
			score[s] = 0;
		}
	}
	
	public void gameInit() {
		upPressed		= false;
		downPressed		= false;
		leftPressed 	= false;
		rightPressed 	= false;
		actionPressed	= false;
		onGround		= false;
		onElevator		= false;
		onIce			= false;
		int   s = score.length;
		while (--s>=0) {
			score[s] = 0;
		}
	}

	public void init(int aX, int aY) {
		x				= aX;
		y				= aY;
		lastX			= x;
		lastY			= y;
		ySpeed			= 0;
		xSpeed			= 0;
		onElevator		= false;
		onGround		= false;
		onIce			= false;
	}

	public void calculateScore() {
		int multi = 1;
		int s = score.length;
		finalScore	= 0;
		viewScore.delete(0, viewScore.length());
		while (--s>0) {
			finalScore += (score[s]*multi);
			viewScore.insert(0,score[s]);
			multi*=10;
		}
	}

	/**
	 * Example: 95 plus 17 puts 12 in slot 8 and 10 in slot 7, and the carry pass turns these into
	 * 1, 1, 2, which is 112. Digits of points beyond eight places are dropped.
	 */
	public void addScore(int points) {
		int s = score.length;
		int addpoints = points;
		while (--s>0) {
			score[s] += addpoints%10;
			addpoints /= 10;
			if (addpoints==0) {
				break;
			}
		}
		s = score.length;
		while (--s>=0) {
			while (score[s]>9) {
				score[s] -= 10;
				if (s>0) {
					score[s-1]++;
				} else {
					score[s] = 0;
				}
			}
		}
	}

	/**
	 * Example: 112 minus 17 leaves -5 in slot 8 and 0 in slot 7; borrowing gives 5, then 9 with
	 * slot 6 dropping to 0, which is 95. Taking 7 from 5 leaves -2 with no higher points, so the
	 * result is 0.
	 */
	public void decScore(int points) {
		int s = score.length;
		int addpoints = points;
		while (--s>0) {
			score[s] -= addpoints%10;
			addpoints /= 10;
			if (addpoints==0) {
				break;
			}
		}
		s = score.length;
		// A negative slot borrows 10 from the next higher slot while a higher slot still holds
		// points. Otherwise the slot is cleared to 0.
		while (--s>=0) {
			while (score[s]<0) {
				boolean wegotpoints = false;
				int ts = s;
				while (--ts>=0) {
					if (score[ts]>0) {
						wegotpoints = true;
					}
				}
				if (wegotpoints==true) {
					score[s] += 10;
					if (s>0) {
						score[s-1]--;
					} else {
						score[s] = 0;
					}
				} else {
					score[s]=0;
				}
			}
		}
	}

}
