/*
 * Camera ownership follows the activity: onResume opens the camera and registers this as the frame
 * callback, and onPause detaches and releases it. The preview starts in surfaceCreated, which
 * needs both a camera and a surface. Whichever of the two arrives second starts the preview, so
 * onResume replays surfaceCreated when the surface outlived the pause. Each preview frame is
 * decoded with one shared MultiFormatReader until a decode succeeds.
 */
package com.nordefen.pinsen.sao;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.nordefen.pinsen.R;
import com.nordefen.pinsen.activity.BaseActivity;
import com.nordefen.pinsen.activity.SaoActivity;

import java.io.IOException;

/**
 * Scans a code from the camera preview. The first code found is returned as "code" with
 * RESULT_OK when "type" is "1", otherwise it opens SaoActivity; then the screen closes.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	Camera camera;
	SurfaceHolder holder;
	MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Set on the first successful decode. Frames that still arrive before finish() takes effect
	 * are ignored, so the result is delivered once.
	 */
	boolean found = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.surfaceview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		if (holder != null) {
			// A surface kept across onPause gets no new surfaceCreated call, so the preview is
			// restarted here.
			surfaceCreated(holder);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is detached first so that no frame arrives for a released camera. The
		// camera is released so it can be opened again on the next resume.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		// When the surface appears before onResume has opened the camera, only the holder is kept,
		// and onResume starts the preview later.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that onResume does not start a preview on a destroyed surface.
		this.holder = null;
	}

	/** Decodes one NV21 frame; its first width x height bytes are the luminance plane. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (found) {
			return;
		}
		// Read on every frame so the luminance source always matches the current preview size.
		Camera.Size size = camera.getParameters().getPreviewSize();
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false))));
		} catch (ReaderException e) {
			// No code was found in this frame; the next frame is tried.
			return;
		} finally {
			// Reset after every attempt, successful or not, so state from one frame does not carry
			// into the next.
			reader.reset();
		}
		found = true;
		if ("1".equals(getIntent().getStringExtra("type"))) {
			setResult(RESULT_OK, new Intent().putExtra("code", result.getText()));
		} else {
			startActivity(new Intent(this, SaoActivity.class).putExtra("code", result.getText()));
		}
		finish();
	}
}
