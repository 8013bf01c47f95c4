/*
 * Wraps one GL framebuffer and its texture by id, binding, unbinding and deleting them through
 * GLES20; the id arrays are filled in from outside before bind is used.
 */
package app.gl.framebuffer;

import android.opengl.GLES20;

public final class Framebuffer {

    public final RenderStates.RenderState renderState;

    public int width, height;

    public int[] framebufferIds;

    public int[] textureIds;

    public float[] transformMatrix;

    public FramebufferAttachment attachment;

    public Framebuffer() {
        renderState = RenderStates.DEFAULT;
        transformMatrix = new float[16];
    }

    @Override
    public final void finalize() {
        release();
    }

    /**
     * Reports success by calling glGetError right after the bind, so an earlier GL error that is
     * still pending also makes this return false.
     */
    public final boolean bind() {
        // Ids must be set before binding.
        if (framebufferIds == null) throw new NullPointerException();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
        return GLES20.glGetError() == GLES20.GL_NO_ERROR;
    }

    public final void release() {
        if (framebufferIds == null) return;
        int[] currentBoundFramebufferId = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, currentBoundFramebufferId, 0);
        // Resets the binding to the default framebuffer only when this framebuffer is the one
        // currently bound, and does so before deleting it.
        if (currentBoundFramebufferId[0] == framebufferIds[0]) unbind();
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
        framebufferIds = null;
    }

    public final void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

}
