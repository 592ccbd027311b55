package com.alderen;

/**
 * The score table of the current view. The answer to "scoreget" holds one rank after another as
 * name|score|, best first.
 */
public class HighScore {
	public static String[] highnames = new String[10];
	public static String[] highscores = new String[10];
	// The view asked for: 1 today, 3 this month, 0 all time
	public static int currentScoreView = 0;

	public static String getRankName(int rank) {
		return getField(rank * 2);
	}

	public static String getRankScore(int rank) {
		return getField(rank * 2 + 1);
	}

	// null for a rank the answer does not hold
	private static String getField(int index) {
		String[] fields = Connect.serverResponse.toString().split("\\|");
		if (Connect.serverResponse.length() == 0 || index >= fields.length) {
			return null;
		}
		return fields[index];
	}
}
