/*
 * Callback through which one string value is passed back to its caller.
 */
package com.Utils;

public interface GetdatabaseValues {

	public void valuesRecieved(String value);
}
