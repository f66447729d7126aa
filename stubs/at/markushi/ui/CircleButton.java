// Stand-in for a round button: an ImageView that draws a filled circle in its colour (darker
// while pressed) under its image. The colour comes from the layout's "cb_color" attribute or
// setColor.
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws a filled circle in the cb_color or setColor colour under the image, its brightness cut to
 * 80% while pressed; unlike the library's button, it draws no animated pressed ring and ignores
 * cb_pressedRingWidth.
 */
public class CircleButton extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        setScaleType(ScaleType.CENTER_INSIDE);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("cb_color".equals(attrs.getAttributeName(i))) {
                    color = readColor(attrs, i);
                }
            }
        }
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int c = color;
        if (isPressed()) {
            float[] hsv = new float[3];
            Color.colorToHSV(c, hsv);
            hsv[2] *= 0.8f;
            c = Color.HSVToColor(Color.alpha(c), hsv);
        }
        paint.setColor(c);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        super.onDraw(canvas);
    }

    @SuppressWarnings("deprecation")
    private int readColor(AttributeSet attrs, int index) {
        int resId = attrs.getAttributeResourceValue(index, 0);
        if (resId != 0) {
            return getResources().getColor(resId);
        }
        String value = attrs.getAttributeValue(index);
        if (value != null && value.startsWith("#")) {
            return Color.parseColor(value);
        }
        return attrs.getAttributeIntValue(index, color);
    }
}
