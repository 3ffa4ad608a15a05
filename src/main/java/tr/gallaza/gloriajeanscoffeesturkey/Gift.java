package tr.gallaza.gloriajeanscoffeesturkey;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.faradaj.blurbehind.BlurBehind;

/**
 * Shows the gift that a scanned code brought, over a blurred copy of the screen behind. Its
 * "infos" extra is the server's text of the gift; tapping anywhere closes it.
 */
public class Gift extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._a_gift);
        BlurBehind.getInstance().withAlpha(100).withFilterColor(Color.parseColor("#ffffff")).setBackground(this);

        String infos = getIntent().getStringExtra("infos");
        ((TextView) findViewById(R.id.content)).setText(Html.fromHtml(infos != null ? infos : ""));
        findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
