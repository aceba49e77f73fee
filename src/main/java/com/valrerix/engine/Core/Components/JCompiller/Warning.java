/*
 * Compiler output marked as a warning: both constructors pass false to CompilerOutput where Error
 * passes true, and both string forms put "Warning " first.
 */
package com.valrerix.engine.Core.Components.JCompiller;

public class Warning extends CompilerOutput{

    public Warning(){
        super(false);
    }

    public Warning(String message,int line){
        super(false);
        this.text = message;
        this.line = line;
    }

    @Override
    public String toString() {
        return "Warning " + super.toString();
    }

    @Override
    public String toTipString() {
        return "Warning " + super.toTipString();
    }
}
