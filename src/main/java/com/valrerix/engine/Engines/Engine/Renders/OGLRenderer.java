/*
 * Connects Android's GLSurfaceView render callbacks to the static Core. The constructor registers
 * this renderer as Core's core2Renderer listener. Surface creation stores the EGL config, runs the
 * RendererConfigs precision setup and flags a compressed texture format found in the extension
 * string. Each frame passes the stored surface size to Core.onDrawFrame. Width and height start at
 * 0 and are only stored after Core.onSurfaceChanged returns, so Core.onSurfaceCreated gets
 * whatever size was stored last.
 */
package com.valrerix.engine.Engines.Engine.Renders;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.valrerix.engine.Core.Components.EventListeners.Core2Renderer;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OGLRenderer implements GLSurfaceView.Renderer, Core2Renderer {
    public Type type;
    private int width;
    private int height;

    private Context context;

    private EGLConfig eglConfig;

    public OGLRenderer(Context context, Type type) {
        this.context = context;
        this.type = type;
        Core.eventListeners.core2Renderer = this;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        Core.onDrawFrame(width, height, glUnused, eglConfig, context);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        eglConfig = config;
        // Runs while the GL context is current and before Core.onSurfaceCreated, so the precision
        // qualifier is set and any onConfigsGetted listener has run before Core builds anything.
        RendererConfigs.onSurfaceCreated();
        String extensions = gl10.glGetString(GL10.GL_EXTENSIONS);
        // Only the first supported compression family is flagged; PVRTC sets no flag
        if (extensions.contains("GL_IMG_texture_compression_pvrtc")) {
        } else if (extensions.contains("GL_AMD_compressed_ATC_texture") || extensions.contains("GL_ATI_texture_compression_atitc")) {
            TextureManager.COMPRESSION_ATITC = true;
        } else if (extensions.contains("GL_OES_texture_compression_S3TC") || extensions.contains("GL_EXT_texture_compression_s3tc")) {
            TextureManager.COMPRESSION_S3TC = true;
        }

        Core.onSurfaceCreated(gl10, config, context, width, height);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        Core.onSurfaceChanged(width, height);

        // Stored only after Core.onSurfaceChanged, so that call sees the new size only through its
        // arguments; onDrawFrame reads these fields.
        this.width = width;
        this.height = height;
    }

    public static String getShaderOutput() {
        // glGetError reports one pending error flag and clears it; an empty string means no error
        // was pending.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            return GLU.gluErrorString(error);
        } else {
            return "";
        }
    }

    public enum Type {
        Normal, HPOPEditor
    }
}
