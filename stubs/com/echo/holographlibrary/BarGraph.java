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

public class BarGraph extends View {
	private ArrayList<Bar> bars = new ArrayList<Bar>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBars(ArrayList<Bar> bars) { this.bars = bars; invalidate(); }

	@Override
	protected void onDraw(Canvas canvas) {
		float max = 0;
		for (Bar bar : bars) max = Math.max(max, bar.value);
		if (bars.isEmpty() || max <= 0) return;
		float width = (float) getWidth() / bars.size();
		float bottom = getHeight() - 30;
		paint.setTextSize(24);
		for (int i = 0; i < bars.size(); i++) {
			Bar bar = bars.get(i);
			paint.setColor(bar.color);
			canvas.drawRect(i * width + 4, bottom - bar.value / max * (bottom - 10), (i + 1) * width - 4, bottom, paint);
			paint.setColor(Color.BLACK);
			if (bar.name != null) canvas.drawText(bar.name, i * width + 4, getHeight() - 4, paint);
		}
	}
}
