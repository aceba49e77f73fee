/*
 * Exposes an engine UI aspect-ratio component to scripts, passing proportion and mode through
 * after requesting the engine thread. Mode is mirrored as a script-side enum that is converted by
 * constant name in both directions, so the two enums must keep matching names.
 */
package JAVARuntime;

import hints.ConstructorHint;

import app.world.Engine;

@ClassCategory(cat = {"SupremeUI","Components"})
public class SUIAspectRatio extends Component {
	
	@annotations.Exposed
	public com.valrerix.game.Engines.Engine.SupremeUI.Components.Utils.SUIAspectRatio instance;
	
	
	public SUIAspectRatio(){
		this(new com.valrerix.game.Engines.Engine.SupremeUI.Components.Utils.SUIAspectRatio());
	}
	
	@ConstructorHint
	public SUIAspectRatio(Engine engine){}
	
	@annotations.Exposed
	public SUIAspectRatio(com.valrerix.game.Engines.Engine.SupremeUI.Components.Utils.SUIAspectRatio instance){
		super(instance);
		this.instance = instance;
		instance.setRuntimeComponent(this);
	}
	
	@HideGetSet
	public float getProportion(){
		// Each accessor requests the engine thread before touching instance.
		Thread.requestEngineThread();
		return instance.getProportion();
	}
	
	@HideGetSet
	@MethodArgs("value")
	public void setProportion(float proportion){
		Thread.requestEngineThread();
		instance.setProportion(proportion);
	}
	
	@HideGetSet
	public Mode getMode(){
		Thread.requestEngineThread();
		return ENUMCONVERT(instance.getMode());
	}
	
	@HideGetSet
	@MethodArgs("value")
	public void setMode(Mode mode){
		Thread.requestEngineThread();
		instance.setMode(ENUMCONVERT(mode));
	}
	
	public enum Mode {
		None,
		WidthControlsHeight,
		HeightControlsWidth
	}
	
	// Converts by name with valueOf, so a constant missing on the other enum throws
	// IllegalArgumentException, and a null argument throws NullPointerException on toString.
	private static Mode ENUMCONVERT(com.valrerix.game.Engines.Engine.SupremeUI.Components.Utils.SUIAspectRatio.Mode b) {
		return Mode.valueOf(b.toString());
	}
	
	private static com.valrerix.game.Engines.Engine.SupremeUI.Components.Utils.SUIAspectRatio.Mode ENUMCONVERT(Mode b) {
		return com.valrerix.game.Engines.Engine.SupremeUI.Components.Utils.SUIAspectRatio.Mode.valueOf(b.toString());
	}

}
