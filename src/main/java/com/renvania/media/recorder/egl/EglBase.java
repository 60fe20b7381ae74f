/*
 * Base holder for the four EGL handles (context, display, config and surface), which subclasses
 * share as public fields.
 */
package com.renvania.media.recorder.egl;

import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public abstract class EglBase {

    public EGLContext eglContext;
    public EGLDisplay eglDisplay;
    public EGLConfig eglConfig;
    public EGLSurface eglSurface;
}
