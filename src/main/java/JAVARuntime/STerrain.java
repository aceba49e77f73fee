/*
 * Wraps an engine terrain so scripts can use it, and passes height, layer, raycast and brush calls
 * on to the engine object held in component. The height read and write methods that take grid
 * indices check the coordinates against resolution before passing them on, and setLayerIntensity
 * checks against layersResolution. World-space queries hand the vector instance straight to the
 * engine. The exposed constructor links the wrapper and the engine object in both directions, and
 * the nested Layer does the same for terrain layers.
 */
package JAVARuntime;

import brushes.BrushWrapper;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Layer.TerrainLayer;

@ClassCategory(cat = {"Terrain","Components"})
public final class STerrain extends Component {
	
	// Engine terrain that the wrapper's methods delegate to; it is assigned in the exposed
	// constructor.
	@annotations.Exposed
	public transient com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain component;
	
	public STerrain(){
		// Creates a fresh engine terrain and goes through the exposed constructor, so the two-way
		// link is set up here too.
		this(new com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain());
	}
	
	@MethodArgs({
			"x",
			"y"
	})
	public float getHeight(int x, int y){
		// Valid indices run from 0 to resolution-1. With resolution 64, x=63 is accepted and x=64
		// throws before the engine is reached.
		if (x >= component.resolution) throw new RuntimeException("x (" + x + ") can't be >= terrain resolution (" + component.resolution + ")");
		if (y >= component.resolution) throw new RuntimeException("y (" + y + ") can't be >= terrain resolution (" + component.resolution + ")");
		if (x < 0) throw new RuntimeException("x (" + x + ") can't be < 0");
		if (y < 0) throw new RuntimeException("y (" + y + ") can't be < 0");
		return component.getHeight(x, y);
	}
	
	@MethodArgs({
			"point"
	})
	public float getHeight(Point2 point){
		// Same bounds as the int overload, read from the point's components.
		if (point.getX() >= component.resolution)
			throw new RuntimeException("x (" + point.getX() + ") can't be >= terrain resolution (" + component.resolution + ")");
		if (point.getY() >= component.resolution)
			throw new RuntimeException("y (" + point.getY() + ") can't be >= terrain resolution (" + component.resolution + ")");
		if (point.getX() < 0) throw new RuntimeException("x (" + point.getX() + ") can't be < 0");
		if (point.getY() < 0) throw new RuntimeException("y (" + point.getY() + ") can't be < 0");
		return component.getHeight(point.getX(), point.getY());
	}
	
	@MethodArgs({
			"worldCoord"
	})
	public float getWorldY(Vector3 worldCoord){
		// Reads worldCoord.instance, so a null worldCoord throws NullPointerException here.
		return component.getWorldHeight(worldCoord.instance);
	}
	
	@MethodArgs({
			"x",
			"z"
	})
	public float getWorldY(float x, float z){
		// No bounds check here; out-of-terrain coordinates are left to the engine.
		return component.getWorldY(x, z);
	}
	
	@MethodArgs({
			"x",
			"y",
			"height"
	})
	public void setHeight(int x, int y, float height){
		// Same index range as getHeight, so writes outside the height grid fail before reaching
		// the engine.
		if (x >= component.resolution) throw new RuntimeException("x (" + x + ") can't be >= terrain resolution (" + component.resolution + ")");
		if (y >= component.resolution) throw new RuntimeException("y (" + y + ") can't be >= terrain resolution (" + component.resolution + ")");
		if (x < 0) throw new RuntimeException("x (" + x + ") can't be < 0");
		if (y < 0) throw new RuntimeException("y (" + y + ") can't be < 0");
		component.setHeight(x, y, height);
	}
	
	@MethodArgs({
			"point",
			"height"
	})
	public void setHeight(Point2 point, float height){
		if (point.getX() >= component.resolution)
			throw new RuntimeException("x (" + point.getX() + ") can't be >= terrain resolution (" + component.resolution + ")");
		if (point.getY() >= component.resolution)
			throw new RuntimeException("y (" + point.getY() + ") can't be >= terrain resolution (" + component.resolution + ")");
		if (point.getX() < 0) throw new RuntimeException("x (" + point.getX() + ") can't be < 0");
		if (point.getY() < 0) throw new RuntimeException("y (" + point.getY() + ") can't be < 0");
		component.setHeight(point.getX(), point.getY(), height);
	}
	
	@MethodArgs({
			"origin",
			"direction"
	})
	public LaserHit traceRay(Vector3 origin, Vector3 direction){
		// Delegates with a distance of 0 and returns whatever the three-argument overload returns.
		return traceRay(origin,direction,0);
	}
	
	@MethodArgs({
			"origin",
			"direction",
			"distance"
	})
	public LaserHit traceRay(Vector3 origin, Vector3 direction, float distance){
		var hit = component.raycast(origin.instance,direction.instance, distance,false);
		// Returns null when the engine reports no hit; otherwise returns the hit converted to a
		// LaserHit.
		return hit != null?hit.getLaserHit():null;
	}
	
	@MethodArgs({
			"worldCoord"
	})
	public Point2 nearestVerticeAt(Vector3 worldCoord){
		// Maps a world position to a point on the height grid, for use with getHeight and
		// setHeight.
		return component.toHeightPoint(worldCoord.instance);
	}
	
	@MethodArgs({
			"worldCoord"
	})
	public Point2 nearestLayerVerticeAt(Vector3 worldCoord){
		// Maps to the layer grid, which is bounded by layersResolution rather than resolution, so
		// use this point with the layer intensity methods.
		return component.toLayerPoint(worldCoord.instance);
	}
	
	public boolean isInsideTerrain(Vector3 worldCoord){
		return component.isPointInside(worldCoord.instance);
	}
	
