package state;

/**
 * The render-state part of a ModuleContainer. It holds no state of its own yet: the GL state is
 * kept by the GL wrappers.
 */
public class StateModule {
}
