/*
 * Holds one Orientation layout for portrait and one for landscape, plus the orientation lock, with
 * the @Expose fields persisted. load must run before getLayout or destroy. With new settings it
 * builds both layouts from scratch; otherwise it gives the context to restored layouts and creates
 * any that are missing. getLayout picks a layout from Screen.orientation.
 */
package com.valrerix.engine.Activities.Editor.LayoutSettings;

import android.app.Activity;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.Screen;

import java.io.Serializable;

public class LayoutSettings implements Serializable {

    @Expose
    private Orientation portrait, landScape;

    /**
     * Landscape is the lock used until setLockOrientation changes it.
     */
    @Expose
    private LockOrientation lockOrientationV2 = LockOrientation.Landscape;

    public LayoutSettings() {

    }

    public void load(Activity context, Boolean newSettings) {

        // newSettings is a boxed Boolean, so a null argument fails when it is unboxed here.
        if(newSettings){
            landScape = new Orientation(context, newSettings);
            portrait = new Orientation(context, newSettings);
        }else {
            if(landScape != null)
                landScape.setContext(context);
            else
                landScape = new Orientation(context, newSettings);

            if(portrait != null)
                portrait.setContext(context);
            else
                portrait = new Orientation(context, newSettings);
        }

    }

    public Orientation getLayout(){

        // Any orientation other than Landscape, an unset one included, yields the portrait layout.
        if(Screen.orientation == Screen.Orientation.Portrait)
            return portrait;
        else if(Screen.orientation == Screen.Orientation.Landscape)
            return landScape;
        else return portrait;

    }

    /**
     * Needs both layouts to exist; afterwards getLayout returns null until load runs again.
     */
    public void destroy(){
        landScape.destroy();
        portrait.destroy();
        landScape = null;
        portrait = null;
    }

    public enum LockOrientation{
        Unlock, Landscape, Portrait
    }

    public void setLockOrientation(LockOrientation lockOrientationV2){
        this.lockOrientationV2 = lockOrientationV2;
    }

    public LockOrientation getLockOrientation(){
        return lockOrientationV2;
    }

}
