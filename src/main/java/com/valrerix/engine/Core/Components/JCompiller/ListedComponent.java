/*
 * Plain holder pairing a url string with a Color, both stored as given.
 */
package com.valrerix.engine.Core.Components.JCompiller;

import JAVARuntime.Color;

public class ListedComponent {
    public String url;
    public Color color;

    public ListedComponent(String url, Color color) {
        this.url = url;
        this.color = color;
    }
}
