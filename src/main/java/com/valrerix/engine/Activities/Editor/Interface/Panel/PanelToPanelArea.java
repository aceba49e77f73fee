package com.valrerix.engine.Activities.Editor.Interface.Panel;

/**
 * Interface criada para conectar um painel a um painel area.
 * */
public interface PanelToPanelArea {
    /**
     * Geometry of the area hosting the panel, plus close and click forwarding from the panel.
     */
    float getX();
    float getY();
    float getH();
    float getW();
    void close();

    void onClick();
    boolean onLongClick();
}
