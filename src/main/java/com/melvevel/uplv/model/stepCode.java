/*
 * Names integer step codes. Steps 0 through 8 are consecutive, while DOINGUOICHOI sits apart at
 * 999, outside that range.
 */
package com.melvevel.uplv.model;

public class stepCode {
	public static final int CONNECT = 0;
	public static final int KEYLOGIN = 1;
	public static final int MEMLOGIN = 2;
	public static final int SETPERSON = 3;
	public static final int FINDKEY = 4;
	public static final int MEMJOINHROOM = 5;
	public static final int STARTGAME = 6;
	public static final int ENDGAME = 7;
	public static final int RESTART = 8;
	public static final int DOINGUOICHOI = 999;
}
