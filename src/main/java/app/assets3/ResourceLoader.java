/*
 * Decides which Texture2 should stand for a resource name, keeping the current texture when it
 * already fits and otherwise going through DefaultTextures. ensureNamed is a static lookup by
 * name. loadResource loads the texture and reports EngineException failures to an optional
 * LoadFailureListener.
 */
package app.assets3;

import app.exception2.EngineException;
import app.texture.NamedResource;
import app.texture.Texture2;
import app.textures.DefaultTextures;

public class ResourceLoader {
    public LoadFailureListener listener;

    public ResourceLoader(LoadFailureListener listener) {
        this.listener = listener;
    }

    public ResourceLoader() {
    }

    /**
     * Makes sure the texture uses the correct name, always uses the default to do so
     * */
    public static Texture2 ensureNamed(String name, Texture2 texture2) {
        // With a name, a texture that is not a NamedResource is kept unless it is null, in which
        // case getByName supplies one. A NamedResource is replaced only when its name differs.
        // Without a name, any NamedResource becomes null and anything else passes through
        // unchanged.
        if (name != null && !name.isEmpty()) {
            if (!(texture2 instanceof NamedResource)) {
                if(texture2 == null){
                    texture2 = DefaultTextures.getByName(name);
                }
                return texture2;
            }

            if(!((NamedResource) texture2).getName().equals(name)){
                texture2 = DefaultTextures.getByName(name);
            }

            return texture2;
        } else if (texture2 instanceof NamedResource) {
            return null;
        } else {
            return texture2;
        }
    }

    /**
     * If loaded will be the same, if not will load
     * @param name The name resource that this should use
     * @param old the old resource to check against
     * @return the old/new resource
     * */
    public Texture2 loadResource(String name, Texture2 old) {
        // Example with name "a": an old texture named "a" is returned as is, one named "b"
        // triggers load("a"), an unnamed old texture is kept, and a null old texture triggers
        // load("a"). Any EngineException prints its trace, notifies the listener if one is set,
        // and yields null.
        if (name != null && !name.isEmpty()) {

            if(old instanceof NamedResource) {

                if (((NamedResource) old).getName().equals(name)) {
                    return old;
                }

                try {
                    return DefaultTextures.load(name);
                }catch (EngineException ex){
                    ex.printStackTrace();
                    if(listener != null){
                        listener.onLoadFailed();
                        return null;
                    }

                    return null;
                }
            }else{
                if(old != null){
                    return old;
                }
                try {
                    return DefaultTextures.load(name);
                }catch (EngineException ex){
                    ex.printStackTrace();
                    if(listener != null){
                        listener.onLoadFailed();
                        return null;
                    }

                    return null;
                }
            }

        }

        if(old instanceof NamedResource){
            return null;
        }

        return old;
    }

    public interface LoadFailureListener {
        void onLoadFailed();
    }
}
