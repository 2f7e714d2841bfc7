package com.torbenix.ejoysdk.utils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.torbenix.ejoysdk.LuaCall;

import org.json.JSONException;
import org.json.JSONObject;

/** The GPU's renderer, vendor and GL version, read once from a small off-screen GL ES 2 context. */
public class GpuUtil {
    private static JSONObject gpuInfo;

    public static synchronized JSONObject getGpuInfo() {
        if (gpuInfo == null) {
            JSONObject info = new JSONObject();
            EGLDisplay display = null;
            try {
                display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                int[] version = new int[2];
                EGL14.eglInitialize(display, version, 0, version, 1);
                EGLConfig[] configs = new EGLConfig[1];
                int[] count = new int[1];
                EGL14.eglChooseConfig(display, new int[] {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
                EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                        new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
                EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                        new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
                EGL14.eglMakeCurrent(display, surface, surface, context);
                info.put("renderer", GLES20.glGetString(GLES20.GL_RENDERER));
                info.put("vendor", GLES20.glGetString(GLES20.GL_VENDOR));
                info.put("version", GLES20.glGetString(GLES20.GL_VERSION));
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, surface);
                EGL14.eglDestroyContext(display, context);
            } catch (Throwable e) {
                LogUtil.w("GpuUtil", "no GL context: " + e);
            } finally {
                if (display != null) {
                    EGL14.eglTerminate(display);
                }
            }
            gpuInfo = info;
        }
        return gpuInfo;
    }

    /** GET_GPU_INFO: answers {renderer, vendor, version} (keys missing when the device gave none). */
    public static void getGpuInfoWithCbid(int cbid, JSONObject params, byte[] chunk) {
        try {
            LuaCall.onAsyncCallResponse(cbid, new JSONObject(getGpuInfo().toString()), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
