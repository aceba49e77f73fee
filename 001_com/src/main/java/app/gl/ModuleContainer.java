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

}
