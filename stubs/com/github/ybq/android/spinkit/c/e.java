/*
 * Stand-in for a SpinKit indeterminate drawable, under the name the app calls it by (SpinKit is
 * not served here): a plain circle that the ProgressBar animates.
 */
package com.github.ybq.android.spinkit.c;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class e extends ShapeDrawable {
    public e() {
        super(new OvalShape());
        getPaint().setColor(Color.rgb(33, 150, 243));
        setIntrinsicWidth(48);
        setIntrinsicHeight(48);
    }
}
