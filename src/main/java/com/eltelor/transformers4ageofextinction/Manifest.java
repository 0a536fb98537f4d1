/*
 * Holds the package-scoped C2D_MESSAGE permission name for code that references it.
 */
package com.eltelor.transformers4ageofextinction;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.eltelor.transformers4ageofextinction.permission.C2D_MESSAGE";
    }
}
