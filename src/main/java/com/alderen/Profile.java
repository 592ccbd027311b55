/*
 * Keeps the current player's identity and avatar in static fields that every instance shares.
 * hasValidMail checks only that profileID is non-empty. setAvatar fetches the image at the given
 * URL over HTTP and scales it to 32 by 32 pixels. It sets hasAvatar only when that succeeds; an
 * IOException is printed and leaves the previous avatar in place.
 */
package com.alderen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Profile {
	public static boolean hasAvatar = false;
	
	// Player 'stuff', so we know who is who when playing & saving achievements
	public static String profileID; 
	public static String aldeRenTwitterName;
	public static String aldeRenTwitterPass;
	public static Bitmap avatar;
	public static boolean[] yourAchievements;
	
	// Request type for fetching the avatar
	public final static int rx_GetAvatar = 1;

	public Profile() {
		hasAvatar = false;
	}

	public static final boolean hasValidMail() {
		// Any non-empty profileID passes; the value is never checked for the form of a mail
		// address.
		return(profileID != null && profileID.length()!=0);
	}
	
	public static final boolean hasTwitter() {
		return(aldeRenTwitterName!=null && aldeRenTwitterName.length()!=0);
	}
	
	public static final void setAvatar(String fileUrl) {
		URL myFileUrl = null;          
		 
		try {
			myFileUrl= new URL(fileUrl);
	    } catch (MalformedURLException e) {
			e.printStackTrace();
	    }
		
		try {
			HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
 
			avatar = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(is), 32, 32, true);
			is.close();
			conn.disconnect();
			hasAvatar=true;
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
}
