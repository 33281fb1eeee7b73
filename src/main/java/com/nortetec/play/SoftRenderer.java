/*
 * Hands the engine one reusable ARGB_8888 bitmap per size, takes the filled one back, and on the
 * GL thread uploads the latest filled bitmap as a texture on a full-view quad. The bitmap field is
 * guarded by the object lock. ready is volatile, so draw reads the newest frame without locking.
 * The upload itself runs under the lock, so release cannot recycle the bitmap in the middle of it.
 * The GL program and texture are built lazily on the first frame drawn.
 */
package com.nortetec.play;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the software-decoded picture: the engine fills a Bitmap from prepareBitmap, hands it back
 * with releaseBitmap, and draw() puts the latest one on screen as a GLES2 texture over the view.
 */
public class SoftRenderer {
    private static final String VERTEX = "attribute vec4 aPos; attribute vec2 aTex; varying vec2 vTex;"
            + " void main() { gl_Position = aPos; vTex = aTex; }";
    private static final String FRAGMENT = "precision mediump float; varying vec2 vTex; uniform sampler2D uTex;"
            + " void main() { gl_FragColor = texture2D(uTex, vTex); }";
    /**
     * Four triangle-strip vertices, each x, y then u, v. Clip-space corners are paired with
     * texture coordinates whose v is flipped, so bitmap row 0 lands at the top of the view.
     */
    private static final float[] QUAD = {-1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0};

    private Bitmap bitmap;
    private volatile Bitmap ready;
    private int program;
    private int texture;
    /**
     * A direct buffer in native byte order, as glVertexAttribPointer with a client-side buffer
     * needs: 16 floats of 4 bytes.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(QUAD);

    /**
     * draw() paints into the GL surface current on its thread, so the display is not kept.
     */
    public SoftRenderer(SWViewDisplay display) {
    }

    public void setDisplay(SWViewDisplay display) {
    }

    /**
     * The picture fills the view in either orientation.
     */
    public void setPortrait(boolean portrait) {
    }

    /**
     * The bitmap for the next frame, reused while the size stays.
     */
    public synchronized Bitmap prepareBitmap(int width, int height) {
        // A new bitmap is made only when the size differs, e.g. when a stream goes from 720 x 1280
        // to 1280 x 720; otherwise the same bitmap is handed out and overwritten in place.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    public void releaseBitmap(Bitmap filled) {
        // Publishes the frame for the next draw; ready is volatile, so the GL thread sees it
        // without taking the lock.
        ready = filled;
    }

    public void draw() {
        // Read once, so every check and the upload see the same frame even if releaseBitmap runs
        // meanwhile.
        Bitmap frame = ready;
        // The clear comes before the checks, so with no frame yet, or after release, the view
        // shows only the clear colour.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (frame == null || frame.isRecycled()) return;
        // program 0 means no GL objects yet; release resets it, so they are built again on the
        // next frame.
        if (program == 0) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
            GLES20.glLinkProgram(program);
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            texture = tex[0];
        }
        GLES20.glUseProgram(program);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        synchronized (this) {
            // Checked again under the lock, because release may have recycled the bitmap after the
            // first check, and a recycled bitmap cannot be uploaded.
            if (frame.isRecycled()) return;
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);
        }
        int pos = GLES20.glGetAttribLocation(program, "aPos"), tex = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        // A stride of 16 bytes is four floats per vertex; buffer position 0 picks x, y and
        // position 2 picks u, v from the same buffer.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    public synchronized void release() {
        // Drops the pending frame first, so a draw that starts afterwards finds nothing to upload.
        ready = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        program = 0;
    }
}
