/*
 * Describes one method input: a generated identifier, a data type and a name held in a final Guid.
 * Each constructor sets the type and may fill the name, either by copying another Guid or by
 * setting its text.
 */
package com.valrerix.game.Engines.Graphics.CodeBlock;

import e6.Guid;

import t5.DataType;

import k2.SerializedField;
import v6.FileUtils;

public class MethodIn {

    /**
     * Unlike CodeMethod's identifier, this generated id carries no "S:" prefix.
     */
    @SerializedField
    public final Guid
            GUID = new Guid(FileUtils.generateId());

    @SerializedField
    public DataType dataType = DataType.Float;
    @SerializedField
    public final Guid name = new Guid();

    /**
     * Leaves name as built by new Guid().
     */
    public MethodIn(DataType dataType) {
        this.dataType = dataType;
    }

    public MethodIn(DataType dataType, Guid name) {
        this.dataType = dataType;
        this.name.copyFrom(name);

    }

    public MethodIn(DataType dataType, String name) {
        this.dataType = dataType;
        this.name.setValue(name);
    }
}
