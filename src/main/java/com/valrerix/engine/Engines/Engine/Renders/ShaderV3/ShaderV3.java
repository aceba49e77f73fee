/*
 * Groups up to five ShaderV2 passes (depth, shadow, ambient light, light and color) under one
 * name, and any of them may be null. Setters replace a single pass and return this for chaining.
 * getEntries merges the entries of every non-null pass into one list with no repeated entry name,
 * builds it on the first call and caches it in shaderEntries, so passes must be set before that
 * call for the list to show them. clone deep-copies each non-null pass and leaves the merged list
 * to be built again from the copies.
 */
package com.valrerix.engine.Engines.Engine.Renders.ShaderV3;

import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderEntry;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderV2;

import java.util.ArrayList;

public class ShaderV3 {

    /*

    DEPTH PASS
    SHADOW PASS
    AMBIENT LIGHT PASS
    LIGHT PASS
    COLOR PASS

     */
    private ShaderV2 depthPass;
    private ShaderV2 shadowPass;
    private ShaderV2 ambientLightPass;
    private ShaderV2 lightPass;
    private ShaderV2 colorPass;
    private String name;

    /**
     * Leaves all passes null; getEntries on such an object returns an empty list.
     */
    public ShaderV3(String name) {
        this.name = name;
    }

    public ShaderV3(String name, ShaderV2 depthPass, ShaderV2 shadowPass, ShaderV2 ambientLightPass, ShaderV2 lightPass, ShaderV2 colorPass) {
        this.name = name;
        this.depthPass = depthPass;
        this.shadowPass = shadowPass;
        this.ambientLightPass = ambientLightPass;
        this.lightPass = lightPass;
        this.colorPass = colorPass;
    }

    public ShaderV2 getDepthPass() {
        return depthPass;
    }

    public ShaderV3 setDepthPass(ShaderV2 depthPass) {
        this.depthPass = depthPass;
        return this;
    }

    public ShaderV2 getShadowPass() {
        return shadowPass;
    }

    public ShaderV3 setShadowPass(ShaderV2 shadowPass) {
        this.shadowPass = shadowPass;
        return this;
    }

    public ShaderV2 getAmbientLightPass() {
        return ambientLightPass;
    }

    public ShaderV3 setAmbientLightPass(ShaderV2 ambientLightPass) {
        this.ambientLightPass = ambientLightPass;
        return this;
    }

    public ShaderV2 getLightPass() {
        return lightPass;
    }

    public ShaderV3 setLightPass(ShaderV2 lightPass) {
        this.lightPass = lightPass;
        return this;
    }

    public ShaderV2 getColorPass() {
        return colorPass;
    }

    public ShaderV3 setColorPass(ShaderV2 colorPass) {
        this.colorPass = colorPass;
        return this;
    }

    public String getName() {
        return name;
    }

    public ShaderV3 setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Cache for getEntries; null means not built yet, and no method here resets it once filled.
     */
    private ArrayList<ShaderEntry> shaderEntries = null;

    public ArrayList<ShaderEntry> getEntries() {
        // Passes are merged in the order color, light, depth, ambient light, shadow, and an entry
        // is added only if no earlier one has the same name, so the earlier pass wins. Example:
        // color entries A,B and light entries B,C give A,B,C, with B taken from the color pass.
        if (shaderEntries == null) {
            shaderEntries = new ArrayList<>();
            // Each pass has its own try, so an exception there, such as a pass whose entries array
            // is null, is printed and only the rest of that pass is skipped; entries it already
            // added stay in the list.
            try {
                if (getColorPass() != null) {
                    for (ShaderEntry e : getColorPass().getEntries()) {
                        boolean contains = false;
                        for (ShaderEntry entry : shaderEntries) {
                            // The name check scans the whole list so far, so merging cost grows
                            // with the square of the entry count.
                            if (entry.name.equals(e.name)) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            // The pass's own ShaderEntry objects are added, not copies, so changes
                            // made through either the pass or the list show in both.
                            shaderEntries.add(e);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (getLightPass() != null) {
                    for (ShaderEntry e : getLightPass().getEntries()) {
                        boolean contains = false;
                        for (ShaderEntry entry : shaderEntries) {
                            if (entry.name.equals(e.name)) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            shaderEntries.add(e);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (getDepthPass() != null) {
                    for (ShaderEntry e : getDepthPass().getEntries()) {
                        boolean contains = false;
                        for (ShaderEntry entry : shaderEntries) {
                            if (entry.name.equals(e.name)) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            shaderEntries.add(e);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (getAmbientLightPass() != null) {
                    for (ShaderEntry e : getAmbientLightPass().getEntries()) {
                        boolean contains = false;
                        for (ShaderEntry entry : shaderEntries) {
                            if (entry.name.equals(e.name)) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            shaderEntries.add(e);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (getShadowPass() != null) {
                    for (ShaderEntry e : getShadowPass().getEntries()) {
                        boolean contains = false;
                        for (ShaderEntry entry : shaderEntries) {
                            if (entry.name.equals(e.name)) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            shaderEntries.add(e);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // When every pass is null the result is an empty list, not null.
        return shaderEntries;
    }

    @Override
    public ShaderV3 clone() {
        // The name is shared and each pass is copied through ShaderV2.clone, so the copy's passes
        // hold their own requests and entries and link their own programs.
        return new ShaderV3(name,
                depthPass != null ? depthPass.clone() : null,
                shadowPass != null ? shadowPass.clone() : null,
                ambientLightPass != null ? ambientLightPass.clone() : null,
                lightPass != null ? lightPass.clone() : null,
                colorPass != null ? colorPass.clone() : null);
    }
}
