/*
 * Bundles a loaded class object with its name and its JavaMetaInfo record, all public fields set
 * once in the constructor.
 */
package com.valrerix.engine.Core.Components.JCompiler;

import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;

public class LoadedClass {
    public JavaMetaInfo javaMetaInfo;
    public String className;
    public Class classAddress;

    public LoadedClass(JavaMetaInfo javaMetaInfo, String className, Class aClass) {
        this.javaMetaInfo = javaMetaInfo;
        this.className = className;
        this.classAddress = aClass;
    }
}
