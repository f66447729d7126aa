/*
 * Draws a bar chart of Grafik entries on a canvas: dannie stores the list, the title and the unit,
 * then works out the bar slot width and the largest value, and onDraw paints one shaded bar per
 * entry with rotated labels. The same width and maximum are also computed in onSizeChanged, and
 * dannie computes them itself only once the view size is known. Bars are scaled so that the entry
 * with the largest value stands 350 px above the axis.
 */
package ru.ralvaren.ceilings1c.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Grafik;

public class DrawGraphik extends DrawView
{
	private List<Grafik> grafiks = new ArrayList<>();
	
	/**
	 * Number of entries, set by dannie; it is the divisor for the slot width, so a value of zero
	 * makes that division throw.
	 */
	int col;
	/**
	 * x and y hold the view width and height from onSizeChanged; x stays 0 until the first layout,
	 * and dannie checks for that.
	 */
	float x, y, xx, yy;
	/**
	 * Horizontal slot per bar in pixels; each bar is drawn 10 px narrower than its slot.
	 */
	int poX, poY;
	/**
	 * Largest getIt() value, the scale reference for bar heights; dannie resets it, onSizeChanged
	 * only raises it.
	 */
	private double vis = 0;
	/**
	 * ed is the title drawn at the top and is matched against string resources to pick a value
	 * prefix; ed1 is the unit text appended to each value, and "m2" switches the count label.
	 */
	private String nX, nY;
	private String ed = "";
	private String ed1 = "";
	private Paint paint, paint1,paint2,paintT, paintT2, paintT3;
	private Path path;
	
