/*
 * Static factories for GradientDrawable backgrounds, building ovals or rectangles with either one
 * solid color or a color array for a gradient. The single-color rectangle without a radius
 * delegates to the radius version with 0.
 */
package com.brirobex.ceolesson.util;

import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

public class DrawableHintUtils {

    /**
     * Although public, calling this always throws, so the class is used only through its static
     * methods.
     */
    public DrawableHintUtils() {
        throw new UnsupportedOperationException("Can not be instantiated.");
    }

    /**
     * 创建Oval形状Drawable
     *
     * @param color 颜色
     * @return GradientDrawable
     */
    public static GradientDrawable createOvalDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * 创建矩形形状Drawable（圆角为0）
     *
     * @param color 颜色
     * @return GradientDrawable
     */
    public static GradientDrawable createRectangleDrawable(int color) {
        // Radius 0 gives square corners.
        return createRectangleDrawable(color, 0);
    }

    /**
     * 创建矩形形状Drawable
     *
     * @param color  颜色
     * @param radius 圆角半径
     * @return GradientDrawable
     */
    public static GradientDrawable createRectangleDrawable(int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // GradientDrawable takes the corner radius in pixels, so callers convert from dp first.
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * 创建Oval形状Drawable
     *
     * @param color 颜色
     * @return GradientDrawable
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static GradientDrawable createOvalDrawable(int color[]) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // setColors draws a gradient across the colors, top to bottom by default; it needs API 16,
        // hence the TargetApi mark.
        gradientDrawable.setColors(color);
        return gradientDrawable;
    }

    /**
     * 创建矩形形状Drawable
     *
     * @param color  颜色
     * @param radius 圆角半径
     * @return GradientDrawable
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static GradientDrawable createRectangleDrawable(int[] color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColors(color);
        return gradientDrawable;
    }
}
