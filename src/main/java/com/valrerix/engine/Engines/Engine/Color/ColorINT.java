/*
 * Wraps one packed ARGB int, intColor, with 8 bits per channel. It reads and writes that int as
 * integer channels 0 to 255, float channels 0 to 1, hex strings and material color lines, and
 * every setter repacks through android.graphics.Color.argb. Float values are scaled by 255 and
 * truncated, so round trips lose a little: 0.5 stores 127 and reads back as about 0.498.
 * initInterpreteList fills the static dictionary with script members for single channels plus
 * blend() and blendTo(), then calls getConstructors to fill the static constructor list; both stay
 * null until it runs. toJAVARuntime lazily builds one JAVARuntime.Color wrapper per instance and
 * caches it.
 */
package com.valrerix.engine.Engines.Engine.Color;

import JAVARuntime.Color;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ColorINT implements Serializable {
    /**
     * Built by getConstructors and replaced with a fresh list on every call; it holds the
     * script-side Color() constructor.
     */
    public static List<CD> constructors;
    @Expose
    public int intColor;
    /**
     * Array form of the channel properties and blend calls built by initInterpreteList; null until
     * that method runs.
     */
    public static CD[] dictionary;
    Color run;

    /**
     * Takes an already packed ARGB int unchanged, for example 0xFF00FF00 for opaque green.
     */
    public ColorINT(int color) {
        intColor = color;
    }

    public ColorINT() {
        // Defaults to opaque white, 0xFFFFFFFF, which white() and the script Color() constructor
        // also return.
        intColor = android.graphics.Color.argb(255, 255, 255, 255);
    }

    /**
     * argb shifts and ORs the four values into place, so each must already be in 0 to 255.
     */
    public ColorINT(int alpha, int red, int green, int blue) {
        intColor = android.graphics.Color.argb(alpha, red, green, blue);
    }

    /**
     * Alpha is fixed at 255. Integer arguments select this overload, so new ColorINT(1, 1, 1) is
     * near black (1/255 per channel) while new ColorINT(1f, 1f, 1f) is white.
     */
    public ColorINT(int red, int green, int blue) {
        intColor = android.graphics.Color.argb(255, red, green, blue);
    }

    public ColorINT(String hex) {
        setHex(hex);
    }

    public ColorINT(float alpha, float red, float green, float blue) {
        // Scales each 0-to-1 channel by 255 and truncates: 0.5 gives 127, 1.0 gives 255.
        intColor = android.graphics.Color.argb((int) (alpha * 255), (int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

    public ColorINT(float red, float green, float blue) {
        // Same scaling and truncation as the four-float form, with alpha fixed at 255.
        intColor = android.graphics.Color.argb(255, (int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

    /**
     * Each single-channel setter reads the other three channels from the current intColor before
     * repacking, so only the named channel changes.
     */
    public void setAlpha(int alpha) {
        intColor = android.graphics.Color.argb(alpha, getRed(), getGreen(), getBlue());
    }

    public void setRed(int red) {
        intColor = android.graphics.Color.argb(getAlpha(), red, getGreen(), getBlue());
    }

    public void setGreen(int green) {
        intColor = android.graphics.Color.argb(getAlpha(), getRed(), green, getBlue());
    }

    public void setBlue(int blue) {
        intColor = android.graphics.Color.argb(getAlpha(), getRed(), getGreen(), blue);
    }

    /**
     * The getters unpack by shifting and masking, e.g. 0x80FF4000 gives alpha 128, red 255, green
     * 64, blue 0.
     */
    public int getAlpha() {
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

    public int getInt() {
        return intColor;
    }

    public void setIntColor(int intColor) {
        this.intColor = intColor;
    }

    /**
     * The chars widen to int, so they must hold values 0 to 255, as in the int form.
     */
    public void setARGB(char alpha, char red, char green, char blue) {
        intColor = android.graphics.Color.argb(alpha, red, green, blue);
    }

    public void copyFrom(ColorINT color) {
        // A null source leaves the color unchanged; set(ColorINT) behaves the same way.
        if (color != null) intColor = color.intColor;
    }

    /**
     * A new color holding the same value; null stays null.
     */
    public static ColorINT white() {
        // Returns opaque white through the no-argument constructor, a new instance on each call.
        return new ColorINT();
    }

    public static ColorINT copy(ColorINT color) {
        // Only the packed int is carried into the new instance, so no wrapper cache is shared.
        return color == null ? null : new ColorINT(color.intColor);
    }

    /**
     * redFloat, greenFloat, blueFloat, alphaFloat and getRedFloat all delegate to the matching
     * getF* method.
     */
    public float redFloat() {
        return getFRed();
    }

    public float greenFloat() {
        return getFGreen();
    }

    public float blueFloat() {
        return getFBlue();
    }

    public float alphaFloat() {
        return getFAlpha();
    }

    public float getRedFloat() {
        return getFRed();
    }

    public float getFAlpha() {
        // Divides the stored 0-to-255 channel by 255f: alpha 127 reads as about 0.498, 255 as 1.0.
        return getAlpha() / 255f;
    }

    public float getFRed() {
        return getRed() / 255f;
    }

    public float getFGreen() {
        return getGreen() / 255f;
    }

    public float getFBlue() {
        return getBlue() / 255f;
    }

    /**
     * Filter strength is kept in the alpha channel (0 to 1).
     */
    public float getStrength() {
        return getFAlpha();
    }

    /**
     * setStrength(0.5f) stores alpha 127, so getStrength then returns about 0.498, not 0.5.
     */
    public void setStrength(float strength) {
        setFAlpha(strength);
    }

    public void setFAlpha(float alpha) {
        // The float setters scale by 255 and truncate, like the float constructors, and keep the
        // other three channels from intColor.
        intColor = android.graphics.Color.argb((int) (alpha * 255), getRed(), getGreen(), getBlue());
    }

    public void setFRed(float red) {
        intColor = android.graphics.Color.argb(getAlpha(), (int) (red * 255), getGreen(), getBlue());
    }

    public void setFGreen(float green) {
        intColor = android.graphics.Color.argb(getAlpha(), getRed(), (int) (green * 255), getBlue());
    }

    public void setFBlue(float blue) {
        intColor = android.graphics.Color.argb(getAlpha(), getRed(), getGreen(), (int) (blue * 255));
    }

    public void setHex(String hex) {
        // Any exception from parseColor, such as for an unrecognised format, is swallowed and
        // intColor keeps its old value; when called from the String constructor that value is
        // still 0, fully transparent black.
        try {
            // parseColor accepts forms such as #RRGGBB, which it gives alpha 255, and #AARRGGBB.
            intColor = android.graphics.Color.parseColor(hex);
        } catch (Exception e) {

        }
    }

    public String getHex() {
        // toHexString drops leading zeros and uses lowercase, so opaque white gives #ffffffff but
        // alpha 0x0A with zero color gives #a000000, only seven digits.
        return "#" + Integer.toHexString(intColor);
    }

    public String getHex(boolean onlyRGB) {
        if (onlyRGB) {
            // Masks off alpha and pads to six uppercase digits: 0x8000FF00 gives #00FF00.
            return String.format("#%06X", 0xFFFFFF & intColor);
        } else {
            return "#" + Integer.toHexString(intColor);
        }
    }

    /**
     * onlyRGB picks the padded six-digit RGB form or the unpadded full int, and simplify drops the
     * leading #.
     */
    public String getHex(boolean onlyRGB, boolean simplify) {
        if (onlyRGB) {
            if (simplify) {
                return String.format("%06X", 0xFFFFFF & intColor);
            }
            return String.format("#%06X", 0xFFFFFF & intColor);
        } else {
            if (simplify) {
                return Integer.toHexString(intColor);
            }
            return "#" + Integer.toHexString(intColor);
        }
    }

    public void set(ColorINT color) {
        if (color == null) return;
        intColor = color.intColor;
    }

    /**
     * Stores a packed ARGB int directly, the same as setIntColor.
     */
    public void set(int colorIN) {
        intColor = colorIN;
    }

    /**
     * Channels 0 to 255, alpha first.
     */
    public void setInts(int alpha, int red, int green, int blue) {
        intColor = android.graphics.Color.argb(alpha, red, green, blue);
    }

    public void set(float alpha, float red, float green, float blue) {
        // Same scaling and truncation as the four-float constructor.
        intColor = android.graphics.Color.argb((int) (alpha * 255), (int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

    /**
     * Channels 0 to 1; the alpha is kept.
     */
    public void set(float red, float green, float blue) {
        // getAlpha is read before the new value is stored, so alpha 128 survives set(1f, 0f, 0f),
        // giving 0x80FF0000.
        intColor = android.graphics.Color.argb(getAlpha(), (int) (red * 255), (int) (green * 255), (int) (blue * 255));
    }

    public String getARGBString() {
        // Integer channels in alpha-first order, e.g. opaque white gives ( 255 , 255 , 255 , 255
        // ).
        return "( " + getAlpha() + " , " + getRed() + " , " + getGreen() + " , " + getBlue() + " )";
    }

    public String getRGBString() {
        return "( " + getRed() + " , " + getGreen() + " , " + getBlue() + " )";
    }

    public String getFARGBString() {
        // The float forms use the getF* values, so alpha 127 shows as about 0.498.
        return "( " + getFAlpha() + " , " + getFRed() + " , " + getFGreen() + " , " + getFBlue() + " )";
    }

    public String getFRGBString() {
        return "( " + getFRed() + " , " + getFGreen() + " , " + getFBlue() + " )";
    }

    @Override
    public ColorINT clone() {
        // Builds a new instance from intColor without super.clone, so Cloneable is not needed and
        // the cached wrapper is not shared.
        return new ColorINT(intColor);
    }

    /**
     * Takes the first three tokens of the line as red, green and blue in 0 to 1, with alpha 255;
     * tokens past the third are ignored.
     */
    public static ColorINT fromMTLFile(String lineIN) {
        try {
            if (lineIN != null && !lineIN.isEmpty()) {
                // Spaces become slashes so the line is split on '/' alone; if the tokens parse as
                // 1, 0.5 and 0 the result is alpha 255, red 255, green 127, blue 0.
                String str = (lineIN.replace(" ", "/")).replace(' ', '/');
                String[] spl = str.split("/");
                // With fewer than three tokens, or a null or empty line, no branch returns and the
                // method gives null.
                if (spl.length >= 3) {
                    return new ColorINT(Mathf.StringToFloat(spl[0]), Mathf.StringToFloat(spl[1]), Mathf.StringToFloat(spl[2]));
                }
            }
        } catch (Exception ex) {
            // Any exception thrown while parsing is printed and answered with opaque white instead
            // of null.
            ex.printStackTrace();

            return new ColorINT();
        }
        return null;
    }

    public Color toJAVARuntime() {
        // Built on the first call from this instance and reused afterwards, so every caller gets
        // the same wrapper object.
        if (run == null) {
            run = new Color(this);
        }
        return run;
    }

    public void turnGarbage() {
    }

    @Override
    public String toString() {
        // Float channels, alpha first, e.g. white prints (1.0, 1.0, 1.0, 1.0); unlike
        // getFARGBString there are no spaces inside the parentheses.
        return "(" + getFAlpha() + ", " + getFRed() + ", " + getFGreen() + ", " + getFBlue() + ")";
    }

    /**
     * Registers script members for Color variables: integer properties a, r, g and b, float
     * properties fa, fr, fg and fb, and the calls blend() and blendTo(). It ends by calling
     * getConstructors, so one call sets up both static tables.
     */
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        // Each property pairs a getter with a setter. The getter returns a new Int or Float
        // Variable named _nv when the target is a Color, and otherwise logs and returns null. The
        // setter writes into fromUser.color_value.
        list.add(new CD("a", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts context, Variable col) {
                if (col.type == Variable.Type.Color) {
                    return new Variable("_nv", col.color_value.getAlpha());
                }
                Core.console.LogError("INVALID VARIABLE TYPE NAME( " + col.name + " ) TYPE ( " + col.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts context, Variable fromUser, Variable value) {
                if (fromUser != null && value != null) {
                    // Integer setters accept only Int values and pass them straight to setAlpha
                    // and its siblings; any other type is logged and leaves the color untouched.
                    if (value.type == Variable.Type.Int) {
                        fromUser.color_value.setAlpha(value.int_value);
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Int + " ) Provided type ( " + value.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        list.add(new CD("r", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts context, Variable col) {
                if (col.type == Variable.Type.Color) {
                    return new Variable("_nv", col.color_value.getRed());
                }
                Core.console.LogError("INVALID VARIABLE TYPE NAME( " + col.name + " ) TYPE ( " + col.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts context, Variable fromUser, Variable value) {
                if (fromUser != null && value != null) {
                    if (value.type == Variable.Type.Int) {
                        fromUser.color_value.setRed(value.int_value);
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Int + " ) Provided type ( " + value.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        list.add(new CD("g", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts context, Variable col) {
                if (col.type == Variable.Type.Color) {
                    return new Variable("_nv", col.color_value.getGreen());
                }
                Core.console.LogError("INVALID VARIABLE TYPE NAME( " + col.name + " ) TYPE ( " + col.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts context, Variable fromUser, Variable value) {
                if (fromUser != null && value != null) {
                    if (value.type == Variable.Type.Int) {
                        fromUser.color_value.setGreen(value.int_value);
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Int + " ) Provided type ( " + value.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        list.add(new CD("b", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts context, Variable col) {
                if (col.type == Variable.Type.Color) {
                    return new Variable("_nv", col.color_value.getBlue());
                }
                Core.console.LogError("INVALID VARIABLE TYPE NAME( " + col.name + " ) TYPE ( " + col.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts context, Variable fromUser, Variable value) {
                if (fromUser != null && value != null) {
                    if (value.type == Variable.Type.Int) {
                        fromUser.color_value.setBlue(value.int_value);
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Int + " ) Provided type ( " + value.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        list.add(new CD("fa", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts context, Variable col) {
                if (col.type == Variable.Type.Color) {
                    return new Variable("_nv", col.color_value.getFAlpha());
                }
                Core.console.LogError("INVALID VARIABLE TYPE NAME( " + col.name + " ) TYPE ( " + col.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts context, Variable fromUser, Variable value) {
                if (fromUser != null && value != null) {
                    // Float setters also accept Int values, converting either through
                    // getFloatValueFromType before the 0-to-1 scaling in setFAlpha and the others.
                    if (value.type == Variable.Type.Float || value.type == Variable.Type.Int) {
                        fromUser.color_value.setFAlpha(value.getFloatValueFromType());
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " ) Provided type ( " + value.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        list.add(new CD("fr", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts context, Variable col) {
                if (col.type == Variable.Type.Color) {
                    return new Variable("_nv", col.color_value.getFRed());
                }
                Core.console.LogError("INVALID VARIABLE TYPE NAME( " + col.name + " ) TYPE ( " + col.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts context, Variable fromUser, Variable value) {
                if (fromUser != null && value != null) {
                    if (value.type == Variable.Type.Float || value.type == Variable.Type.Int) {
                        fromUser.color_value.setFRed(value.getFloatValueFromType());
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " ) Provided type ( " + value.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        list.add(new CD("fg", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts context, Variable col) {
                if (col.type == Variable.Type.Color) {
                    return new Variable("_nv", col.color_value.getFGreen());
                }
                Core.console.LogError("INVALID VARIABLE TYPE NAME( " + col.name + " ) TYPE ( " + col.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts context, Variable fromUser, Variable value) {
                if (fromUser != null && value != null) {
                    if (value.type == Variable.Type.Float || value.type == Variable.Type.Int) {
                        fromUser.color_value.setFGreen(value.getFloatValueFromType());
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " ) Provided type ( " + value.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        list.add(new CD("fb", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts context, Variable col) {
                if (col.type == Variable.Type.Color) {
                    return new Variable("_nv", col.color_value.getFBlue());
                }
                Core.console.LogError("INVALID VARIABLE TYPE NAME( " + col.name + " ) TYPE ( " + col.getTypeName() + " ) ");
                return null;
            }

            @Override
            public void set(ObjectScripts context, Variable fromUser, Variable value) {
                if (fromUser != null && value != null) {
                    if (value.type == Variable.Type.Float || value.type == Variable.Type.Int) {
                        fromUser.color_value.setFBlue(value.getFloatValueFromType());
                    } else {
                        Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " ) Provided type ( " + value.type + " )");
                    }
                } else {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));
        list.add(new CD(new Caller("blend()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                // If either argument is null the call ends with a null result rather than a
                // Boolean Variable.
                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: blend() was called with the 1 variable null");
                    return null;
                }
                if (caller.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: blend() was called with the 2 variable null");
                    return null;
                }
                // Only a non-null Color parent with a non-null color_value is blended; a parent of
                // another type falls through to false without logging.
                if (caller.getParent() != null) {
                    if (caller.getParent().color_value != null) {
                        if (caller.getParent().type == Variable.Type.Color) {
                            ColorINT a = null;
                            float b = 0;
                            // A non-Color first argument is logged, but the call continues and
                            // returns true, leaving the color unchanged because a stays null.
                            if (caller.getVariables().get(0).type == Variable.Type.Color) {
                                a = caller.getVariables().get(0).color_value;
                            } else {
                                Core.console.LogError("NS Error: blend() needs a Color 1 variable");
                            }
                            // A Float weight is used as is and an Int weight is widened; anything
                            // else is logged, and b stays 0 and is still passed on.
                            if (caller.getVariables().get(1).type == Variable.Type.Float) {
                                b = caller.getVariables().get(1).float_value;
                            } else {
                                if (caller.getVariables().get(1).type == Variable.Type.Int) {
                                    b = caller.getVariables().get(1).int_value;
                                } else {
                                    Core.console.LogError("NS Error: blend() needs a Float/Int 2 variable");
                                }
                            }
                            if (a != null) {
                                // Mixes a into the parent color in place through
                                // ColorUtils.interpolateSelf with weight b.
                                ColorUtils.interpolateSelf(caller.getParent().color_value, a, b);
                            }

                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling blend() on a null Color");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling blend() on a null Color");
                }
                return new Variable("", false);
            }
        }, 2, Variable.Type.Boolean)));
        list.add(new CD(new Caller("blendTo()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                // Same null checks as blend(), over three arguments.
                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: blendTo() was called with the 1 variable null");
                    return null;
                }
                if (caller.getVariables().get(1) == null) {
                    Core.console.LogError("NS Error: blendTo() was called with the 2 variable null");
                    return null;
                }
                if (caller.getVariables().get(2) == null) {
                    Core.console.LogError("NS Error: blendTo() was called with the 3 variable null");
                    return null;
                }
                if (caller.getParent() != null) {
                    if (caller.getParent().color_value != null) {
                        if (caller.getParent().type == Variable.Type.Color) {

                            ColorINT a = null, b = null;
                            float c = 0;

                            // The parent's own color is not an input: a and b are mixed and the
                            // result overwrites it.
                            if (caller.getVariables().get(0).type == Variable.Type.Color) {
                                a = caller.getVariables().get(0).color_value;
                            } else {
                                Core.console.LogError("NS Error: blendTo() needs a Color 1 variable");
                            }

                            if (caller.getVariables().get(1).type == Variable.Type.Color) {
                                b = caller.getVariables().get(1).color_value;
                            } else {
                                Core.console.LogError("NS Error: blendTo() needs a Color 2 variable");
                            }

                            // Weight handling matches blend(): Float as is, Int widened, anything
                            // else logged with c left at 0.
                            if (caller.getVariables().get(2).type == Variable.Type.Float) {
                                c = caller.getVariables().get(2).float_value;
                            } else {
                                if (caller.getVariables().get(2).type == Variable.Type.Int) {
                                    c = caller.getVariables().get(2).int_value;
                                } else {
                                    Core.console.LogError("NS Error: blendTo() needs a Float/Int 3 variable");
                                }
                            }

                            // Both arguments must be Color variables for any change; otherwise the
                            // call still returns true.
                            if (a != null && b != null) {
                                ColorINT finalResult = ColorUtils.interpolate(a, b, c);
                                // set copies the packed int into the existing parent color, so
                                // other holders of that ColorINT object see the new value; set
                                // ignores a null result.
                                caller.getParent().color_value.set(finalResult);
                            }

                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling blendTo() on a null Color");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling blendTo() on a null Color");
                }
                return new Variable("", false);
            }
        }, 3, Variable.Type.Boolean)));
        // toArray fills the presized array and returns it, and the new table replaces any earlier
        // one.
        ColorINT.dictionary = new CD[list.size()];
        ColorINT.dictionary = list.toArray(ColorINT.dictionary);
        getConstructors();
    }

    /**
     * Rebuilds the list on each call, dropping earlier entries.
     */
    public static void getConstructors() {
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("Color()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                // Only a parent of type New gets a fresh opaque white color; any other call
                // returns null.
                if (caller.getParent() != null && caller.getParent().type == Variable.Type.New) {
                    return new Variable("", new ColorINT());
                }
                return null;
            }
        }, 0, Variable.Type.Color)));
    }
}
