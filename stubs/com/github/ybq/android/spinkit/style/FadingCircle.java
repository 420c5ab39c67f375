/*
 * Stand-in for SpinKit's fading-circle indeterminate drawable (SpinKit is not served here): a
 * plain circle that the ProgressBar animates.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class FadingCircle extends ShapeDrawable {
    public FadingCircle() {
        // One static oval, unlike SpinKit's animated ring of dots.
        super(new OvalShape());
        getPaint().setColor(Color.rgb(33, 150, 243));
        setIntrinsicWidth(48);
        setIntrinsicHeight(48);
    }
}
