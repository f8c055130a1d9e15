/*
 * Draws a filled triangle over the top-right half of the view, filled with the color of the
 * background set in the layout.
 */
package com.melvero.mca.go.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.melvero.mca.go.R;

public class SubscriptionIconView extends View {

    /**
     * Field initializers run after the View constructor, so getResources is usable here.
     */
    private final int defaultColor = getResources().getColor(R.color.white);
    
    private Paint paint;
    private Path path;

    public SubscriptionIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        paint = new Paint();
        // The view needs a ColorDrawable background. Its color becomes the fill, and the
        // background is then cleared so only the triangle shows.
        int backgroundColor = ((ColorDrawable) getBackground()).getColor();
        paint.setColor(backgroundColor);
        path = new Path();
        setBackgroundColor(Color.TRANSPARENT);
        postInvalidate();
    }
    
    public void showIcon() {
        setColor(defaultColor);
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(0, 0);
        // The vertices are (0,0), (width,0) and (width,height), so for a 100 by 60 view the edge
        // runs from top-left to bottom-right.
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth(), getHeight());
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }
}
