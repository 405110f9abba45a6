/*
 * Stand-in for the HoloGraph chart library (com.echo.holographlibrary), which no package
 * registry serves. It keeps only the members this app calls and draws what it is given plainly.
 */
package com.echo.holographlibrary;

import java.util.ArrayList;

public class Line {
	final ArrayList<LinePoint> points = new ArrayList<LinePoint>();

	public void addPoint(LinePoint point) { points.add(point); }
}
