/*
 * Declares abstract callbacks for subclasses to fill in: two parameterless hooks, a per-class hook
 * given rewrites, a graph, an executor, optimization info and an Fh0, and hooks for a source, an
 * annotation with its value, a method with its visitor, and fields.
 */
package com.android.tools.r8.internal;

import com.android.tools.r8.graph.A5_2;
import com.android.tools.r8.graph.D2_2;
import com.android.tools.r8.graph.y_2;
import com.android.tools.r8.ir.optimize.info.z_2;
import java.util.concurrent.ExecutorService;

public abstract class Gn {

    public abstract void a();

    public abstract void b();

    public abstract void a(
            y_2 clazz,
            Tt rewrites,
            BX graph,
            ExecutorService pool,
            z_2 optInfo,
            Fh0 dist
    );

    public abstract void a(
            zs source
    );

    public abstract void a(
            Ot annotation,
            JO value
    );

    public abstract void a(
            D2_2 method,
            se0 methodVisitor
    );

    /**
     * a and b both take a single A5_2 field, so a caller picks between these two hooks by name.
     */
    public abstract void a(
            A5_2 field
    );

    public abstract void b(
            A5_2 field
    );

}
