/*
 * Stand-in for the HoloGraph chart library (com.echo.holographlibrary), which no package
 * registry serves. It keeps only the members this app calls and draws what it is given plainly.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PieGraph extends View {
	private final ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int padding;
	private float innerCircleRatio;

	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addSlice(PieSlice slice) { slices.add(slice); invalidate(); }
	public void setPadding(int padding) { this.padding = padding; invalidate(); }
	public void setInnerCircleRatio(int ratio) { innerCircleRatio = ratio / 255f; invalidate(); }

	@Override
	protected void onDraw(Canvas canvas) {
		float total = 0;
		for (PieSlice slice : slices) total += slice.value;
		if (total <= 0) return;
		float radius = Math.min(getWidth(), getHeight()) / 2f - padding;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float start = -90;
		for (PieSlice slice : slices) {
			float sweep = slice.value / total * 360;
			paint.setColor(slice.color);
			canvas.drawArc(oval, start, sweep - padding, true, paint);
			start += sweep;
		}
		if (innerCircleRatio > 0) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, radius * innerCircleRatio, paint);
		}
	}
}
