package app.gl.framebuffer;

/**
 * GL state that a framebuffer is drawn with.
 */
public final class RenderStates {
    public static final RenderState DEFAULT = new RenderState(false);

    private RenderStates() {
    }

    public static final class RenderState {
        public final boolean blend;

        public RenderState(boolean blend) {
            this.blend = blend;
        }
    }
}
