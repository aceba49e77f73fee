/*
 * Holds exported text with an optional author, a fixed validation constant and version "1"; the
 * @Expose marks select these fields for Gson's expose-based filtering.
 */
package com.valrerix.engine.Core.Components.JCompiler;

import java.io.Serializable;

import com.google.gson.annotations.Expose;

public class ExportedJavaTXT implements Serializable {
    public final static String VALIDATE_STRING = "&e4@j#sseg77@#*f$#eq5!68#@asd@#%64aa!54@";
    @Expose
    public String txt, validateString, author;
    @Expose
    public String version = "1";

    public ExportedJavaTXT(String txt) {
        this.txt = txt;
        this.validateString = VALIDATE_STRING;
    }

    public ExportedJavaTXT(String txt, String author) {
        this.txt = txt;
        this.author = author;
        this.validateString = VALIDATE_STRING;
    }
}
