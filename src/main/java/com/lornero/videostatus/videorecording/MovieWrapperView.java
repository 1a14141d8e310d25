/*
 * Hosts the preview player view that PreviewVideoA adds at runtime; it lets FrameLayout measure as
 * usual and then reports that same width and height unchanged.
 */
package com.lornero.videostatus.videorecording;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MovieWrapperView extends FrameLayout {

    public MovieWrapperView(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();

        int measuredHeight = getMeasuredHeight();

        // The size set here is exactly what super.onMeasure produced.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
