package com.belridex.rd.meta;

import java.io.File;

/**
 * An object that knows the file it was read from, so that a serializer can
 * write it back there.
 */
public interface SourceTracker
{
    /**
     * The file this object was read from, or null if unknown.
     */
    public File getSourceFile();

    /**
     * The file this object was read from, or null if unknown.
     */
    public void setSourceFile(File file);
}
