package kodo.meta;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves the DTD that <code>.jdo</code> files refer to without going to
 * the network: no DTD is shipped, so it resolves to an empty document.
 */
public class JDOEntityResolver
    implements EntityResolver
{
    public InputSource resolveEntity(String publicId, String systemId)
    {
        if (systemId != null && systemId.endsWith(".dtd"))
            return new InputSource(new StringReader(""));
        return null;
    }
}
