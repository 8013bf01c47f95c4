/*
 * Checks that HideOnEndListener, attached to a ValueAnimator, leaves the view visible while the
 * animation runs and sets it to INVISIBLE, not GONE, once end() finishes it.
 */
package app.ui.base;

import static org.junit.Assert.*;

import android.animation.ValueAnimator;
import android.view.View;
import com.idis.android.rasmobile.util.App;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class HideOnEndListenerTest {
    @Test
    public void hidesViewWhenAnimationEnds() {
        View v = new View(App.application);
        ValueAnimator a = ValueAnimator.ofFloat(0, 1);
        a.addListener(new HideOnEndListener(v));
        a.start();
        assertEquals(View.VISIBLE, v.getVisibility());
        a.end();
        assertEquals(View.INVISIBLE, v.getVisibility());
    }
}
