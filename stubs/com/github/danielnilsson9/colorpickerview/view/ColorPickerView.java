// Stand-in for a colour picker view: hue runs across the width, brightness down the height
// (full saturation); a touch picks the colour under the finger and tells the listener.
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a fully saturated colour from a single panel, with hue across the width and brightness
 * down it, and reports it to the listener on each down, move and up touch. The library's view
 * instead pairs a saturation-brightness panel with a separate hue bar.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    private static final int[] HUES = {
            0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint huePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangedListener listener;
    private int color = Color.BLACK;
    private float markX = 0f;   // 0..1 across
    private float markY = 1f;   // 0..1 down (bottom = black)

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        shadePaint.setShader(new LinearGradient(0, 0, 0, h, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, huePaint);
        canvas.drawRect(0, 0, w, h, shadePaint);
        canvas.drawCircle(markX * w, markY * h, 6 * getResources().getDisplayMetrics().density, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            return true;
        }
        markX = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        markY = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        color = Color.HSVToColor(new float[]{Math.min(markX * 360f, 359.99f), 1f, 1f - markY});
        invalidate();
        if (listener != null) {
            listener.onColorChanged(color);
        }
        return true;
    }
}
