/*
 * Implements libGDX's Graphics interface on top of the engine. GL contexts come from Gdx's static
 * fields, the size comes from Screen, and timing comes from Time. Every other query returns a
 * fixed value such as zero, false, null or an empty array, and the setters do nothing. Code that
 * asks libGDX about monitors, display modes, density or cursors therefore gets these constants,
 * not real device data.
 */
package com.valrerix.engine.Engines.Engine.GDXConnector;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.GLVersion;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.Time;

public class GDXGraphics implements Graphics {
    @Override
    public GL20 getGL20() {
        return Gdx.gl20;
    }

    /**
     * The argument is ignored, so getGL20 keeps returning Gdx.gl20.
     */
    @Override
    public void setGL20(GL20 gl20) {

    }

    @Override
    public GL30 getGL30() {
        return Gdx.gl30;
    }

    @Override
    public void setGL30(GL30 gl30) {

    }

    @Override
    public int getWidth() {
        return Screen.getWidth();
    }

    @Override
    public int getHeight() {
        return Screen.getHeight();
    }

    /**
     * Both this and getRawDeltaTime return Time's unscaled delta, so libGDX code never sees the
     * engine's time scale.
     */
    @Override
    public float getDeltaTime() {
        return Time.getUnscaledDeltaTime();
    }

    @Override
    public float getRawDeltaTime() {
        return Time.getUnscaledDeltaTime();
    }

    /**
     * Derived from the last frame alone, not averaged over time. A 0.016 s delta gives (int) 62.5
     * = 62. A zero delta gives float infinity, which the cast turns into Integer.MAX_VALUE.
     */
    @Override
    public int getFramesPerSecond() {
        return (int) (1.0f / Time.getUnscaledDeltaTime());
    }

    /**
     * Reports AndroidGL whatever platform actually runs the code.
     */
    @Override
    public GraphicsType getType() {
        return GraphicsType.AndroidGL;
    }

    /**
     * All four pixel-density getters and getDensity return zero. Any code that divides by them
     * gets infinity or NaN.
     */
    @Override
    public float getPpiX() {
        return 0;
    }

    @Override
    public float getPpiY() {
        return 0;
    }

    @Override
    public float getPpcX() {
        return 0;
    }

    @Override
    public float getPpcY() {
        return 0;
    }

    @Override
    public float getDensity() {
        return 0;
    }

    @Override
    public boolean supportsDisplayModeChange() {
        return false;
    }

    @Override
    public Monitor getPrimaryMonitor() {
        return null;
    }

    @Override
    public Monitor getMonitor() {
        return null;
    }

    /**
     * These return empty arrays rather than null, so callers can loop over them without a null
     * check.
     */
    @Override
    public Monitor[] getMonitors() {
        return new Monitor[0];
    }

    @Override
    public DisplayMode[] getDisplayModes() {
        return new DisplayMode[0];
    }

    /**
     * The single monitor, display mode and buffer format getters return null. Callers must handle
     * null here.
     */
    @Override
    public DisplayMode getDisplayMode() {
        return null;
    }

    @Override
    public DisplayMode[] getDisplayModes(Monitor monitor) {
        return new DisplayMode[0];
    }

    @Override
    public DisplayMode getDisplayMode(Monitor monitor) {
        return null;
    }

    @Override
    public boolean setFullscreenMode(DisplayMode displayMode) {
        return false;
    }

    @Override
    public boolean setWindowedMode(int width, int height) {
        return false;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setUndecorated(boolean undecorated) {

    }

    @Override
    public void setResizable(boolean resizable) {

    }

    @Override
    public void setVSync(boolean vsync) {

    }

    @Override
    public BufferFormat getBufferFormat() {
        return null;
    }

    @Override
    public boolean supportsExtension(String extension) {
        return false;
    }

    @Override
    public void setContinuousRendering(boolean isContinuous) {

    }

    /**
     * Always true, even though setContinuousRendering ignores its argument.
     */
    @Override
    public boolean isContinuousRendering() {
        return true;
    }

    @Override
    public void requestRendering() {

    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public Cursor newCursor(Pixmap pixmap, int xHotspot, int yHotspot) {
        return null;
    }

    @Override
    public void setCursor(Cursor cursor) {

    }

    @Override
    public void setSystemCursor(Cursor.SystemCursor systemCursor) {

    }

    @Override
    public float getBackBufferScale() {
        return 0;
    }

    /**
     * The back-buffer size stays zero and does not follow Screen's width and height.
     */
    @Override
    public int getBackBufferWidth() {
        return 0;
    }

    @Override
    public int getBackBufferHeight() {
        return 0;
    }

    /**
     * The frame id never advances, so it cannot tell frames apart.
     */
    @Override
    public long getFrameId() {
        return 0;
    }

    @Override
    public int getSafeInsetLeft() {
        return 0;
    }

    @Override
    public int getSafeInsetTop() {
        return 0;
    }

    @Override
    public int getSafeInsetBottom() {
        return 0;
    }

    @Override
    public int getSafeInsetRight() {
        return 0;
    }

    @Override
    public void setForegroundFPS(int fps) {

    }

    @Override
    public boolean isGL30Available() {
        return false;
    }

    @Override
    public GLVersion getGLVersion() {
        return null;
    }
}
