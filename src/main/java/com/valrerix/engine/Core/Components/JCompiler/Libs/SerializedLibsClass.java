package com.valrerix.engine.Core.Components.JCompiler.Libs;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * What JLibs writes to and reads from JSON.
 */
public class SerializedLibsClass {
    @Expose
    public ArrayList<JLib> libs;
}
