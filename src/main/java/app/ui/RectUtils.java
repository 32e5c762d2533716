package app.ui;

import android.graphics.RectF;

/*
 * Utilities for transformation with RectF
 */
abstract public class RectUtils {

    /*
     * Get center point of RectF
     * @return array consist of [center X, center Y]
     */
    public static float[] centerPoint(RectF rect){
        float[] center_point = new float[2];
        center_point[0] = rect.centerX();
        center_point[1] = rect.centerY();
        return center_point;
    }

    /**
     * Get corner points of RectF
     * @return array consist of [lefttop_x, lefttop_y, righttop_x, righttop_y,
     *                           rightbottom_x, rightbottom_y, leftbottom_x, leftbottom_y]
     */
    public static float[] corners(RectF rect){
        // Corners run clockwise in screen coordinates, where y grows downward: left-top,
        // right-top, right-bottom, left-bottom. This yields four x,y pairs in eight floats.
        float[] corner_points = new float[8];
        corner_points[0] = rect.left;
        corner_points[1] = rect.top;
        corner_points[2] = rect.right;
        corner_points[3] = rect.top;
        corner_points[4] = rect.right;
        corner_points[5] = rect.bottom;
        corner_points[6] = rect.left;
        corner_points[7] = rect.bottom;
        return corner_points;
    }

    /**
     * Get lengths of the two line segments formed by the first three points.
     * @param points several dot points in [x1,y1,x2,y2,x3,y3,...] format
     * @return array of the lengths of the two line segments
     */
    public static float[] segmentLengths(float[] points){
        // Only the first six floats are read, so fewer than six throws. Given the output of
        // corners(), the result is [width, height]: rect (0,0,4,3) gives [4, 3].
        float[] lengths = new float[2];
        lengths[0] = (float)Math.sqrt(
                Math.pow(points[0] - points[2], 2) + Math.pow(points[1] - points[3], 2)
        );
        lengths[1] = (float)Math.sqrt(
                Math.pow(points[2] - points[4], 2) + Math.pow(points[3] - points[5], 2)
        );
        return lengths;
    }

    /**
     * Return RectF bounding rect of points given as [x1, y1, x2, y2, x3, y3,...]
     * @param points Float array to represent the points
     * @return RectF object represents smallest rect which contains the points
     */
    public static RectF boundsOf(float[] points){
        RectF bound_rect = new RectF(
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
        );
        // Points are read in x,y pairs, so an odd trailing value is ignored.
        for (int i=1; i<points.length; i+=2){
            // Each coordinate is rounded to one decimal place, e.g. 1.26 -> 12.6 -> 13 -> 1.3.
            // Values closer together than that land on the same edge.
            float x = Math.round(points[i-1]*10) / (float)10;
            float y = Math.round(points[i]*10) / (float)10;
            bound_rect.left = Math.min(bound_rect.left, x);
            bound_rect.top = Math.min(bound_rect.top, y);
            bound_rect.right = Math.max(bound_rect.right, x);
            bound_rect.bottom = Math.max(bound_rect.bottom, y);
        }
        // Non-empty input already has left <= right. On empty input the infinities get swapped,
        // giving (-inf, -inf, +inf, +inf).
        bound_rect.sort();
        return bound_rect;
    }
}
