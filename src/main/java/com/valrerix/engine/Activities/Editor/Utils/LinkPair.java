package com.valrerix.engine.Activities.Editor.Utils;

/**
 * A link that a ClickListener is told was clicked.
 */
public class LinkPair {
}
