/*
 * Stores a color as one packed ARGB int and packs and unpacks it with android.graphics.Color.
 * Float channels run 0 to 1: they are multiplied by 255 and truncated on the way in and divided by
 * 255 on the way out, so values round down. Setters clamp each channel before packing, while
 * constructors pass their values straight through. The lerp and multiply methods work on float
 * channels and write back through setArgbFloat. WHITE, BLACK and TRANSPARENT are shared instances
 * that their getters overwrite and return, so changing one returned object changes it for every
 * holder.
 */
package com.valrerix.game.Engines.Engine.Color;

import JAVARuntime.Color;

import androidx.annotation.NonNull;

import app.engine.EngineHub;

import com.google.gson.t_2;

import java.io.Serializable;

import serialization.SerializedField;

import utils.MathUtils;
import utils.RandomUtils;

public class ColorINT implements Serializable {

    // Shared instances, reset and returned by getWhite, getBlack and getTransparent
    public static final ColorINT WHITE = new ColorINT();
    public static final ColorINT BLACK = new ColorINT();
    public static final ColorINT TRANSPARENT = new ColorINT();


    /**
     * Wrapper created on first getRuntimeColor call and reused from then on; setRuntimeColor
     * replaces it.
     */
    public Color runtimeColor;

    /**
     * The one persisted field; every getter and setter reads or rewrites this packed value.
     */
    @SerializedField
    public int intColor;

