/*
 * Shared grid settings; the fields are public, static and non-final, so a write reaches every
 * reader.
 */
package com.info.apnasewakendra.model;

public class AppConstant {

	public static int NUM_OF_COLUMNS = 2;
	public static int GRID_PADDING = 6;
}
