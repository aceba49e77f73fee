/*
 * Holds the target object through a weak reference and, on call, uses reflection to invoke a
 * method declared on cls that carries OnGameStopCallback. The weak reference does not keep the
 * target alive, and once it has been collected call returns false.
 */
package com.valrerix.engine.Core.Components.GameController;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EngineOnStopListener {

    private WeakReference reference;
    private Class cls;

    public EngineOnStopListener(Class cls, Object valueObject){
        this.reference = new WeakReference(valueObject);
        this.cls = cls;
    }

    public boolean call(){
        if(this.reference == null || this.reference.get() == null)return false;
        // getDeclaredMethods skips inherited methods and has no fixed order, so if several methods
        // are annotated, only the first one found runs.
        for(final Method method : this.cls.getDeclaredMethods()){
            if(method.getAnnotation(OnGameStopCallback.class) != null){ //Notificate metodo

                try{
                    method.invoke(this.reference.get());
                }catch (final IllegalAccessException e){
                    e.printStackTrace();
                    throw new IllegalArgumentException("Method needs to be public!!");
                }catch (final InvocationTargetException e){ e.printStackTrace(); }

                // Also returns true when the invoked method threw, because
                // InvocationTargetException is only printed.
                return true;
            }
        }
        return false;
    }

}
