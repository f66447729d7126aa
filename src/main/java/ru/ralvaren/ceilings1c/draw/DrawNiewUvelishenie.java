/*
 * Shows a chain of named points enlarged to fit the view: setUvelishenie stores the points, and
 * each onDraw rescales them to the canvas through ScaleFigura. It then joins them in list order
 * with a stroked open path and marks each one with a translucent circle and its name.
 */
package ru.ralvaren.ceilings1c.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoPointUvelishenie;

public class DrawNiewUvelishenie extends View
{
	List<TodoPointUvelishenie> pointList = new ArrayList<>();
	Path pathSherteg = new Path();
	Paint paintSherteg;
	Paint paintUgolCircle = new Paint();
	Paint paintUgol = new Paint();
	
	public DrawNiewUvelishenie(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		paintSherteg = new Paint();
		paintSherteg.setStyle(Paint.Style.STROKE);
		
		// Circle colour comes from a colour resource; its alpha is set to 200 in onSizeChanged.
		paintUgolCircle.setColor(context.getColor(R.color.wait));
		paintUgol.setColor(Color.RED);
	}
	
	public void setUvelishenie(List<TodoPointUvelishenie> pointList)
	{
		this.pointList = pointList;
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		paintUgolCircle.setAlpha(200);
		// Label text size scales with the view width, one seventh of it.
		paintUgol.setTextSize(w/7);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// The rescaled list returned by ScaleFigura replaces the stored one, so the next draw
		// rescales the output of this one.
		pointList = new ScaleFigura().newScaleNewPointsUv(pointList, canvas);
		pathSherteg.reset();
		
		// The first point starts the path and each later point adds a straight segment; the path
		// is left open.
		for(int i = 0; i < pointList.size(); i++)
		{
			if(i == 0)
			{
				pathSherteg.moveTo(pointList.get(i).getX(), pointList.get(i).getY());
			}
			else
			{
				pathSherteg.lineTo(pointList.get(i).getX(), pointList.get(i).getY());
			}
			
			// Circle radius is a twentieth of the canvas width, and the label is nudged left and
			// down by small width fractions to sit inside it.
			canvas.drawCircle(pointList.get(i).getX(), pointList.get(i).getY(), canvas.getWidth() / 20, paintUgolCircle);
			canvas.drawText(pointList.get(i).getName(), pointList.get(i).getX() - canvas.getWidth() / 94, pointList.get(i).getY() + canvas.getWidth() / 86, paintUgol);
		}
		
		canvas.drawPath(pathSherteg, paintSherteg);
		
	}
}
