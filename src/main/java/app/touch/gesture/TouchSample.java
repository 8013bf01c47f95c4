/*
 * Captures one MotionEvent as a snapshot of up to two pointer positions, with its time and masked
 * action, for the gesture detector's history.
 */
package app.touch.gesture;

import android.view.MotionEvent;

import com.idis.android.redx.type.RMotionF;

public final class TouchSample {

    public RMotionF motion = new RMotionF();

    /**
     * Stays -1 for a sample built with the empty constructor.
     */
    public int pointerCount = -1;

    public int action = -1;

    public long eventTime;

    public TouchSample() {
    }

    public TouchSample(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            motion.setPoint(event.getX(), event.getY());
        } else {
            // Only the first two pointers are kept
            MotionEvent.PointerCoords c1 = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords c2 = new MotionEvent.PointerCoords();
            event.getPointerCoords(0, c1);
            event.getPointerCoords(1, c2);
            motion.setPoint(c1.x, c1.y, c2.x, c2.y);
        }
        eventTime = event.getEventTime();
        action = event.getActionMasked();
        // Taken from the stored motion rather than from the event's own pointer count.
        pointerCount = motion.pointNum();
    }

}
