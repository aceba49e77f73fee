/*
 * Tuning values for the 3D editor camera: slide, zoom and move sensitivities with their lerp
 * speeds, plus render distance and camera resolution. Every field is marked @Expose for Gson and
 * numbered 0 to 9 by its Order annotation.
 */
package com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer;

import JAVARuntime.Order;

import com.google.gson.annotations.Expose;

public class Editor3DSettings {
    @Order(idx = 0)
    @Expose
    public float horizontalSlideSens = 18;
    @Order(idx = 1)
    @Expose
    public float horizontalLerpSpeed = 10;
    @Order(idx = 2)
    @Expose
    public float verticalSlideSens = 18;
    @Order(idx = 3)
    @Expose
    public float verticalLerpSpeed = 10;
    @Order(idx = 4)
    @Expose
    public float zoomSens = 50f;
    @Order(idx = 5)
    @Expose
    public float zoomLerpSpeed = 5f;
    @Order(idx = 6)
    @Expose
    public float moveSens = 10f;
    @Order(idx = 7)
    @Expose
    public float moveLerpSpeed = 20f;
    @Order(idx = 8)
    @Expose
    public float renderDistance = 1500f;
    @Order(idx = 9)
    @Expose
    public int cameraResolution = 75;
}
