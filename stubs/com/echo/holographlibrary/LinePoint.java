/*
 * Stand-in for the HoloGraph chart library (com.echo.holographlibrary), which no package
 * registry serves. It keeps only the members this app calls and draws what it is given plainly.
 */
package com.echo.holographlibrary;

public class LinePoint {
	double x, y;
	int color;

	public void setX(double x) { this.x = x; }
	public void setY(double y) { this.y = y; }
	public void setColor(int color) { this.color = color; }
}
