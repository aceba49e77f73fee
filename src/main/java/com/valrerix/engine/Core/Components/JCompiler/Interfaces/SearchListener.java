/*
 * Search callback: onError passes a message; resultComponent passes a Component, its Class and
 * JavaMetaInfo.
 */
package com.valrerix.engine.Core.Components.JCompiler.Interfaces;

import JAVARuntime.Component;

import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;

public interface SearchListener {

    void onError(String msg);

    void resultComponent(Component component, Class clazz, JavaMetaInfo metaInfo);

}
