package com.alderen;

/**
 * The game's achievements. The answer to "achget" holds one achievement after another as
 * title|description|points|; "achset" sends the ids (from 1) of the player's unlocked ones.
 */
public class Achievement {
	public static boolean hasAchievements = false;
	public static StringBuffer[] aTitles;
	public static StringBuffer[] aDescriptions;
	public static int[] aPoints;

	public static void download() {
		Connect.send("list=all", "achget", Connect.rx_GetAchievement, Connect.rx_APIGetAchievement);
	}

	// Reads the answer to download into the lists
	public static void getAchievements() {
		if (Connect.errorCode != Connect.RX_ERROR_NO_ERROR || Connect.serverResponse.length() == 0) {
			return;
		}
		String[] fields = Connect.serverResponse.toString().split("\\|");
		int count = fields.length / 3;
		aTitles = new StringBuffer[count];
		aDescriptions = new StringBuffer[count];
		aPoints = new int[count];
		for (int i = 0; i < count; i++) {
			aTitles[i] = new StringBuffer(fields[i * 3]);
			aDescriptions[i] = new StringBuffer(fields[i * 3 + 1]);
			aPoints[i] = Integer.parseInt(fields[i * 3 + 2].trim());
		}
		Profile.yourAchievements = new boolean[count];
		hasAchievements = true;
	}

	public static void upload(Profile player) {
		StringBuffer unlocked = new StringBuffer();
		for (int i = 0; i < Profile.yourAchievements.length; i++) {
			if (Profile.yourAchievements[i]) {
				unlocked.append(unlocked.length() == 0 ? "" : ",").append(i + 1);
			}
		}
		Connect.send("pid=" + Profile.profileID + "&ach=" + unlocked, "achset", Connect.rx_AddAchievement, Connect.rx_APISetAchievement);
	}
}
