/*
 * Stand-in for the HoloGraph chart library (com.echo.holographlibrary), which no package
 * registry serves. It keeps only the members this app calls and draws what it is given plainly.
 */
package com.echo.holographlibrary;

public class PieSlice {
	int color;
	float value;

	public void setColor(int color) { this.color = color; }
	public void setValue(float value) { this.value = value; }
}