    public ColorINT(float alpha, float red, float green, float blue) {
        // No clamping here, so callers must keep values within 0 to 1. For example, 0.5 becomes
        // (int) 127.5 = 127, and getAlphaFloat then gives 127 / 255 ≈ 0.498, not 0.5.
        intColor = android.graphics.Color.argb((int) (alpha * 255), (int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

    public ColorINT(int alpha, int red, int green, int blue) {

        intColor = android.graphics.Color.argb(alpha, red, green, blue);
    }

    public ColorINT(int alpha, int gray) {
        intColor = android.graphics.Color.argb(alpha, gray, gray, gray);
    }

    public ColorINT(float red, float green, float blue) {
        intColor = android.graphics.Color.argb(255, (int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

    public ColorINT(int red, int green, int blue) {
        intColor = android.graphics.Color.argb(255, red, green, blue);
    }

    public ColorINT(int intColor) {
        this.intColor = intColor;
    }

    public ColorINT() {
        // The no-argument form is opaque white, which the shared WHITE, BLACK and TRANSPARENT
        // instances start from.
        intColor = android.graphics.Color.argb(255, 255, 255, 255);
    }

    public ColorINT(String Hex) {
        // If parsing fails, the error is only printed and intColor keeps the int default of 0,
        // which is fully transparent black.
        setFromString(Hex);
    }

    public static ColorINT copy(ColorINT c) {
        if (c != null) return c.clone();
        return null;
    }

    //region PARSER
    public static ColorINT fromJson(String json) {
        try {
            return EngineHub.assetLoader.getGson().fromJson(json, ColorINT.class);
        } catch (t_2 e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ColorINT fromString(String val) {
        try {
            if (val == null || val.isEmpty()) return null;

            // Spaces become slashes, so "1 0.5 0" and "1/0.5/0" both split into three parts and
            // become opaque 255, 127, 0. Any other part count returns null, and so does a parse
            // exception, which is printed.
            String[] s = val.replace(" ", "/").replace(' ', '/').split("/");

            if (s.length == 3)
                return new ColorINT(MathUtils.parseFloat(s[0]), MathUtils.parseFloat(s[1]), MathUtils.parseFloat(s[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static ColorINT getTransparent() {
        // The shared instance is overwritten on each call, which undoes any change a caller made
        // to it since the last call.
        TRANSPARENT.setArgbFloat(0.0F, 0.0F, 0.0F, 0.0F);
        return TRANSPARENT;
    }
    //endregion

    //region  BASIC COLORS

    public static ColorINT random() {
        return new ColorINT(RandomUtils.nextFloat(0, 1), RandomUtils.nextFloat(0, 1), RandomUtils.nextFloat(0, 1));
    }

    public static ColorINT getWhite() {
        WHITE.setArgbFloat(1.0F, 1.0F, 1.0F, 1.0F);
        return WHITE;
    }

    public static ColorINT getBlack() {
        BLACK.setArgbFloat(1.0F, 0.0F, 0.0F, 0.0F);
        return BLACK;
    }

    @Override
    @NonNull
    public String toString() {
        return "(" + getAlphaFloat() + ", " + getRedFloat() + ", " + getGreenFloat() + ", " + getBlueFloat() + ")";
    }
    //endregion

    //region STORE
    public String toIntString() {
        return "(" + getAlpha() + ", " + getRed() + ", " + getGreen() + ", " + getBlue() + ")";
    }

    public String toFloatString() {
        return "( " + getAlphaFloat() + " , " + getRedFloat() + " , " + getGreenFloat() + " , " + getBlueFloat() + " )";
    }

    public String toArgbString() {
        return "( " + getAlpha() + " , " + getRed() + " , " + getGreen() + " , " + getBlue() + " )";
    }

    public String toRgbString() {
        return "( " + getRed() + " , " + getGreen() + " , " + getBlue() + " )";
    }

    public String toRgbFloatString() {
        return "( " + getRedFloat() + " , " + getGreenFloat() + " , " + getBlueFloat() + " )";
    }

    public String toHexString() {
        // Integer.toHexString gives lowercase digits without leading zeros, so an alpha below 0x10
        // yields fewer than eight digits. For example, 0x0AFF0000 becomes "#aff0000".
        return "#" + Integer.toHexString(intColor);
    }
    //endregion

    @Override
    public ColorINT clone() {
        return new ColorINT(intColor);
    }

    //region ARGB setters

    public void setArgbFloat(float alpha, float red, float green, float blue) {
        red = MathUtils.clamp01(red);
        green = MathUtils.clamp01(green);
        blue = MathUtils.clamp01(blue);

        alpha = MathUtils.clamp01(alpha);

        // Each channel is clamped and then truncated, so 1.5 gives 255 and -0.2 gives 0.
        intColor = android.graphics.Color.argb((int) (alpha * 255), (int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

    public void setArgb(int alpha, int red, int green, int blue) {
        red = MathUtils.clampInt(0, red, 255);
        green = MathUtils.clampInt(0, green, 255);
        blue = MathUtils.clampInt(0, blue, 255);

        alpha = MathUtils.clampInt(0, alpha, 255);

        intColor = android.graphics.Color.argb(alpha, red, green, blue);
    }

    public void setRgbFloat(float red, float green, float blue) {
        red = MathUtils.clamp01(red);
        green = MathUtils.clamp01(green);
        blue = MathUtils.clamp01(blue);

        // Keeps the current alpha and replaces only the three color channels.
        intColor = android.graphics.Color.argb(getAlpha(), (int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

    /**
     * Same packing as setArgbFloat, only with alpha as the last argument.
     */
    public void setRgba(float red, float green, float blue, float alpha) {
        red = MathUtils.clamp01(red);
        green = MathUtils.clamp01(green);
        blue = MathUtils.clamp01(blue);

        alpha = MathUtils.clamp01(alpha);

        intColor = android.graphics.Color.argb((int) (alpha * 255), (int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

    public void setRgb(int red, int green, int blue) {
        red = MathUtils.clampInt(0, red, 255);
        green = MathUtils.clampInt(0, green, 255);
        blue = MathUtils.clampInt(0, blue, 255);

        intColor = android.graphics.Color.argb(getAlpha(), red, green, blue);
    }
    //endregion

    //region  RGB SETTER
    public void setRed(int red) {
        red = MathUtils.clampInt(0, red, 255);
        // Each single-channel setter unpacks the other three channels and repacks them with the
        // new clamped value.
        intColor = android.graphics.Color.argb(getAlpha(), red, getGreen(), getBlue());
    }

    public void setGreen(int green) {
        green = MathUtils.clampInt(0, green, 255);
        intColor = android.graphics.Color.argb(getAlpha(), getRed(), green, getBlue());
    }

    public void setBlue(int blue) {
        blue = MathUtils.clampInt(0, blue, 255);
        intColor = android.graphics.Color.argb(getAlpha(), getRed(), getGreen(), blue);
    }

    public void setAlpha(int alpha) {
        alpha = MathUtils.clampInt(0, alpha, 255);
        intColor = android.graphics.Color.argb(alpha, getRed(), getGreen(), getBlue());
    }
    //endregion

    //region ARGB/RGBA GETTERS

    public int getAlpha() {
        // Unpacks the top byte; the red, green and blue getters read the lower bytes the same way.
        return android.graphics.Color.alpha(intColor);
    }

    public int getRed() {
        return android.graphics.Color.red(intColor);
    }

    public int getGreen() {
        return android.graphics.Color.green(intColor);
    }

    public int getBlue() {
        return android.graphics.Color.blue(intColor);
    }

    public float getAlphaFloat() {
        // For example, an alpha of 128 gives about 0.502.
        return getAlpha() / 255.0F;
    }

    public float getRedFloat() {
        return getRed() / 255.0F;
    }

    public float getGreenFloat() {
        return getGreen() / 255.0F;
    }

    public float getBlueFloat() {
        return getBlue() / 255.0F;
    }

    public Color getRuntimeColor() {
        if (runtimeColor == null) runtimeColor = new Color(this);
        return runtimeColor;
    }

    public void setRuntimeColor(Color runtimeColor) {
        this.runtimeColor = runtimeColor;
    }

    public void setAlphaFloat(float value) {
        value = MathUtils.clamp01(value);
        intColor = android.graphics.Color.argb((int) (value * 255), getRed(), getGreen(), getBlue());
    }

    public void setRedFloat(float value) {
        value = MathUtils.clamp01(value);
        intColor = android.graphics.Color.argb(getAlpha(), (int) (value * 255), getGreen(), getBlue());
    }

    public void setChannel(float value, int channel) {
        // Index 0 is red, 1 green, 2 blue and 3 alpha; any other index changes nothing.
        switch (channel) {
            case 0:
                setRedFloat(value);
                break;
            case 1:
                setGreenFloat(value);
                break;
            case 2:
                setBlueFloat(value);
                break;
            case 3:
                setAlphaFloat(value);
                break;
        }
    }

    public void setGreenFloat(float value) {
        value = MathUtils.clamp01(value);
        intColor = android.graphics.Color.argb(getAlpha(), getRed(), (int) (value * 255), getBlue());
    }

    public void setBlueFloat(float value) {
        value = MathUtils.clamp01(value);
        intColor = android.graphics.Color.argb(getAlpha(), getRed(), getGreen(), (int) (value * 255));
    }

    public void lerpToRgba(float red, float green, float blue, float progress, float delta) {
        // The progress argument is used as the target alpha. With delta clamped to 0..1, a red of
        // 0 moving toward 1 with delta 0.25 reaches 0.25, which packs to 63.
        delta = MathUtils.clamp(0, delta, 1);
        setArgbFloat(MathUtils.lerpClamped(getAlphaFloat(), progress, delta),
                MathUtils.lerpClamped(getRedFloat(), red, delta),
                MathUtils.lerpClamped(getGreenFloat(), green, delta),
                MathUtils.lerpClamped(getBlueFloat(), blue, delta));
    }

    public ColorINT lerpToRgbaCopy(float red, float green, float blue, float progress, float delta) {
        // Lerps a copy and leaves this color unchanged.
        ColorINT ColorINT = new ColorINT();
        ColorINT.copyFrom(this);

        delta = MathUtils.clamp(0, delta, 1);
        ColorINT.copyFrom(this);
        ColorINT.lerpToRgba(red, green, blue, progress, delta);
        return ColorINT;
    }

    public void lerpToColor(ColorINT ColorINT, float delta) {
        delta = MathUtils.clamp(0, delta, 1);
        setArgbFloat(MathUtils.lerpClamped(getAlphaFloat(), ColorINT.getAlphaFloat(), delta),
                MathUtils.lerpClamped(getRedFloat(), ColorINT.getRedFloat(), delta),
                MathUtils.lerpClamped(getGreenFloat(), ColorINT.getGreenFloat(), delta),
                MathUtils.lerpClamped(getBlueFloat(), ColorINT.getBlueFloat(), delta));
    }

    public ColorINT lerpToColorCopy(ColorINT ColorINT, float delta) {
        // Works on a fresh copy, so the receiver and the argument both stay unchanged.
        ColorINT finalColorINT = new ColorINT();
        finalColorINT.copyFrom(this);

        delta = MathUtils.clamp(0, delta, 1);
        finalColorINT.copyFrom(this);
        finalColorINT.lerpToColor(ColorINT, delta);

        return finalColorINT;
    }
    //endregion

    //region  LERP
    public ColorINT lerpRgbaCopy(float red, float green, float blue, float progress, float delta) {
        // A delta of 0 just returns a clone. Otherwise delta goes to MathUtils.lerp without
        // clamping, but setArgbFloat still clamps every result to 0..1.
        if (delta != 0) {
            ColorINT ColorINT = new ColorINT();
            ColorINT.copyFrom(this);
            ColorINT.lerpRgba(red, green, blue, progress, delta);
            return ColorINT;
        } else
            return clone();
    }

    public void lerpRgba(float red, float green, float blue, float progress, float delta) {
        // Like lerpToRgba, this uses progress as the target alpha; a zero delta skips the repack.
        if (delta != 0)
            setArgbFloat(MathUtils.lerp(getAlphaFloat(), progress, delta),
                    MathUtils.lerp(getRedFloat(), red, delta),
                    MathUtils.lerp(getGreenFloat(), green, delta),
                    MathUtils.lerp(getBlueFloat(), blue, delta));
    }
    //endregion

    //region  COLOR-COLOR LERP
    public ColorINT lerpColorCopy(ColorINT ColorINT, float delta) {
        // Same as lerpRgbaCopy but with another color as the target; the argument is only read.
        if (delta != 0) {
            ColorINT colorINT = new ColorINT();
            colorINT.copyFrom(this);
            colorINT.lerpColor(ColorINT, delta);
            return colorINT;
        } else
            return clone();
    }

    public void lerpColor(ColorINT ColorINT, float delta) {
        if (delta != 0)
            setArgbFloat(MathUtils.lerp(getAlphaFloat(), ColorINT.getAlphaFloat(), delta),
                    MathUtils.lerp(getRedFloat(), ColorINT.getRedFloat(), delta),
                    MathUtils.lerp(getGreenFloat(), ColorINT.getGreenFloat(), delta),
                    MathUtils.lerp(getBlueFloat(), ColorINT.getBlueFloat(), delta));
    }
    //endregion

    //region  MULTIPLY
    public void multiply(ColorINT ColorINT) {
        // Channels are multiplied as floats and repacked, so a red of 1.0 times 0.5 gives 0.5,
        // which packs to 127; multiplying by white leaves the color unchanged apart from
        // truncation.
        setArgbFloat(getAlphaFloat() * ColorINT.getAlphaFloat(),
                getRedFloat() * ColorINT.getRedFloat(),
                getGreenFloat() * ColorINT.getGreenFloat(),
                getBlueFloat() * ColorINT.getBlueFloat());
    }
    //endregion

    //region  HELPER SETTERS
    public void setFromString(String color) {
        try {
            // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". On failure the exception
            // is printed and intColor keeps its previous value.
            intColor = android.graphics.Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void randomize() {
        // Only red, green and blue are randomized and the current alpha is kept, whereas random()
        // builds an opaque color.
        setRgbFloat(RandomUtils.nextFloat(0, 1), RandomUtils.nextFloat(0, 1), RandomUtils.nextFloat(0, 1));
    }

    public void copyFrom(ColorINT ColorINT) {
        // Copies only the packed int and leaves runtimeColor as it is.
        this.intColor = ColorINT.intColor;
    }

    public void setIntColor(int intColor) {
        this.intColor = intColor;
    }
    //endregion

    //region  TOGGLE BLACK/WHITE
    public void setWhite() {
        setArgbFloat(1.0F, 1.0F, 1.0F, 1.0F);
    }
    //endregion

    public String toJson() {
        // Goes through the engine's shared Gson, the same instance fromJson reads with.
        return EngineHub.assetLoader.getGson().toJson(this);
    }

    public String toHexStringFormatted(boolean hide_alpha, boolean hide_hashtag) {
        if(hide_alpha){
            if(hide_hashtag)
                return String.format("%06X", (0xFFFFFF & intColor));
            else
                return String.format("#%06X", (0xFFFFFF & intColor));
        }else{
            if(hide_hashtag)
                return Integer.toHexString(intColor);
            else
                return "#" + Integer.toHexString(intColor);
        }
    }

    public String toHexStringRgb(boolean rgb_only) {
        if(rgb_only)
            return String.format("#%06X", (0xFFFFFF & intColor));
        else
            return "#" + Integer.toHexString(intColor);
    }



}
