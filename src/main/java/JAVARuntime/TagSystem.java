/*
 * Static script calls that add, delete and rename tags in the engine's tag list, each requesting
 * the engine thread before touching it.
 */
package JAVARuntime;

public final class TagSystem {
    @MethodArgs("name")
    public static void addTag(String name) {
        Thread.requestEngineThread();

        app.world.Engine.getInstance().getTags().add(name);
    }

    @MethodArgs("name")
    public static void deleteTag(String name) {
        Thread.requestEngineThread();

        app.world.Engine.getInstance().getTags().delete(name);
    }

    @MethodArgs({"oldName", "newName"})
    public static void renameTag(String oldName, String newName) {
        Thread.requestEngineThread();

        // Looks up the tag by its old name and renames that entry in place.
        app.world.Engine.getInstance().getTags().find(oldName).rename(newName);
    }
}
