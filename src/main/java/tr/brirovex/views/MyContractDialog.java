/*
 * Non-cancelable dialog that asks for a phone number and requires the user agreement checkbox to
 * be ticked before the confirm button closes it. The confirm button copies the field into
 * return_code and then checks the length and the checkbox; on failure, error shows a message and
 * shakes it. The contract link runs Connection4, which fetches the agreement text and opens it in
 * MyWebviewDialog on top of this dialog.
 */
package tr.brirovex.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.github.lguipeng.library.animcheckbox.AnimCheckBox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.brirovex.extras.MyTextView;
import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MyContractDialog extends Dialog {

    private Animation shake;

    AppCompatActivity m_activity;

    EditText et_phone;
    TextView tv_error;
    AnimCheckBox acb;

    TransparentProgressDialog pd;

    /**
     * Reset to empty by the close icon. Each confirm tap sets it to the field text before
     * validation, so it keeps that text even when validation fails.
     */
    public String return_code = "";

    /**
     * Agreement content from the last fetch; it is non-empty whenever Connection4 returns "true".
     */
    private String contPart1;

    /**
     * Mirrors the checkbox state through its change listener.
     */
    boolean is_check;

    public MyContractDialog(AppCompatActivity p_activity) {
        super(p_activity, android.R.style.Theme_Black_NoTitleBar);
        // The transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout._a_my_contract_dialog);
        m_activity = p_activity;

        // The back key and taps outside cannot close it, so only the close icon and a valid
        // confirm do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        pd = new TransparentProgressDialog(p_activity, "", true);

        shake = AnimationUtils.loadAnimation(p_activity, R.anim.shake);

        ImageView img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return_code = "";
                dismiss();
            }
        });
        et_phone = findViewById(R.id.et_phone);
        tv_error = findViewById(R.id.tv_error);
        TextView positive = findViewById(R.id.positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                return_code = et_phone.getText().toString();

                // More than five characters is the only phone rule: "12345" gets the phone prompt,
                // while "123456" moves on to the agreement check.
                if (return_code.length() > 5) {

                    if(!is_check) {
                        error(m_activity.getResources().getString(R.string.s_kullanici_sozlesmesi_hata_aciklama), tv_error);
                        return;
                    }

                    dismiss();
                } else {
                    error(m_activity.getResources().getString(R.string.s_telefon_gir), tv_error);
                }
            }
        });
        MyTextView tv_contract = findViewById(R.id.tv_contract);
        tv_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.show();
                new Connection4().execute();
            }
        });

        // The checkbox starts unticked, so a confirm needs an explicit tick first.
        is_check = false;
        acb = findViewById(R.id.acb);
        acb.setOnCheckedChangeListener(new AnimCheckBox.OnCheckedChangeListener() {
            @Override
            public void onChange(AnimCheckBox animCheckBox, boolean b) {
                is_check = b;
            }
        });

    }

    /**
     * Posts the user id ("0" when no user is signed in), android_id, the language id and "A", all
     * encrypted. It returns "true" for a non-empty part1, "hata" for an empty one, "false" for an
     * empty reply and "catch" on any exception.
     */
    @SuppressLint("StaticFieldLeak")
    private class Connection4 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(final String... params) {

            List<Pair> arrayList = new ArrayList<Pair>();
            arrayList.add(new Pair("param1", APP.AESencrypt(APP.main_user != null ? APP.main_user.id : "0")));
            arrayList.add(new Pair("param2", APP.AESencrypt(APP.android_id)));
            arrayList.add(new Pair("param3", APP.AESencrypt(APP.language_id)));
            arrayList.add(new Pair("param4", APP.AESencrypt("A")));

            try {
                String result = APP.AESdecrypt(APP.post1(m_activity, arrayList, "https://backend.example/app/mobil_tr/account_panel/get_user_agreement_contract.php"));

                if (result == null || result.contentEquals("")) {
                    return "false";
                }

                JSONObject json = new JSONObject(result);

                contPart1 = json.getString("part1");

                if (!contPart1.contentEquals("")) {
                    return "true";
                }

                return "hata";

            } catch (Exception e) {
                return "catch";
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            if (pd != null) {
                pd.dismiss();
            }

            if (result.contentEquals("true")) {
                // The agreement opens in a separate dialog titled with the contract string, and
                // this dialog stays open beneath it.
                new MyWebviewDialog(m_activity, m_activity.getString(R.string.s_contract), contPart1).show();
            } else {
                // Every result other than "true" shows the same try-again message with type 2.
                APP.show_status(m_activity, 2, m_activity.getString(R.string.s_tekrar_deneyiniz));
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setCustomDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);

    }

    /**
     * The text is set at once. The shake starts 150 ms later through a Handler on the calling
     * thread's looper, which here is the UI thread of the click listeners.
     */
    protected void error(String text, final TextView tv) {
        tv.setText(text);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.startAnimation(shake);
            }
        }, 150);
    }


}
