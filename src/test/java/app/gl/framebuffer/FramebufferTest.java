/*
 * Checks that binding a Framebuffer needs its id arrays set, and that release clears them and can
 * run twice.
 */
package app.gl.framebuffer;

import static org.junit.Assert.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FramebufferTest {
    @Test
    public void bindNeedsIdsAndReleaseDeletesOnce() {
        Framebuffer f = new Framebuffer();
        assertThrows(NullPointerException.class, f::bind);
        f.framebufferIds = new int[]{0};
        f.textureIds = new int[]{3};
        assertTrue(f.bind());
        f.release();
        assertNull(f.framebufferIds);
        assertNull(f.textureIds);
        // A second release, on arrays already set to null, must not throw.
        f.release();
    }
}
