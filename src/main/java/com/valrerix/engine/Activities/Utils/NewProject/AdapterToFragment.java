/*
 * Receives the template whose grid cell the user tapped.
 */
package com.valrerix.engine.Activities.Utils.NewProject;

public interface AdapterToFragment
{
    public void open(ProjectTemplate projectTemplate);
}
