/*
 * Checks parts of the touch gesture detector one at a time: how a sample copies a MotionEvent, the
 * order of listener calls from the dispatch methods, the handler's long-press and tap messages,
 * and the span change.
 */
package app.touch.gesture;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import app.touch.gesture.TouchGestureDetector.*;
import com.idis.android.rasmobile.util.App;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TouchGestureDetectorTest {
    TouchGestureDetector d = new TouchGestureDetector(App.application);
    ArrayList<String> log = new ArrayList<>();

    static TouchSample s(int action, float... xy) {
        // Takes x,y pairs; n pointers get the ids 0, 1 and 2 in order, with down time 0 and event
        // time 50.
        int n = xy.length / 2;
        PointerCoords[] c = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            c[i] = new PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        return new TouchSample(obtain(0, 50, action, n, new int[]{0, 1, 2}, c, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * One proxy stands in for all four listener types. It logs each call as the method name
     * followed by each argument's index in d.history (-1 if absent), so "onMultiUpdate012" means
     * samples 0, 1 and 2.
     */
    Object l = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{GestureListener.class, MultiGestureListener.class, TapListener.class, LongPressListener.class}, (o, m, a) -> {
        String n = m.getName();
        if (a != null) for (Object t : a) n += d.history.indexOf(t);
        log.add(n);
        return null;
    });

    @Test
    public void samplesKeepFirstTwoPointers() {
        // 0x200 puts pointer index 2 in the action's index bits. The sample keeps the masked
        // action 5 (ACTION_POINTER_DOWN) and only the first two of the three pointers, the second
        // one at (3, 4).
        TouchSample t = s(ACTION_POINTER_DOWN | 0x200, 1, 2, 3, 4, 5, 6);
        assertEquals("2 5 50 3.0 4.0", t.pointerCount + " " + t.action + " " + t.eventTime + " " + t.motion.point(1).x + " " + t.motion.point(1).y);
    }

    @Test
    public void listenersStartOnceSingleAndEndAfterStart() {
        for (int i = 0; i < 3; i++) d.history.add(s(0, i, 0));
        d.gestureListener = (GestureListener) l;
        d.multiGestureListener = (MultiGestureListener) l;
        // A single update and a multi end sent before any start log nothing. Across two rounds the
        // start calls appear only once, and after that the single update and the multi end both
        // get the last sample, index 2.
        d.dispatchSingleUpdate();
        d.dispatchMultiEnd();
        for (int i = 0; i < 2; i++) {
            d.dispatchGestureUpdate();
            d.dispatchMultiUpdate();
        }
        d.dispatchSingleUpdate();
        d.dispatchMultiEnd();
        assertEquals("[onGestureStart, onMultiUpdate012, onMultiStart, onMultiMove012, onMultiUpdate012, onMultiMove012, onSingleUpdate2, onMultiEnd2]", log.toString());
    }

    @Test
    public void handlerReportsLongPressAndTap() {
        d.history.add(s(ACTION_DOWN, 1, 1));
        d.longPressListener = (LongPressListener) l;
        d.tapListener = (TapListener) l;
        // Once the looper runs both messages, longPressed is set and the long-press and tap
        // listeners each get the down sample.
        d.handler.sendEmptyMessage(1);
        d.handler.sendEmptyMessage(2);
        ShadowLooper.idleMainLooper();
        assertTrue(d.longPressed);
        assertEquals("[onLongPress0, onTap0]", log.toString());
    }

    @Test
    public void spanChangeByPointerCount() {
        // With one pointer in each sample, moving from (0,0) to (3,4) gives 5. With two pointers
        // in each, spans of 100 and 80 give -20. Going from one pointer to two gives 0.
        assertEquals(5, d.spanChange(s(0, 0, 0), s(0, 3, 4)), 0);
        assertEquals(-20, d.spanChange(s(0, 0, 0, 100, 0), s(0, 0, 0, 0, 80)), 0);
        assertEquals(0, d.spanChange(s(0, 0, 0), s(0, 0, 0, 0, 80)), 0);
    }
}
