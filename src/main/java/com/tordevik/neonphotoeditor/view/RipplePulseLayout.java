/*
 * RelativeLayout whose constructor calls initView, which does nothing in the layout editor and
 * otherwise reads a holo blue color and the measured width into local variables.
 */
package com.tordevik.neonphotoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RipplePulseLayout extends RelativeLayout{


    public RipplePulseLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        if (isInEditMode()) {
            return;
        }
        int color = getResources().getColor(android.R.color.holo_blue_bright);
        int height = getMeasuredWidth();
        int width = getMeasuredWidth();

    }


}
