/*
 * Callback that receives a LinkPair when a click is reported.
 */
package com.valrerix.engine.Activities.Editor.Utils;

public interface ClickListener {
    void onClick(LinkPair linkPair);
}
