/*
 * Mutable holder bundling an Editor3DScreen with the oglContext Context; both fields start null
 * until assigned.
 */
package com.valrerix.engine.Activities.Editor.Interface.Objects;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interface.Editor3DScreen;

public class EngineUpdateData {
    public Editor3DScreen editor3DScreen;
    public Context oglContext;

    public EngineUpdateData() {
    }
}
