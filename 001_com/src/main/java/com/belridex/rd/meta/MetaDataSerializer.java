package com.belridex.rd.meta;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * Writer of metadata documents.
 */
public interface MetaDataSerializer
{
    /**
     * Write each object back to the file it was read from; a file is
     * backed up before it is overwritten.
     */
    public void serialize()
        throws IOException;

    /**
     * Write all objects to the given file.
     *
     * @param backup whether to back up an existing file first
     * @param pretty whether to indent the output
     */
    public void serialize(File file, boolean backup, boolean pretty)
        throws IOException;

    /**
     * Write all objects to the given writer.
     *
     * @param pretty whether to indent the output
     */
    public void serialize(Writer out, boolean pretty)
        throws IOException;
}
