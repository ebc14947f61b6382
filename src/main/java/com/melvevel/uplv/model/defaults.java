/*
 * Holds shared static settings: a server address and port, a mutable log string, and coordinate,
 * angle and force tables. Each table is meant to be read by index together with its partner, X
 * with Y or angle with force.
 */
package com.melvevel.uplv.model;

public class defaults {

	public static String log = "";
	public static String IPSV = "203.0.113.10";
	public static int port = 19149;
	public static int midX = 399;
	public static int midY = 421;

	/**
	 * Both start tables have eight entries, and the value at index i of one pairs with the value
	 * at index i of the other.
	 */
	public static int[] listXkhoiDau = { 137, 171, 177, 221, 285, 338, 340, 376 };
	public static int[] listYkhoiDau = { 241, 241, 376, 241, 241, 241, 376, 241 };

	// Các bàn di chuyển hàng 1 - + - +
	public static int[] vtDiX1 = { 136, 372 };
	public static int[] vtDiY1 = { 241, 241 };
	public static int[] vtDiX21 = { 115, 398 };
	public static int[] vtDiY21 = { 376, 376 };

	// Bàn bắn hàng 1 về 2
	public static int[] gocBay2 = { 30, 150 };
	public static int[] lucBay2 = { 19, 19 };

	// Bàn bắn hàng 1 không đi chuyển
	public static int[] gocBayKhongDiChuyen = { 38, 142 };
	public static int[] lucBayKhongDiChuyen = { 30, 30 };
	
	// Bàn bắn hả hàng 2 về 3
	public static int[] vtBanX3 = { 174, 340 };
	public static int[] vtBanY3 = { 376, 376 };
	public static int[] gocBan3 = { 35, 140 };
	public static int[] lucBan3 = { 30, 30 };

}