	@MethodArgs({
			"x",
			"z"
	})
	public boolean isInsideTerrain(float x, float z){
		return component.isInsideTerrain(x,z);
	}
	
	@annotations.Exposed
	public STerrain(com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain component){
		super(component);
		this.component = component;
		// Registers this wrapper on the engine terrain so the engine side can hand back the same
		// script object.
		component.setRuntimeComponent(this);
	}
	
	public void addLayer(Layer layer){
		// Hands the layer's engine instance to addPendingLayer instead of adding it directly.
		component.addPendingLayer(layer.instance);
	}
	
	@MethodArgs("index")
	public Layer getLayerAt(int index){
		// Returns the wrapper stored on the engine layer, which the Layer constructors set, so the
		// same Layer object comes back; the engine handles index checking.
		return component.getLayerAt(index).getRuntimeLayer();
	}
	
	public int getLayersCount(){
		return component.getLayerCount();
	}
	
	@MethodArgs({
			"x",
			"y",
			"layerIndex"
	})
	public float getLayerIntensity(int x, int y, int layerIndex){
		// No bounds check here, unlike setLayerIntensity.
		return component.getLayerIntensity(x,y,layerIndex);
	}
	
	@MethodArgs({
			"x",
			"y",
			"layerIndex",
			"intensity"
	})
	public void setLayerIntensity(int x, int y, int layerIndex, float intensity){
		// Indices must lie in 0..layersResolution-1; for example, with 256, y=256 throws.
		if (x >= component.layersResolution)
			throw new RuntimeException("x (" + x + ") can't be >= terrain layers resolution (" + component.layersResolution + ")");
		if (y >= component.layersResolution)
			throw new RuntimeException("y (" + y + ") can't be >= terrain layers resolution (" + component.layersResolution + ")");
		if (x < 0) throw new RuntimeException("x (" + x + ") can't be < 0");
		if (y < 0) throw new RuntimeException("y (" + y + ") can't be < 0");
		component.setLayerIntensity(x,y,layerIndex,intensity);
	}
	
	@MethodArgs({
			"worldCoordinates",
			"intensity",
			"size",
			"textureSize",
			"layerIndex",
			"brush"
	})
	public void applyPaint(Vector2 worldCoordinates, float intensity, float size, float textureSize, int layerIndex, Brush brush){
		if(worldCoordinates == null) throw new NullPointerException("worldCoordinates can't be null");
		// Intensity is clamped into 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0. A new
		// BrushWrapper is built around the script brush on each call.
		component.paintLayerBrush(Mathf.clamp(0.0F,intensity,1.0F),size,worldCoordinates.instance,new BrushWrapper(brush),layerIndex);
	}
	
	@MethodArgs({
			"worldCoordinates",
			"intensity",
			"size",
			"brush"
	})
	public void applyRaiseLower(Vector2 worldCoordinates, float intensity, float size, Brush brush){
		if(worldCoordinates == null) throw new NullPointerException("worldCoordinates can't be null");
		// Intensity is not clamped here, so negative values reach the engine unchanged.
		component.addHeightBrush(intensity,size,worldCoordinates.instance,new BrushWrapper(brush));
	}
	
	@HideGetSet
	public int getResolution(){
		return component.resolution;
	}
	
	@HideGetSet
	@MethodArgs("value")
	public void setResolution(int value){
		Thread.requestEngineThread();
		// Floors the resolution at 4, so 2 becomes 4 and 100 stays 100; the value goes through a
		// float max and is cast back to int.
		component.resolution = (int) Mathf.max(4.0F,value);
	}
	
	@HideGetSet
	public float getWidth(){
		return component.width;
	}
	
	@HideGetSet
	@MethodArgs("value")
	public void setWidth(float width){
		// Writes the engine field directly with no clamping, so zero or negative widths pass
		// through.
		component.width = width;
	}
	
	@HideGetSet
	public float getMaxHeight(){
		return component.maxHeight;
	}
	
	@HideGetSet
	@MethodArgs("value")
	public void setMaxHeight(float maxHeight){
		component.maxHeight = maxHeight;
	}
	
	@Override
	@annotations.Exposed
	public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component getEngineComponent(){
		return component;
	}
	
	@Override
	@annotations.Exposed
	public boolean componentClassMatch(Component a, Component b){
		// Passes STerrain.class so the match is made against this wrapper type.
		return super.componentClassMatch(a,b,STerrain.class);
	}
	
	// Script-side wrapper for a TerrainLayer; each constructor registers itself on the engine
	// layer so getLayerAt can return it.
	public static class Layer{
		@annotations.Exposed
		public transient TerrainLayer instance;
		
		public Layer(){
			// Creates a new engine layer and links it back to this wrapper.
			instance = new TerrainLayer();
			instance.setRuntimeLayer(this);
		}
		
		@annotations.Exposed
		public Layer(TerrainLayer layer) {
			instance = layer;
			layer.setRuntimeLayer(this);
		}
		
		@HideGetSet
		public Texture getAlbedo(){
			// Converts the engine texture into its script-side Texture via toJAVARuntime.
			return instance.getAlbedoTexture().toJAVARuntime();
		}
		
		@HideGetSet
		public Texture getNormal(){
			return instance.getNormalTexture().toJAVARuntime();
		}
		
		@HideGetSet
		public float getSpecular(){
			return instance.getSpecular();
		}
		
		@HideGetSet
		public float getSize(){
			return instance.getSize();
		}
		
		@HideGetSet
		public void setSpecular(float value){
			instance.setSpecular(value);
		}
		
		@HideGetSet
		public void setSize(float value){
			instance.setSize(value);
		}
	}
}
