/*
 * Stand-in for the HoloGraph chart library (com.echo.holographlibrary), which no package
 * registry serves. It keeps only the members this app calls and draws what it is given plainly.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LineGraph extends View {
	private final ArrayList<Line> lines = new ArrayList<Line>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double minX, maxX = 1, minY, maxY = 1;
	private int lineToFill = -1;

	public LineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addLine(Line line) { lines.add(line); invalidate(); }
	public void setRangeX(double min, double max) { minX = min; maxX = max; invalidate(); }
	public void setRangeY(double min, double max) { minY = min; maxY = max; invalidate(); }
	public void setLineToFill(int index) { lineToFill = index; invalidate(); }

	private float px(double x) { return (float) ((x - minX) / (maxX - minX) * (getWidth() - 20) + 10); }
	private float py(double y) { return (float) (getHeight() - 10 - (y - minY) / (maxY - minY) * (getHeight() - 20)); }

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStrokeWidth(4);
		for (int l = 0; l < lines.size(); l++) {
			LinePoint previous = null;
			for (LinePoint p : lines.get(l).points) {
				if (previous != null) {
					if (l == lineToFill) {
						paint.setColor(Color.argb(60, 0, 0, 0));
						canvas.drawRect(px(previous.x), py(Math.max(previous.y, p.y)), px(p.x), py(minY), paint);
					}
					paint.setColor(Color.DKGRAY);
					canvas.drawLine(px(previous.x), py(previous.y), px(p.x), py(p.y), paint);
				}
				previous = p;
			}
			for (LinePoint p : lines.get(l).points) {
				paint.setColor(p.color);
				canvas.drawCircle(px(p.x), py(p.y), 8, paint);
			}
		}
	}
}
