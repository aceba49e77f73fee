/*
 * Holds one font file at one resolution, loads its glyph data into a GLText on request, and
 * measures text with that glyph data. A caller marks the font pending, then updateSync performs
 * the load; measuring needs the GLText created by that call.
 */
package com.valrerix.engine.Engines.Engine.TextRender;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.TextRender.Lib.GLText;

import java.io.InputStream;

/**
 * this class will handle font loading and text measuring
 */
public class Font {
    JAVARuntime.Font run;
    private boolean loaded = false;
    private GLText glText = null;
    private final String file;
    private final int resolution;
    private boolean pendingLoad;

    public Font(String file, int resolution) {
        this.file = file;
        this.resolution = resolution;
    }

    /**
     * Loads on the calling thread only while pendingLoad is set; a null stream leaves the flag set
     * so the next call retries, though glText has already been replaced by a fresh instance.
     */
    public void updateSync() {
        if (pendingLoad) {
            glText = new GLText();
            InputStream stream = Core.classExporter.getInputStream(file);

            if (stream != null) {
                // loaded takes the result of load, so a failed load keeps isLoaded false while
                // pendingLoad is still cleared below.
                loaded = glText.load(stream, resolution, 0, 0);
                try {
                    stream.close();
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }

                pendingLoad = false;
            } else {
                System.out.println("Failed to load font, due InputStream is null");
            }
        }
    }

    public GLText getGlText() {
        return glText;
    }

    public boolean isPendingLoad() {
        return pendingLoad;
    }

    public void setPendingLoad(boolean pendingLoad) {
        this.pendingLoad = pendingLoad;
    }

    public String getFile() {
        return file;
    }

    public int getResolution() {
        return resolution;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public float measureWidth(String data) {
        return measureWidth(data.split("\n"));
    }

    /**
     * Returns the widest line: each line sums its glyph widths plus spaceX for every gap between
     * characters, all scaled by 0.18; e.g. "ab" with widths 10 and 12 and spaceX 2 gives
     * (10+12+2)*0.18 = 4.32.
     */
    public float measureWidth(String[] data) {
        float width = 0;
        for (int i = 0; i < data.length; i++) {
            String text = data[i];
            int len = text.length();
            float morelen = 0;

            for (int j = 0; j < len; j++) {
                // Character codes are offset by 32 to index charWidths; codes outside the table
                // use its last glyph.
                int charcode = ((int) text.charAt(j)) - 32;
                if (charcode < 0 || charcode >= getGlText().charWidths.length) charcode = getGlText().charWidths.length - 1;
                morelen += getGlText().charWidths[charcode] * 1.0f * 0.18f;
            }

            if (len > 1) {
                morelen += getGlText().spaceX * 1.0f * 0.18f * (len - 1);
            }

            if (morelen >= width) {
                width = morelen;
            }
        }

        return width;
    }

    public float measureHeight(String data) {
        // split drops trailing empty strings, so "a\n" counts as one line.
        String[] split = data.split("\n");
        return measureHeight(split);
    }

    public float measureHeight(String[] data) {
        // Half of the scaled line height times the line count; charHeight 40 over 3 lines gives
        // 7.2*3/2 = 10.8.
        float chHeight = getGlText().charHeight * 1.0f * 0.18f;
        float full = chHeight * data.length;
        return full / 2f;
    }

    public boolean compare(String file, int resolution) {
        return getFile().equals(file) && getResolution() == resolution;
    }

    public JAVARuntime.Font toJAVARuntime() {
        if (this.run == null) {
            this.run = new JAVARuntime.Font(this);
        }

        return this.run;
    }
}
