package com.belridex.rd.meta;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Collection;

/**
 * Parser of metadata documents.
 */
public interface MetaDataParser
{
    /**
     * The class loader used to find metadata resources and load classes.
     */
    public ClassLoader getClassLoader();

    /**
     * The class loader used to find metadata resources and load classes.
     */
    public void setClassLoader(ClassLoader loader);

    /**
     * Parse the metadata resources that can describe the given class.
     */
    public void parse(Class cls)
        throws IOException;

    /**
     * Parse the given resource, found through the class loader.
     */
    public void parse(String resource)
        throws IOException;

    /**
     * Parse the given file.
     */
    public void parse(File file)
        throws IOException;

    /**
     * Parse the document at the given URL.
     */
    public void parse(URL url)
        throws IOException;

    /**
     * Parse the document read from the given reader; the source name is
     * used in messages.
     */
    public void parse(Reader xml, String sourceName)
        throws IOException;

    /**
     * The objects read by the last parse.
     */
    public Collection getResults();

    /**
     * Forget the sources parsed so far and the results.
     */
    public void clear();
}
