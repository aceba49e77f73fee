/*
 * Bundles a collider with its native vertex and index buffers and a float array wrapper. The
 * collider is held only through a WeakReference, so the entry does not keep it reachable, while
 * the buffers and float data are held strongly and outlive it. hasCollider and isColliderLive
 * return the same answer.
 */
package app.branevan;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Collider.ColliderBraneVan;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.lang.ref.WeakReference;

public class ColliderEntry
{
	/**
	 * Always replaced in the constructor; get() returns null once the collider has been collected,
	 * or when null was passed in.
	 */
	public WeakReference<ColliderBraneVan>colliderRef =  null;
    public NativeFloatBuffer vertexBuffer;
    public FloatArrayHolder floatData;
    public NativeIntBuffer indexBuffer;

    public ColliderEntry(ColliderBraneVan colliderRef, NativeFloatBuffer vertexBuffer, FloatArrayHolder floatData, NativeIntBuffer indexBuffer)
    {
        this.colliderRef = new WeakReference<>(colliderRef);
        this.vertexBuffer = vertexBuffer;
        this.floatData = floatData;
        this.indexBuffer = indexBuffer;
    }

    public ColliderBraneVan getCollider() 
    {
        // May return null, and a non-null answer from hasCollider does not guarantee a non-null
        // result here, since collection can happen between the two calls.
        return colliderRef.get();
    }

    public FloatArrayHolder getFloatData() 
    {
        return floatData;
    }

    public NativeIntBuffer getIndexBuffer() 
    {
        return indexBuffer;
    }

    public NativeFloatBuffer getVertexBuffer() 
    {
        return vertexBuffer;
    }

    public boolean hasCollider() 
    {
        return colliderRef.get() != null;
    }

    /**
     * Check if the referenced collider is still alive.
     */
    public boolean isColliderLive()
	{
        return colliderRef.get()!= null;
    }
}
