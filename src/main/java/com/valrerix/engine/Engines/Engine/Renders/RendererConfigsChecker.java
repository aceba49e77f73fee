/*
 * Probes the GPU once a surface exists. It reads the renderer string to flag GPUs on a fixed deny
 * list, then picks the float precision keyword stored in the engine settings, and then fires the
 * optional callback. Both probes issue GL queries, so they need a current GL context, and the
 * callback runs only after both have stored their results.
 */
package com.valrerix.engine.Engines.Engine.Renders;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Graphics.VOS.GLES202;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.nio.IntBuffer;

public class RendererConfigsChecker {

    public static boolean supportedGPU;
    public static String gpuName;

    public static String[] unsuportedGPUs = new String[]{
            "Mali-400", "Adreno 308", "Mali-450", "Mali-T830", "Mali-G71", "Mali-T820"
    };

    public static OnConfigsGetted onConfigsGetted;

    public static void onSurfaceCreated() {
        checkSupportedGPU();
        calculatePrecision();

        if (onConfigsGetted != null) {
            onConfigsGetted.onLoaded();
        }
    }

    public static void checkSupportedGPU() {
        final String s = GLES202.glGetString(GLES202.GL_RENDERER);

        // On a null renderer string neither gpuName nor supportedGPU is touched, so they keep
        // their earlier values (null and false before any probe).
        if (s != null) {
            gpuName = s;
            System.out.println("GPU NAME " + s);
            supportedGPU = true;

            // The match is a substring test, so a string such as "Mali-G71 MP8" counts as
            // Mali-G71. The first hit clears the flag and ends the loop.
            for (String u : unsuportedGPUs) {
                if (s.contains(u)) {
                    System.out.println("Unsuported GPU");
                    supportedGPU = false;
                    break;
                }
            }
        }
    }


    public static void calculatePrecision() {
        final IntBuffer integers = IntBuffer.allocate(2);
        final IntBuffer intBuffer = IntBuffer.allocate(1);
        // These -999 sentinels mean that if the query writes nothing, precision stays -999 and the
        // check below picks mediump.
        integers.put(0, -999);
        integers.put(1, -999);
        intBuffer.put(0, -999);

        GLES202.glGetShaderPrecisionFormat(GLES202.GL_VERTEX_SHADER, GLES202.GL_HIGH_FLOAT, integers, intBuffer);
        final String str = String.valueOf(intBuffer.get(0));
        final int precision = Mathf.StringToInt(str);

        // 23 bits matches an IEEE single-precision mantissa. For example, 23 gives highp, while 10
        // or 0 gives mediump.
        if (precision >= 23) {
            Core.settingsController.engine.HIGH_PRECISION = "highp";
        } else {
            Core.settingsController.engine.HIGH_PRECISION = "mediump";
        }
    }
}
