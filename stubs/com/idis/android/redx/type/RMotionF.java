// A small stand-in for the device SDK (which cannot be had), written from its callers.
package com.idis.android.redx.type;

/**
 * A touch motion of one or two points. A new instance has no points.
 */
public final class RMotionF {

    /** One touch point. */
    public static final class Point {
        public final float x;
        public final float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }

        /** Euclidean distance to p. */
        public double distance(Point p) {
            double dx = (double) p.x - x;
            double dy = (double) p.y - y;
            return Math.sqrt(dx * dx + dy * dy);
        }
    }

    private Point[] points = new Point[0];

    /** Replaces the motion with one point. */
    public void setPoint(float x, float y) {
        points = new Point[]{new Point(x, y)};
    }

    /** Replaces the motion with two points. */
    public void setPoint(float x1, float y1, float x2, float y2) {
        points = new Point[]{new Point(x1, y1), new Point(x2, y2)};
    }

    public int pointNum() {
        return points.length;
    }

    /** Throws IndexOutOfBoundsException when i is not below pointNum(). */
    public Point point(int i) {
        if (i < 0 || i >= points.length) {
            throw new IndexOutOfBoundsException("point " + i + " of " + points.length);
        }
        return points[i];
    }

    /** Distance between the two points; 0 unless there are two. */
    public double distance() {
        if (points.length < 2) {
            return 0;
        }
        return points[0].distance(points[1]);
    }
}
