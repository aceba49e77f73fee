/*
 * Describes a plugin layout: size, background colour, click function name and the owning plugin's
 * ClassConfigs. The LinearLayout is transient, so Java serialization skips it. initInterpreteList
 * builds the static dictionary from an empty list, so scripts get no calls on this type.
 */
package com.valrerix.engine.Core.Components.PluginController.Controllers.Objects;

import android.widget.LinearLayout;

import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MHLayout implements Serializable {

    public ClassConfigs classConfigs;

    public int width = -1;
    public int height = -1;
    public ColorINT backgroundColor;

    public String onClickFunction;

    /**
     * This view is not serialized, so it is null after the object is restored.
     */
    public transient LinearLayout layout;

    public MHLayout(ClassConfigs configs){
        this.classConfigs = configs;
    }

    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> interpreteList = new ArrayList<>();

        dictionary = new CD[interpreteList.size()];
        dictionary = interpreteList.toArray(dictionary);
    }
}
