/*
 * Formats durations and timestamps for display. A parse or substring failure gives an empty or
 * partial string instead of throwing.
 */
package com.Utils;

public class TimeUtils {

	public static String secondsToFinal(String text)
	{
		String hours1="";
		String minutes1="";
		String seconds1="";
		String finaldate="";
		try 
		{
	    Long seconds=Long.parseLong(text);
	    int hours=(int) (seconds/3600);
	    int minutes=((int)(seconds%3600)/60);
	    int fseconds=((int)(seconds%3600)%60);
			
		   
		   
		    // Hours appear only when nonzero. 3725 seconds gives "01:02:05", while 125 seconds
		    // gives "02:05", with minutes always two digits.
		    if(hours<10&&hours>0)
		    {
		    	hours1="0"+Integer.toString(hours)+":";
		    }
		    else if(hours>9)
		    {
		    	hours1=Integer.toString(hours)+":";
		    }
		    
		    
		    if(minutes<10&&minutes>=0)
		    {
		    	minutes1="0"+Integer.toString(minutes)+":";
		    }
		    else if(minutes>9)
		    {
		    	minutes1=Integer.toString(minutes)+":";
		    	}
		    
		    if(fseconds<10&&fseconds>=0)
		    { 
		    	seconds1="0"+Integer.toString(fseconds);
		   }
		    
		    else if(fseconds>9)
		    {
		    	seconds1=Integer.toString(fseconds);
		    }
		} 
		
		catch (Exception e)
		{
			
		}
		finaldate=hours1+minutes1+seconds1;
		return finaldate;
		
	}
	
	public static String setDate(String timestamp)
	 {
		 String date="";
		 try{
		 // Keeps the first ten characters, such as the yyyy-MM-dd part of an ISO-8601 timestamp.
		 // Shorter or null input returns "".
		 date=timestamp.substring(0,10);
		 }
		 catch(Exception e)
		 {
			 		
		 }
		 return date;
	 }
}
