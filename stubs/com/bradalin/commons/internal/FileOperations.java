// Stand-in for the metric SDK's file helper: text files in the app's private storage.
package com.bradalin.commons.internal;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperations {

	public static String readFileAsString(Context context, String fileName) throws IOException {
		FileInputStream in = context.openFileInput(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Appends data to the file, or replaces its content when append is false.
	 */
	public static void writeStringToFile(Context context, String fileName, String data, boolean append) throws IOException {
		FileOutputStream out = context.openFileOutput(fileName, append ? Context.MODE_APPEND : Context.MODE_PRIVATE);
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
