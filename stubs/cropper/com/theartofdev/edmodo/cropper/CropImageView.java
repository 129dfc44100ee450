// A small replacement of the image cropper library (com.theartofdev.edmodo:android-image-cropper),
// which is not served. This view shows the cropped square, with thirds guidelines when they are on.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/** A square image view that draws rule-of-thirds lines over the image when guidelines are ON. */
public class CropImageView extends ImageView {

    public enum Guidelines {
        OFF, ON
    }

    private final Paint paint = new Paint();
    private Guidelines guidelines = Guidelines.OFF;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
        paint.setColor(Color.argb(170, 255, 255, 255));
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = getWidth() * i / 3f;
                float y = getHeight() * i / 3f;
                canvas.drawLine(x, 0, x, getHeight(), paint);
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
        }
    }
}
