/*
 * Captures a finger-drawn signature: touch events grow a smoothed Path, and on ACTION_POINTER_UP
 * the path is drawn into an off-screen bitmap that getmBitmap exposes. onDraw shows that bitmap
 * with the live path on top. onSizeChanged must run first to create the bitmap, and clear swaps in
 * a fresh one of the same size.
 */
package ru.ralvaren.ceilings1c.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;

public class DrawPodpis extends View
{
	
	/**
	 * Only the two-argument constructor creates paint and mPath; this one leaves them null.
	 */
	public Bitmap bitmap;
	private Paint paint;
	private Bitmap mBitmap;
	private Path mPath;
	private Canvas mCanvas;
	private Point point;
	private List<Point> listPoint = new ArrayList<>();
	
	private float mX, mY;
	
	/**
	 * Moves smaller than 1 px on both axes are ignored by touch_move.
	 */
	private static final float TOUCH_TOLERANCE = 1;
	
	public Bitmap getmBitmap()
	{
		return mBitmap;
	}
	
	public DrawPodpis(Context context)
	{
		super(context);
	}
	
	public DrawPodpis(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		paint = new Paint();
		mPath = new Path();
		
		paint.setColor(context.getColor(R.color.colorPrimaryDarkTwu));
		paint.setStyle(Paint.Style.STROKE);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Stroke width follows the view width, e.g. 720 px gives 4 px.
		paint.setStrokeWidth(w / 180);
		
		// A size change replaces the bitmap, so strokes committed before it are not carried over.
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		
		// Only ACTION_DOWN, ACTION_MOVE and ACTION_POINTER_UP are handled. Returning true keeps
		// the gesture coming to this view.
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				touch_up();
				invalidate();
				break;
		}
		return true;
	}
	
	private void touch_start(float x, float y)
	{
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}
	
	private void touch_move(float x, float y)
	{
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if(dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
		{
			// Curves to the midpoint using the last point as control, e.g. from (10,10) to (20,30)
			// the segment ends at (15,20), which smooths the stroke.
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
			
		}
	}
	
	private void touch_up()
	{
		mPath.lineTo(mX, mY);
		// The path is not reset here, so each commit redraws every stroke since the last clear.
		mCanvas.drawPath(mPath, paint);
		
		
		// Every draw after the first commit uses SCREEN blending.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		canvas.drawPath(mPath, paint);
		
	}
	
	/**
	 * Resets the path and recreates the bitmap at its current size; it needs the bitmap from
	 * onSizeChanged to exist.
	 */
	public void clear()
	{
		listPoint.clear();
		mPath.reset();
		invalidate();
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		mBitmap.recycle();
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		
	}
}
