// Stands in for Matisse's SelectionSpec: the picker's one set of choices, here whether a capture entry is offered.
package com.zhihu.matisse.internal.entity;

public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    /** When true, the "all" album also lists the entry that takes a new photo. */
    public boolean capture;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }
}
