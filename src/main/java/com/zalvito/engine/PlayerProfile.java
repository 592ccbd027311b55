/*
 * Holds one profile: its name, mail and linked account fields, sound and touch-control flags, and
 * its running drill stats. loadSettings and saveSettings copy all of these to and from a
 * SharedPreferences file under matching keys. They also load and save the static achievement and
 * high-score arrays in Profile and HighScore, so those tables are stored with each profile.
 * saveSettings rewrites the whole file, and resetSettings empties it without touching the values
 * in memory.
 */
package com.zalvito.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.alderen.HighScore;
import com.alderen.Profile;

public class PlayerProfile {
	String name =null;
	String rumbleXID=null;
	String aldeRenMail=null;
	String aldeRenPassword=null;
	String aldeRenTwitterName;
	String aldeRenTwitterPass; 
	
	
	boolean validProfile=false;
	public boolean isValid(){
		return validProfile;
	}
	
	/**
	 * Returns true for any non-empty string; the format is not checked.
	 */
	public boolean hasValidMail(){
		if ((aldeRenMail == null) || (aldeRenMail.length()==0)){
			return false;	
		}
		return true;
	}
	
	public void setName(String mName){
		name=mName;
	}
	
	public void setMail(String mMail){
		aldeRenMail=mMail;
	}
	
	boolean useSoundEffects;
	boolean useTune;
	boolean useTouchControl=false;
	
	// drill stats
	int personalBest=0;
	int playTime;
	int hintCountDown;
	int blueDiamonds;
	int redDiamonds;
	int greenDiamonds;
	int purpleDiamonds;
	int goldCount;
	


			
	int dropCount;
	
	// end of drill stats
		
	int statsTotalScoreLastUploaded=0;
	
	
	public final void loadSettings(Context context,String mFileName) {

		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = context.getSharedPreferences(mFileName, 0);

		// A missing key falls back to its default: the name becomes "oops!", strings become empty,
		// hintCountDown becomes 3, and every other number or flag becomes 0 or false.
		name = settings.getString("profilename", "oops!");
		// useSoundEffects is stored under "usemusic" here and in saveSettings, so the two stay
		// consistent.
		useSoundEffects = settings.getBoolean("usemusic",false);
		useTune = settings.getBoolean("usetune", false);		
		rumbleXID = settings.getString("rxname", "");
		aldeRenMail = settings.getString("email","");
		aldeRenTwitterName=settings.getString("twitname", "");
		aldeRenTwitterPass=settings.getString("twitpass","");	
		statsTotalScoreLastUploaded=settings.getInt("rxlastscoreupload",0);
		useTouchControl = settings.getBoolean("usetouchcontrol",false);
		
		// One key per achievement index ("achieve0", "achieve1", ...), so the number of keys read
		// follows the array length.
		for (int sets=0;sets<Profile.yourAchievements.length;sets++){
			Profile.yourAchievements[sets]=settings.getBoolean("achieve" + sets, false);
		}
	
		// The high-score table takes slots 9 down to 0, so HighScore.highnames and highscores need
		// at least ten entries. Scores are kept as strings.
		for (int sets=9;sets>=0;sets--){
			HighScore.highnames[sets]=settings.getString("names" + sets, "");
			HighScore.highscores[sets]=settings.getString("scores" + sets, "");			
		}
		// drill stats
		personalBest=settings.getInt("personalBest",0);
		playTime=settings.getInt("playTime",0);
		hintCountDown=settings.getInt("hintCountDown",3);
		blueDiamonds=settings.getInt("blueDiamonds",0);
		greenDiamonds=settings.getInt("greenDiamonds",0);
		purpleDiamonds=settings.getInt("purpleDiamonds",0);
		redDiamonds=settings.getInt("redDiamonds",0);
		goldCount=settings.getInt("goldCount",0);
		dropCount=settings.getInt("dropCount",0);
		
		// end of drill stats		

	}
	
	public final void saveSettings(Context context,String mFileName) {
		SharedPreferences settings = context.getSharedPreferences(mFileName, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();
		// SharedPreferences applies clear() before the puts in the same commit, so keys not
		// written below, such as achievements beyond the current array length, are dropped.
		prefsEditor.clear();
		prefsEditor.putString("profilename", name);		
		prefsEditor.putString("twitname", aldeRenTwitterName);		
		prefsEditor.putString("twitpass", aldeRenTwitterPass);
		prefsEditor.putBoolean("usemusic", useSoundEffects);	
		prefsEditor.putBoolean("usetune", useTune);	
		prefsEditor.putString("rxname",rumbleXID);
		prefsEditor.putString("email", aldeRenMail);
		prefsEditor.putInt("rxlastscoreupload",statsTotalScoreLastUploaded);		
		prefsEditor.putBoolean("usetouchcontrol", useTouchControl);
				
	
		for (int sets=0;sets<Profile.yourAchievements.length;sets++){
			prefsEditor.putBoolean("achieve" + sets, Profile.yourAchievements[sets]);
		}

		for (int sets=9;sets>=0;sets--){
			prefsEditor.putString("names" + sets, HighScore.highnames[sets]);			
			prefsEditor.putString("scores" + sets, HighScore.highscores[sets]);
		}
		
		// drill stats
		prefsEditor.putInt("personalBest",personalBest);
		prefsEditor.putInt("playTime",playTime);
		prefsEditor.putInt("hintCountDown",hintCountDown);
		prefsEditor.putInt("blueDiamonds",blueDiamonds);
		prefsEditor.putInt("redDiamonds",redDiamonds);
		prefsEditor.putInt("greenDiamonds",greenDiamonds);
		prefsEditor.putInt("purpleDiamonds",purpleDiamonds);
		prefsEditor.putInt("goldCount",goldCount);
		prefsEditor.putInt("dropCount",dropCount);
		
		// end of drill stats		
		prefsEditor.commit();
		
	}
	
	public final void resetSettings(Context context, String mFileName) {
		SharedPreferences settings = context.getSharedPreferences(mFileName, 0);
		SharedPreferences.Editor prefsEditor = settings.edit();

		// Only the stored file is emptied; fields and the static tables keep their values until
		// the next load.
		prefsEditor.clear();
		prefsEditor.commit();
	}

	
}
