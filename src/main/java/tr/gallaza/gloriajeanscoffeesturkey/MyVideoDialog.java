/*
 * Sets up a video layout, makes the close image finish the activity, then points the VideoView at
 * the address passed in the intent and starts playback.
 */
package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

/**
 * Plays a product's video (the "url" extra) full screen; the close image ends it.
 */
public class MyVideoDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_video_dialog);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VideoView video = findViewById(R.id.video);
        // The caller must put a "url" string extra on the intent, because Uri.parse receives it as
        // is.
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        video.start();
    }
}
