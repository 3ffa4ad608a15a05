/*
 * Stand-in for AnimCheckBox (not served): a check box that tells its own listener when it is
 * ticked or cleared.
 */
package com.github.lguipeng.library.animcheckbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class AnimCheckBox extends AppCompatCheckBox {
    public interface OnCheckedChangeListener {
        void onChange(AnimCheckBox checkBox, boolean checked);
    }

    public AnimCheckBox(Context context) {
        super(context);
    }

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener((button, checked) -> listener.onChange(this, checked));
    }
}
