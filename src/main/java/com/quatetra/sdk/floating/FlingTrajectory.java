/*
 * Builds a curved path for the button after a fling and runs as its own animator; the animated
 * progress is turned into a position with getPoint.
 */
package com.quatetra.sdk.floating;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * 轻扫后的移动轨迹：从起点弯向轻扫终点（限制在父控件内），最后落到该终点所在区域的边上，
 * 即以轻扫终点为控制点的二次贝塞尔曲线。动画值是 0..1 的进度，getPoint 把进度换成曲线上的位置。
 */
public class FlingTrajectory extends ValueAnimator {

    private final float[] points;

    public FlingTrajectory(int type, float[] bounds, float[] viewSize, float[] start, float[] end) {
        // start may be a shared array that changes while the view moves, so it is copied.
        float sx = start[0];
        float sy = start[1];
        // Clamps the end point so the button stays inside bounds: with a width of 1080 and a
        // button of 120, x 1200 becomes 960 and x -30 becomes 0.
        float ex = Math.max(0, Math.min(end[0], bounds[0] - viewSize[0]));
        float ey = Math.max(0, Math.min(end[1], bounds[1] - viewSize[1]));
        float[] target = EdgeUtils.clampToRegion(type, bounds, viewSize, ex, ey);
        Path path = new Path();
        path.moveTo(sx, sy);
        path.quadTo(ex, ey, target[0], target[1]);
        PathMeasure measure = new PathMeasure(path, false);
        points = new float[]{sx, sy, ex, ey, target[0], target[1]};
        setFloatValues(0f, 1f);
        float xSpan = Math.abs(target[0] - sx);
        float ySpan = Math.abs(target[1] - sy);
        float big = Math.max(xSpan, ySpan);
        // A fling that ends where it began, or a path of zero length, keeps the animator's default
        // interpolator.
        if (big > 0 && measure.getLength() > 0) {
            setInterpolator(new PathEaseInterpolator(measure, Math.min(xSpan, ySpan), big));
        }
    }

    public float[] getPoint(float fraction) {
        float u = 1 - fraction;
        // Quadratic Bezier over the stored points: start (0,0), control (100,0) and end (100,100)
        // at fraction 0.5 give (75,25); fraction 0 gives the start and 1 gives the target.
        return new float[]{
                u * u * points[0] + 2 * u * fraction * points[2] + fraction * fraction * points[4],
                u * u * points[1] + 2 * u * fraction * points[3] + fraction * fraction * points[5]};
    }
}
