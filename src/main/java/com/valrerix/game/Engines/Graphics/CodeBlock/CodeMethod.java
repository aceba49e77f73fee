/*
 * Describes one code method as serialized data: an identifier made of "S:" plus a generated id,
 * lists of output and input slots, and a Guid holding the code. The setters change that Guid in
 * place.
 */
package com.valrerix.game.Engines.Graphics.CodeBlock;

import e6.Guid;

import java.util.ArrayList;
import java.util.List;

import k2.SerializedField;
import v6.FileUtils;

public class CodeMethod {

    @SerializedField
    public final Guid
            GUID = new Guid("S:" + FileUtils.generateId());

    @SerializedField
    public final List<MethodOut> outs = new ArrayList<>();
    @SerializedField
    public final List<MethodIn> ins = new ArrayList<>();

    @SerializedField
    public final Guid code = new Guid();

    /**
     * Copies into the existing final Guid instead of replacing it, so any holder of the code field
     * keeps seeing the current value.
     */
    public void setCode(Guid code) {
        this.code.copyFrom(code);
    }

    public void setCodeText(String code) {
        this.code.setValue(code);
    }
}
