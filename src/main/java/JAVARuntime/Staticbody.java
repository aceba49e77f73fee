/*
 * Script wrapper for an engine static physics body that exposes its physics layer and bounciness.
 * The engine body is held both in the superclass and in a typed field. Each accessor first calls
 * getComponent, which refills the typed field from the superclass when it is null.
 */
package JAVARuntime;

import annotations.Exposed;

@ClassCategory(cat = "Physics")
public final class Staticbody extends PhysicsEntity{
    @Exposed
    public transient com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody instance;

    @Exposed
    public Staticbody(com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody instance){
        super(instance);

        this.instance = instance;
    }

    public Staticbody(){
        super(new com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody());

        // Reads back the body just passed to super instead of keeping a local reference, relying
        // on PhysicsEntity storing it in instance.
        this.instance = (com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody) super.instance;
    }

    @Exposed
    private void getComponent(){
        if(instance == null){
            instance = (com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody) super.instance;
        }
    }

    @HideGetSet
    public PhysicsLayer getPhysicsLayer(){
        getComponent();

        // Returns null when the layer reference resolves to no layer.
        if(this.instance.layerReference.getLayer() != null){
            return this.instance.layerReference.getLayer().getJavaLayer();
        }

        return null;
    }

    @HideGetSet
    @MethodArgs("layer")
    public void setPhysicsLayer(PhysicsLayer layer){
        getComponent();

        if(layer != null){
            // The layer is stored by GUID, not by reference; null clears it.
            this.instance.layerReference.layerGUID = layer.layer.guid;
        }else{
            this.instance.layerReference.layerGUID = null;
        }
    }

    @HideGetSet
    public float getBounciness(){
        // Bounciness is read and written only after requesting the engine thread.
        Thread.requestEngineThread();

        getComponent();

        return this.instance.getBounciness();
    }

    @HideGetSet
    @MethodArgs("value")
    public void setBounciness(float value){
        Thread.requestEngineThread();

        getComponent();

        this.instance.setBounciness(value);
    }
}
