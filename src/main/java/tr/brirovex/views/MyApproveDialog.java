/*
 * Shows a confirmation dialog whose icon, optional title, content text and two button labels are
 * set once in the constructor. Callers then attach behaviour through setPositiveClicl and
 * setNegativeClicl and may hide either button; the buttons close nothing by themselves, so their
 * listeners must call dismiss. Title and content are found by ids from the com.onesignal R class
 * rather than this app's R.
 */
package tr.brirovex.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tr.gallaza.gloriajeanscoffeesturkey.R;

public class MyApproveDialog extends Dialog {

	TextView title, content, negative, positive;
	ImageView img;
	
	public MyApproveDialog(Context context, int icon, String _title, String _content, String _positive, String _negative, boolean cancelable) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        setContentView(R.layout._a_my_approve_dialog);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
		img = findViewById(R.id.img);
		// An icon of 0 means no icon, so the image view is removed from the layout.
		if(icon!=0) img.setImageResource(icon);
		else img.setVisibility(View.GONE);
		
		// _title must not be null; an empty title skips this block, so title stays null and the
		// view keeps the layout's own visibility.
		if(!_title.contentEquals("")) {
			title = findViewById(com.onesignal.R.id.title);
			title.setText(_title);
			title.setVisibility(View.VISIBLE);
		}
		
		content = findViewById(com.onesignal.R.id.content);
		content.setText(_content);
	    negative = findViewById(R.id.negative);
	    negative.setText(_negative);
	    positive = findViewById(R.id.positive);
	    positive.setText(_positive);

	}
	
	public void setNegativeClicl(View.OnClickListener neg) {
		negative.setOnClickListener(neg);
	}

	public void setPositiveClicl(View.OnClickListener pos) {
		positive.setOnClickListener(pos);
	}
	
	public void setPositiveButtonVisibility(boolean visible) {
		if(visible) positive.setVisibility(View.VISIBLE);
		else positive.setVisibility(View.GONE);
	}
	
	public void setNegativeButtonVisibility(boolean visible) {
		if(visible) negative.setVisibility(View.VISIBLE);
		else negative.setVisibility(View.GONE);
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
