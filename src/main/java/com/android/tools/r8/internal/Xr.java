/*
 * A marker interface that adds nothing to I0_2.
 */
package com.android.tools.r8.internal;

public interface Xr extends I0_2 {}
