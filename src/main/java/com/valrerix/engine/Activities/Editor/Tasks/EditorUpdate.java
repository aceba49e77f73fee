/*
 * Declares one callback that receives a text string.
 */
package com.valrerix.engine.Activities.Editor.Tasks;

public interface EditorUpdate {
    void setText(String text);
}
