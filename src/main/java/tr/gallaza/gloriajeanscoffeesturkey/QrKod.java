/*
 * Shows the logged-in user's full name and a QR code bitmap that encodes the user's id, and closes
 * itself when no user is logged in. The header and back button are set up before the user check,
 * so the early finish happens after the layout is in place.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import tr.brirovex.extras.QRCodeEncoder;

/**
 * The user's own QR code, for the branch to scan: the user's id as a QR code, with the name under
 * it.
 */
public class QrKod extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_qr_kod);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_baslik)).setText("QR");
        // Without a logged-in user there is no id to encode, so the screen closes before anything
        // reads main_user.
        if (APP.main_user == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.name)).setText(APP.main_user.name + " " + APP.main_user.surname);
        try {
            ((ImageView) findViewById(R.id.img)).setImageBitmap(
                    new QRCodeEncoder(APP.main_user.id, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 500).encodeAsBitmap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
