/*
 * Holds one process-wide id of the download in progress; "nil" means none.
 */
package com.Utils;

public class GlobalVariables {
public static String current_downloding_id="nil";
	
	public static void setCurrentdownloadingId(String unique_id)
	{
		current_downloding_id=unique_id;
	}
	
	public static String getCurrentDownloadingId()
	{
		return current_downloding_id;  
	}
}
