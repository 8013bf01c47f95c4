/*
 * Turns a history of touch samples into callbacks for taps, long presses and single- and
 * two-pointer gestures, using slop and timeout values from ViewConfiguration. The dispatch methods
 * read the first and latest entries of history. The gestureStarted and multiGestureStarted flags
 * make each start callback fire once, before the first update. Single updates and the multi end
 * are dropped until that start has fired. GestureHandler delivers the posted tap and long-press
 * messages, and also reads the last sample.
 */
package app.touch.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewConfiguration;

import java.util.ArrayList;

@SuppressWarnings("HandlerLeak")
public final class TouchGestureDetector {

    public final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    public final int tapTimeout = ViewConfiguration.getTapTimeout();

    public final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Scaled for the device's density in the constructor, unlike the three timeouts above, which
     * come from static calls.
     */
    public int touchSlop;

    public int doubleTapSlop;

    /**
     * Oldest first: the dispatch methods treat index 0 as the first sample of the gesture and the
     * last index as the newest.
     */
    public ArrayList<TouchSample> history = new ArrayList<TouchSample>();

    public TouchSample currentSample = new TouchSample();

    /**
     * Set to true when the long-press message is handled while a listener is present.
     */
    public boolean longPressed;

    public final GestureHandler handler = new GestureHandler();

    public ScrollListener scrollListener;

    public TapListener tapListener;

    public LongPressListener longPressListener;


    public boolean dragging;

    public boolean pinching;

    public boolean gestureStarted;

    public boolean multiGestureStarted;

    public GestureListener gestureListener;

    public MultiGestureListener multiGestureListener;

    public interface MultiGestureListener {

        void onMultiStart();

        void onMultiMove(TouchSample first, TouchSample previous, TouchSample current);

        void onMultiEnd(TouchSample current);

    }

    public interface GestureListener {

        void onGestureStart();

        void onSingleUpdate(TouchSample current);

        void onMultiUpdate(TouchSample first, TouchSample previous, TouchSample current);

    }

    public TouchGestureDetector(Context ctx) {
        final ViewConfiguration vc = ViewConfiguration.get(ctx);
        touchSlop = vc.getScaledTouchSlop();
        doubleTapSlop = vc.getScaledDoubleTapSlop();
    }

    public final void dispatchGestureUpdate() {
        if (gestureListener != null) {
            if (!gestureStarted) {
                gestureStarted = true;
                gestureListener.onGestureStart();
            }
            // History must hold at least two samples here, because previous is read at size minus
            // two; with a single sample, get is called with index -1 and throws.
            TouchSample first = history.get(0);
            TouchSample previous = history.get(history.size() - 2);
            TouchSample current = history.get(history.size() - 1);
            gestureListener.onMultiUpdate(first, previous, current);
        }
    }

    public final void dispatchSingleUpdate() {
        if (gestureListener != null) {
            // Single updates are ignored until dispatchGestureUpdate has fired onGestureStart.
            if (!gestureStarted) return;
            TouchSample current = history.get(history.size() - 1);
            gestureListener.onSingleUpdate(current);
        }
    }

    public final void dispatchMultiUpdate() {
        if (multiGestureListener != null) {
            // The first call fires onMultiStart once; every call, that one included, then passes
            // first, previous and current to onMultiMove.
            if (!multiGestureStarted) {
                multiGestureStarted = true;
                multiGestureListener.onMultiStart();
            }
            TouchSample first = history.get(0);
            TouchSample previous = history.get(history.size() - 2);
            TouchSample current = history.get(history.size() - 1);
            multiGestureListener.onMultiMove(first, previous, current);
        }
    }

    public final void dispatchMultiEnd() {
        if (multiGestureListener != null) {
            // onMultiEnd is only reported after onMultiStart has been sent by dispatchMultiUpdate.
            if (!multiGestureStarted) return;
            TouchSample current = history.get(history.size() - 1);
            multiGestureListener.onMultiEnd(current);
        }
    }

    // Message 1 reports a long press, message 2 a tap
    @SuppressWarnings("UnnecessaryThis")
    public final class GestureHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Any what value other than 1 or 2 throws, so only these two codes may be sent to this
            // handler.
            switch (msg.what) {
                case 1:
                    // With no listener the message is dropped, and longPressed keeps its value.
                    if (TouchGestureDetector.this.longPressListener == null) return;
                    longPressed = true;
                    TouchSample current = history.get(history.size() - 1);
                    longPressListener.onLongPress(current);
                    break;
                case 2:
                    if (TouchGestureDetector.this.tapListener == null) return;
                    current = history.get(history.size() - 1);
                    tapListener.onTap(current);
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }

    }

    // Distance moved for one pointer, change of the span between two pointers
    public final double spanChange(TouchSample s1, TouchSample s2) {
        // Samples with different pointer counts, or with more than two pointers, give 0. Two
        // pointers give a signed span change: a span of 100 then 130 gives 30, and 130 then 100
        // gives -30.
        if (s1.pointerCount != s2.pointerCount) return 0;
        if (s1.pointerCount == 1) return s2.motion.point(0).distance(s1.motion.point(0));
        if (s1.pointerCount == 2) return s2.motion.distance() - s1.motion.distance();
        return 0;
    }

    public interface TapListener {

        void onTap(TouchSample touchSample);

    }

    public interface ScrollListener {

        void onScroll(TouchSample touchSample);

    }

    public interface LongPressListener {

        void onLongPress(TouchSample touchSample);

    }

}
