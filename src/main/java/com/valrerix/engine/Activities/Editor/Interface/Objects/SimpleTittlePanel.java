package com.valrerix.engine.Activities.Editor.Interface.Objects;

/**
 * Painel simples que so usa um icon e o tittlo.
 * */
public class SimpleTittlePanel extends EditorPanel{
    public String icon;
    public String tittle;

    /**
     * Both values are returned as given; a null icon is kept, as DropPanel passes.
     */
    public SimpleTittlePanel(String icon, String tittle){
        this.icon = icon;
        this.tittle = tittle;
    }

    @Override
    public String getTittle() {
        return tittle;
    }

    @Override
    public String getIcon() {
        return icon;
    }
}
