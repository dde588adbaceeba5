/*
 * Writes each message to the Android error log under one fixed tag.
 */
package com.app.borderless.logger;

import android.util.Log;

public class Logger {
	public static void logger(String inputs) {
		Log.e("Borderless Access", inputs);
	}
}
