/*
 * Exposes one shared, mutable static int that starts at -1.
 */
package com.pelvolio.util;

public class Defaults {
	public static int UNSET = -1;
}
