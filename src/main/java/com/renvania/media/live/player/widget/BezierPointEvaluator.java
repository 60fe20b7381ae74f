/*
 * TypeEvaluator that moves a PointF along a cubic Bezier curve from the animator's start value to
 * its end value, bent by two fixed control points.
 */
package com.renvania.media.live.player.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierPointEvaluator implements TypeEvaluator<PointF> {

    private PointF controlPoint1;
    private PointF controlPoint2;

    public BezierPointEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }


    @Override
    public PointF evaluate(float time, PointF startValue, PointF endValue) {
        // Returns a new point on each call, so the start and end points are never changed.
        PointF targetPoint = new PointF();

        // Each axis uses (1-t)^3·P0 + 3t(1-t)^2·P1 + 3t^2(1-t)·P2 + t^3·P3. For example, at t =
        // 0.5 with x values 0, 0, 100, 100 this gives 0 + 0 + 37.5 + 12.5 = 50.
        targetPoint.x = ((float) (startValue.x * Math.pow(1 - time, 3)
                + controlPoint1.x * 3 * time * Math.pow(1 - time, 2)
                + controlPoint2.x * 3 * Math.pow(time, 2) * (1 - time)
                + endValue.x * Math.pow(time, 3)));
        targetPoint.y = ((float) (startValue.y * Math.pow(1 - time, 3)
                + controlPoint1.y * 3 * time * Math.pow(1 - time, 2)
                + controlPoint2.y * 3 * Math.pow(time, 2) * (1 - time)
                + endValue.y * Math.pow(time, 3)));
        return targetPoint;
    }
}
