// Stand-in for Blaze3D.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int bindWriteCount;

    /**
     * Only counts calls, whereas Blaze3D binds the framebuffer and, if asked, sets the viewport.
     */
    public void bindWrite(boolean setViewport) {
        bindWriteCount++;
    }
}
