/*
 * Callback that takeThumb calls once the last thumbnail has been captured.
 */
package com.valrerix.engine.Activities.Editor.Modules.ModelSeller;

interface ThumbsListener {
    void finished();
}
