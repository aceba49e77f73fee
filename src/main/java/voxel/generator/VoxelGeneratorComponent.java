/*
 * Engine component that supplies voxel terrain by forwarding every generation query and lifecycle
 * event to a VoxelChunkListener, using VoxelDefaults.DEFAULT_LISTENER unless another is set.
 * Loading the class registers it in ComponentRegistry under TAG. Its runtime-side VoxelGenerator
 * wrapper is created lazily by getRuntimeComponent; at start, if no custom listener was set, the
 * first script on the same game object implementing either runtime generator listener interface is
 * passed to that wrapper.
 */
package voxel.generator;

import JAVARuntime.Point3;
import JAVARuntime.VoxelGenerator;
import JAVARuntime.VoxelGeneratorListener;
import JAVARuntime.VoxelGeneratorListenerV2;

import com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.game.Engines.Engine.ComponentsV2.VoxelSystem.ChunkSystem.VoxelChunk;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import world.WorldRenderer;

public class VoxelGeneratorComponent extends Component {

    public static final String TAG = "VoxelGenerator";
    public static final Class COMPONENT_CLASS = VoxelGeneratorComponent.class;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return COMPONENT_CLASS;
            }

            @Override
            public String getName() {
                return TAG;
            }
        });
    }


    /**
     * Created on the first getRuntimeComponent call when unset; setting null makes the next call
     * build a new wrapper.
     */
    public JAVARuntime.Component nativeComponent;
    /**
     * Stays non-null as long as it is only set through setChunkListener, which swaps null for the
     * default; the forwarding methods below rely on that.
     */
    public VoxelChunkListener listener = null;

    public VoxelGeneratorComponent(){
        super(TAG);
        this.setChunkListener(null);
    }

    @Override
    public String getTypeName() {
        return TAG;
    }

    @Override
    public Component.Type getComponentType() {
        return Type.VoxelGenerator;
    }

    public WorldRenderer loadChunk(int x, int z) {
        return listener.loadChunk(x,z);
    }

    public void storeChunk(WorldRenderer worldRenderer, int x, int z) {
        listener.storeChunk(worldRenderer, x, z);
    }

    public int getGroundHeight(int x, int z) {
        return listener.getGroundHeight(x, z);
    }

    public int getBlockType(int x, int y, int z, int ground) {
        return listener.getBlockType(x, y, z, ground);
    }

    public int getTextureIndex(int face, int side, int idx) {
        return listener.getTextureIndex(face, side, idx);
    }

    public boolean drawFace(int face, int side, int idx, Point3 localPosition) {
        return listener.drawFace(face,side, idx, localPosition);
    }

    public void onChunkCreated(GameObject gameObject, VoxelChunk voxelChunk) {
        listener.onChunkCreated(gameObject, voxelChunk);
    }

    public void onBeforeChunkBuild(GameObject gameObject, VoxelChunk voxelChunk) {
        listener.beforeChunkBuild(gameObject, voxelChunk);
    }

    public void onFaceBuilt(GameObject gameObject, VoxelChunk voxelChunk, int face, int quad, int side, Point3 localPosition,int a,int b,int c,int d) {
        listener.onFaceBuilt(gameObject, voxelChunk, face, quad, side, localPosition,a,b,c,d);
    }

    public void onChunkBuilt(GameObject gameObject, VoxelChunk voxelChunk) {
        listener.onChunkBuilt(gameObject, voxelChunk);
    }

    /**
     * Returns a fresh component with the default listener; neither the listener nor the runtime
     * wrapper is carried over.
     */
    @Override
    public Component clone() {
        return new VoxelGeneratorComponent();
    }

    /**
     * super.onStart runs first; the script search only happens while the listener is the default
     * object itself, compared by reference.
     */
    @Override
    public void onStart(GameObject p,boolean start){
        super.onStart(p,start);

        // Without a custom listener, hand the first script that implements a generator listener to the runtime wrapper.
        if(listener == VoxelDefaults.DEFAULT_LISTENER) {

            // Components are scanned in order and the scan ends at the first match; the first
            // listener interface is tested before V2, so a script implementing both is passed
            // once. Scripts with no instance are skipped.
            for(int i=0;i<p.getComponentCount();i++) {
                Component com = p.getComponent(i);
                if(com instanceof JavaComponent) {
                    JAVARuntime.Component component = ((JavaComponent) com).getScriptInstance();
                    if(component == null)
                        continue;

                    if(component instanceof VoxelGeneratorListener) {
                        VoxelGeneratorListener listener = (VoxelGeneratorListener) component;
                        ((VoxelGenerator) getRuntimeComponent())
                                .setListener(component);

                        return;
                    } else if(component instanceof VoxelGeneratorListenerV2) {
                        VoxelGeneratorListenerV2 listener = (VoxelGeneratorListenerV2) component;
                        ((VoxelGenerator) getRuntimeComponent())
                                .setListener(component);

                        return;
                    }
                }
            }
        }
    }

    /**
     * Passing null restores VoxelDefaults.DEFAULT_LISTENER, which also re-enables the script
     * search in onStart.
     */
    public void setChunkListener(VoxelChunkListener listener){
        this.listener = listener == null ? VoxelDefaults.DEFAULT_LISTENER : listener;
    }

    public VoxelChunkListener getChunkListener(){ return this.listener; }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.nativeComponent = component;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if(this.nativeComponent == null)
            this.nativeComponent = new VoxelGenerator(this);

        return this.nativeComponent;
    }

}
