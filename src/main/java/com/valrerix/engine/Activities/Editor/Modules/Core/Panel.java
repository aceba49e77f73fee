package com.valrerix.engine.Activities.Editor.Modules.Core;

//represent one panel on the surface
 class Panel {

    public int defaultID;
    public Type type;

    /**
     * Every new panel starts as Default. Only later assignment makes it Custom.
     */
    public Panel(int defaultID) {
        this.defaultID = defaultID;
        this.type = Type.Default;
    }

    public enum Type {
        Default, Custom
    }

}
