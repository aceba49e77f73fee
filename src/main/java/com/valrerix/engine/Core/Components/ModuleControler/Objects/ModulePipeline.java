/*
 * Carries data between the engine and a module: a list of FileCall entries, a list of
 * ComponentChanger entries and an untyped extra value. Both list getters create an empty
 * LinkedList when the field is null. Callers can therefore add entries without checking, even on a
 * pipeline built with the no-argument constructor or read from JSON without those keys.
 */
package com.valrerix.engine.Core.Components.ModuleControler.Objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ModulePipeline implements Serializable{

    @Expose
    private List<FileCall> fileCallList;

    @Expose
    private List<ComponentChanger> componentChangers;

    /**
     * Gson reads a field declared as Object back as generic maps, lists, strings, numbers or
     * booleans, not as the original class.
     */
    @Expose
    private Object extra;

    /**
     * All fields stay null here, and the lists are created the first time a getter is called.
     */
    public ModulePipeline(){

    }

    public ModulePipeline(List<FileCall> fileCallList){
        this.fileCallList = fileCallList;
    }

    public List<FileCall> getFileCallList() {
        if(fileCallList == null)fileCallList = new LinkedList<>();
        return fileCallList;
    }

    /**
     * A setter may store null again, and the next get call then replaces it with an empty list.
     */
    public void setFileCallList(List<FileCall> fileCallList) {
        this.fileCallList = fileCallList;
    }

    public List<ComponentChanger> getComponentChangers() {
        if(componentChangers == null)componentChangers = new LinkedList<>();
        return componentChangers;
    }

    public void setComponentChangers(List<ComponentChanger> componentChangers) {
        this.componentChangers = componentChangers;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