	public DrawGraphik(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		paint = new Paint();
		paint1 = new Paint();
	
		paint2 = new Paint();
		paintT = new Paint();
		paintT3 = new Paint();
		paint.setColor(Color.YELLOW);
		paint1.setColor(Color.GRAY);
	
		paint2.setColor(Color.GREEN);
		paintT.setColor(Color.BLUE);
		paintT3.setColor(Color.MAGENTA);
		
		paintT.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		paintT3.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		
		paintT2= new Paint();
		paintT2.setColor(Color.GRAY);
		
		path = new Path();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		paint.setStrokeWidth(w/250);
		paintT.setTextSize(w / 35);
		paintT3.setTextSize(w / 35);
		paintT.setStrokeWidth(10);
		paintT3.setStrokeWidth(10);
		paintT2.setTextSize(w / 40);
		
		paint1.setStrokeWidth(w/250);
		paint2.setStrokeWidth(w/250);
		
		x = w;
		y = h;
		xx = w - 200;
		yy = h - 200;
		
		try
		{
			// The float width minus 100 is cast to int before the integer division, e.g. width
			// 1080 with 4 entries gives 980 / 4 = 245 px.
			poX = (int) (x - 100) / col;
			
			// With one entry the slot becomes width minus 300, e.g. 1080 - 300 = 780 px, instead
			// of width minus 100.
			if(col < 2)
			{
				poX = (int) (x - 300 / col);
			}
			
			// Scans for the maximum value; an exception from a zero col skips this scan, and it is
			// then done again in dannie.
			for(Grafik p : grafiks)
			{
				if(p.getIt() > vis)
				{
					vis = p.getIt();
				}
			}
			
		}
		catch(Exception e)
		{
			System.out.println("error grafik");
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		path.reset();
		
		// Horizontal axis 100 px above the bottom edge, from x = 75 to 100 px short of the right
		// edge; the next line draws the vertical axis up to y = 100.
		canvas.drawLine(75, y - 100, x - 100, y - 100, paint1);
		
		canvas.drawLine(75, y - 100, 75, 100, paint1);
		canvas.drawText(ed, 100, 50, paintT);
		
		
		// Left edge of the current bar; starts just right of the vertical axis and moves right by
		// poX per entry.
		float pso = 100f;
		
		for(Grafik p : grafiks)
		{
			// Colour by value against vis / 2 + 100: with vis = 400 the threshold is 300, so 350
			// is green, 250 yellow, and exactly 300 gray.
			if(p.getIt() > (vis / 2) + 100)
			{
				canvas.drawRect(pso, y - 100, pso + poX - 10, (float) (y - 100 - (p.getIt() * 350) / vis), paint2);
			}
			else if(p.getIt() < ((vis) / 2) + 100)
			{
				canvas.drawRect(pso, y - 100, pso + poX - 10, (float) (y - 100 - (p.getIt() * 350) / vis), paint);
			}
			else
			{
				canvas.drawRect(pso, y - 100, pso + poX - 10, (float) (y - 100 - (p.getIt() * 350) / vis), paint1);
			}
			
			
			// Three lines offset by 5, 10 and 15 px above the top and right of the bar give it a
			// stepped shadow edge.
			canvas.drawLine(pso + 5, (float) (y - 100 - (p.getIt() * 350) / vis - 5), pso + poX - 5, (float) (y - 100 - (p.getIt() * 350) / vis - 5), paint1);
			
			canvas.drawLine(pso + 10, (float) (y - 100 - (p.getIt() * 350) / vis - 10), pso + poX, (float) (y - 100 - (p.getIt() * 350) / vis - 10), paint1);
			
			canvas.drawLine(pso + 15, (float) (y - 100 - (p.getIt() * 350) / vis - 15), pso + poX + 5, (float) (y - 100 - (p.getIt() * 350) / vis - 15), paint1);
			
			canvas.drawLine(pso + poX - 5, y - 100, pso + poX - 5, (float) (y - 100 - (p.getIt() * 350) / vis - 5), paint1);
			
			canvas.drawLine(pso + poX, y - 100, pso + poX, (float)(y - 100 - (p.getIt() * 350) / vis - 10), paint1);
			
			canvas.drawLine(pso + poX + 5, y - 100, pso + poX + 5, (float)(y - 100 - (p.getIt() * 350) / vis - 15), paint1);
			
			// Slanted path below the axis, rising from the slot centre, along which the entry name
			// is written.
			path.moveTo(pso + poX / 2 - 10, y-10);
			path.lineTo(pso + poX / 2, y-110);
			
			canvas.drawTextOnPath(p.getName(), path, 0, 0, paintT2);
			path.reset();
			
			// Vertical path running upward from 200 px above the bottom to y = 150, so the value
			// text reads bottom to top beside the bar.
			path.moveTo(pso + poX / 2 - 10, y - 200);
			path.lineTo(pso + poX / 2 - 10, 150);
			
			String obs = "";
			
			// A zero count leaves the count label empty.
			if(p.getItDan()==0){
				
			}
			else if(ed1.equals("m2")){
				obs = context.getString(R.string.ceilings) +": "+ (int) p.getItDan() + context.getString(R.string.shtuk);
			}else {
				obs = context.getString(R.string.obgects) +": "+ (int) p.getItDan() + context.getString(R.string.shtuk);
			}
			
			String ed2 = "";
			
			// A title equal to one of three resources gets the total prefix, and the area title
			// gets its own prefix instead.
			if(context.getString(R.string.prihod).equals(ed)|| context.getString(R.string.montagnik).equals(ed)|| context.getString(R.string.tehnolog).equals(ed))
			{
				ed2 = context.getString(R.string.itogo) +" ";
			}

			if(context.getString(R.string.ploshad).equals(ed))
			{
				ed2 = context.getString(R.string.s);
			}
			
			// Value shown with two decimals, followed by the unit from ed1.
			canvas.drawTextOnPath(ed2 + String.format("%.2f",  p.getIt())+" "+ed1, path, 0, 0, paintT);
			
			
			path.reset();
			
			path.moveTo(pso + poX / 2+20, y - 200);
			path.lineTo(pso + poX / 2 + 20, 150);
			
			
			canvas.drawTextOnPath(obs, path, 0, 0, paintT3);
			path.reset();
			
			pso = pso + poX;
		}
	
	

	}
	
	
	/**
	 * Stores the entries, the title and the unit, resets the maximum and redraws. A list of size 0
	 * makes the width division throw ArithmeticException, which is caught and still triggers a
	 * redraw.
	 */
	public void dannie(List<Grafik> grafiks, String ed, String ed1)
	{
		try
		{
			col = grafiks.size();
			this.grafiks = grafiks;
			vis = 0;
			this.ed = ed;
			this.ed1 = ed1;
			// Before the first onSizeChanged, x is 0 and the sizing is left for onSizeChanged to
			// do.
			if(x != 0)
			{
				poX = (int) (x - 100) / col;
				
				if(col < 2)
				{
					poX = (int) (x - 300 / col);
				}
				
				for(Grafik p : grafiks)
				{
					if(p.getIt() > vis)
					{
						vis = p.getIt();
					}
				}
			}
			invalidate();
		}
		catch(ArithmeticException e)
		{
			System.out.println("error arithmetic");
			invalidate();
		}
	}
}
