/*
 * Compiles a UI shader program from a vertex and a fragment source file read from the app's
 * assets, and binds it around draw calls. The two asset paths are fixed when the object is built
 * and default to the "all" pair. onSurfaceCreated builds the Shader and must run before beginDraw,
 * because beginDraw binds whatever the shader field holds at that moment. Each draw is meant to
 * sit between beginDraw and endDraw on the same OGLES.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Renderer.Shaders;

import JAVARuntime.FragmentShader;
import JAVARuntime.OGLES;
import JAVARuntime.Shader;
import JAVARuntime.VertexShader;

import android.content.res.AssetManager;

import com.valrerix.engine.Activities.Main.Core.Main;

import java.io.IOException;
import java.io.InputStream;

public class SUIShader {
  /**
   * Both paths start as the "all" pair, so the no-argument constructor uses that pair and the
   * other path constants are chosen only through the two-argument constructor.
   */
  private String vertexShader = ALL_VERTEX_SHADER;
  private String fragmentShader = ALL_FRAGMENT_SHADER;

  public static final String DEFAULT_VERTEX_SHADER = "Engine/SUI/shaders/default_vertex.vshader";
  public static final String DEFAULT_FRAGMENT_SHADER = "Engine/SUI/shaders/default_fragment.fshader";
  public static final String MASK_FRAGMENT_SHADER = "Engine/SUI/shaders/mask_fragment.fshader";
  public static final String MASK_VERTEX_SHADER = "Engine/SUI/shaders/mask_vertex.vshader";
  public static final String ALL_FRAGMENT_SHADER = "Engine/SUI/shaders/all_fragment.fshader";
  public static final String ALL_VERTEX_SHADER = "Engine/SUI/shaders/all_vertex.vshader";

  private Shader shader;

  public SUIShader() {

  }

  public SUIShader(String vertexShader, String fragmentShader) {

    this.vertexShader = vertexShader;
    this.fragmentShader = fragmentShader;

  }

  public void onSurfaceCreated() {

    shader = createShader();

  }

  public void beginDraw(OGLES ogles) {
    ogles.setIgnoreAttributeException(true);
    ogles.withShader(shader);
  }

  public void endDraw(OGLES ogles) {

    ogles.releaseShader();

  }

  private Shader createShader() {

    // The order of steps is fixed: create the program, set both sources, compile each stage, then
    // create the Shader.
    Shader.Builder shaderBuilder = new Shader.Builder();
    shaderBuilder.createProgram();

    {
      VertexShader vs = null;
      try {

        // If open or loadInputStream throws an IOException, the trace is printed and vs stays
        // null, and that null is still passed to setVertexCode below.
        AssetManager assets = Main.getContext().getAssets();
        InputStream vert = assets != null ? assets.open(vertexShader) : null;
        vs = VertexShader.loadInputStream(vert);
        vert.close();

      } catch (IOException e) {
        e.printStackTrace();
      }

      shaderBuilder.setVertexCode(vs);
    }

    {
      FragmentShader fs = null;

      try {

        // The fragment block mirrors the vertex block but takes the AssetManager from
        // Main.getAssets() rather than from the context; on IOException, fs stays null and is
        // still handed to setFragmentCode.
        AssetManager assets = Main.getAssets();
        InputStream frag = assets != null ? assets.open(fragmentShader) : null;
        fs = FragmentShader.loadInputStream(frag);
        frag.close();

      } catch (IOException e) {
        e.printStackTrace();
      }

      shaderBuilder.setFragmentCode(fs);
    }

    shaderBuilder.compileVertex();
    shaderBuilder.compileFragment();


    Shader shader = shaderBuilder.create();

    return shader;
  }

}
