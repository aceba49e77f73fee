/*
 * Pairs a URL string with a color; both fields are public and writable.
 */
package com.valrerix.engine.Core.Components.JCompiler;

import JAVARuntime.Color;

public class ListedComponent {
    public String url;
    public Color color;

    public ListedComponent(String url, Color color) {
        this.url = url;
        this.color = color;
    }
}
