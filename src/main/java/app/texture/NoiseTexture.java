/*
 * Fills a square color map with noise. The constructor sizes it from the NoiseData's texture
 * config, and generate() copies the NoiseData settings into a fresh NoiseGenerator and shades each
 * pixel through the NoiseData gradient. saveAsTexture renders a NoiseData straight to an image
 * file. The getters and setters read and write the shared NoiseData object itself, so edits reach
 * every holder of that object and only show up in pixels after the next generate() call.
 */
package app.texture;

import android.graphics.Bitmap;

import com.valrerix.game.Engines.Engine.Texture.Noise.NoiseData;
import com.valrerix.game.Engines.Engine.Texture.Noise.NoiseGenerator;
import com.valrerix.game.Engines.Engine.Texture.Noise.NoiseGenerator.CellularDistanceFunction;
import com.valrerix.game.Engines.Engine.Texture.Noise.NoiseGenerator.CellularReturnType;
import com.valrerix.game.Engines.Engine.Texture.Noise.NoiseGenerator.DomainWarpType;
import com.valrerix.game.Engines.Engine.Texture.Noise.NoiseGenerator.FractalType;
import com.valrerix.game.Engines.Engine.Texture.Noise.NoiseGenerator.NoiseType;
import com.valrerix.game.Engines.Engine.Texture.Noise.NoiseGenerator.RotationType3D;
import com.valrerix.game.Engines.Engine.Texture.Noise.NoiseGenerator.Vector2;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

