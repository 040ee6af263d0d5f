/*
 * Scans a QR code from the live camera preview. The camera is open and previewing only between
 * onResume and onPause. Each preview frame goes to QRCodeUtils.decode, and the first frame that
 * decodes ends the activity with RESULT_OK. The SurfaceView's holder is attached to the camera
 * once the surface exists.
 */
package com.syrotro.eap.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syrotro.eap.util.LogUtils;
import com.syrotro.eap.util.QRCodeUtils;

import java.io.IOException;

/**
 * 扫码插件：打开摄像头，识别预览帧中的二维码，把结果(RESULT)连同调用时的callId返回
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	/**
	 * Non-null only between onResume and onPause; onPause sets it back to null so surfaceCreated
	 * and a repeated pause skip it.
	 */
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		setContentView(preview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared first so no further frames reach onPreviewFrame for a camera
			// that is about to be released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String result = QRCodeUtils.decode(data, size.width, size.height);
		// null means this frame held no readable code, so the activity keeps waiting for later
		// frames.
		if (result != null) {
			Intent intent = new Intent();
			// The caller's callId is echoed so the caller can match this result to its own
			// request.
			intent.putExtra("callId", getIntent().getStringExtra("callId"));
			intent.putExtra("RESULT", result);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If the camera is not open when the surface appears, no display is attached here.
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			LogUtils.e(e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
