/*
 * Eases an animation along a path so that progress follows one sine arc up to the path's turning
 * point and a second arc from there to the end. The constructor finds the first point where the
 * path's x or y reaches a local extreme, narrowing the search three times with findPeak. It stores
 * that point as a fraction of the path length. getInterpolation maps time through the two arcs, or
 * through a DecelerateInterpolator when no turning point was found.
 */
package com.quatetra.sdk.floating;

import android.graphics.PathMeasure;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class PathEaseInterpolator implements Interpolator {

    public final Interpolator decelerator;
    public final double sinSpan;
    public final double angleSpan;
    public final double startAngle;
    public final double endAngle;
    public final double topAngle;
    public final double startSin;
    public final double endSin;
    /**
     * Stays null unless all three search rounds succeed; null selects the decelerating fallback.
     */
    public Float peakFraction;

    public PathEaseInterpolator(PathMeasure measure, float shortSpan, float longSpan) {
        decelerator = new DecelerateInterpolator();
        double maxAngle = Math.PI / 4;
        // If shortSpan == longSpan, the arcs run from π/4 to -π/4. If shortSpan is half of longSpan, startAngle
        // becomes 3π/8.
        double angleLimit = maxAngle * (1 - shortSpan / longSpan);
        startAngle = maxAngle + angleLimit;
        startSin = Math.sin(startAngle);
        endAngle = -maxAngle - angleLimit;
        topAngle = Math.PI / 2;
        endSin = Math.sin(endAngle);
        // angleSpan and sinSpan scale the second arc so that its eased value runs from 0 to 1.
        angleSpan = topAngle - endAngle;
        sinSpan = 1 - endSin;

        float length = measure.getLength();
        // Each round keeps 2/steps of the previous span. With steps 10, a path of length 1000
        // narrows to spans of 200, 40 and 8, and peakFraction is the midpoint of the last span.
        float[] span1 = findPeak(measure, 0, length, 10);
        if (span1 != null) {
            float[] span2 = findPeak(measure, span1[0], span1[1], 10);
            if (span2 != null) {
                float[] span3 = findPeak(measure, span2[0], span2[1], 10);
                if (span3 != null) {
                    peakFraction = (span3[0] + span3[1]) / 2 / length;
                }
            }
        }
    }

    public final float[] findPeak(PathMeasure measure, float startDistance, float endDistance, int steps) {
        float distance = endDistance - startDistance;
        float[] pos1 = new float[2];
        float[] pos2 = new float[2];
        float[] pos3 = new float[2];
        float[] pos4 = new float[2];
        // Samples steps + 1 evenly spaced points; pos4 only receives the tangent, which is never
        // read.
        measure.getPosTan(startDistance, pos1, pos4);
        float[] pos = pos2;
        float[] prevPos = pos1;
        measure.getPosTan(startDistance + distance * 1 / steps, pos2, pos4);
        float[] nextPos = pos3;
        for (int i = 2; i <= steps; i++) {
            float nextDistance = startDistance + distance * i / steps;
            measure.getPosTan(nextDistance, nextPos, pos4);
            // The comparisons are strict, so a flat stretch or a straight path gives no peak, and
            // null is returned.
            boolean xPeak = prevPos[0] < pos[0] && pos[0] > nextPos[0]
                    || prevPos[0] > pos[0] && pos[0] < nextPos[0];
            boolean yPeak = prevPos[1] < pos[1] && pos[1] > nextPos[1]
                    || prevPos[1] > pos[1] && pos[1] < nextPos[1];
            if (xPeak || yPeak) {
                // Returns the window around the middle sample, two sample steps wide, which
                // contains the extreme.
                float prevDistance = startDistance + distance * (i - 2) / steps;
                return new float[] {prevDistance, nextDistance};
            }
            // Rotates the three buffers instead of allocating one per sample.
            float[] posTmp = prevPos;
            prevPos = pos;
            pos = nextPos;
            nextPos = posTmp;
        }
        return null;
    }

    @Override
    public float getInterpolation(float input) {
        if (peakFraction == null) {
            return decelerator.getInterpolation(input);
        }
        if (input < peakFraction) {
            // Rises from 0 to exactly peakFraction at the turning point. For example, peakFraction
            // 0.5 and startAngle π/4 give 0.27 at input 0.25.
            return (float) (Math.sin(input / peakFraction * startAngle) / startSin * peakFraction);
        } else {
            // At the peak, sin(endAngle) - endSin is 0, and at input 1 the angle reaches π/2. So
            // eased runs from 0 to 1, and the result runs from peakFraction to 1 with no jump.
            float eased = (float) ((Math.sin((input - peakFraction) / (1 - peakFraction) * angleSpan
                    + endAngle) - endSin) / sinSpan);
            return (1 - peakFraction) * eased + peakFraction;
        }
    }
}