import app.assets.CompiledAssets;
import serialization.SerializedField;
import files.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class NoiseTexture extends ColorMap {
	public final NoiseData noiseData;

	public NoiseTexture(NoiseData noiseData) {
		// Width and height both come from the same resolutions entry, picked by maxResolutionID,
		// so the texture is always square.
		super(TextureConfig.resolutions[noiseData.textureConfig.maxResolutionID], TextureConfig.resolutions[noiseData.textureConfig.maxResolutionID], noiseData.textureConfig, true);
		this.noiseData = noiseData;
	}
	
	public static void saveAsTexture(NoiseData noiseData, String path) {
		TextureConfig textureConfig = noiseData.textureConfig;
		
		// A new texture is built and filled here, so any other NoiseTexture holding this NoiseData
		// keeps its pixels.
		final NoiseTexture noiseTexture = new NoiseTexture(noiseData);
		noiseTexture.generate();
		
		Bitmap bmp = Bitmap.createBitmap(noiseTexture.getWidth(), noiseTexture.getHeight(), Bitmap.Config.ARGB_8888);
		for(int x = 0, sx = noiseTexture.getWidth(); x < sx; x++)
			for(int y = 0, sy = noiseTexture.getHeight(); y < sy; y++) {
				bmp.setPixel(x, y, noiseTexture.getColor(x, y).intColor);
			}
		
		// The name is the cleaned path plus a .texture suffix under the compiled asset folder,
		// whichever image format is written below.
		final File file = new File(CompiledAssets.assetPath() + "/" + FileUtils.cleanName(path) + ".texture");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Configs with alpha are written as PNG and the rest as JPEG, both at the config's
			// quality value.
			if(textureConfig.hasAlpha())
				bmp.compress(Bitmap.CompressFormat.PNG, textureConfig.getQuality(), out);
			else
				bmp.compress(Bitmap.CompressFormat.JPEG, textureConfig.getQuality(), out);
		} catch (IOException e) {
			// Write failures are only printed, so the caller gets no signal that saving failed.
			e.printStackTrace();
		}
	}

	public int getOctaves() {
		return noiseData.mOctaves;
	}
	
	public float getPingPongStrength() {
		return noiseData.mPingPongStrength;
	}
	public RotationType3D getRotationType3D() {
		return noiseData.mRotationType3D;
	}
	
	public int getSeed() {
		return noiseData.mSeed;
	}
	
	public float getWeightedStrength() {
		return noiseData.mWeightedStrength;
	}
	
	/**
	 * Settings are copied into a new generator on each call, so this must run again after any
	 * setter change for the pixels to reflect it.
	 */
	public void generate() {
		final NoiseGenerator noiseGenerator = new NoiseGenerator();
		// Copies each SerializedField-annotated NoiseData field into the NoiseGenerator field of
		// the same name by reflection, which needs setAccessible on both sides. A name with no
		// match is skipped, and any other failure is printed while the remaining fields still
		// copy.
		for(Field field : NoiseData.class.getDeclaredFields()) {
			if(field.getAnnotation(SerializedField.class) != null) {
				try {
					field.setAccessible(true);
					
					Field destField = NoiseGenerator.class.getDeclaredField(field.getName());
					destField.setAccessible(true);
					destField.set(noiseGenerator, field.get(noiseData));
				} catch (NoSuchFieldException f) {
					// the generator has no field of this name, skip it
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		final int width = getWidth();
		final int height = getHeight();

		Vector2 position = new Vector2(0, 0);
		Vector2 offset = new Vector2(0, 0);

		// This second generator gets only the domain warp fractal type, gain, lacunarity and
		// octaves. Its other settings are whatever a new NoiseGenerator starts with.
		NoiseGenerator domainNoise = new NoiseGenerator();
		domainNoise.setDomainWarpFractalType(noiseData.domainWarpFractalType);
		domainNoise.setDomainWarpGain(noiseData.dw_gain);
		domainNoise.setDomainWarpLacunarity(noiseData.dw_lacunarity);
		domainNoise.setDomainWarpOctaves(noiseData.dw_octaves);

		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				// Normalizes pixel indices to 0..1 inclusive: with width 256, x 0 gives 0.0, x 255
				// gives 1.0 and x 128 gives about 0.502.
				final float xR = (float) x / (float)(width - 1);
				final float yR = (float) y / (float)(height - 1);

				position.x = xR;
				position.y = yR;

				if(noiseData.enableDomainWarp) {
					// The warp works on a copy, so position keeps the unwarped coordinates. The
					// warped point only feeds domainNoise, whose value times dw_frequency becomes
					// the same offset on both axes: dw_frequency 0.5 and warpedNoise 0.4 give an
					// offset of 0.2 in x and y.
					Vector2 warpedSample = new Vector2(xR, yR);
					noiseGenerator.domainWarp(warpedSample);

					float warpedNoise = domainNoise.getNoise(warpedSample.x, warpedSample.y);
					offset.x = noiseData.dw_frequency * warpedNoise;
					offset.y = noiseData.dw_frequency * warpedNoise;
				} else {
					// offset is reused across the whole loop, so it must be zeroed for each pixel
					// without warp.
					offset.x = 0;
					offset.y = 0;
				}

				float line = noiseGenerator.getNoise(position.x + offset.x, position.y + offset.y);
				// Remaps the noise value before sampling the gradient: -1 becomes 0, 0 becomes 0.5
				// and 1 becomes 1.
				float v = (line + 1) / 2;

				super.setColor(x, y, noiseData.getGradient().sample(v));
			}
		}
	}

	/**
	 * Each setter writes into noiseData only, and the generator picks the value up when generate()
	 * next runs.
	 */
	public void setCellularDistanceFunction(CellularDistanceFunction cellularDistanceFunction) {
		noiseData.mCellularDistanceFunction = cellularDistanceFunction;
	}
	
	public void setCellularJitterModifier(float cellularJitterModifier) {
		noiseData.mCellularJitterModifier = cellularJitterModifier;
	}
	
	public void setCellularReturnType(CellularReturnType cellularReturnType) {
		noiseData.mCellularReturnType = cellularReturnType;
	}
	
	public void setDomainWarpAmp(float domainWarpAmp) {
		noiseData.mDomainWarpAmp = domainWarpAmp;
	}
	
	public void setDomainWarpType(DomainWarpType domainWarpType) {
		noiseData.mDomainWarpType = domainWarpType;
	}
	
	public void setFractalBounding(float fractalBounding) {
		noiseData.mFractalBounding = fractalBounding;
	}
	
	public void setFractalType(FractalType fractalType) {
		noiseData.mFractalType = fractalType;
	}
	
	public void setFrequency(float frequency) {
		noiseData.mFrequency = frequency;
	}
	
	public void setGain(float gain) {
		noiseData.mGain = gain;
	}
	
	public void setLacunarity(float lacunarity) {
		noiseData.mLacunarity = lacunarity;
	}
	
	public void setNoiseType(NoiseType noiseType) {
		noiseData.mNoiseType = noiseType;
	}
	
	public void setOctaves(int octaves) {
		noiseData.mOctaves = octaves;
	}
	
	public void setPingPongStrength(float pingPongStrength) {
		noiseData.mPingPongStrength = pingPongStrength;
	}
	
	public void setRotationType3D(RotationType3D rotationType3D) {
		noiseData.mRotationType3D = rotationType3D;
	}
	
	public void setSeed(int seed) {
		noiseData.mSeed = seed;
	}
	
	public void setWeightedStrength(float weightedStrength) {
		noiseData.mWeightedStrength = weightedStrength;
	}

	public CellularDistanceFunction getCellularDistanceFunction() {
		return noiseData.mCellularDistanceFunction;
	}
	public float getCellularJitterModifier() {
		return noiseData.mCellularJitterModifier;
	}
	public CellularReturnType getCellularReturnType() {
		return noiseData.mCellularReturnType;
	}
	public float getDomainWarpAmp() {
		return noiseData.mDomainWarpAmp;
	}
	public DomainWarpType getDomainWarpType() {
		return noiseData.mDomainWarpType;
	}
	public float getFractalBounding() {
		return noiseData.mFractalBounding;
	}
	public FractalType getFractalType() {
		return noiseData.mFractalType;
	}
	public float getFrequency() {
		return noiseData.mFrequency;
	}
	public float getGain() {
		return noiseData.mGain;
	}
	public float getLacunarity() {
		return noiseData.mLacunarity;
	}

	public NoiseData getNoiseData() {
		return noiseData;
	}

	public NoiseType getNoiseType() {
		return noiseData.mNoiseType;
	}
}
