package com.valrerix.engine.Engines.Engine.SupremeUI.Implementations;

import com.valrerix.engine.Engines.Engine.SupremeUI.Implementations.ElementLayout;

/**
 * The engine's ElementLayout under the names SUILinearLayout uses: the layout controller's
 * update stage runs while isBuilt holds and lowers it through clearBuilt, the pre-update stage
 * likewise through isDirty and clearDirty.
 */
public interface LayoutContainer extends ElementLayout {

    int getViewId();

    boolean isBuilt();

    void clearBuilt();

    boolean isDirty();

    void clearDirty();

    @Override
    default int getViewID() {
        return getViewId();
    }

    @Override
    default boolean allowUpdate() {
        return isBuilt();
    }

    @Override
    default void setUpdateRunned() {
        clearBuilt();
    }

    @Override
    default boolean allowPreUpdate() {
        return isDirty();
    }

    @Override
    default void setPreUpdateRunned() {
        clearDirty();
    }
}
