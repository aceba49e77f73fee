/*
 * Pairs a Callbacks with a countdown and registers itself with EditorTasker on construction; a
 * destroy time above zero is counted down there until the task is removed.
 */
package com.valrerix.engine.Activities.Editor.Tasks;

public class EditorTask {
    public Callbacks callbacks;

    private float destroyTime = 0;

    public EditorTask(Callbacks callbacks) {
        this.callbacks = callbacks;
        EditorTasker.addTask(this);
    }

    public EditorTask setDestroyTime(float destroyTime) {
        this.destroyTime = destroyTime;
        return this;
    }

    public float directDestroyTime() {
        return destroyTime;
    }
    public void setDirectDestroyTime(float destroyTime) {
        this.destroyTime = destroyTime;
    }

    /**
     * Schedules removal after 0.05 s of updates, not at once.
     */
    public void destroy(){
        destroyTime = 0.05f;
    }
}
