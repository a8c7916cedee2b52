package com.belridex.rd.meta;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses and writes documents through the class/field metadata bases, the
 * way the mapping and .jdo parsers and serializers use them.
 */
public class CFMetaDataTest
{
    private static final String DOC = "<?xml version=\"1.0\"?>\n"
        + "<!DOCTYPE mapping SYSTEM \"http://example.invalid/none.dtd\">\n"
        + "<mapping>\n"
        + "  <package name=\"a.b\">\n"
        + "    <class name=\"C\">\n"
        + "      <field name=\"f\"><inner k=\"v\"/></field>\n"
        + "    </class>\n"
        + "  </package>\n"
        + "  <package name=\"\"><class name=\"D\"/></package>\n"
        + "</mapping>\n";

    /**
     * Records each call as text.
     */
    private static class Parser
        extends CFMetaDataParser
    {
        final List calls = new ArrayList();
        String cls = null;

        protected String getExtension()
        {
            return "mapping";
        }

        protected Reader getDocType()
        {
            return null;
        }

        protected void startClass(String name, Attributes attrs)
            throws SAXException
        {
            if ("Bad".equals(name))
                throwException("bad class");
            String pkg = getDeclaredPackage();
            cls = (pkg.length() == 0) ? name : pkg + "." + name;
            calls.add(cls);
        }

        protected void endClass(String name)
        {
            addResult(cls);
        }

        protected void startClassElement(String name, Attributes attrs)
        {
            calls.add("<" + name + (attrs.getLength() > 0
                ? " " + attrs.getValue(0) : ""));
        }

        protected void endClassElement(String name)
        {
            calls.add(name + ">");
        }
    }

    @Test
    public void testParse()
        throws IOException
    {
        Parser parser = new Parser();
        parser.parse(new StringReader(DOC), "doc");
        assertEquals("[a.b.C, <field f, <inner v, inner>, field>, D]",
            parser.calls.toString());
        assertEquals("[a.b.C, D]", parser.getResults().toString());
    }

    @Test
    public void testErrorReportsSource()
    {
        try
        {
            new Parser().parse(new StringReader
                ("<m><package name=\"p\">\n<class name=\"Bad\"/></package></m>"),
                "src.mapping");
            fail();
        }
        catch (IOException ioe)
        {
            assertTrue(ioe.getMessage(), ioe.getMessage().indexOf
                ("src.mapping") != -1);
            assertTrue(ioe.getMessage().indexOf("bad class") != -1);
        }
    }

    @Test
    public void testSerializeParsesBack()
        throws IOException
    {
        CFMetaDataSerializer ser = new CFMetaDataSerializer()
        {
            protected Collection getObjects()
            {
                List objs = new ArrayList();
                objs.add("a.b.C");
                objs.add("D");
                return objs;
            }

            protected String getRootElementName()
            {
                return "mapping";
            }

            protected String getPackageName(Object obj)
            {
                String name = (String) obj;
                int dot = name.lastIndexOf('.');
                return (dot == -1) ? "" : name.substring(0, dot);
            }

            protected void serializeClass(Object obj)
                throws SAXException
            {
                addAttribute("name", getClassName((String) obj));
                startElement("class");
                addAttribute("name", "f");
                addAttribute("skipped", null);
                startElement("field");
                addAttribute("k", "v");
                startElement("inner");
                endElement("inner");
                endElement("field");
                endElement("class");
            }
        };
        StringWriter out = new StringWriter();
        ser.serialize(out, true);

        Parser parser = new Parser();
        parser.parse(new StringReader(out.toString()), "written");
        assertEquals("[a.b.C, <field f, <inner v, inner>, field>, D, "
            + "<field f, <inner v, inner>, field>]", parser.calls.toString());
    }
}
