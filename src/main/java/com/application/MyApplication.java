/*
 * Holds the player settings and a queue of item ids in one Application object, which screens reach
 * by casting getApplication(). onCreate publishes the application context through a static field
 * and registers a call-state listener that is given this instance. The setters and getters only
 * store and return fields. Each field keeps its default until it is set: forward and backward
 * speed 10, path "mnt/sdcard/Video Box", background play on, and both cache policies
 * "CURRENT_TRACK". The queue's add and remove methods keep each id in it at most once.
 */
package com.application;

import android.app.Application;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import dalviren.MyPhoneStateListenerForBroadcast;

import java.util.ArrayList;

public class MyApplication extends Application{
	
	
	/**
	 * Static so that code without a Context can call getAppContext(); it stays null until onCreate
	 * has run.
	 */
	public static Context context;
	private int forwardSpeed = 10;
	private int backwardSpeed = 10;
	private boolean saveState = false;
	private boolean autoHideControls  = false;
	private String videoPath = "mnt/sdcard/Video Box";
	public boolean playBackgroundState = true;
	public String cachePolicywifi = "CURRENT_TRACK";
	public String cachePolicy_3g = "CURRENT_TRACK";
	public ArrayList<String> items_added_in_qeued_list = new ArrayList<String>();
	
	
	
	
	public void onCreate(){
        super.onCreate();
        MyApplication.context = getApplicationContext();
        // an incoming call pauses whichever player is playing
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
        		new MyPhoneStateListenerForBroadcast(this), PhoneStateListener.LISTEN_CALL_STATE);
    }

	  public static Context getAppContext() {
	        return MyApplication.context;
	    }
	  
	  
	  public void setForwardSpeed(int forwardSpeed2 ){
		  forwardSpeed = forwardSpeed2;
	  }
	  
	  public void setBackwardSpeed(int backwardSpeed2){
		  backwardSpeed = backwardSpeed2;
	  }
	  
	  public void setBackgroundstate(boolean state){
		  playBackgroundState = state;
	  }
	  
	  public boolean getBackgroundstate(){
		  return playBackgroundState;
	  }
	  
	  public int getBackwardSpeed(){
		  return backwardSpeed;
	  }
	  
	  public int getForwardSpeed(){
		  
		  return forwardSpeed;
	  }
	  
	  public void setSaveState(boolean state){
		  saveState = state;
	  }
	  
	  public boolean getSaveState(){
		  return saveState;
	  }
	  
	  public void setAutohideControls(boolean state){
		  autoHideControls = state;
	  }
	  
	  public boolean getAutoHideControls(){
		  return autoHideControls;
	  }
	  
	  public void setVideoPath(String path){
		  videoPath = path;
	  }
	  
	  public String getVideoPath(){
		  return videoPath;
	  }
	  
	  public void setCachePolicyWifi(String policy){
		  cachePolicywifi = policy;
	  }
	  
	  public String getCachePolicyWifi(){
		  return cachePolicywifi;
	  }
	  
	  
	  public void setCachePolicy3G(String policy){
		  cachePolicy_3g = policy;
	  }
	  
	  public String getCachePolicy3G(){
		  return cachePolicy_3g;
	  }
	  
	  
	  /**
	   * Returns the list itself, not a copy, so a caller that adds to it directly bypasses the
	   * duplicate check in additemin_qeued_list.
	   */
	  public  ArrayList<String> getItems_added_in_qeued_list() {
		return items_added_in_qeued_list;
	}
	
      public void additemin_qeued_list(String uniqueid){
    	  
    	  // The contains check keeps ids unique: adding "a" twice leaves one entry.
    	  if(!items_added_in_qeued_list.contains(uniqueid))
    	  items_added_in_qeued_list.add(uniqueid);
    	  
      }
      
      public void removeitem_from_qeued_list(String uniqueid){
    	  
    	  if(items_added_in_qeued_list.contains(uniqueid))
    		  items_added_in_qeued_list.remove(uniqueid);
    	  
      }
	  
	  
	  
}
