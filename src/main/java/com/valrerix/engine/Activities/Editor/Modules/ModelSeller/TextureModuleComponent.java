/*
 * Component that keeps its object floating in front of the editor camera, at the camera position
 * plus twice the camera's forward vector. start places it there at once, and update eases toward
 * that point every frame.
 */
package com.valrerix.engine.Activities.Editor.Modules.ModelSeller;

import android.content.Context;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class TextureModuleComponent extends Component {
    public TextureModuleComponent() {
        super("ignore");
    }

    @Override
    public void start(GameObject object, Engine engine, Context context, boolean active) {
        super.start(object, engine, context, active);
        // The target is recomputed from the camera's global position, so the object follows the
        // camera as it moves.
        Vector3 pos = Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition();
        pos.selfAdd(Core.editor.worldViewConfig.camera.gameObject.transform.forward().multiply(2));
        object.transform.getPosition().set(pos);
    }

    @Override
    public void update(GameObject object, Engine engine, Context context, boolean active) {
        super.update(object, engine, context, active);
        Vector3 pos = Core.editor.worldViewConfig.camera.gameObject.transform.getGlobalPosition();
        pos.selfAdd(Core.editor.worldViewConfig.camera.gameObject.transform.forward().multiply(2));
        // The lerp factor is delta time; at 60 fps it moves about 0.0167 of the remaining distance
        // each frame.
        object.transform.getPosition().lerp(pos, 1 * Time.getDeltaTime());
    }

    @Override
    public String getTittle() {
        return "TextureModuleComponent";
    }
}
