/*
 * Lets the user turn fingerprint use on or off with a switch. The switch state is kept in
 * APP.USE_FINGERPRINT and written through APP.e under the "FINGERPRINT" key. onCreate inflates the
 * header from a stub, shows the "title" extra, and wires the back area to finish the screen.
 */
package tr.gallaza.gloriajeanscoffeesturkey.app.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class FingerprintSetting extends Activity
{
    TransparentProgressDialog pd;
    Activity m_activity;
    SwitchButton toggle;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_activity=this;

        pd=new TransparentProgressDialog(m_activity, "", true);

        setContentView(R.layout._z_fingerprint_setting);

        String title=getIntent().getStringExtra("title");

        ViewStub vs_header=findViewById(R.id.lay_stub);
        vs_header.setLayoutResource(R.layout._b_top_img_txt_emp);
        // Inflated before the header views are looked up, so views from the stubbed layout exist
        // when found.
        vs_header.inflate();

        TextView tv_baslik=findViewById(R.id.tv_baslik);
        tv_baslik.setText(title);
        tv_baslik.setTextColor(getResources().getColor(R.color.a_white11));

        LinearLayout top_left=findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
        ImageView img_left=findViewById(R.id.img_left);
        img_left.setImageResource(R.drawable.b_prew);

        toggle=findViewById(R.id.toggle);
        // The switch is set from the stored flag before any listener is attached, so this initial
        // setChecked writes nothing.
        if(APP.USE_FINGERPRINT)
        {
            toggle.setChecked(true);
        }
        else
        {
            toggle.setChecked(false);
        }
        // Both the click and the checked-change listener copy the switch state into
        // APP.USE_FINGERPRINT and commit it, so a change is saved as soon as it happens.
        toggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final SwitchButton button = (SwitchButton) v;
                button.setChecked(button.isChecked());
                APP.USE_FINGERPRINT =button.isChecked();
                APP.e.putBoolean("FINGERPRINT", APP.USE_FINGERPRINT);
                APP.e.commit();
            }
        });
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                SwitchButton toggle=(SwitchButton)compoundButton;
                toggle.setChecked(b);

                APP.USE_FINGERPRINT =b;
                APP.e.putBoolean("FINGERPRINT", APP.USE_FINGERPRINT);
                APP.e.commit();
            }
        });
    }
}
