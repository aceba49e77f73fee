package JAVARuntime;

import java.util.ArrayList;
import java.util.List;

/**
 * What a module adds to the editor: its ContextMenu entries.
 */
@ClassCategory(cat = "Editor")
public class ModuleConfig {
    public List<Object> contextMenus = new ArrayList<>();
}
