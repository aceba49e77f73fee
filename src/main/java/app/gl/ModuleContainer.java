package app.gl;

import android.content.Context;

import cache.CacheModule;

import common.CachePathProvider;

import state.StateModule;

public class ModuleContainer {

    public CachePathProvider configModule = new CachePathProvider();
    public CacheModule cacheModule = new CacheModule();
    public final StateModule stateModule = new StateModule();

    /**
     * initialize can be overridden, so an override runs before the subclass's own field
     * initializers.
     */
    public ModuleContainer() {
        initialize();
    }

    public void initialize() {
        this.cacheModule.load();
    }

    public void attach(Context context) {}

    /**
     * Once the app context exists: reloads the cached settings, which may have changed since
     * construction, and attaches the modules to the context.
     */
    public void initModules(Context context) {
        this.cacheModule.load();
        attach(context);
    }

}
