/*
 * Image view that reads android:clickable from the GPSImageView styleable, defaulting to true, and
 * gives clickable instances a ripple background; all three constructors run this same setup.
 */
package com.RalraVio.Free.FileRecovery.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.RalraVio.Free.FileRecovery.R;

public class GPSImageView extends AppCompatImageView {
    public GPSImageView(Context context) {
        super(context);
        // Null attributes yield the defaults, so a view built in code is clickable and gets the
        // ripple.
        readAttributes(null);
    }

    public GPSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public GPSImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.GPSImageView, 0, 0);
        // An unset attribute means clickable.
        boolean clickable = a.getBoolean(R.styleable.GPSImageView_android_clickable, true);
        a.recycle();
        setClickable(clickable);
        if (clickable) {
            // This replaces any background that the super constructor applied from XML.
            setBackgroundResource(R.drawable.ripple_click_img);
        }
    }
}
