package tr.gallaza.gloriajeanscoffeesturkey.whatsapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Home's WhatsApp entry: hands on to WhatsApp, or to its store page where it is not installed.
 */
public class EntryActivity extends Activity {
    static final String WHATSAPP = "com.whatsapp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent open = getPackageManager().getLaunchIntentForPackage(WHATSAPP);
        startActivity(open != null ? open : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WHATSAPP)));
        finish();
    }
}
