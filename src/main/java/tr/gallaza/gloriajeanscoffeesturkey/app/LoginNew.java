/*
 * Landing screen that plays a cropped background video and offers three ways on: skip straight to
 * LoginMain, or open Login or NewUser for a result and move on to Main when either reports
 * success.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TextureVideoView;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class LoginNew extends Activity {

	private Activity m_activity;
	MyTextView tv_skip,tv_old,tv_new;

	private TextureVideoView mTextureVideoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Playback position passed by the caller in the time extra, applied after playback starts;
		// 0 when the extra is missing.
		final int time = intent.getIntExtra("time", 0);
		
		m_activity = this;

		setContentView(R.layout.z_login_new);

		tv_skip = findViewById(R.id.tv_skip);
		tv_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(m_activity,  LoginMain.class));
				finish();
				
			}
		});
		
		tv_old = findViewById(R.id.tv_old);
		tv_old.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				startActivityForResult(new Intent(m_activity,  Login.class), 1);
				
			}
		});
		tv_new = findViewById(R.id.tv_new);
		tv_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				startActivityForResult(new Intent(m_activity, NewUser.class), 2);
				
			}
		});
		
		mTextureVideoView = findViewById(R.id.cropTextureView);
		mTextureVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
		AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.videowall);
		mTextureVideoView.setDataSource(descriptor);
		mTextureVideoView.play();
        
		// The seek runs 100 ms after play is called, so it jumps only after playback has been
		// started above.
		new Handler().postDelayed(new Runnable() {
            public void run() {
            	mTextureVideoView.seekTo(time);
            }
        }, 100);


	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 (Login) and 2 (NewUser) are handled alike: only RESULT_OK together with
		// a result extra equal to OK opens Main and closes this screen; any other outcome keeps
		// the landing screen.
		if(requestCode == 1) {
			if(resultCode == Activity.RESULT_OK && data.getStringExtra("result").contentEquals("OK")) {
				startActivity(new Intent(m_activity,  Main.class));
				finish();
			}
		}else if(requestCode == 2) {
			if(resultCode == Activity.RESULT_OK && data.getStringExtra("result").contentEquals("OK")) {
				startActivity(new Intent(m_activity,  Main.class));
				finish();
			}
		}
	}
}
