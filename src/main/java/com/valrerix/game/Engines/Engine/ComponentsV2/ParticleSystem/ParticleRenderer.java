/*
 * Draws every registered particle emitter for a camera with one shared shader, keeping all state
 * in static fields. init must run first: it creates the GL wrapper once and loads the shader,
 * whose state then becomes Failed or Opengl2 and is not reloaded. Emitters are added and removed
 * under a lock on the list, and render holds the same lock for the whole draw, sorting emitters by
 * layer and issuing one indexed triangle draw per visible emitter with a non-empty mesh.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.ParticleSystem;

import app.engine.EngineHub;

import asset.AssetLoader;

import JAVARuntime.OGLES;

import app.shader.ShaderProgram;

import app.lanmerix.OglesFactory;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import core.AppContext;
import gl.GlCalls;
import defaults.DefaultTextures;
import app.texture.Texture2;

public class ParticleRenderer {
	public final static boolean debugEnabled = false;
	/**
	 * Guarded by synchronizing on the list itself; render also reorders it in place.
	 */
	public final static List<ParticleEmitter> emitters = new ArrayList<>();
	public static ShaderProgram shader;
	public static ShaderState shaderState = ShaderState.None;
	public static OGLES gles = null;

	public ParticleRenderer() {
	}

	public static void addEmitter(ParticleEmitter emitter) {
		synchronized (emitters) {
			emitters.add(emitter);
		}
	}

	public static ShaderProgram buildShader(ShaderProgram.ShaderBuilder shaderBuilder) {
		shaderBuilder.compileVertex();
		shaderBuilder.compileFragment();

		// Either stage failing yields null, which loadShader records as Failed.
		if (!shaderBuilder.isVertexCompiled() || !shaderBuilder.isFragmentCompiled()) {
			log("Failed to build shader because vertex or fragment is not compiled.");
			return null;
		}
		return shaderBuilder.build();
	}

	public static String replacePrecision(String source) {
		// Every "[highp]" token is replaced by the configured float precision; if that setting is
		// "mediump", "[highp] float a;" becomes "mediump float a;".
		return source.replace("[highp]", EngineHub.renderer.glConfig.floatPrecision);
	}

	/**
	 * Ascending by layer, so lower layers are drawn first and higher layers are drawn over them.
	 */
	public static int compareByLayer(ParticleEmitter emitter1, ParticleEmitter emitter2) {
		return Float.compare(emitter1.layer, emitter2.layer);
	}

	public static void loadShader() {
		// Runs once: after a success or a failure the state is no longer None, so a failed build
		// is not retried.
		if (shaderState != ShaderState.None) {
			return;
		}

		Context context = AppContext.getContext();
		ShaderProgram.ShaderBuilder shaderBuilder = new ShaderProgram.ShaderBuilder();
		shaderBuilder.createProgram();
		shaderBuilder.setVertexSource(replacePrecision(AssetLoader.loadText(
				"@@ASSET@@" + ShaderAssets.VERTEX_PATH,
				context)));
		shaderBuilder.setFragmentSource(replacePrecision(AssetLoader.loadText(
				"@@ASSET@@" + ShaderAssets.FRAGMENT_PATH,
				context)));
		shader = buildShader(shaderBuilder);
		// Only Failed or Opengl2 is set here; OpenGL3 is not set by this code.
		shaderState = shader == null ? ShaderState.Failed : ShaderState.Opengl2;
		log("Particle shader loaded");
	}

	public static void log(String message) {
		Log.d("ParticleRenderer", message);
	}

	public static void init() {
		if (gles == null) {
			gles = OglesFactory.create();
		}
		loadShader();
	}

	public static void removeEmitter(ParticleEmitter emitter) {
		synchronized (emitters) {
			emitters.remove(emitter);
		}
	}

	public static void render(Camera camera, float[] pmatrix, float[] vmatrix) {
		if(!camera.isRendering()){
			return;
		}
		if (shaderState == ShaderState.Failed || shaderState == ShaderState.None) {
			log("Can't render particles without compiled shader.");
			return;
		}
		List<ParticleEmitter> emitters = ParticleRenderer.emitters;
		synchronized (emitters) {
			GlCalls.enableBlend();
			gles.withShader(shader.getShader());
			try {
				Collections.sort(emitters, (particleEmitter, particleEmitter1) -> {
					return ParticleRenderer.compareByLayer(particleEmitter, particleEmitter1);
				});
				// Depth writes stay off for all particle draws and are turned back on after the
				// loop.
				GLES20.glDepthMask(false);
				int index = 0;
				while (index < ParticleRenderer.emitters.size()) {
					// The texture count is saved before each emitter and restored after each
					// visible one.
					int textureQuantity = gles.getShaderTextureQuantity();
					ParticleEmitter emitter = ParticleRenderer.emitters.get(index);
					if (camera.isLayerVisible(emitter) && camera.isInView(emitter)) {
						ParticleMesh mesh = emitter.getMesh(camera);
						if (mesh != null && mesh.getParticleCount() > 0) {
							if (emitter.transparencyBased == ParticleEmitter.TransparencyMode.Disabled) {
								GlCalls.disableBlend();
							} else {
								GlCalls.enableBlend();
							}
							// Only Normal and Additive change the blend function; any other mode
							// keeps whatever function was last set.
							switch (emitter.colorMode) {
								case Normal:
									GlCalls.blendNormal();
									break;
								case Additive:
									GlCalls.blendAdditive();
									break;
							}
							gles.uniformMatrix4("u_VMatrix", vmatrix);
							gles.uniformMatrix4("u_PMatrix", pmatrix);
							// The enum's ordinal is sent, so reordering TransparencyMode constants
							// changes what the shader receives.
							gles.uniformInt("u_transparencyBased", emitter.transparencyBased.ordinal());
							gles.uniformInt("u_fullWhite", emitter.isFullWhite() ? 1 : 0);
							// A texture that fails isValid is replaced by the fallback texture
							// rather than skipping the draw.
							if (Texture2.isValid(emitter.getTexture())) {
								gles.uniformTexture("u_albedo", emitter.getTexture().getGlTexture());
							} else {
								gles.uniformTexture("u_albedo", DefaultTextures.fallback.getGlTexture());
							}
							gles.attributeVector3("a_vertice", mesh.getPositionBuffer().getFloatBuffer());
							gles.attributeVector4("a_color", mesh.getColorBuffer().getFloatBuffer());
							gles.attributeVector2("a_uv", mesh.getUvBuffer().getFloatBuffer());
							// 4 = GL_TRIANGLES
							mesh.getIndexBuffer().drawElements(4, mesh.getVertexCount());
						}
						gles.setShaderTextureQuantity(textureQuantity);
					}
					++index;
				}
				GLES20.glDepthMask(true);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// Shader release and blend reset run even when the loop threw, because the exception
			// is caught above.
			gles.releaseShader();
			GlCalls.blendNormal();
			GlCalls.disableBlend();
		}
	}

	public enum ShaderState {
		None,
		Opengl2,
		OpenGL3,
		Failed;

		/**
		 * Returns a new array, in declaration order, on each call.
		 */
		public static ShaderState[] allStates() {
			return new ShaderState[]{
					None,
					Opengl2,
					OpenGL3,
					Failed,
			};
		}

	}

	public static class ShaderAssets {

		public static final String VERTEX_PATH = "Engine/Particles/ogl2/vertex";
		public static final String FRAGMENT_PATH = "Engine/Particles/ogl2/fragment";
	}
}
