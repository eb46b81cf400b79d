/*
 * Holds two string constants naming single and multiple pick actions.
 */
package com.telmebex.freeGrid;

public class Action {
	public static final String ACTION_MULTIPLE_PICK = "ACTION_MULTIPLE_PICK";
	public static final String ACTION_PICK = "ACTION_PICK";
}
