/*
 * Binding defers to Module, which throws a RuntimeException naming this subclass.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules;

import android.view.View;

public class SimplePackageModule extends Module{


    @Override
    public View onBindViewHolder() {
        return super.onBindViewHolder();
    }
}
