/*
 * Wraps an engine string for scripts, passes itself to the engine object through setRuntime, and
 * reads its text through instance.
 */
package JAVARuntime;

import annotations.Exposed;

/**
 * Script-facing string over the engine's OHString; text reads go through instance.
 */
@ClassCategory(cat = "Native")
public final class OHString {

    @Exposed
    public transient com.valrerix.engine.Engines.Native.OHString.OHString instance;

    @Exposed
    public OHString(com.valrerix.engine.Engines.Native.OHString.OHString instance) {
        this.instance = instance;
        // Runs for both constructors, since the text constructor delegates here.
        instance.setRuntime(this);
    }

    @MethodArgs("text")
    public OHString(String text) {
        this(new com.valrerix.engine.Engines.Native.OHString.OHString(text));
    }

    @Override
    public String toString() {
        return instance.toString();
    }
}
