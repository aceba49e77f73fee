/*
 * Mutable bundle of sixteen boolean render flags plus a ContextCallback. Each flag and the
 * callback has a with-setter that writes the field and returns this, so options can be chained
 * from the no-argument constructor. The positional constructors all begin with flagA to flagI. The
 * two longest ones take no callback or flagQ. clone goes through the seventeen-argument
 * constructor, which stores every field.
 */
package rendering.shaders;

public class RenderOptions {
    public boolean flagA;
    public boolean flagB;
    public boolean flagC;
    public boolean flagD;
    public boolean flagE;
    public boolean flagF;
    public boolean flagG;
    public boolean flagH;
    public boolean flagI;
    /**
     * Fields are declared in the order K, L, J, but each positional constructor expects J before
     * K, right after flagI.
     */
    public boolean flagK;
    public boolean flagL;
    public boolean flagJ;
    public boolean flagM;
    public boolean flagN;
    public boolean flagQ;
    public boolean flagO;
    public ContextCallback callback;

    /**
     * All flags start false and the callback null, by Java defaults.
     */
    public RenderOptions() {
    }
    /**
     * Each with-setter returns this, so calls chain, e.g. new
     * RenderOptions().withFlagA(true).withFlagM(true).
     */
    public RenderOptions withFlagA(boolean flagA) {
        this.flagA = flagA;
        return this;
    }

    /**
     * Stores the reference as given; clone later shares this same callback object.
     */
    public RenderOptions withCallback(ContextCallback callback) {
        this.callback = callback;
        return this;
    }

    public RenderOptions withFlagM(boolean flagM) {
        this.flagM = flagM;
        return this;
    }

    public RenderOptions withFlagN(boolean flagN) {
        this.flagN = flagN;
        return this;
    }

    public RenderOptions withFlagO(boolean flagO) {
        this.flagO = flagO;
        return this;
    }

    public RenderOptions withFlagH(boolean flagH) {
        this.flagH = flagH;
        return this;
    }

    public RenderOptions withFlagQ(boolean flagQ) {
        this.flagQ = flagQ;
        return this;
    }

    public RenderOptions withFlagI(boolean flagI) {
        this.flagI = flagI;
        return this;
    }

    public RenderOptions withFlagL(boolean flagL) {
        this.flagL = flagL;
        return this;
    }

    @Override
    public RenderOptions clone(){
        // Arguments follow the seventeen-argument order (A to O, then callback, then Q), so all
        // sixteen flags and the callback carry over; the callback object itself is shared.
        return new RenderOptions(flagA, flagB, flagC, flagD, flagE, flagF, flagG, flagH, flagI, flagJ, flagK, flagL, flagM, flagN, flagO, callback, flagQ);
    }

    public RenderOptions withFlagJ(boolean flagJ) {
        this.flagJ = flagJ;
        return this;
    }

    public RenderOptions withFlagF(boolean flagF) {
        this.flagF = flagF;
        return this;
    }

    public RenderOptions withFlagC(boolean flagC) {
        this.flagC = flagC;
        return this;
    }

    public RenderOptions withFlagD(boolean flagD) {
        this.flagD = flagD;
        return this;
    }

    public RenderOptions withFlagB(boolean flagB) {
        this.flagB = flagB;
        return this;
    }

    public RenderOptions withFlagE(boolean flagE) {
        this.flagE = flagE;
        return this;
    }

    public RenderOptions withFlagK(boolean flagK) {
        this.flagK = flagK;
        return this;
    }

    public RenderOptions withFlagG(boolean flagG) {
        this.flagG = flagG;
        return this;
    }

    // The tenth argument is not stored; flagJ and flagK keep their defaults
    public RenderOptions(boolean flagA, boolean flagB, boolean flagC, boolean flagD, boolean flagE, boolean flagF, boolean flagG, boolean flagH, boolean flagI, boolean unused, boolean flagL, boolean flagM, boolean flagN, boolean flagO, ContextCallback callback, boolean flagQ){
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.flagD = flagD;
        this.flagE = flagE;
        this.flagF = flagF;
        this.flagG = flagG;
        this.flagH = flagH;
        this.flagI = flagI;
        this.flagL = flagL;
        this.flagM = flagM;
        this.flagN = flagN;
        this.flagO = flagO;
        this.callback = callback;
        this.flagQ = flagQ;
    }

    /**
     * Stores every argument in its matching field, and clone relies on this complete mapping.
     */
    public RenderOptions(boolean flagA, boolean flagB, boolean flagC, boolean flagD, boolean flagE, boolean flagF, boolean flagG, boolean flagH, boolean flagI, boolean flagJ, boolean flagK, boolean flagL, boolean flagM, boolean flagN, boolean flagO, ContextCallback callback, boolean flagQ){
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.flagD = flagD;
        this.flagE = flagE;
        this.flagF = flagF;
        this.flagG = flagG;
        this.flagH = flagH;
        this.flagI = flagI;
        this.flagJ = flagJ;
        this.flagK = flagK;
        this.flagL = flagL;
        this.flagM = flagM;
        this.flagN = flagN;
        this.flagO = flagO;
        this.callback = callback;
        this.flagQ = flagQ;
    }

    // Arguments ten to fifteen are not stored
    public RenderOptions(boolean flagA, boolean flagB, boolean flagC, boolean flagD, boolean flagE, boolean flagF, boolean flagG, boolean flagH, boolean flagI, boolean unused1, boolean unused2, boolean unused3, boolean unused4, boolean unused5, boolean unused6, boolean flagL, boolean flagM, boolean flagN) {
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.flagD = flagD;
        this.flagE = flagE;
        this.flagF = flagF;
        this.flagG = flagG;
        this.flagH = flagH;
        this.flagI = flagI;
        this.flagL = flagL;
        this.flagM = flagM;
        this.flagN = flagN;
        // flagO is fixed to false here; callback stays null and flagQ false because this
        // constructor has no parameters for them.
        this.flagO = false;
    }

    // Arguments ten to fifteen are not stored
    public RenderOptions(boolean flagA, boolean flagB, boolean flagC, boolean flagD, boolean flagE, boolean flagF, boolean flagG, boolean flagH, boolean flagI, boolean unused1, boolean unused2, boolean unused3, boolean unused4, boolean unused5, boolean unused6, boolean flagL, boolean flagM, boolean flagN, boolean flagO) {
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
        this.flagD = flagD;
        this.flagE = flagE;
        this.flagF = flagF;
        this.flagG = flagG;
        this.flagH = flagH;
        this.flagI = flagI;
        this.flagL = flagL;
        this.flagM = flagM;
        this.flagN = flagN;
        // Same mapping as the eighteen-argument form, but flagO comes from the last argument;
        // callback and flagQ again keep their defaults.
        this.flagO = flagO;
    }
}
