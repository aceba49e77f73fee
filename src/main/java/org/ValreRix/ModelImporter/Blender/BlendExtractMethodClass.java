/*
 * Import settings for Blender files: which kinds of files to extract, whether results are split
 * per object or per material, and a hidden last-used scale. The defaults are All, Object and 1.
 */
package org.ValreRix.ModelImporter.Blender;

import JAVARuntime.Hide;
import JAVARuntime.Order;

import org.ValreRix.ModelImporter.ImporterMeta;

@ImporterMeta
public class BlendExtractMethodClass {

    public enum SeparationType {
        Object,Material;

        /**
         * Each call returns a new array that lists the constants in declaration order.
         */
        public static SeparationType[] getValues(){
            return new SeparationType[]{Object, Material};
        }
    }

    public enum ExtractMode {
        All,
        OnlyAnimationFiles,
        OnlyVertexFiles,
        VertexAndObjects,
        OnlyMaterials;

        public static ExtractMode[] getValues(){
            return new ExtractMode[]{All, OnlyAnimationFiles, OnlyVertexFiles, VertexAndObjects, OnlyMaterials};
        }
    }

    @Hide
    public float lastScale = 1f;

    @Order(idx = 1)
    public ExtractMode extractFiles = ExtractMode.All;

    @Order(idx = 1)
    public SeparationType separateBy = SeparationType.Object;
}
