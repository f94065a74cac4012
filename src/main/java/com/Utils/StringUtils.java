/*
 * Two string helpers: one replaces spaces with %20 for URLs, the other formats a byte count as
 * binary megabytes.
 */
package com.Utils;

import java.text.DecimalFormat;

public class StringUtils 
{
	
    public static String checkBlankSpace(String stringToBeChecked)
	{
		return stringToBeChecked.replace(" ", "%20");
	}
    
    public String convertBytesToMegaBytes(long bytes)
    {
    	String mega = "";
    	try
    	{
    		DecimalFormat dec = new DecimalFormat("0.00");
    		// Example: 1572864 bytes / 1048576 = 1.5, which formats as "1.50".
    		double megabytes = bytes/(1024.0*1024.0);
    		mega=dec.format(megabytes);
    	}
    	catch(Exception e)
    	{
    		
    	}
    	return mega;
    	
    }

}
