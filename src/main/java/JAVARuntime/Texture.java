package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

import annotations.Exposed;

import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

/**
 * Script-facing texture over the engine's TextureInstance; scripts reach the engine texture
 * through instance.
 */
@ClassCategory(cat = "Graphics")
public class Texture {

    @Exposed
    public transient TextureInstance instance;

    @Exposed
    public Texture(TextureInstance instance) {
        this.instance = instance;
    }

    /**
     * The engine's plain white texture.
     */
    public static Texture white() {
        return new Texture(TextureManager.whiteTexture);
    }

    /**
     * True when the texture and its engine texture exist and can be bound.
     */
    public static boolean isRenderable(Texture texture) {
        return texture != null && TextureInstance.isRenderable(texture.instance);
    }

    public int getWidth() {
        return instance.getWidth();
    }

    public int getHeight() {
        return instance.getHeight();
    }

    /**
     * The inspector's entry for Texture (listed in ClassInspectorDic). Saved as a File variable with the texture's file; a texture not loaded from a file saves as an empty path and restores as null.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = Texture.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                return NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(className));
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return Texture.white();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                if (variable.type != Variable.Type.File || variable.str_value == null || variable.str_value.isEmpty()) return null;
                return new Texture(com.valrerix.engine.Engines.Engine.Texture.FileTexture.loadFile(variable.str_value));
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                Texture texture = (Texture) object;
                String file = texture != null && texture.instance instanceof com.valrerix.engine.Engines.Engine.Texture.FileTexture
                        ? ((com.valrerix.engine.Engines.Engine.Texture.FileTexture) texture.instance).getFile() : "";
                return new Variable(name, file != null ? file : "", Variable.Type.File);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }
}
