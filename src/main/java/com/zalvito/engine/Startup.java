/*
 * Hosts the myCanvas game view in a full-screen portrait activity. onCreate takes the view from
 * the main layout and registers it as the orientation-sensor listener. It then sets the view's
 * version string and restores any saved state. The lifecycle callbacks pass pause, resume, stop
 * and state saving on to the view, and the listener is removed on pause and added again on resume.
 */
package com.zalvito.engine;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.WindowManager;

public class Startup extends Activity {

	public myCanvas myCanvas;
	private SensorManager mySensorManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);
		
		// The view with id graphics in the main layout must be a myCanvas, or this cast fails.
		myCanvas = (myCanvas)this.findViewById(R.id.graphics);
		myCanvas.setParentActivity(this);
		myCanvas.setKeepScreenOn(true);
		
		mySensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		// Needs at least one orientation sensor, otherwise get(0) throws. myCanvas receives the
		// sensor events while the activity is resumed.
		mySensorManager.registerListener(myCanvas, mySensorManager.getSensorList(Sensor.TYPE_ORIENTATION).get(0),SensorManager.SENSOR_DELAY_GAME);
		// getSoftwareVersion returns "??" when the package lookup fails.
		myCanvas.myVersion="v"+getSoftwareVersion();
		
		
		// A non-null bundle means the activity is being recreated after its state was saved.
		if (savedInstanceState != null) {
			myCanvas.restoreState(savedInstanceState);
		}		
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	// Without this the sensor would keep delivering events to the canvas while the activity is
    	// paused.
    	mySensorManager.unregisterListener(myCanvas);
    	myCanvas.pause();
    	myCanvas.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	mySensorManager.registerListener(myCanvas, mySensorManager.getSensorList(Sensor.TYPE_ORIENTATION).get(0),SensorManager.SENSOR_DELAY_GAME);
    	myCanvas.onResume();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	myCanvas.onStop();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override 
    protected void onSaveInstanceState(Bundle outState){
       super.onSaveInstanceState(outState);
       myCanvas.saveState(outState);
    }
    
	//the device setting change
	@Override
	  public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	  }
	
	public String getSoftwareVersion() {
		String s="??";
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			s=packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// don't care for now...				
		}
		return s;
	}	
}
