// Stand-in for a colour panel view: a rectangle filled with its colour.
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills the view with the colour set through setColor, black by default, under a gray outline one
 * density-independent pixel wide.
 */
public class ColorPanelView extends View {

    private final Paint fill = new Paint();
    private final Paint border = new Paint();
    private int color = Color.BLACK;

    public ColorPanelView(Context context) {
        this(context, null);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.GRAY);
        border.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fill.setColor(color);
        canvas.drawRect(0, 0, getWidth(), getHeight(), fill);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, border);
    }
}
