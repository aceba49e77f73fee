/*
 * Limits each object to at most one SkinnedModelRenderer. attach and isAllowed both succeed only
 * when the object's component list holds no SkinnedModelRenderer yet, and attach also reports a
 * refusal through the callbacks' message.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.RequireCallbacks;

import java.util.List;

public class SkinnedComponentRequired extends ComponentRequired {

	@Override
	public boolean require() {
		return true;
	}

	@Override
	public boolean attach(List<Component> cps, List<Component> all, RequireCallbacks requirement) {

		// Only cps is scanned and all is never read, so an empty cps always lets the attach go
		// through.
		boolean exist = false;
		for (Component c : cps) {
			if (c instanceof SkinnedModelRenderer) {
				exist = true;
				break;
			}
		}
		if (!exist) {
			return true;
		} else {
			requirement.showMessage("Ops!", "A SkinnedModelRenderer component is already associated with this object"
					+ "\nDue the skeleton hierarchy, only one SkinnedModelRenderer per object is allowed.");
			return false;
		}

	}

	@Override
	public boolean isRequired(Component c) {
		return false;
	}

	@Override
	public boolean isAllowed(List<Component> cps) {
		boolean exist = false;
		for (Component c : cps) {
			if (c instanceof SkinnedModelRenderer) {
				exist = true;
				break;
			}
		}
		// This is the same scan as attach, but a refusal produces no message.
		return exist == false;
	}

}
