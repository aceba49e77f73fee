/*
 * Pairs a class name and its Class object with a JavaMetaInfo record; the constructor stores all
 * three as given.
 */
package com.valrerix.engine.Core.Components.JCompiller;

public class LoadedClass {
    public JavaMetaInfo javaMetaInfo;
    public String className;
    public Class classAddress;

    public LoadedClass(JavaMetaInfo javaMetaInfo,String className,Class classAddress){
        this.javaMetaInfo = javaMetaInfo;
        this.className = className;
        this.classAddress = classAddress;
    }
}
