/*
 * Scales a bitmap by one factor on both axes, with filtering.
 */
package com.belvonix.bike.util;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class BitmapUtils {
	// 按比例缩放，如 1.5f 放大一半
	public static Bitmap changeSize(Bitmap bitmap, float scale) {
		// For example, 100x40 at 0.01f rounds to 1x0, and the 0 is raised to 1 because
		// createScaledBitmap rejects zero sizes.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
