/*
 * Turns touch drags around a UI element into a steering value, like an on-screen wheel. Each
 * onUpdate resolves the input Axis by name and lets eventEntry track the touch inside the
 * component's suiRect. It then measures how far the pointer's angle around the rect centre turned
 * since the previous frame, adds that to angle, clamps it, and smooths it into lerpedAngle.
 * lerpedAngle divided by maxAngle goes into direction.x and the axis. The same frame finds the
 * wheel graphic (child 0 or a referenced object), sizes its layout and rotates it by lerpedAngle,
 * while down and up act as one-frame pulses for press and release.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Axis;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

import com.valrerix.engine.Engines.Engine.VOS.Time;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.EventCallback;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;

import com.valrerix.engine.Engines.Engine.ComponentUtils.ObjectReference;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;
import scene.ui.ScreenCoords;

import com.valrerix.engine.Engines.Utils.DependencyRequest;
import com.valrerix.engine.Engines.Utils.FilesDependency;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import objects.GameObjectUtils;

import com.valrerix.engine.Engines.Input.Input;

public class SUIDrivingWheel extends GameComponent {
	
	@Expose
	public InspectorEditor eventEditor= new InspectorEditor();
	
	/**
	 * Resolved again in onUpdate whenever its name stops matching axisName, so an axis assigned
	 * directly with a different name is replaced on the next updated frame.
	 */
	public Axis axis;
	
	public Component component;
	
	/*
	 * Os valores de direção estarão de -1 a 1, então 2 unidades no total
	 *
	 * quando maxAngle = 360, até 1 a direção tem um valor positivo de 0 a 1, e até -1 um valor negativo de 0 a -1
	 * */
	@Expose
	public float maxAngle=360;
	
	@Expose
	public PivotMode pivot=PivotMode.Child0;
	
	/**
	 * The graphic that is rotated and resized, separate from the inherited suiRect that receives
	 * touches; updateRect rebuilds it on every frame the wheel updates.
	 */
	public SUIRect rect;
	
	@Expose
	public float lerpSpeed=8f;
	
	/**
	 * Smoothed angle that drives both direction.x and the graphic's rotation, moving toward angle
	 * each frame.
	 */
	public float lerpedAngle;
	
	/**
	 * Accumulated steering angle in degrees, kept within plus or minus the absolute maxAngle while
	 * touched and reset to 0 on release; it falls when the measured pointer angle rises, so a turn
	 * from 30 to 50 subtracts 20.
	 */
	public float angle;
	
	/**
	 * True only on the frame a touch begins; downHeld blocks repeats until the touch ends.
	 */
	public boolean down=false;
	public boolean downHeld=false;
	
	/**
	 * True only on the frame a touch ends; upHeld starts true so no release pulse fires before the
	 * first press.
	 */
	public boolean up=false;
	public boolean upHeld=true;
	
	public final Vector2 direction = new Vector2();
	
	
	@Expose
	public boolean invertX=false;
	
	
	
	/**
	 * Scratch vector reused every frame, holding the touch position relative to the centre of
	 * suiRect.
	 */
	public final Vector2 pointer=new Vector2();
	
	// -99999 means no previous angle has been measured yet
	public float previousAngle=-99999;
	
	/**
	 * eventEntry ignores touches outside the rect; onUpdate applies the same setting once to data
	 * saved with version 0.
	 */
	public SUIDrivingWheel(){
		super(TAG);
		this.eventEntry = new SUIEventEntry().setDispatchTouchWhenOutsideRect(false);
		this.objectReference= new ObjectReference();
	}
	
	public SUIDrivingWheel(SUIEventEntry eventEntry){
		super(TAG);
		this.eventEntry = eventEntry;
		this.objectReference = new ObjectReference();
	}
	
	public SUIDrivingWheel(SUIEventEntry eventEntry, ObjectReference objectReference){
		super(TAG);
		this.eventEntry = eventEntry;
		this.objectReference = objectReference;
	}
	
	@Expose
	public final SUIEventEntry eventEntry;

	@Expose
	public ObjectReference objectReference;
	
	public Vector2 getDirection() {
		return direction;
	}
	
	public float getAngle() {
		return angle;
	}
	
	public SUIEventEntry getEventEntry() {
		return eventEntry;
	}
	
	public Axis getAxis() {
		return axis;
	}
	
	/**
	 * Copies the values into the existing direction instance, whose x onUpdate overwrites on the
	 * next updated frame.
	 */
	public void setDirection(Vector2 axis) {
		Objects.requireNonNull(axis, "Axis can't be null");
		this.direction.set(axis);
	}
	
	/**
	 * Storing the axis name keeps the name check in onUpdate from swapping this axis out; a null
	 * axis leaves axisName as it was, so onUpdate fetches by that name again while enableGA is on.
	 */
	public void setAxis(Axis axis) {
		if (axis!=null){
			axisName = axis.getName();
		}
		this.axis = axis;
	}

	/**
	 * In Child0 mode the cached rect is kept only while its object is still child 0 of this
	 * object; otherwise the SUIRect of the current child 0 is looked up, and rect stays null when
	 * there are no children. In Other mode the reference is refreshed and its rect used, or null
	 * when the referenced object is gone.
	 */
	public final void updateRect(){
		if (pivot == PivotMode.Child0){
			if (this.rect != null){
				if (GameObjectUtils.isNull(this.rect.gameObject)||this.gameObject.getChildCount()<=0){
					this.rect = null;
				}else{
					GameObject ob=this.gameObject.getChild(0);
					if (ob!=null){
						if (this.rect.gameObject!=ob){
							this.rect = null;
						}
					}
				}
			}
			if (this.rect == null){
				if (this.gameObject.getChildCount()<=0){
					this.rect = null;
					return;
				}
				
				GameObject gameObject = this.gameObject.getChild(0);
				if (gameObject!=null) this.rect = (SUIRect) gameObject.findComponent(Type.SUIRect);
			}
		}else{
			objectReference.refresh();
			GameObject ob =objectReference.getObject();
			if (ob==null){
				this.rect = null;
				return;
			}
			this.rect = objectReference.getRect();
		}
	}
	
	/**
	 * Called each frame with the wheel's own rect size. A coordinator layout on the graphic gets
	 * half that size and half-size left and bottom margins, all in pixels: 1080 by 1920 gives 540
	 * by 960 with margins 540 and 960, integer division dropping odd halves. The graphic's first
	 * child, if it uses a constraint layout, gets the full size. Exceptions are printed and the
	 * frame continues.
	 */
	public final void applyLayoutSize(int screenW, int screenH){
		
		try {
			if (rect!=null){
				{
					if (rect.getLayoutInjection() instanceof SUICoordinatorInjection){
						SUICoordinatorInjection coordinatorInjection = (SUICoordinatorInjection) rect.getLayoutInjection();
						coordinatorInjection.width=screenW/2;
						coordinatorInjection.height=screenH/2;
						coordinatorInjection.widthUnitType=SUIUnit.UnitType.Pixel;
						coordinatorInjection.heightUnitType=SUIUnit.UnitType.Pixel;
						coordinatorInjection.leftMargin=screenW/2;
						coordinatorInjection.leftMarginUnitType=SUIUnit.UnitType.Pixel;
						coordinatorInjection.bottomMargin=screenH/2;
						coordinatorInjection.bottomMarginUnitType=SUIUnit.UnitType.Pixel;
					}
				}
				{
					if (rect.gameObject.getChildCount()>0){
						GameObject gameObject = rect.gameObject.getChild(0);
						if (gameObject!=null){
							SUIRect sui = (SUIRect) gameObject.findComponent(Type.SUIRect);
							if (sui!=null){
								if (sui.getLayoutInjection() instanceof SUIConstraintInjection){
									SUIConstraintInjection constraintInjection = (SUIConstraintInjection) sui.getLayoutInjection();
									constraintInjection.width=screenW;
									constraintInjection.height=screenH;
									constraintInjection.widthUnitType=SUIUnit.UnitType.Pixel;
									constraintInjection.heightUnitType=SUIUnit.UnitType.Pixel;
								}
							}
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void clearObjectReferences() {
		// Besides the inherited references, also drops those held by eventEntry.
		super.clearObjectReferences();
		eventEntry.clearReferences();
	}
	
	public static final String TAG="SUIDrivingWheel";
	public static final Class TYPE=SUIDrivingWheel.class;
	
	@Override
	public Type getComponentType() {
		return Type.SUIDrivingWheel;
	}
	
	@Override
	public int getIcon() {
		return R.drawable.sui_joystick;
	}
	
	@Override
	public String getComponentName() {
		return TAG;
	}
	
	static {
		// Runs once when the class is loaded, adding this component to the registry under TAG in
		// the SUI category.
		ComponentRegistry.register(new ComponentDescriptor() {
			@Override
			public Class getComponentClass() {
				return TYPE;
			}
			
			@Override
			public String getComponentName() {
				return TAG;
			}
			
			@Override
			public String getDisplayName() {
				return Lang.get(Lang.T.SUI_DRIVING_WHEEL);
			}
			
			@Override
			public String getCategory() {
				return "SUI";
			}
			
		});
	}
	
	@Override
	public String getDisplayName() {
		return Lang.get(Lang.T.SUI_DRIVING_WHEEL);
	}
	
	
	/**
	 * A null context yields an empty list; each entry reads and writes the fields directly,
	 * ignoring a null Variable from the editor.
	 */
	@Override
	public List<InsEntry> getInspectorEntries(Context context) {
		List<InsEntry> toReturn= new LinkedList<>();
		
		if (context==null) return toReturn;
		
		
		toReturn.add(new InsEntry(new InsEntryCallBack() {
			@Override
			public Variable get() {
				return new Variable("", lerpSpeed+"");
			}
			@Override
			public void set(Variable value) {
				if (value!=null) lerpSpeed = value.float_value;
			}
		},  Lang.get(Lang.T.LERP), InsEntry.Type.SLFloat));
		
		toReturn.add(new InsEntry(new InsEntryCallBack() {
			@Override
			public Variable get() {
				return new Variable("", maxAngle+"");
			}
			@Override
			public void set(Variable value) {
				if (value!=null) maxAngle = value.float_value;
			}
		},  Lang.get(Lang.T.MAX_ANGLE), InsEntry.Type.SLFloat));
		
		toReturn.add(new InsEntry(new InsEntryCallBack() {
			@Override
			public Variable get() {
				return new Variable("temp", invertX+"");
			}
			@Override
			public void set(Variable value) {
				if (value!=null) invertX = value.booolean_value;
			}
		}, Lang.get(Lang.T.INVERT_X), InsEntry.Type.SLBoolean, context));
		
		{
			InsEntry it=new InsEntry(new InsComponent(Lang.get(Lang.T.GLOBAL_AXIS), true));
			it.insComponent.topbarColor = R.color.inspector_uieventlistener;
			
			it.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
				@Override
				public Variable get() {
					return new Variable("temp", enableGA+"");
				}
				@Override
				public void set(Variable value) {
					if (value!=null) enableGA = value.booolean_value;
				}
			}, Lang.get(Lang.T.ENABLE), InsEntry.Type.SLBoolean, context));
			
			// The name goes through setAxisNameOf, so an empty string is stored as is and onUpdate
			// then leaves axis null.
			it.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
				@Override
				public Variable get() {
					return new Variable("temp", getAxisNameOf(SUIDrivingWheel.this).toString());
				}
				@Override
				public void set(Variable value) {
					if (value!=null) setAxisNameOf(SUIDrivingWheel.this, value.str_value);
				}
			}, Lang.get(Lang.T.AXIS_NAME), InsEntry.Type.String, context));
			
			toReturn.add(it);
		}
		
		{
			InsEntry it=new InsEntry(new InsComponent(Lang.get(Lang.T.EVENT), true, eventEditor));
			it.insComponent.topbarColor = R.color.interface_panel;
			
			// Event edits call notifyChanged so the component is marked as changed.
			it.insComponent.entries.addAll(eventEntry.getInspectorItems(context, new EventCallback() {
				@Override
				public void onChanged() {
					notifyChanged();
				}
			}));
			
			toReturn.add(it);
		}

		
		return toReturn;
	}
	
	@Override
	public void setRuntimeComponent(Component c) {
		this.component=c;
	}
	
	@Override
	public Component getRuntimeComponent() {
		// Created on first call and cached until setRuntimeComponent replaces it.
		return component==null?component=new JAVARuntime.SUIDrivingWheel(this):component;
	}
	
	/**
	 * The copy is built from a clone of eventEntry only; maxAngle, lerpSpeed, axisName and the
	 * other settings start at their defaults, and the copy gets a new ObjectReference.
	 */
	@Override
	public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
		return new SUIDrivingWheel(eventEntry.clone());
	}
	
	/**
	 * Serialized
	 */
	@Expose
	private String axisName="axis";
	@Expose
	public boolean enableGA = true;
	
	public String getAxisName() {
		return axisName;
	}
	
	public float getLerpSpeed() {
		return lerpSpeed;
	}
	
	public float getMaxAngle() {
		return maxAngle;
	}
	
	@Override
	public void addBuildData(BuildDictionary d) {
	
	}
	
	/**
	 * Rejects null or empty names with a NullPointerException, a check the static setAxisNameOf
	 * does not make.
	 */
	public void setAxisName(String axisName) {
		if (axisName == null || axisName.isEmpty()) throw new NullPointerException("Axis name can't be emput or null");
		this.axisName = axisName;
	}
	
	public void setLerpSpeed(float lerpSpeed) {
		this.lerpSpeed = lerpSpeed;
	}
	
	public void setMaxAngle(float maxAngle) {
		this.maxAngle = maxAngle;
	}
	
	public static String getAxisNameOf(SUIDrivingWheel wheel){
		return wheel.axisName;
	}
	
	public static String setAxisNameOf(SUIDrivingWheel wheel, String newName){
		wheel.axisName = newName;
		return newName;
	}
	
	/**
	 * Declares that an SUIRect must be present; getComponentRequired hands out this same instance.
	 */
	public final ComponentRequired rectReference= new SimpleComponentRequired(SUIRect.class, TAG, "SUIRect");
	@Override
	public ComponentRequired getComponentRequired() {
		return rectReference;
	}
	
	@Override
	public FilesDependency getDependencyFiles(DependencyRequest f) {
		FilesDependency root = new FilesDependency();
		
		return root;
	}
	
	public enum PivotMode{
		Child0, Other;
		
		/**
		 * Returns a new array on each call.
		 */
		public static PivotMode[] allValues(){
			return new PivotMode[]{Child0, Other};
		}
	}
	
	/**
	 * Serialized data marker; onUpdate raises values below 1 to 1 after applying the touch-outside
	 * setting.
	 */
	@Expose
	public int version=0;
	
	@Override
	public int getPriority() {
		return 4;
	}
	
	/**
	 * While disabled the touch state is reset and any pending down or up pulse is cleared;
	 * clearing upHeld along with a pending up lets the first enabled frame without a touch fire up
	 * again.
	 */
	@Override
	public void onDisabledUpdate(GameObject object, boolean afterStart) {
		super.onDisabledUpdate(object, afterStart);
		
		eventEntry.reset();
		
		if (down) {
			down=false;
		}
		if (up) {
			up=false;
			upHeld=false;
		}
	}
	
	@Override
	public void onUpdate(GameObject object, boolean afterStart) {
		super.onUpdate(object, afterStart);
		
		{
			// Runs once per saved instance, and the raised version is serialized with the
			// component.
			if (version<1){
				version=1;
				
				eventEntry.setDispatchTouchWhenOutsideRect(false);
				
			}
		}

		{
			//adiciona os valores com base no nome
			if (enableGA){
				// An empty name clears axis, a cached axis whose name no longer matches is
				// dropped, and a missing axis is looked up through Input.getAxis; turning enableGA
				// off clears axis so the final write is skipped.
				if (axisName.isEmpty())
					this.axis=null;
				if (this.axis!=null && !axis.hasName(axisName))
					this.axis=null;
				
				if (this.axis==null) {
					if (!axisName.isEmpty()){
						this.axis = Input.getAxis(axisName);
					}
				}
			}else{
				axis = null;
			}
		}
		
		// Pulses last one frame: they are cleared here before this frame's touch state is checked
		// below.
		if (down) {
			down=false;
		}
		if (up) {
			up=false;
		}
		
		if (suiRect != null) {
			
			// The touch is tested against suiRect, the component's own area, not against the
			// rotated graphic.
			eventEntry.updateTouch(suiRect, null);
			
			final int screenW = suiRect.getScreenW();
			final int screenH = suiRect.getScreenH();
			
			if (eventEntry.getTouchedObject()!=null){
				eventEntry.getTouchedObject().getPosition(pointer);
				
				{
					// Converts the touch position into screen coordinates, then shifts it so the
					// centre of suiRect is the origin the angle below is measured around.
					ScreenCoords.fillVector((int) pointer.x, (int) pointer.y, pointer);
					int screenX = suiRect.getScreenX();
					int screenY = suiRect.getScreenY();
					pointer.subtract((int) (screenX+screenW/2f), (int) (screenY+screenH/2f));
				}
				
				{
					final float newAngle = Mathf.angleOf(pointer.x, pointer.y);
					
					{
						
						// The sentinel marks the first touched frame: only the starting angle is
						// recorded and angle stays as it is, 0 after a release.
						if (previousAngle!=-99999){
							// Steps across the 0/360 boundary are unwrapped: from 350 to 10 gives
							// 10-(350-360)=20, so angle loses 20 instead of gaining 340; from 10
							// to 350 gives (350-360)-10=-20, so angle gains 20.
							if (newAngle<90){
								if (!(previousAngle> 270)){
									/*
									 * Verifica se a distancia entre o antigo e novo é mais curta para trás
									 */
									
									angle-=(newAngle-previousAngle);
								}else{
									/*
									 * Verifica se a distancia entre o antigo e novo é mais curta para frente
									 */
									
									angle-=(newAngle-(previousAngle-360));
								}
							}else{
								if (!(newAngle> 270 && previousAngle< 90)){
									angle-=(newAngle-previousAngle);
								}else{
									angle-=((newAngle-360)-(previousAngle));
								}
							}
						}
					}
					
					// Both limits use the absolute maxAngle, so a negative value gives the same
					// range; with maxAngle 90 an accumulated -130 becomes -90.
					angle = Mathf.clamp(-Mathf.abs(maxAngle), angle, Mathf.abs(maxAngle));
					
					
					previousAngle=newAngle;
				}
			}else {
				// Releasing resets the sentinel and sets the target back to 0, so lerpedAngle
				// eases the wheel back to centre.
				previousAngle=-99999;
				angle=0;
			}

			// Example: with lerpSpeed 8 and a delta of 0.016, a gap of 5 degrees gives a factor of
			// 0.64, while a gap of 8 or more reaches 1 and the smoothed angle jumps straight to
			// the target.
			final float delta=Time.getDeltaTime();
			// The blend factor combines lerpSpeed, the frame delta and the remaining gap between
			// the target and smoothed angles, kept between 0 and 1 so it never overshoots.
			lerpedAngle = Mathf.lerp(
					lerpedAngle, angle,
					Mathf.clamp(0, lerpSpeed*delta*Mathf.abs(angle-lerpedAngle), 1)
			);
			
			// Smoothed share of the limit: with maxAngle 360, a lerpedAngle of -180 gives -0.5.
			direction.setX(lerpedAngle/ maxAngle);
			
			// upHeld is set when up fires and cleared only while touched, so each release fires up
			// exactly once.
			if(eventEntry.isTouched()){
				if (!down && !downHeld) {
					down=true;
					downHeld=true;
				}
				upHeld=false;
			}else {
				downHeld=false;
				if (!up && !upHeld) {
					up=true;
					upHeld=true;
				}
			}
			
			{
				// The graphic is looked up and sized each frame, so a reparented child 0 or a
				// resized rect is picked up before the rotation below.
				updateRect();
				applyLayoutSize(screenW, screenH);
			}
			
			{
				// Rotation is about the z axis by the smoothed value, not the raw angle.
				if (rect!=null) rect.getRotation().setFromEuler(0,0, lerpedAngle);
			}
			
		}else{
			// Without its own rect nothing is measured; direction keeps its last value and is
			// still written to the axis below.
			eventEntry.reset();
		}
		
		// Runs even when suiRect is null; invertX flips only the value given to the axis, not
		// direction itself.
		if (axis!=null){
			axis.getValue().x=invertX?-direction.x:direction.x;
		}
	}
	
	public boolean isDown() {
		return down;
	}
	
	/**
	 * True on every frame the touch lasts, unlike the one-frame isDown and isUp.
	 */
	public boolean isPressed() {
		return eventEntry.isTouched();
	}
	
	public boolean isUp() {
		return up;
	}
}
