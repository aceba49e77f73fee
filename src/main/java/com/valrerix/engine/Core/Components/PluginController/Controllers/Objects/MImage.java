package com.valrerix.engine.Core.Components.PluginController.Controllers.Objects;

import android.widget.ImageView;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes an image a plugin shows: its file, its size, a click function name and the owning
 * plugin's ClassConfigs. The ImageView is transient. initInterpreteList registers three script
 * calls, setOnClick(), setWidth() and setHeight(), each as a CD wrapping a Caller whose callback
 * checks the argument and the parent variable before writing one field of the parent's MImage.
 * Every callback returns a Variable holding true on success, and returns null after logging an "NS
 * Error" message on any failed check.
 */
public class MImage implements Serializable {

    public String file;
    public ClassConfigs classConfigs;

    /**
     * A new image is 36 by 36 until a script calls setWidth() or setHeight().
     */
    public int width = 36;
    public int height = 36;

    /**
     * Only the function name is stored, and nothing in this class invokes it.
     */
    public String onClickFunction;

    public transient ImageView imageView;

    public MImage(String file, ClassConfigs classConfigs){
        this.file = file;
        this.classConfigs = classConfigs;
    }

    /**
     * One static array is shared by all MImage instances, and each initInterpreteList call
     * replaces it with a newly built one.
     */
    public static CD[] dictionary;
    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        // The 1 and Variable.Type.Boolean given after the callback match the single argument the
        // callback reads and the boolean Variable it returns on success.
        list.add(new CD(
                new Caller("setOnClick()", new CallerInterface() {
                    @Override
                    public Variable call(CallerPL param) {
                        // Only the first argument is read, and a null there is rejected before the
                        // parent is inspected.
                        if(param.getVariables().get(0) == null) {
                            Core.console.LogError("NS Error: setOnClick() was called with the 1 variable null");
                            return null;
                        }
                        // Checks run in this order: parent present, parent's mimage_value present,
                        // parent typed MImage, argument typed String; a null parent and a null
                        // mimage_value log the same message.
                        if(param.getParent() != null) {
                            if(param.getParent().mimage_value != null) {
                                if(param.getParent().type == Variable.Type.MImage) {
                                    if (param.getVariables().get(0).type == Variable.Type.String) {
                                        // The string is stored as given, so setOnClick("onTap")
                                        // leaves onClickFunction equal to "onTap".
                                        param.getParent().mimage_value.onClickFunction = param.getVariables().get(0).str_value;

                                        // On success the callback returns a Variable with an empty
                                        // name and the value true.
                                        return new Variable("", true);
                                    }else{
                                        Core.console.LogError("NS Error: setOnClick() needs a string variable");
                                    }
                                }else{
                                    Core.console.LogError("NS Error: Calling setOnClick() on a variable that are not MImage");
                                }
                            }else {
                                Core.console.LogError("NS Error: Calling setOnClick() on a null MImage");
                            }
                        }else {
                            Core.console.LogError("NS Error: Calling setOnClick() on a null MImage");
                        }

                        // Each failed check falls through to here, so the caller gets null after
                        // the logged error.
                        return null;
                    }
                }, 1, Variable.Type.Boolean)
        ));

        list.add(new CD(
                new Caller("setWidth()", new CallerInterface() {
                    @Override
                    public Variable call(CallerPL param) {
                        // Same guard as setOnClick(): a null first argument stops the call before
                        // the parent is examined.
                        if(param.getVariables().get(0) == null) {
                            Core.console.LogError("NS Error: setWidth() was called with the 1 variable null");
                            return null;
                        }
                        if(param.getParent() != null) {
                            if(param.getParent().mimage_value != null) {
                                if(param.getParent().type == Variable.Type.MImage) {
                                    // Only an Int argument is accepted, and any other type logs an
                                    // error and returns null.
                                    if (param.getVariables().get(0).type == Variable.Type.Int) {
                                        // The value is copied without a range check, so zero or
                                        // negative widths are stored as given; setWidth(64) turns
                                        // the default 36 into 64.
                                        param.getParent().mimage_value.width = param.getVariables().get(0).int_value;

                                        return new Variable("", true);
                                    }else{
                                        Core.console.LogError("NS Error: setWidth() needs a Int variable");
                                    }
                                }else{
                                    Core.console.LogError("NS Error: Calling setWidth() on a variable that are not MImage");
                                }
                            }else {
                                Core.console.LogError("NS Error: Calling setWidth() on a null MImage");
                            }
                        }else {
                            Core.console.LogError("NS Error: Calling setWidth() on a null MImage");
                        }

                        return null;
                    }
                }, 1, Variable.Type.Boolean)
        ));

        list.add(new CD(
                new Caller("setHeight()", new CallerInterface() {
                    @Override
                    public Variable call(CallerPL param) {
                        if(param.getVariables().get(0) == null) {
                            Core.console.LogError("NS Error: setHeight() was called with the 1 variable null");
                            return null;
                        }
                        if(param.getParent() != null) {
                            if(param.getParent().mimage_value != null) {
                                if(param.getParent().type == Variable.Type.MImage) {
                                    // Like setWidth(), only an Int is accepted, and its value
                                    // replaces height without bounds checking.
                                    if (param.getVariables().get(0).type == Variable.Type.Int) {
                                        param.getParent().mimage_value.height = param.getVariables().get(0).int_value;

                                        return new Variable("", true);
                                    }else{
                                        Core.console.LogError("NS Error: setHeight() needs a Int variable");
                                    }
                                }else{
                                    Core.console.LogError("NS Error: Calling setHeight() on a variable that are not MImage");
                                }
                            }else {
                                Core.console.LogError("NS Error: Calling setHeight() on a null MImage");
                            }
                        }else {
                            Core.console.LogError("NS Error: Calling setHeight() on a null MImage");
                        }

                        return null;
                    }
                }, 1, Variable.Type.Boolean)
        ));

        // The array is sized to the three registered calls, and toArray fills it in the order they
        // were added.
        dictionary = new CD[list.size()];
        dictionary = list.toArray(dictionary);
    }
}
