/*
 * Shows the app's WhatsApp sticker pack and lets the user hand it to WhatsApp. The name comes from
 * a string resource. The tray icon and the stickers are decoded from the same assets folder that
 * StickerContentProvider serves. The sticker list comes from that provider's stickers(), so this
 * screen and WhatsApp see the same files in the same order. Whether WhatsApp is installed is
 * checked once when the screen is created, and that answer decides both the button's text and what
 * a click does.
 */
package tr.gallaza.gloriajeanscoffeesturkey.whatsapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * Home's WhatsApp entry (titled by the "title" extra): the app's sticker pack, its name, tray icon
 * and stickers, and a button that hands the pack to WhatsApp through its ENABLE_STICKER_PACK
 * intent. Where WhatsApp is not installed, the button says so and opens its store page.
 */
public class EntryActivity extends Activity {
    static final String WHATSAPP = "com.whatsapp";
    /**
     * Request code sent with the ENABLE_STICKER_PACK intent.
     */
    static final int ADD_PACK = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_whatsapp_stickers);
        ((TextView) findViewById(R.id.tv_baslik)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.name)).setText(getString(R.string.s_sticker_pack_name));
        ((ImageView) findViewById(R.id.img)).setImageBitmap(picture(StickerContentProvider.TRAY));
        LinearLayout stickers = findViewById(R.id.lay_stickers);
        // If listing the assets fails, the screen still shows the name and tray icon, just with no
        // sticker rows.
        try {
            for (String name : StickerContentProvider.stickers(this)) {
                ImageView sticker = (ImageView) getLayoutInflater().inflate(R.layout.z_row_sticker, stickers, false);
                sticker.setImageBitmap(picture(name));
                stickers.addView(sticker);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Captured once, so a WhatsApp installed while this screen is open is not seen until the
        // activity is created again.
        final boolean installed = installed();
        TextView add = findViewById(R.id.tv_add);
        add.setText(installed ? R.string.s_add_to_whatsapp : R.string.s_whatsapp_missing);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!installed) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WHATSAPP)));
                    return;
                }
                Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", StickerContentProvider.IDENTIFIER);
                intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
                intent.putExtra("sticker_pack_name", getString(R.string.s_sticker_pack_name));
                // The package can be present with no activity that accepts the action; in that
                // case the button falls back to the missing text.
                try {
                    startActivityForResult(intent, ADD_PACK);
                } catch (ActivityNotFoundException e) {
                    ((TextView) v).setText(R.string.s_whatsapp_missing);
                }
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has that name, which this turns
     * into false.
     */
    private boolean installed() {
        try {
            getPackageManager().getPackageInfo(WHATSAPP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads FOLDER + "/" + name, e.g. "stickers/tray.png"; a missing asset gives null, which
     * leaves that ImageView empty.
     */
    private android.graphics.Bitmap picture(String name) {
        try (InputStream in = getAssets().open(StickerContentProvider.FOLDER + "/" + name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
