/*
 * Opens the back camera when the screen resumes, shows its preview on a SurfaceView and tries to
 * read a barcode or QR code from each preview frame; the first success releases the camera and
 * finishes with the decoded text. The preview starts only once both the camera and the surface
 * exist, and whichever of them arrives second starts it. The camera is released on every pause. A
 * typed pile number skips the camera and finishes through the same finishWith.
 */
package com.torlafen.app.ui.activity.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torlafen.app.R;
import com.torlafen.app.ui.base.BaseActivity;

import java.io.IOException;

/**
 * Scans a pile's code from the camera preview and returns it as result 100 (raw text in extra
 * "result"); a pile number typed in by hand returns result 101 the same way.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int RESULT_SCANNED = 100;
	private static final int RESULT_TYPED = 101;

	private SurfaceView mPreview;
	private EditText mPileNumber;
	private Button mConfirmBtn;

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private boolean mPermissionAsked;
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_capture);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadComponent() {
		mPreview = (SurfaceView) findViewById(R.id.capture_preview);
		mPileNumber = (EditText) findViewById(R.id.capture_pile_number);
		mConfirmBtn = (Button) findViewById(R.id.capture_confirm_btn);
	}

	@Override
	public void setListeners() {
		mPreview.getHolder().addCallback(this);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = mPileNumber.getText().toString().trim();
				// An empty or blank entry keeps the screen open with a prompt.
				if (number.length() == 0) {
					showMessage("请输入电桩编号");
					return;
				}
				finishWith(RESULT_TYPED, number);
			}
		});
	}

	@Override
	public void setDefaultView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		try {
			// Camera.open throws when the camera is busy or not permitted and returns null when
			// there is no back-facing camera; both cases end in the branch below.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			// Permission is asked at most once per activity instance; after a denial, later
			// failures only show the message, so typing the number remains the way on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mPermissionAsked
					&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// Granting resumes the activity, which opens the camera again.
				mPermissionAsked = true;
				requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
			} else {
				showMessage("无法打开相机，请输入电桩编号");
			}
			return;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// In portrait the preview is turned 90 degrees so it shows upright; the frame bytes
			// given to onPreviewFrame are not rotated by this.
			mCamera.setDisplayOrientation(90);
		}
		mCamera.setPreviewCallback(this);
		// Without a surface yet, surfaceCreated starts the preview later.
		if (mHolder != null) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			showMessage("无法打开相机，请输入电桩编号");
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared before release so no frame reaches onPreviewFrame for a
			// released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The holder is dropped so a later openCamera does not start a preview on a destroyed
		// surface.
		mHolder = null;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	/**
	 * Decodes one NV21 preview frame; a frame without a readable code is skipped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Only luminance is read: in NV21 the first width times height bytes hold it, and the crop
		// here covers the whole frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// The camera is released before finishing, which also stops further frames, so only
			// the first decoded result is returned.
			closeCamera();
			finishWith(RESULT_SCANNED, result.getText());
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// The reader keeps state between decodeWithState calls, so it is reset after every
			// frame, hit or miss.
			mReader.reset();
		}
	}

	/**
	 * Both result paths end here; the caller reads the text from extra "result" and tells a scan
	 * from typed entry by the result code.
	 */
	private void finishWith(int resultCode, String text) {
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(resultCode, intent);
		finish();
	}
}
