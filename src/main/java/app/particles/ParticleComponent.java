/*
 * Particle component that passes null to the Component constructor.
 */
package app.particles;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;

public class ParticleComponent extends Component {
    public ParticleComponent() {
        super(null);
    }
}
