/*
 * Wraps a texture id created elsewhere, recording its size and pixel format without making any GL
 * calls.
 */
package app.texture;

import app.exception2.ParseException;

import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

public class CustomTexture extends Texture2 {
	public final TextureConfig.PixelFormat textureType;

	public CustomTexture(int width, int height, int id, TextureConfig.PixelFormat textureType) {
		if(width <= 0 || height <= 0)
			throw new ParseException("Width and height can't be <= 0");
		
		this.textureType = textureType;
		
		initialize(width, height, id, true);
	}

	@Override
	public boolean isColor() {
		return false;
	}
	
	/**
	 * Only updates the recorded size, without the constructor's positivity check and without
	 * changing the GL storage.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public TextureConfig.PixelFormat getType() {
		return textureType;
	}
}
