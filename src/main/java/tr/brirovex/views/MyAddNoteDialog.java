/*
 * Asks the user for a note and hands the text back through the public return_code field, which
 * callers read in the listener given to setCustomDismissListener once the dialog closes. The close
 * icon clears return_code before dismissing, while the positive button stores the typed text and
 * dismisses only when that text is non-empty. Cancelling with back or an outside touch leaves
 * return_code at its previous value.
 */
package tr.brirovex.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tr.brirovex.extras.TransparentProgressDialog;
import tr.gallaza.gloriajeanscoffeesturkey.APP;
import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MyAddNoteDialog extends Dialog {

	AppCompatActivity m_activity;
	TransparentProgressDialog pd; 
	EditText et_comment;
	public String return_code = "";

	public MyAddNoteDialog(AppCompatActivity a) {
        super(a, android.R.style.Theme_Black_NoTitleBar);
        // Replaces the black window background of Theme_Black_NoTitleBar so only the layout's own
        // drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout._a_my_add_note_dialog);
		m_activity = a;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		pd = new TransparentProgressDialog(m_activity, "", true);
		
		((ImageView) findViewById(R.id.img_close)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	return_code = "";
                MyAddNoteDialog.this.dismiss();
            }
        });
		
		et_comment = findViewById(R.id.et_comment);
		
        TextView positive = findViewById(R.id.positive);

        positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	return_code = et_comment.getText().toString();
            	// Whitespace counts as text: two spaces have length 2 and close the dialog, while
            	// empty text keeps it open and shows status 2 with a prompt to write a message.
            	if(return_code.length()>0) MyAddNoteDialog.this.dismiss();
            	else APP.show_status(m_activity, 2, m_activity.getString(R.string.s_lutfen_mesajinizi_yaziniz));
            }
        });
	}
	
	
	@Override
	public void show() {
		super.show();
     }
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public void setCustomDismissListener(DialogInterface.OnDismissListener dismissListener) {
		setOnDismissListener(dismissListener);
	}
	
}
