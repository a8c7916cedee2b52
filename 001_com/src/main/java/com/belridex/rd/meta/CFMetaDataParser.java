package com.belridex.rd.meta;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import serp.util.Localizer;

/**
 * SAX parser base for metadata documents laid out by class and field:
 * a root element holding <code>package</code> elements (attribute
 * <code>name</code>), which hold <code>class</code> elements (attribute
 * <code>name</code>). Subclasses get a call for each class and for each
 * element nested in a class, and collect their results with
 * {@link #addResult}.
 */
public abstract class CFMetaDataParser
    extends DefaultHandler
    implements MetaDataParser
{
    private static final Localizer _loc = Localizer.forPackage
        (CFMetaDataParser.class);

    private ClassLoader _loader = null;
    private Log _log = null;
    private boolean _validating = false;

    // sources parsed so far, by URL, so parse(Class) reads each once
    private final Set _parsed = new HashSet();
    private final List _results = new ArrayList();

    // state of the current document
    private File _sourceFile = null;
    private Locator _locator = null;
    private String _package = null;
    private boolean _inClass = false;
    private int _classDepth = 0;

    public ClassLoader getClassLoader()
    {
        if (_loader != null)
            return _loader;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return (loader != null) ? loader : getClass().getClassLoader();
    }

    public void setClassLoader(ClassLoader loader)
    {
        _loader = loader;
    }

    public Log getLog()
    {
        return _log;
    }

    public void setLog(Log log)
    {
        _log = log;
    }

    /**
     * Whether documents are validated against their DTD.
     */
    public void setValidating(boolean validating)
    {
        _validating = validating;
    }

    public Collection getResults()
    {
        return _results;
    }

    public void clear()
    {
        _parsed.clear();
        _results.clear();
    }

    /**
     * Parses, from the most general to the most specific, the resources
     * <code>package.ext</code> of each enclosing package and
     * <code>Name.ext</code> of the class, where ext is
     * {@link #getExtension}. Resources parsed before are skipped.
     */
    public void parse(Class cls)
        throws IOException
    {
        String ext = "." + getExtension();
        String name = cls.getName().replace('.', '/');
        List rsrcs = new ArrayList();
        rsrcs.add("package" + ext);
        for (int idx = name.indexOf('/'); idx != -1;
            idx = name.indexOf('/', idx + 1))
            rsrcs.add(name.substring(0, idx + 1) + "package" + ext);
        rsrcs.add(name + ext);

        ClassLoader loader = getClassLoader();
        for (int i = 0; i < rsrcs.size(); i++)
        {
            URL url = loader.getResource((String) rsrcs.get(i));
            if (url == null && cls.getClassLoader() != null
                && cls.getClassLoader() != loader)
                url = cls.getClassLoader().getResource((String) rsrcs.get(i));
            if (url != null && !_parsed.contains(url.toString()))
                parse(url);
        }
    }

    public void parse(String resource)
        throws IOException
    {
        URL url = getClassLoader().getResource(resource);
        if (url == null)
            throw new IOException(_loc.get("no-resource", resource));
        parse(url);
    }

    public void parse(File file)
        throws IOException
    {
        _parsed.add(file.toURI().toURL().toString());
        InputStream in = new FileInputStream(file);
        try
        {
            parse(new InputSource(in), file.getPath(), file);
        }
        finally
        {
            in.close();
        }
    }

    public void parse(URL url)
        throws IOException
    {
        _parsed.add(url.toString());
        File file = null;
        if ("file".equals(url.getProtocol()))
        {
            try
            {
                file = new File(url.toURI());
            }
            catch (Exception e)
            {
                file = new File(url.getPath());
            }
        }
        InputStream in = url.openStream();
        try
        {
            parse(new InputSource(in), url.toString(), file);
        }
        finally
        {
            in.close();
        }
    }

    public void parse(Reader xml, String sourceName)
        throws IOException
    {
        parse(new InputSource(xml), sourceName, null);
    }

    private void parse(InputSource source, String sourceName, File file)
        throws IOException
    {
        if (_log != null && _log.isTraceEnabled())
            _log.trace(_loc.get("parsing", sourceName));

        _results.clear();
        _sourceFile = file;
        _package = null;
        _inClass = false;
        _classDepth = 0;
        reset();
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(_validating);
            SAXParser parser = factory.newSAXParser();
            source.setSystemId(sourceName);
            parser.parse(source, this);
            finish();
        }
        catch (ParserConfigurationException pce)
        {
            throw new IOException(pce.toString(), pce);
        }
        catch (SAXException se)
        {
            throw new IOException(_loc.get("parse-error", sourceName,
                se.getMessage()), se);
        }
        finally
        {
            _locator = null;
        }
    }

    /**
     * The extension of the metadata files, without the dot.
     */
    protected abstract String getExtension();

    /**
     * The DTD that documents refer to, or null for none; with none, any
     * external entity resolves to an empty document.
     */
    protected abstract Reader getDocType()
        throws IOException;

    /**
     * Called before each document is parsed.
     */
    protected void reset()
    {
    }

    /**
     * Called after a document has been parsed.
     */
    protected void finish()
    {
    }

    /**
     * A class element begins.
     *
     * @param name the value of the class's name attribute
     */
    protected abstract void startClass(String name, Attributes attrs)
        throws SAXException;

    /**
     * A class element ends.
     */
    protected abstract void endClass(String name)
        throws SAXException;

    /**
     * An element nested, at any depth, within a class begins.
     */
    protected abstract void startClassElement(String name, Attributes attrs)
        throws SAXException;

    /**
     * An element nested within a class ends.
     */
    protected abstract void endClassElement(String name)
        throws SAXException;

    /**
     * Add an object read from the document.
     */
    protected void addResult(Object result)
    {
        _results.add(result);
    }

    /**
     * The name of the package element being parsed, or null.
     */
    protected String getDeclaredPackage()
    {
        return _package;
    }

    /**
     * The file being parsed, or null if the source is not a file.
     */
    protected File getSourceFile()
    {
        return _sourceFile;
    }

    /**
     * Stop the parse with the given message, reporting the current line.
     */
    protected void throwException(String msg)
        throws SAXException
    {
        if (_locator != null)
            throw new SAXParseException(msg, _locator);
        throw new SAXException(msg);
    }

    public void setDocumentLocator(Locator locator)
    {
        _locator = locator;
    }

    public InputSource resolveEntity(String publicId, String systemId)
        throws SAXException
    {
        try
        {
            Reader dtd = getDocType();
            if (dtd != null)
                return new InputSource(dtd);
        }
        catch (IOException ioe)
        {
            throw new SAXException(ioe);
        }
        return new InputSource(new StringReader(""));
    }

    public void startElement(String uri, String localName, String qName,
        Attributes attrs)
        throws SAXException
    {
        if (_inClass)
        {
            _classDepth++;
            startClassElement(qName, attrs);
        }
        else if ("package".equals(qName))
            _package = attrs.getValue("name");
        else if ("class".equals(qName))
        {
            _inClass = true;
            _classDepth = 0;
            startClass(attrs.getValue("name"), attrs);
        }
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        if (_inClass && _classDepth > 0)
        {
            _classDepth--;
            endClassElement(qName);
        }
        else if (_inClass)
        {
            _inClass = false;
            endClass(qName);
        }
        else if ("package".equals(qName))
            _package = null;
    }

    public void error(SAXParseException spe)
        throws SAXException
    {
        throw spe;
    }
}
