/*
 * Receives the value a shader menu reports when a non-folder shader is picked.
 */
package com.valrerix.engine.Activities.UtilsClasses;

public interface ShadersCallBack {

    void onSelected(String tittle);

}
