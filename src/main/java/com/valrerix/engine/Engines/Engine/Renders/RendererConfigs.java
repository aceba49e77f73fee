/*
 * Picks GL settings for the engine. coreStart reads the device's highest OpenGL ES version, maps
 * it to an engine OGLVersion and migrates OGLES to it. onSurfaceCreated queries the vertex
 * shader's high-float precision to choose a "highp" or "mediump" qualifier, then notifies the
 * optional onConfigsGetted listener. Results go into the shared Core.settingsController.engine.
 */
package com.valrerix.engine.Engines.Engine.Renders;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;

import com.valrerix.engine.Core.Components.Settings.Engine.Engine;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.nio.IntBuffer;

public class RendererConfigs {
    public static OnConfigsGetted onConfigsGetted;

    public static void coreStart(Activity activity) {

        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

        double oglMaxVersion = Double.parseDouble(configurationInfo.getGlEsVersion());

        System.out.println("Max supported OGL Version: " + oglMaxVersion);

        // Example: "3.1" parses to 3.1, which is above 3.0 and selects GL31; "3.0" selects GL3 and
        // "2.0" or "1.1" select GL2.
        if (oglMaxVersion <= 2.0) {
            Core.settingsController.engine.oglVersion = Engine.OGLVersion.GL2;
        } else if (oglMaxVersion <= 3.0) {
            Core.settingsController.engine.oglVersion = Engine.OGLVersion.GL3;
        } else {
            Core.settingsController.engine.oglVersion = Engine.OGLVersion.GL31;
        }

        OGLES.migrateToOGL(Core.settingsController.engine.oglVersion);
    }

    public static void onSurfaceCreated() {
        calculatePrecision();

        if (onConfigsGetted != null) {
            onConfigsGetted.onLoaded();
        }
    }

    public static void calculatePrecision() {

        IntBuffer range = IntBuffer.allocate(2);
        IntBuffer precision = IntBuffer.allocate(1);

        // If the query leaves the buffers untouched, the -999 stays in place and the test below
        // falls through to mediump.
        range.put(0, -999);
        range.put(1, -999);
        precision.put(0, -999);

        // Vertex shader high float supported
        OGLES.glGetShaderPrecisionFormat(GLES20.GL_VERTEX_SHADER, GLES20.GL_HIGH_FLOAT, range, precision);

        // Precision is reported in bits; 23 matches a full 32-bit float mantissa, so a reported 23
        // gives highp and 10 gives mediump.
        if (Mathf.stringToInt(String.valueOf(precision.get(0))) >= 23) {
            //Seted To High Precision
            Core.settingsController.engine.HIGH_PRECISION = "highp";
            return;
        }

        //Setted To Medium Precision
        Core.settingsController.engine.HIGH_PRECISION = "mediump";
    }
}
