package app.gl.framebuffer;

/**
 * What a framebuffer's texture is attached as.
 */
public enum FramebufferAttachment {
    COLOR,
    DEPTH
}
