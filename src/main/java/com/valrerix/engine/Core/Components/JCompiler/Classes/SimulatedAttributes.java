/*
 * createSimulations rebuilds the attribute list from a class's public methods, pairing each getter
 * and setter under one property name; find and getAttributes then read that list.
 */
package com.valrerix.engine.Core.Components.JCompiler.Classes;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties a class shows through its public getters and setters: getSpeed()/setSpeed(float)
 * make the attribute "speed" (isX() counts as a getter for booleans).
 */
public class SimulatedAttributes {

    private final List<Attribute> attributes = new ArrayList<>();

    public void createSimulations(Class cls) {
        attributes.clear();
        for (java.lang.reflect.Method method : cls.getMethods()) {
            String name = method.getName();
            int params = method.getParameterTypes().length;
            // A getter takes no arguments and returns a value; the "is" form also needs a
            // primitive boolean return, so isReady() returning Boolean is not counted.
            boolean getter = params == 0 && method.getReturnType() != void.class
                    && ((name.startsWith("get") && name.length() > 3) || (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class));
            boolean setter = params == 1 && name.startsWith("set") && name.length() > 3;
            // Methods declared by Object, such as getClass, never become attributes.
            if (!getter && !setter || method.getDeclaringClass() == Object.class) continue;

            // getSpeed loses three letters to give "Speed" and isVisible two to give "Visible",
            // before the first letter is lowered.
            String property = name.substring(name.startsWith("is") ? 2 : 3);
            property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
            Attribute attribute = find(property);
            if (attribute == null) {
                attribute = new Attribute(property);
                attributes.add(attribute);
            }
            // getSpeed and setSpeed land on the same Attribute, filling its get and set slots.
            Method target = getter ? attribute.get : attribute.set;
            target.name = name;
            target.present = true;
            // The type comes from whichever of the pair is met first: the getter's return type or
            // the setter's parameter.
            if (attribute.type == null) attribute.type = getter ? method.getReturnType() : method.getParameterTypes()[0];
        }
    }

    public Attribute find(String simulatedName) {
        for (Attribute attribute : attributes) {
            if (attribute.simulatedName.equals(simulatedName)) return attribute;
        }
        return null;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }
}
