/*
 * Builds GradientDrawable rounded rectangles with a solid fill and an optional stroke, converting
 * the corner radius and stroke width with Config.dpiToPx. It also pairs two such shapes into one
 * drawable through Config.getDrawable. The stroked overloads build on the plain one, then add the
 * stroke.
 */
package com.eltabex.sdk.base.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.eltabex.sdk.base.ui.Config;

public class LayoutUtil {

	public static GradientDrawable getRoundedRect(int corner, int fillcolor) {
		// Both gradient stops use the same colour, so the gradient renders as a flat fill.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { fillcolor, fillcolor });
		gd.setCornerRadius(Config.dpiToPx(corner));
		return gd;
	}

	public static GradientDrawable getRoundedRect(int corner, int fillcolor, int strokeWidth, int strokeColor) {
		GradientDrawable gd = getRoundedRect(corner, fillcolor);
		gd.setStroke(Config.dpiToPx(strokeWidth), strokeColor);
		return gd;
	}

	/**
	 * Same as the int overload except that a float width is passed to Config.dpiToPx.
	 */
	public static GradientDrawable getRoundedRect(int corner, int fillcolor, float strokeWidth, int strokeColor) {
		GradientDrawable gd = getRoundedRect(corner, fillcolor);
		gd.setStroke(Config.dpiToPx(strokeWidth), strokeColor);
		return gd;
	}

	public static Drawable getRoundedRectSelector(int corner, int fillColorNorm, int fillColorPressed) {
		Drawable d1 = getRoundedRect(corner, fillColorNorm);
		Drawable d2 = getRoundedRect(corner, fillColorPressed);
		return Config.getDrawable(d1, d2);
	}
	
	/**
	 * Only the normal-state shape gets a stroke; the pressed shape is fill only.
	 */
	public static Drawable getRoundedRectSelector(int corner, int fillColorNorm, int fillColorPressed,float normalStrokeWidth,int normalStrokeColor) {
		Drawable d1 = getRoundedRect(corner, fillColorNorm,normalStrokeWidth,normalStrokeColor);
		Drawable d2 = getRoundedRect(corner, fillColorPressed);
		return Config.getDrawable(d1, d2);
	}
}
