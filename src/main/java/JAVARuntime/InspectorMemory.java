package JAVARuntime;

/**
 * Base class of settings objects whose public fields the inspector shows and edits in place.
 */
@ClassCategory(cat = "Inspector")
public class InspectorMemory {
}
