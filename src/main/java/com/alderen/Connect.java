package com.alderen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Connect {
	// Version of the AldeRen API implemented in the gameside API 
	public static final String RX_VERSION = "22";

	// Errors set by the gameside API; 3-digit codes at the start of a response
	// are passed on from the AldeRen server
	public static final int RX_ERROR_NO_ERROR = 0; 
	public static final int RX_ERROR_INVALID_GAME_ID = 100; 
	public static final int RX_ERROR_INVALID_COMPANY_PWD = 101; 
	public static final int RX_ERROR_NO_RESULT = 2; 

	// Different states the connection object can have ...
	public static final int CONNECT_STATE_SENDING = 1;
	public static final int CONNECT_STATE_IDLE = 2;
	public static final int CONNECT_STATE_FETCHED = 3;
	
	// Used call types
	public static final int rx_AddScore = 1;
	public static final int rx_GetScore = 2;
	public static final int rx_AddAchievement = 7;
	public static final int rx_GetAchievement = 8;
	public static final int rx_GetProfile = 9;
	
	// API call ids, handled internally in processAPICall
	public static final int rx_APIGetAvatar		= 1;
	public static final int rx_APISetTwitter	= 2;
	public static final int rx_APIGetScore		= 3;
	public static final int rx_APISetScore		= 4;
	public static final int rx_APISetAchievement= 5;
	public static final int rx_APIGetAchievement= 6;	
	
	// The default Toast object used by the AldeRen API
	public static Toast myToast = null;
	
	// Server script that handles all API requests
	protected static String alderenServerUrl = "http://www.alderen.com/rxapi.php";
	
	// Game and company credentials, sent along with every request
	protected static int gId = -1;
	protected static int cId = -1;
	protected static int sgid = -1;
	protected static int readTimeout = 15000;
	protected static String cPwd = "";
	protected static String scoreDump = "";

	// Result of the last call: an error set by the gameside API (100, 101 or -1)
	// or a code returned by the AldeRen server
	public static int errorCode = 0;
	
	// If the AldeRen API is getting data from the server it is in a 'off-line' or sending state.
	// When not in this state it is safe to program to call any API-method ...
	public static int connectState = CONNECT_STATE_IDLE; 
	
	// The AldeRen internal post call type. Depending on if the call was for adding or fetching data
	public static int rxState = -1;

	// This indicates the desired action at the moment, thus it is to be used in the processAPICall method.
	public static int rxAPICall = -1;
	
	protected static URL alderenUrl = null;

	// Reader for the response of the server
	protected static BufferedReader serverInputReader = null;
	
	protected static byte [] responseBuffer = new byte [256];
	
	// Response received from the server
	public static StringBuffer serverResponse = new StringBuffer();

	public static String serverCode = null;

	// Background thread handling the communication
	protected static Thread runningThread = null;

	// Internal switch, for when the program is actually running or not
	protected static boolean isRunning = true;

	// Data is sent as a POST command to the server in encoded form
	protected static DefaultHttpClient httpClient = new DefaultHttpClient();
	protected static HttpPost httpPost = new HttpPost(alderenServerUrl);
	protected static List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
	HighScore myHighscore;	
	Profile myPlayer;
	Achievement myAchievement;
	
	public Connect() {
		httpClient.getParams().setParameter("http.connection.timeout", new Integer(10000));
		myToast = new Toast();
		myPlayer = new Profile();
		myAchievement = new Achievement();
		myHighscore = new HighScore();
	}
	
	public static void setSubGameId(int subGameId) {
		sgid = subGameId;
		addOrReplacePostParam("sgd", Integer.toString(subGameId));
	}
	
	public static void setScoreDump(String dump) {
		scoreDump = dump;
		addOrReplacePostParam("dump", dump);
	}
	
	// -------------------------------------------------------------------------------
	// Initialization and start management calls
	// -------------------------------------------------------------------------------
	public static void init(int gameId, int companyId, String companyPwd) {
		gId = gameId;
		cId = companyId;
		cPwd = companyPwd;
		addOrReplacePostParam("gid", Integer.toString(gId));
		addOrReplacePostParam("cid", Integer.toString(cId));
		addOrReplacePostParam("cpw", cPwd);
		addOrReplacePostParam("rvx", RX_VERSION);
	
		if (runningThread == null) {
			isRunning = true;
			runningThread = new Thread(new Runnable() {
				public void run() {

					while (isRunning) {
						switch (connectState) {
						case CONNECT_STATE_SENDING:
								errorCode = RX_ERROR_NO_ERROR;
								serverResponse.delete(0, serverResponse.length());
						    	try {
									UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, "ISO-8859-1"); 
									httpPost.setEntity(entity);
							    	HttpResponse response = httpClient.execute(httpPost);

							    	String responseLine;
									
									serverInputReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
									while ((responseLine = serverInputReader.readLine()) != null) {
										serverResponse.append(responseLine);
							    	}
									
									if (serverResponse == null || serverResponse.length() == 0) {
										errorCode = 0;
									}else{
										if (isResponseStartingWithDigit(4)) {
											errorCode = 0;
											serverResponse.delete(0, 4);
										}
										else
											if (isResponseStartingWithDigit(3)) {
												errorCode = Integer.parseInt(serverResponse.substring(0, 3).trim());
												serverResponse.delete(0, 3);
											}
									}
									connectState = CONNECT_STATE_FETCHED;
									processAPICall();

						    	} catch (Exception ex) {
						    		errorCode = -1;
						    		connectState = CONNECT_STATE_IDLE;
						    	} finally {						    	
							    	safeCloseResources();
							    }						    	
							break;
						case CONNECT_STATE_IDLE:
							break;
						case CONNECT_STATE_FETCHED:
							break;
						default:								
							break;
						}
						
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							// close() interrupted this thread; a later init may run a new one
							return;
						}
					}
				}
			});
			runningThread.start();
		}
	}

	public static void setIdle() {
		connectState = CONNECT_STATE_IDLE;
		safeCloseResources();
	}
	
	public static int getState() {
		return(connectState);
	}

	private static void safeCloseResources() {
		if (serverInputReader != null) {
	        try {
	        	serverInputReader.close();
	        } catch (Exception ignore) {
	        }
	        serverInputReader = null;
	    }
	}
	
	public static void close() {
		if (runningThread != null) {
			runningThread.interrupt();
			runningThread = null;
		}
		isRunning = false;
	}
	
	// --------------------------------------------------------------------------------
	// send & receive methods
	// --------------------------------------------------------------------------------

	static public boolean send(String cmd, String apiCall, int state, int APICall) {
		if (connectState == CONNECT_STATE_SENDING)
			return(false);

		if (cPwd == null || cPwd.equals("")) {
			errorCode = RX_ERROR_INVALID_COMPANY_PWD; 
			return(false);
		}

		if (gId <= 0) {
			errorCode = RX_ERROR_INVALID_GAME_ID; 
			return(false);
		}
		
		// Split the command into name/value pairs
		String[] commandSplit = cmd.split("[&=]", -1);

		// Prepare all actual parameters for use in the encoded form ...
		for (int i=0;i<commandSplit.length;i=i+2){
			addOrReplacePostParam(commandSplit[i], commandSplit[i+1]);
		}
		
		addOrReplacePostParam("req", apiCall);
		rxState = state;
		rxAPICall = APICall;
		connectState = CONNECT_STATE_SENDING;
		
		return(true);
	}
	
	public static boolean isResponseStartingWithDigit(int charCount) {
		int count;
		
		if (charCount <= serverResponse.length()) {
			for (count=charCount-1;count>=0;count--) {
				char c = serverResponse.charAt(count);
				if (!Character.isSpaceChar(c) && !Character.isDigit(c)) {
					return(false);
				}
			}
			return(true);
		}
		
		return(false);
	}
	
	// This will update or add a pair to the current encoded POST data to be sent ...
	private static void addOrReplacePostParam(String name, String value) {
		for (int i=postParams.size()-1;i>=0;i--) {
			if (postParams.get(i).getName().equals(name)) {
				postParams.remove(i);
				break;
			}
		}
		postParams.add(new BasicNameValuePair(name, value));
	}

	// This is a convenient Toast builder ...
	public static final void makeText(String mTitle, String mDescription, int mDuration, int mLocation) {
		myToast.makeText(mTitle, mDescription, mDuration, mLocation);
	}
	
	// Handles the server response for the last API call
	public static final void processAPICall() {
			
		// Always set the connection in that condition to accept new commands ...
		setIdle();
		
		switch (rxAPICall) {
		case RX_ERROR_NO_ERROR:
			break;

		case rx_APIGetAvatar:
			if (errorCode == 0)
				Profile.setAvatar(serverResponse.toString());
			break;

		case rx_APISetTwitter:
			break;
		
		case rx_APIGetScore:
			for(int g=0; g<10; g++){ // Fixed for 10
				HighScore.highscores[g] = null;
				HighScore.highnames[g] = null;
				HighScore.highscores[g] = HighScore.getRankScore(g);
				HighScore.highnames[g] = HighScore.getRankName(g);
			}
			break;
		case rx_APISetScore:
				myToast.makeText("Highscore", "Uploaded to AldeRen.com", Toast.DURATION_LONG, Toast.PLACE_BOTTOM); 
			break;
		case rx_APISetAchievement:
			break;
		case rx_APIGetAchievement:
			Achievement.getAchievements();
			break;
		}
	}

	public final void setPlayer(String mProfileID) {
		Profile.profileID = mProfileID;
	}
	
	public final void getAvatar() {
		if (Profile.hasValidMail()) {
			String postCommand = "pid="+Profile.profileID;
			send(postCommand+"&avatar=1", "pro", rx_GetProfile, rx_APIGetAvatar);
		}
	}
	
	public final void setTwitter(String userName, String passWord) {
		Profile.aldeRenTwitterName = userName;
		Profile.aldeRenTwitterPass = passWord;
		if ((Profile.hasValidMail()) && ((Profile.aldeRenTwitterName.length()>=1) || (Profile.aldeRenTwitterPass.length()>=1))) {
			String postCommand = "pid="+Profile.profileID;			
			send(postCommand+"&twitname="+userName+"&twitpass="+passWord, "pro", rx_GetProfile, rx_APISetTwitter);
		}
	}

	// Downloads the achievements unless they are already known
	public final void initAchievements() {
		if (!Achievement.hasAchievements) {
			Achievement.download();
		}
	}

	// Sets the achievements from local data unless they are already known
	public final void initAchievements(StringBuffer[] mTitles, StringBuffer[] mDescription, int[] mPoints) {
		if (!Achievement.hasAchievements) {
			Achievement.aTitles=mTitles;
			Achievement.aDescriptions=mDescription;
			Achievement.aPoints=mPoints;
			Achievement.hasAchievements=true;
			Profile.yourAchievements = new boolean[Achievement.aTitles.length];
		}
	}

	public final boolean setAchievement(int AchievementID) {
		if (getState()!=CONNECT_STATE_IDLE) {
			return(false);
		}
		if (!Profile.yourAchievements[AchievementID-1]) {
			Profile.yourAchievements[AchievementID-1]=true;
			myToast.makeText(Achievement.aTitles[AchievementID-1].toString(), Achievement.aDescriptions[AchievementID-1].toString(), Integer.toString(Achievement.aPoints[AchievementID-1]), Toast.DURATION_LONG, Toast.PLACE_BOTTOM); 
			if (Profile.hasValidMail()) {
				Achievement.upload(myPlayer);
			}
			return(true);
		}else{
			return(false);
		}
	}
	
	// ------------------------------------------------------------------------------------
	// Score management methods! At the end of your game use 'addScore' to send the score
	// ------------------------------------------------------------------------------------
	public static void setScoreView(int view) {
		if (view>=0 && view<=3)
			HighScore.currentScoreView = view;
	}
	// At the end of a game use this to send the score to the AldeRen Server
	public static void addScore(String playerName, int playerScore, String scoreView) {
		if (Profile.hasValidMail()) {
			String cmd = "pid="+playerName;
			cmd += "&score="+playerScore;
			send((cmd+"&scp="+scoreView), "scoreadd", CONNECT_STATE_SENDING, rx_APISetScore);
		}
	}

	// Requests the scores from startScore on for the current score view
	public static void getScore(int startScore, int scoreCount) {
		String cmd = "vw="+HighScore.currentScoreView;
		cmd+="&start="+startScore;			
		send(cmd+"&end="+scoreCount, "scoreget", rx_GetScore, rx_APIGetScore);
	}
}
