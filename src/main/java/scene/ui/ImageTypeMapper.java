/*
 * Converts between the runtime SImageType and the local SpriteType by toString name through
 * valueOf, so both sides must use the same names. An SImageType whose name is not Simple or Sliced
 * makes SpriteType.valueOf throw IllegalArgumentException.
 */
package scene.ui;

import JAVARuntime.SImageType;

public class ImageTypeMapper {
    public static SpriteType toSpriteType(SImageType imageType) {
        return SpriteType.valueOf(imageType.toString());
    }

    public static SImageType toImageType(SpriteType spriteType) {
        return SImageType.valueOf(spriteType.toString());
    }

    public enum SpriteType {
        Simple,
        Sliced;

        /**
         * A new array is built on each call, so callers may change it freely.
         */
        public static SpriteType[] getAll() {
            return new SpriteType[]{
                    Simple,
                    Sliced,
            };
        }
    }
}
