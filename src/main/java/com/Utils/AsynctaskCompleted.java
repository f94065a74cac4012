/*
 * Callback that receives a finished task's response string and the item id.
 */
package com.Utils;

public interface AsynctaskCompleted {
	public void onTaskCompleted(String responseString,String unique_id);
}
