/*
 * Describes one method output slot: a generated identifier, a precision defaulting to Highp, a
 * data type defaulting to Float, and a name held in a final Guid. Constructors and setters change
 * the name in place through copyFrom or setValue. As a result, the Guid returned by getName is the
 * same object for the slot's whole life, while type and precision are plain reassignable fields.
 */
package com.valrerix.game.Engines.Graphics.CodeBlock;

import e6.Guid;

import t5.DataType;
import t5.Precision;

import k2.SerializedField;
import v6.FileUtils;

public class MethodOut {

    @SerializedField
    public final Guid
            GUID = new Guid(FileUtils.generateId());

    @SerializedField
    public Precision precision = Precision.Highp;
    @SerializedField
    public DataType dataType = DataType.Float;
    @SerializedField
    public final Guid name = new Guid();

    public MethodOut(DataType dataType) {
        this.dataType = dataType;
    }

    public MethodOut(DataType dataType, Guid name) {
        this.dataType = dataType;
        this.name.copyFrom(name);
    }

    public MethodOut(DataType dataType, String name) {
        this.dataType = dataType;
        this.name.setValue(name);
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * Returns the live Guid, so changes made through it alter this slot's name.
     */
    public Guid getName() {
        return name;
    }

    public Precision getPrecision() {
        return precision;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * Copies the value rather than keeping the argument, so later changes to the argument do not
     * reach this slot.
     */
    public void setName(Guid name) {
        this.name.copyFrom(name);
    }

    public void setNameText(String name) {
        this.name.setValue(name);
    }

    public void setPrecision(Precision precision) {
        this.precision = precision;
    }
}
