/*
 * Compiler output marked as an error: both constructors pass true to CompilerOutput, and both
 * string forms put "Error " before the parent's text.
 */
package com.valrerix.engine.Core.Components.JCompiller;

public class Error extends CompilerOutput{


    public Error(){
        super(true);
    }

    public Error(String message,int line){
        super(true);
        this.text = message;
        this.line = line;
    }

    @Override
    public String toString() {
        return "Error " + super.toString();
    }

    @Override
    public String toTipString() {
        return "Error " + super.toTipString();
    }
}
