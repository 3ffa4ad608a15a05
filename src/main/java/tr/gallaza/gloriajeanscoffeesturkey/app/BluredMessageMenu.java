/*
 * Shows a "coming soon" popup over a blurred copy of the previous screen, filled from the
 * SlideMenuItem passed in the "item" extra. onCreate sets the layout, blurs the background, then
 * fills the image, title, pulsing message and description from that item. Tapping the ok button or
 * the main container closes the popup with the same grow animations.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.faradaj.blurbehind.BlurBehind;
import com.koushikdutta.ion.Ion;

import tr.brirovex.classes.SlideMenuItem;
import tr.brirovex.extras.MyTextView;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class BluredMessageMenu extends Activity {
    MyTextView title, desc, message;
    ImageView img;
    LinearLayout main;
    SlideMenuItem item;
    MyTextView ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.z_blured_messsage_menu);
        // The blur has to be set after setContentView, because setBackground writes to this
        // activity's window.
        BlurBehind.getInstance().withAlpha(100).withFilterColor(Color.parseColor("#ffffff")).setBackground(this);
        // The caller must put a Serializable SlideMenuItem under "item". Without it, reading its
        // fields further down fails.
        item = (SlideMenuItem) getIntent().getExtras().getSerializable("item");

        img = findViewById(R.id.img);
        // Ion fetches the image asynchronously and shows place_holder both while loading and when
        // loading fails.
        Ion.with(img).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).load(item.getImage());

        title = findViewById(R.id.title);
        title.setText(item.getTitle());

        message = findViewById(R.id.message);
        // Language id "1" picks the Turkish text. Any other value, including null, falls back to
        // English.
        if ("1".equals(APP.language_id)) {
            message.setText("\"ÇOK YAKINDA\"");
        } else {
            message.setText("\"COMING SOON\"");
        }
        Animation animBlink = AnimationUtils.loadAnimation(this,
                R.anim.pulse);
        message.startAnimation(animBlink);

        desc = findViewById(R.id.desc);
        desc.setText(item.getMessage());
        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called right after finish so that the exit uses the
                // grow animations and not the default transition.
                finish();
                overridePendingTransition(R.anim.grow_from_bottom, R.anim.grow_from_top);
            }
        });

        main = findViewById(R.id.main);
        // A tap anywhere on the container dismisses the popup just as ok does.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.grow_from_bottom, R.anim.grow_from_top);
            }
        });

    }
}
