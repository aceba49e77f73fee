/*
 * Allocates an empty depth texture with unsigned int depth data, clamped edges and nearest or
 * linear filtering, then registers it with the base class.
 */
package app.texture;

import android.opengl.GLES20;

import app.exception2.ParseException;

import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

import graphics.GlCalls;
import utils.MathUtils;

public class DepthTexture extends Texture2 {
	
	public DepthTexture(int width, int height) {
		this(width, height, true);
	}
	
	public DepthTexture(int width, int height, boolean useLinear) {
		// Same size rule as the color texture: a side failing the power-of-two check is reduced by
		// one, so 300 becomes 299.
		if(!MathUtils.isPowerOfTwo(width))
			width--;
		if(!MathUtils.isPowerOfTwo(height))
			height--;
		
		if(width <= 0 || height <= 0)
			throw new ParseException("Width and height can't be <= 0");
			
		int depthFormat = GLES20.GL_DEPTH_COMPONENT;
		int colorFormat = GLES20.GL_UNSIGNED_INT;
		// useLinear picks the filter for both minification and magnification, and the two-argument
		// constructor passes true.
		int renderFormat = useLinear ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;
		
		final int[] tmpPointer = new int[1];
		GlCalls.generateTextures(1, tmpPointer, 0);
		int pointer = tmpPointer[0];
		
		GlCalls.bindTexture(GLES20.GL_TEXTURE_2D, pointer);
		// Format and internal format are both GL_DEPTH_COMPONENT here, and null leaves the storage
		// allocated but without data.
		GlCalls.texImage2D(GLES20.GL_TEXTURE_2D, 0, depthFormat, width, height, 0, depthFormat, colorFormat, null);
		GlCalls.texParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, renderFormat);
		GlCalls.texParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, renderFormat);
		GlCalls.texParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GlCalls.texParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GlCalls.bindTexture(GLES20.GL_TEXTURE_2D, 0);
		
		initialize(width, height, pointer, true);
	}

	@Override
	public boolean isColor() {
		return false;
	}
	
	@Override
	public TextureConfig.PixelFormat getType() {
		return TextureConfig.PixelFormat.Depth;
	}
}
