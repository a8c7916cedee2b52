package com.belridex.rd.meta;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import serp.util.Files;
import serp.util.Localizer;

/**
 * SAX-based writer of metadata documents laid out as {@link CFMetaDataParser}
 * reads them: a root element, a <code>package</code> element per package
 * and the classes within. Subclasses name the objects and write each class
 * with {@link #addAttribute}, {@link #startElement} and {@link #endElement};
 * attributes added belong to the element started next.
 */
public abstract class CFMetaDataSerializer
    implements MetaDataSerializer
{
    private static final Localizer _loc = Localizer.forPackage
        (CFMetaDataSerializer.class);

    private Log _log = null;
    private TransformerHandler _handler = null;
    private AttributesImpl _attrs = new AttributesImpl();

    public Log getLog()
    {
        return _log;
    }

    public void setLog(Log log)
    {
        _log = log;
    }

    /**
     * Objects to write; those that are {@link SourceTracker}s can be
     * written back to their files.
     */
    protected abstract Collection getObjects();

    /**
     * Name of the root element.
     */
    protected abstract String getRootElementName();

    /**
     * Package of the given object; "" for the default package.
     */
    protected abstract String getPackageName(Object obj);

    /**
     * Write the given object.
     */
    protected abstract void serializeClass(Object obj)
        throws SAXException;

    public void serialize()
        throws IOException
    {
        // group the objects by the files they came from
        Map files = new LinkedHashMap();
        for (Iterator itr = getObjects().iterator(); itr.hasNext();)
        {
            Object obj = itr.next();
            File file = (obj instanceof SourceTracker)
                ? ((SourceTracker) obj).getSourceFile() : null;
            if (file == null)
            {
                if (_log != null && _log.isWarnEnabled())
                    _log.warn(_loc.get("no-source", obj));
                continue;
            }
            List objs = (List) files.get(file);
            if (objs == null)
            {
                objs = new ArrayList();
                files.put(file, objs);
            }
            objs.add(obj);
        }

        for (Iterator itr = files.entrySet().iterator(); itr.hasNext();)
        {
            Map.Entry entry = (Map.Entry) itr.next();
            serialize((Collection) entry.getValue(), (File) entry.getKey(),
                true, true);
        }
    }

    public void serialize(File file, boolean backup, boolean pretty)
        throws IOException
    {
        serialize(getObjects(), file, backup, pretty);
    }

    public void serialize(Writer out, boolean pretty)
        throws IOException
    {
        serialize(getObjects(), out, pretty);
    }

    private void serialize(Collection objs, File file, boolean backup,
        boolean pretty)
        throws IOException
    {
        if (_log != null && _log.isInfoEnabled())
            _log.info(_loc.get("writing", file));
        if (backup)
            Files.backup(file);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null)
            dir.mkdirs();
        Writer out = new OutputStreamWriter(new FileOutputStream(file),
            "UTF-8");
        try
        {
            serialize(objs, out, pretty);
        }
        finally
        {
            out.close();
        }
    }

    private void serialize(Collection objs, Writer out, boolean pretty)
        throws IOException
    {
        // group the objects by package, keeping their order
        Map pkgs = new LinkedHashMap();
        for (Iterator itr = objs.iterator(); itr.hasNext();)
        {
            Object obj = itr.next();
            String pkg = getPackageName(obj);
            if (pkg == null)
                pkg = "";
            List list = (List) pkgs.get(pkg);
            if (list == null)
            {
                list = new ArrayList();
                pkgs.put(pkg, list);
            }
            list.add(obj);
        }

        try
        {
            SAXTransformerFactory factory = (SAXTransformerFactory)
                SAXTransformerFactory.newInstance();
            _handler = factory.newTransformerHandler();
            Transformer trans = _handler.getTransformer();
            trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            if (pretty)
            {
                trans.setOutputProperty(OutputKeys.INDENT, "yes");
                trans.setOutputProperty
                    ("{http://xml.apache.org/xslt}indent-amount", "4");
            }
            _handler.setResult(new StreamResult(out));
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            _attrs.clear();

            _handler.startDocument();
            startElement(getRootElementName());
            for (Iterator itr = pkgs.entrySet().iterator(); itr.hasNext();)
            {
                Map.Entry entry = (Map.Entry) itr.next();
                addAttribute("name", (String) entry.getKey());
                startElement("package");
                for (Iterator objItr = ((List) entry.getValue()).iterator();
                    objItr.hasNext();)
                    serializeClass(objItr.next());
                endElement("package");
            }
            endElement(getRootElementName());
            _handler.endDocument();
            out.flush();
        }
        catch (TransformerConfigurationException tce)
        {
            throw new IOException(tce.toString(), tce);
        }
        catch (SAXException se)
        {
            throw new IOException(se.toString(), se);
        }
        finally
        {
            _handler = null;
        }
    }

    /**
     * Add an attribute to the element started next; null values are left
     * out.
     */
    protected void addAttribute(String name, String value)
    {
        if (value != null)
            _attrs.addAttribute("", "", name, "CDATA", value);
    }

    /**
     * Start an element with the attributes added since the last one.
     */
    protected void startElement(String name)
        throws SAXException
    {
        _handler.startElement("", "", name, _attrs);
        _attrs = new AttributesImpl();
    }

    /**
     * End an element.
     */
    protected void endElement(String name)
        throws SAXException
    {
        _handler.endElement("", "", name);
    }

    /**
     * The name of the given class without its package.
     */
    protected String getClassName(String name)
    {
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
