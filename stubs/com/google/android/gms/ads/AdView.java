/*
 * Stand-in for the ads SDK's banner view (no ad network here): a plain labelled placeholder of
 * the banner's size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AdView extends TextView {
    /**
     * adUnitId is ignored; the SDK's AdView takes its size and unit through setters instead.
     */
    public AdView(Context context, AdSize size, String adUnitId) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.getWidth() * density),
                (int) (size.getHeight() * density)));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setText("Ad " + size.getWidth() + "x" + size.getHeight());
    }
}
