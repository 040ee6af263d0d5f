/*
 * Decodes one frame with ZXing. The luminance plane is binarised by HybridBinarizer and read by a
 * QRCodeReader, which looks for QR codes only.
 */
package com.syrotro.eap.util;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码识别：从摄像头预览帧(NV21/YUV，前width*height字节为亮度)中读出二维码内容
 */
public class QRCodeUtils {

	/**
	 * @return 二维码的文本；该帧中无可识别的二维码时为null
	 */
	public static String decode(byte[] frame, int width, int height) {
		// The crop covers the whole frame from (0,0) and is not mirrored. width and height must be
		// the preview size of the frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// ReaderException covers no code found, checksum and format failures, and all of them
			// come back as null.
			return null;
		}
	}
}
