/*
 * Sets up the GL side of recording in a fixed order. initEgl must run first on the drawing thread,
 * because every other method issues GLES20 calls that need its context current. The methods that
 * follow compile the shared vertex shader with a 2D or an external-texture fragment shader, build
 * offscreen framebuffers, and supply direct buffers for one full-viewport quad. Around each draw,
 * enableVertexAttribs and disableVertexAttribs bracket the quad's attributes. Failures are only
 * logged, so callers see a 0 handle or a context that is not current rather than an exception.
 */
package com.renvania.media.recorder.render.gl.util;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.renvania.media.recorder.egl.EglBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * EGL and GLES 2 helpers of the screen encoder: the context on the codec's input surface, the
 * copy programs, framebuffers and the full-screen quad.
 */
public class GlUtil {

    private static final String TAG = "Recorder";

    /**
     * EGL_RECORDABLE_ANDROID: a config whose surfaces a video encoder can take.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /**
     * Positions are already in clip space (-1 to 1), so they pass through unchanged, and the
     * texture coordinate is forwarded per vertex. Callers look up the attributes by these exact
     * names, aPosition and aTextureCoord.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = aTextureCoord;\n" +
            "}\n";

    /**
     * A GLSL ES fragment shader has no default float precision, so the precision line is required.
     * uTexture is the uniform name that callers query.
     */
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * The extension directive must come before any other statement. Without samplerExternalOES, an
     * external texture cannot be sampled at all.
     */
    private static final String FRAGMENT_SHADER_EXTERNAL =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * The quad covering the viewport, as two triangles (createIndexBuffer) over four corners.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Matched corner by corner with VERTICES: (-1,-1) takes (0,0) and (1,1) takes (1,1), so the
     * texture is drawn upright with no flip.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * The first triangle is bottom-left, bottom-right, top-left and the second is top-left,
     * bottom-right, top-right. Together they cover the quad once.
     */
    private static final short[] INDICES = {0, 1, 2, 2, 1, 3};

    /**
     * Makes a GLES 2 context (sharing sharedContext's objects) current on a window surface over
     * the given Surface, and keeps the handles in egl.
     */
    public static void initEgl(EglBase egl, EGLContext sharedContext, Surface surface) {
        egl.eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major and minor versions land in version[0] and version[1]. A failure here is only
        // logged, and the calls below still run.
        if (!EGL14.eglInitialize(egl.eglDisplay, version, 0, version, 1)) {
            Log.e(TAG, "eglInitialize failed");
        }
        // Asks for 8 bits per RGBA channel, GLES 2 rendering and recordable surfaces. EGL_NONE
        // ends the key/value list.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one matching config. count[0] receives how many matched, and configs[0]
        // is used as returned.
        EGL14.eglChooseConfig(egl.eglDisplay, attributes, 0, configs, 0, 1, count, 0);
        egl.eglConfig = configs[0];
        // Objects made in sharedContext, such as textures, are usable in the new context, which is
        // how frames drawn elsewhere can be sampled here.
        egl.eglContext = EGL14.eglCreateContext(egl.eglDisplay, egl.eglConfig, sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        egl.eglSurface = EGL14.eglCreateWindowSurface(egl.eglDisplay, egl.eglConfig, surface,
                new int[]{EGL14.EGL_NONE}, 0);
        // The same surface is used for drawing and reading. After this call, every GLES20 call on
        // this thread goes to this context.
        if (!EGL14.eglMakeCurrent(egl.eglDisplay, egl.eglSurface, egl.eglSurface, egl.eglContext)) {
            Log.e(TAG, "eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    /**
     * Logs a pending GL error; drawing goes on.
     */
    public static void checkGlError(EglBase egl) {
        // glGetError returns and clears one error flag, so each call logs at most one GL error.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "gl error 0x" + Integer.toHexString(error) + ", egl error 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    /**
     * A framebuffer with an RGBA texture of the given size as its colour; their names go to
     * fbo[0] and texture[0].
     */
    public static void createFramebuffer(int[] fbo, int[] texture, int width, int height) {
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // A null pixel pointer allocates storage without filling it. For example, 1080 by 1920
        // RGBA bytes is 8,294,400 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // The default minification filter needs mipmaps, which this texture lacks. Without LINEAR
        // it would be incomplete, and GLES 2 also requires clamping for non-power-of-two sizes.
        setTextureParameters(GLES20.GL_TEXTURE_2D);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture[0], 0);
        // Both bindings are cleared so later draws do not land in this framebuffer by accident;
        // callers bind fbo[0] explicitly when they draw into it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Acts on whichever texture is currently bound to target. These values are also the ones an
     * external texture accepts.
     */
    public static void setTextureParameters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Draws a 2D texture (the frame that goes to the encoder).
     */
    public static int createExternalProgram() {
        // Each call links a new program object, even though it uses the same source pair as
        // createFilterInputProgram.
        return createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
    }

    /**
     * Draws a 2D texture (the captured frame, unfiltered).
     */
    public static int createFilterInputProgram() {
        return createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
    }

    /**
     * Draws the screen's external texture (GL_TEXTURE_EXTERNAL_OES).
     */
    public static int createOutputProgram() {
        return createProgram(VERTEX_SHADER, FRAGMENT_SHADER_EXTERNAL);
    }

    /**
     * Links a program from the two shaders' sources; 0 when one fails (logged).
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // When either shader fails to compile, the method returns 0 before any program is created.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The info log is read before glDeleteProgram, because deleting the program discards the
        // log.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "program link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns 0 on failure. GL never hands out 0 as a shader name, so 0 safely marks a failed
     * compile.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Each call returns a new buffer positioned at 0, so every holder reads its own position.
     */
    public static FloatBuffer createVertexBuffer() {
        return createFloatBuffer(VERTICES);
    }

    public static FloatBuffer createTexCoordBuffer() {
        return createFloatBuffer(TEX_COORDS);
    }

    public static FloatBuffer createFloatBuffer(float[] values) {
        // Four bytes per float, so the eight corner values take 32 bytes. The buffer is direct and
        // in native order because GL reads its memory as is.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, and GL reads from the current position, so it is
        // reset to the first value.
        buffer.put(values).position(0);
        return buffer;
    }

    public static ShortBuffer createIndexBuffer() {
        // Two bytes per short, so the six indices take 12 bytes.
        ShortBuffer buffer = ByteBuffer.allocateDirect(INDICES.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(INDICES).position(0);
        return buffer;
    }

    /**
     * Feeds the quad's corners (two floats each) to a program's position and texture-coordinate
     * attributes.
     */
    public static void enableVertexAttribs(int positionLoc, int texCoordLoc, FloatBuffer vertexCoords, FloatBuffer texCoords) {
        GLES20.glEnableVertexAttribArray(positionLoc);
        // Two floats per vertex with stride 0, meaning tightly packed. GL reads from each buffer's
        // current position, so that position must be 0.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexCoords);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoords);
    }

    /**
     * Disabled after each draw so arrays enabled for one program's locations do not carry over
     * into the next program's draw.
     */
    public static void disableVertexAttribs(int positionLoc, int texCoordLoc) {
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
    }
}
