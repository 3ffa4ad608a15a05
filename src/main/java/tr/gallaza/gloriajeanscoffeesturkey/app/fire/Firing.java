/*
 * A hub screen that opens FireNewCoffee, AvaitingFirings and FiringHistory, and 250 ms after
 * creation shows an on-screen guide that points at three of its views. FireNewCoffee is started
 * for a result, and when it returns OK this screen closes as well.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.fire;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class Firing extends Activity {
	//member degiskenler
	Activity m_activity;
	TransparentProgressDialog pd;

	/**
	 * Views the guide points at; they are added to guide_elements in this order once the delay has
	 * passed.
	 */
	View target1;
	View target2;
	View target3;

	ArrayList<View> guide_elements;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_activity = this;
		guide_elements = new ArrayList<>();

		//progres ve dialog tanimlamalari
		pd = new TransparentProgressDialog(m_activity, "", true);

		//layout atamasi icin
		setContentView(R.layout._z_firing);

		//activity toplms lay
		ViewStub stub = findViewById(R.id.lay_stub);
		stub.setLayoutResource(R.layout._b_top_img_txt_emp);
		stub.inflate();

		//baslik ata
		TextView tv_title = findViewById(R.id.tv_baslik);
		tv_title.setText(getString(R.string.s_fire));
		tv_title.setTextColor(getResources().getColor(R.color.a_white11));

		LinearLayout top_left = findViewById(R.id.top_left);
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		target1 = findViewById(R.id.img_temp);

		LinearLayout fire = findViewById(R.id.lay_new_fire);
		fire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the one matched in onActivityResult; FireNewCoffee returns OK
				// only after FiringFriends has returned OK to it.
				startActivityForResult(new Intent(m_activity, FireNewCoffee.class), 1);
			}
		});

		TextView tv_waiting = findViewById(R.id.tv_waiting);
		tv_waiting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(m_activity, AvaitingFirings.class));
			}
		});

		target2 = tv_waiting;

		TextView tv_history = findViewById(R.id.tv_history);
		tv_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(m_activity, FiringHistory.class));
			}
		});

		target3 = tv_history;

		ImageView img_left = findViewById(R.id.img_left);
		img_left.setImageResource(R.drawable.b_prew);

		// The guide is posted to run 250 ms later instead of running directly inside onCreate, so
		// the views it points at have had time to be laid out.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				guide_elements.add(target1);
				guide_elements.add(target2);
				guide_elements.add(target3);

				// The key picks which guide is shown, and the list order follows target1, target2,
				// target3.
				APP.show_guide(m_activity, "scr_3_7", guide_elements);
			}
		}, 250);
	}

	//.on result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Closing here too means that an OK passed up from FiringFriends closes every screen in
		// the chain, including this one.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			finish();
		}

	}
}
