package com.valrerix.engine.Engines.Utils.TGA;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** A bottom-up, run-length encoded 24-bit TGA comes out as ARGB pixels, top row first. */
public class TGAReaderTest {

    @Test
    public void rleBottomUpImageIsDecodedTopRowFirst() {
        byte[] tga = {
                0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                2, 0, 2, 0, 24, 0,
                // run of 2 red pixels (BGR), then 2 raw pixels: green, blue
                (byte) 0x81, 0, 0, (byte) 255,
                0x01, 0, (byte) 255, 0, (byte) 255, 0, 0};
        int[] pixels = TGAReader.read(tga, TGAReader.ARGB);
        assertArrayEquals(new int[]{0xFF00FF00, 0xFF0000FF, 0xFFFF0000, 0xFFFF0000}, pixels);
    }
}
