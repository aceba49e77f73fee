/*
 * Marker interface carrying both non-null default annotations, including the javax.annotation
 * parameter default.
 */
package app.nullability;

import annotations.NonNullDefault;

import javax.annotation.ParametersAreNonnullByDefault;

@NonNullDefault
@ParametersAreNonnullByDefault
public interface NullSafeDefaults {
}
