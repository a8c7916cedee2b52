package com.belridex.ide.util;

/**
 * Something edited in the IDE that knows whether it holds changes not
 * yet applied, and tells listeners when that changes.
 */
public interface Dirty
{
    /**
     * Whether there are changes not yet applied.
     */
    public boolean isDirty();

    public void addDirtyListener(DirtyListener listener);

    public void removeDirtyListener(DirtyListener listener);
}
