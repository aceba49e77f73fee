package com.valrerix.engine.Activities.Editor.Interface.Areas;

/**
 * An area of the editor screen, the type a split area hands its children as (a panel area is one).
 */
public abstract class Area {
}
