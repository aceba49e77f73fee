/*
 * ObjectReference that also caches the SUIRect component of the referenced GameObject. getRect
 * first resolves the reference, then drops the cached rect if it belongs to a different
 * GameObject. It then looks the component up again when the cache is empty, so the cache follows
 * whatever object the reference currently points to.
 */
package scene.ui;

import com.valrerix.engine.Engines.Engine.ComponentUtils.ObjectReference;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

import ids.Guid;

import java.io.Serializable;

public class RectReference extends ObjectReference implements Serializable {
    public SUIRect rect;

    public RectReference(){
        super();
    }

    @Override
    public RectReference clone() {
        // Only the guid is carried over; the cached rect is not copied and is looked up again by
        // getRect on first use.
        RectReference copy = new RectReference(guid);
        return copy;
    }

    public SUIRect getRect(){
        resolve();

        if(rect != null &&  rect.gameObject != getGameObject()){
            rect = null;
        }

        if(rect == null){
            // Holds whatever findComponent returns, so if that is null the next call searches
            // again.
            rect = (SUIRect) getGameObject().findComponent(Component.Type.SUIRect);
        }

        return rect;
    }

    public RectReference(Guid guid, GameObject gameObject) {
        super(guid, gameObject);
    }

    public RectReference(Guid guid) {
        super(guid);
    }
}
