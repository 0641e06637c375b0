package com.galrinor.dragonsdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.security.MessageDigest;

public class DragonUtils {
	private static final String TAG = "DragonUtils";

	/**
	 * The MD5 digest of the UTF-8 bytes as 32 lower-case hex digits, e.g. "" gives
	 * "d41d8cd98f00b204e9800998ecf8427e".
	 */
	public static String getMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			DragonLog.print(TAG, "getMd5 failed: " + e);
			return "";
		}
	}

	/**
	 * The path of the file with that name in the app's files folder.
	 */
	public static String getFilePath(Context context, String fileName) {
		return new File(context.getFilesDir(), fileName).getAbsolutePath();
	}

	/**
	 * Scales the bitmap by scale, then blurs it with a box of the given radius, run horizontally
	 * and then vertically. Returns the new, smaller bitmap.
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
		int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
		Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] blurred = new int[width * height];
		boxBlur(pixels, blurred, width, height, 1, width, radius);
		boxBlur(blurred, pixels, height, width, width, 1, radius);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Averages each pixel with up to radius neighbours on either side along one direction: lines
	 * lines of length pixels, neighbours step apart, successive lines lineStep apart.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
		for (int line = 0; line < lines; ++line) {
			int start = line * lineStep;
			for (int i = 0; i < length; ++i) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); ++k) {
					int p = in[start + k * step];
					a += (p >>> 24);
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					++count;
				}
				out[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
			}
		}
	}
}
