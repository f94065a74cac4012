package com.lorvinia.videobox;

/**
 * Class For Utilities
 * 
 */
public class Utilities {

	/**
	 * Function to convert milliseconds time to Timer Format Hours:Minutes:Seconds
	 * */
	
	public String milliSecondsToTimer(long milliseconds){
		
		// Returns "" if anything in the body throws, since the catch leaves this value unchanged.
		String finalTimerString = "";
		
		try {
			
			String secondsString = "";
			   
			// Convert total duration into time
			int hours = (int)( milliseconds / (1000*60*60));
			// Example: 3723000 ms gives hours 1, minutes 2, seconds 3, so "1:02:03". 65000 ms
			// gives "01:05", with the hour part left out.
			int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
			int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
			
			// Add hours if there  
			if(hours > 0){
				// Hours are not zero-padded, so 10 hours reads "10:00:00" and 1 hour reads
				// "1:00:00".
				finalTimerString = hours + ":";
			}
			
			// Prepending 0 to minutes if it is one digit
			if(minutes < 10){
				secondsString = "0" + minutes;
			}else{
				secondsString = "" + minutes;
			}
			finalTimerString = finalTimerString + secondsString + ":";
			
			// Prepending 0 to seconds if it is one digit
			if(seconds < 10){
				secondsString = "0" + seconds;
			}else{
				secondsString = "" + seconds;
			}
			
			finalTimerString = finalTimerString + secondsString;
			
		} catch (Exception e) {
		}
		
		// return timer string
		return finalTimerString;
		
	}
	/**
	 * 
	 * Function to get Progress percentage
	 * @param currentDuration
	 * @param totalDuration
	 * */
	public int getProgressPercentage(long currentDuration, long totalDuration){
		
		Double percentage = 0.0;
		try {
	
			// Both values are cut to whole seconds first. A total under 1000 ms gives totalSeconds
			// 0. The double division then yields NaN (0/0), which intValue turns into 0, or
			// Infinity, which becomes Integer.MAX_VALUE.
			long currentSeconds = (int) (currentDuration / 1000);
			long totalSeconds = (int) (totalDuration / 1000);
			
			// calculating percentage
			percentage =(((double)currentSeconds)/totalSeconds)*100;
		} catch (Exception e) {
		}
		// return percentage
		return percentage.intValue();
		
	}
	
	/**
	 * Function to change progress to timer
	 * @param progress -
	 * @param totalDuration
	 * returns current duration in milliseconds
	 * */
	public int progressToTimer(int progress, int totalDuration) {
		
		int currentDuration=0;
		try {
			
			// Whole seconds only. Progress 50 with 125500 ms gives 125 s, then 62 s, then 62000
			// ms. The result is always a multiple of 1000.
			totalDuration = totalDuration / 1000;
			currentDuration = (int) ((((double)progress) / 100) * totalDuration);
			
		} catch (Exception e) {}
		// return current duration in milliseconds
		return currentDuration * 1000;
		
	}
	
	/**
	 * Function to convert TimerValue to milliseconds
	 * */
	public int timertomillisecond(String timervalue){
		
		int totalmillisecond=0;
		try {
			
			String hours,minutes,seconds;
			int hour,minute,second;
			
			// Over five characters is read as "H:MM:SS", the hour digits being all before the
			// last six characters, so "1:02:03" gives 3723000 and "10:02:03" 36123000. Otherwise
			// it is "MM:SS", so "05:30" gives 330000. On a parse error the sum built so far is
			// returned.
			if(timervalue.length()>5){
			int h = timervalue.length() - 6;
			hours = timervalue.substring(0, h);
			hour = Integer.parseInt(hours);
			totalmillisecond = hour * 60 * 60 * 1000;
			minutes = timervalue.substring(h + 1, h + 3);
			minute = Integer.parseInt(minutes);
			totalmillisecond = totalmillisecond + minute * 60 * 1000;
			seconds = timervalue.substring(h + 4, h + 6);
			second = Integer.parseInt(seconds);
			totalmillisecond = totalmillisecond + (second * 1000);
			}else{
				
				minutes = timervalue.substring(0, 2);
				minute = Integer.parseInt(minutes);
				totalmillisecond = 1000 * minute * 60;
				seconds = timervalue.substring(3, 5);
				second = Integer.parseInt(seconds);
				totalmillisecond = totalmillisecond + (second * 1000);
			}
			
		} catch (Exception e) {}
		// return current duration in milliseconds
		return totalmillisecond;
		
	}
}
