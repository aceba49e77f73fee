/*
 * Water component class that only passes null to the Component constructor.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Water;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;

public class Water extends Component {

    public Water() {
        super(null);
    }


}
