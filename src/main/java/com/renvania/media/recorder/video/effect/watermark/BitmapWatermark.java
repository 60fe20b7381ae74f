/*
 * Runs as a GlFilter. init compiles the 2D copy program and uploads the bitmap once, so later
 * changes to the bitmap are not seen. Each draw copies the frame into fbo over the whole viewport,
 * then shrinks the viewport to rect and blends the bitmap through the same full-viewport quad. The
 * work is done by release on the same GL thread.
 */
package com.renvania.media.recorder.video.effect.watermark;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.renvania.media.recorder.render.gl.GlFilter;
import com.renvania.media.recorder.render.gl.util.GlUtil;

import java.nio.FloatBuffer;

/**
 * Draws a bitmap over every recorded frame: the frame is copied, then the bitmap is blended into
 * rect, given in pixels of the frame from its top left corner.
 */
public class BitmapWatermark extends GlFilter {

    /**
     * Bitmap rows run top down, GL texture rows bottom up: the bitmap's quad reads t from 1 to 0.
     */
    private static final float[] BITMAP_TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private final Bitmap bitmap;
    private final Rect rect;
    /**
     * A direct buffer needs no GL context, so it can be built at construction, before init.
     */
    private final FloatBuffer bitmapTexCoords = GlUtil.createFloatBuffer(BITMAP_TEX_COORDS);
    private int program;
    private int textureLoc;
    private int positionLoc;
    private int texCoordLoc;
    private int[] bitmapTexture = new int[1];

    public BitmapWatermark(Bitmap bitmap, Rect rect) {
        this.bitmap = bitmap;
        this.rect = rect;
    }

    @Override
    public void init(int width, int height) {
        super.init(width, height);
        program = GlUtil.createFilterInputProgram();
        textureLoc = GLES20.glGetUniformLocation(program, "uTexture");
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glGenTextures(1, bitmapTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTexture[0]);
        GlUtil.setTextureParameters(GLES20.GL_TEXTURE_2D);
        // A null or recycled bitmap leaves the texture without an image, and it is still drawn
        // each frame.
        if (bitmap != null && !bitmap.isRecycled()) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void draw(int texture, int fbo, FloatBuffer vertexCoords, FloatBuffer texCoords) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Points the sampler at unit 0, which is the unit glActiveTexture selected.
        GLES20.glUniform1i(textureLoc, 0);

        GLES20.glViewport(0, 0, width, height);
        drawTexture(texture, vertexCoords, texCoords);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // GL puts the viewport origin at the bottom left, while rect is measured from the top. For
        // example, with height 1920 and rect (50, 100, 250, 300), the viewport is (50, 1620, 200,
        // 200).
        GLES20.glViewport(rect.left, height - rect.bottom, rect.width(), rect.height());
        drawTexture(bitmapTexture[0], vertexCoords, bitmapTexCoords);
        // Blending is turned off here so later passes copy pixels opaquely.
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Expects the program to be in use and texture unit 0 active. The four corners form two
     * triangles as a strip, so no index buffer is needed.
     */
    private void drawTexture(int texture, FloatBuffer vertexCoords, FloatBuffer texCoords) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GlUtil.enableVertexAttribs(positionLoc, texCoordLoc, vertexCoords, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.disableVertexAttribs(positionLoc, texCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void release() {
        // Must run on the GL thread with the context current. The Bitmap itself is not recycled
        // here.
        GLES20.glDeleteTextures(1, bitmapTexture, 0);
        GLES20.glDeleteProgram(program);
    }
}
