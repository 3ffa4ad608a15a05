/*
 * Stand-in for SmartRefresh's water-drop header (the library is not served): the refresh
 * indicator's look, a blue drop colour.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class WaterDropHeader implements RefreshHeader {
    public WaterDropHeader(Context context) {
    }

    public int getColor() {
        return 0xFF2196F3;
    }
}
