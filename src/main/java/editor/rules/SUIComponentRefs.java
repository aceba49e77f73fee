/*
 * Component that caches the SUIRect on its own object and the nearest SUIController found on the
 * object or an ancestor. Each lookup first drops a cached reference whose object is destroyed and
 * then searches again. attachTo calls the base attachTo first and then fills both caches.
 */
package editor.rules;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import objects.GameObjectUtils;

public class SUIComponentRefs extends Component {

    public SUIRect rect;
    public SUIController controller;

    public SUIComponentRefs(String extensionRepositoryID) {
        super(extensionRepositoryID);
    }

    public SUIController getController() {
        return findController(super.gameObject);
    }

    // Searches the object and then its parents for a controller
    public final SUIController findController(GameObject e) {
        if(controller != null) {
            if (GameObjectUtils.isDestroyed(controller.gameObject)){
                this.controller = null;
            }
        }

        // A still-valid cached controller is returned without searching. Otherwise the search
        // recurses up the parent chain and stores whatever the deepest call finds. Reaching a root
        // without a controller leaves it null.
        if(this.controller == null) {
            this.controller = (SUIController) e.findComponent(Component.Type.SUIController);

            if (this.controller == null) {
                if(e.getParent() != null)
                    controller = findController(e.getParent());

            }


        }
        return controller;
    }

    public SUIRect getRect() {
        if(this.rect != null) {
            if(GameObjectUtils.isDestroyed(this.rect.gameObject)){
                this.rect = null;
            }
        }

        // Unlike the controller, the rect must sit on this component's own object. A cached rect
        // from another object is discarded and looked up again.
        if(this.rect != null && this.rect.gameObject != super.gameObject){
            this.rect = null;
        }

        if(this.rect == null){
            this.rect = (SUIRect) super.gameObject.findComponent(Component.Type.SUIRect);
        }


        return rect;
    }

    @Override
    public void attachTo(GameObject e, boolean isClone) {
        super.attachTo(e, isClone);

        getRect();
        findController(e);
    }
}
