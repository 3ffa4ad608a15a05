package tr.gallaza.gloriajeanscoffeesturkey.app.special;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tr.gallaza.gloriajeanscoffeesturkey.R;

/**
 * The survey that Main's init asks for: its "datas" extra is the survey's id, which SpecialSurvey2
 * shows and sends.
 */
public class SpecialSurvey extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SpecialSurvey2.class)
                .putExtra("type", "1")
                .putExtra("id", getIntent().getStringExtra("datas"))
                .putExtra("title", getString(R.string.s_anket)));
        finish();
    }
}
