/*
 * Holds one grid entry: the title shown in its cell and the pack id used to skip duplicates and to
 * download the chosen pack.
 */
package com.valrerix.engine.Activities.Utils.NewProject;

public class ProjectTemplate
{
    public String tittle;
    public String packID;

    public ProjectTemplate(String tittle, String packID)
    {
        this.tittle = tittle;
        this.packID = packID;
    }

    public String getTittle()
    {
        return tittle;
    }

    public void setTittle(String tittle)
    {
        this.tittle = tittle;
    }

    public String getPackID()
    {
        return packID;
    }

    public void setPackID(String packID)
    {
        this.packID = packID;
    }
}
