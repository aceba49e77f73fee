// Stand-in for the area modifications of the recast4j fork the engine's nav mesh ("BraneVan") was
// built with; the served recast4j 1.5.6 keeps them in its test sources only. Called members only.
package org.recast4j.detour;

import org.recast4j.recast.AreaModification;

public class SampleAreaModifications {
    public static final int SAMPLE_POLYAREA_TYPE_MASK = 0x07;
    public static final int SAMPLE_POLYAREA_TYPE_GROUND = 0x1;
    public static final AreaModification SAMPLE_AREAMOD_GROUND = new AreaModification(SAMPLE_POLYAREA_TYPE_GROUND, SAMPLE_POLYAREA_TYPE_MASK);
}
