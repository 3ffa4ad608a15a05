/*
 * Scans a QR code with the camera and hands its text back to the calling activity. On API 23 and
 * above the camera permission is requested first, and the scanner layout is built only once
 * permission is granted, either directly in onCreate or later in onRequestPermissionsResult. The
 * first decoded code is stored in the static pfdPath, put in the "result" extra with RESULT_OK,
 * and the activity finishes. A camera failure shows a toast and finishes without setting a result,
 * so the caller sees the default RESULT_CANCELED.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.prom;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import java.io.File;

import tr.gallaza.gloriajeanscoffeesturkey.R;

public class DecoderActivity extends Activity implements QRCodeReaderView.OnQRCodeReadListener {
	/**
	 * Request code that onRequestPermissionsResult matches to recognise the camera permission
	 * answer.
	 */
	protected static final int REQUEST_CAMERA = 0;
	private boolean hasFlash;
	private boolean isFlashOn;
	// the code decoder.
	private com.dlazaro66.qrcodereaderview.QRCodeReaderView mydecoderview;
	private ProgressDialog pd;
	public static String pfdPath;
	public static File myDir;
	File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/EXAMPLEDIR");
	RelativeLayout layScan;
	ImageView ivFlash;
	TextView tvScan, tvScanStatus;
	LinearLayout layFlash, layClose;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Runtime permissions exist only from API 23; on older devices the camera permission is
		// granted at install, so the scanner starts at once.
		if (Build.VERSION.SDK_INT >= 23) {
			// Marshmallow+
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
				// The permission is requested whether or not a rationale would be shown; the
				// answer arrives asynchronously in onRequestPermissionsResult.
				if (!ActivityCompat.shouldShowRequestPermissionRationale (this, Manifest.permission.CAMERA)) {
					ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},
							REQUEST_CAMERA);
				} else {
					ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},
							REQUEST_CAMERA);
				}
				// If the permission has been granted...
			}else startPage();
		} else {
			startPage();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CAMERA: {
				// An empty grantResults array counts as a denial, like a refusal, and the activity
				// finishes without a result.
				if(grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
					// Permission Granted
					startPage();
				} else {
					finish();
				}
				break;
			}
			default:break;
		}
	}

	/**
	 * Must run only after the camera permission is granted, and setContentView must come first so
	 * the findViewById lookups below find the scanner views.
	 */
	private void startPage(){
		// set the content layout
		setContentView(R.layout.z_scanner);

		// implement the on qr code read interface
		mydecoderview = findViewById(R.id.qrdecoderview);
		// Routes decode results and camera errors from the scanner view to onQRCodeRead and
		// cameraNotFound.
		mydecoderview.setOnQRCodeReadListener(this);

		myDir = Environment.getExternalStorageDirectory();

		layClose = findViewById(R.id.layClose);
		layClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tvScanStatus = findViewById(R.id.tvScanStatus);
		tvScanStatus.setText(getString(R.string.s_taraniyor));
	}

	// handle the qr code reading
	@Override
	public void onQRCodeRead(String text, PointF[] points) {
		// pfdPath is static, so the last scanned text stays readable from other classes after this
		// activity finishes.
		pfdPath = text;
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result", pfdPath);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void QRCodeNotFoundOnCamImage() {

	}

	@Override
	public void cameraNotFound() {
		Toast.makeText(this, "Camera Error!", Toast.LENGTH_SHORT).show();
		finish();
	}
}
