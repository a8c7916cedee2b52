/*
 * Turns one argument string into loaded classes. It picks a reader by the argument's suffix, and
 * each reader yields one or more fully qualified class names. Class files are read through their
 * constant pool, source files through their package declaration and file name, and metadata files
 * by a SAX pass that collects class names under their enclosing package. Each name is then loaded
 * through the set loader, or the thread's context loader when none is set. Read failures and
 * unknown classes both surface as JDOUserException.
 */
package com.belridex.rd.meta;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jdo.JDOUserException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import serp.util.Localizer;

/**
 * Turns command-line arguments into classes. An argument is a class name,
 * a <code>.java</code> source file, a <code>.class</code> file, or a
 * metadata file (<code>.jdo</code>, <code>.mapping</code>) whose classes
 * are all returned.
 */
public class ClassArgParser
{
    private static final Localizer _loc = Localizer.forPackage
        (ClassArgParser.class);

    /**
     * MULTILINE lets ^ match at the start of every line, so the first line that begins with a
     * package declaration wins; for "package a.b;" group 1 is "a.b".
     */
    private static final Pattern PACKAGE = Pattern.compile
        ("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);

    private ClassLoader _loader = null;
    /**
     * When null, every external entity in a metadata file resolves to empty input.
     */
    private EntityResolver _resolver = null;

    /**
     * The class loader to load the classes with.
     */
    public ClassLoader getClassLoader()
    {
        return _loader;
    }

    /**
     * The class loader to load the classes with.
     */
    public void setClassLoader(ClassLoader loader)
    {
        _loader = loader;
    }

    /**
     * Resolver of external entities in metadata files; by default every
     * external entity is empty.
     */
    public void setEntityResolver(EntityResolver resolver)
    {
        _resolver = resolver;
    }

    /**
     * Return the classes named by the given argument.
     */
    public Class[] parseClasses(String arg)
    {
        // Null or empty input yields an empty array without touching any class loader.
        if (arg == null || arg.length() == 0)
            return new Class[0];

        String[] names;
        try
        {
            // Suffixes are matched case-sensitively; any other argument, such as "a.b.Foo", is
            // taken as a class name as it stands.
            if (arg.endsWith(".class"))
                names = new String[]{ getFromClassFile(new File(arg)) };
            else if (arg.endsWith(".java"))
                names = new String[]{ getFromJavaFile(new File(arg)) };
            else if (arg.endsWith(".jdo") || arg.endsWith(".mapping"))
                names = getFromMetaDataFile(new File(arg));
            else
                names = new String[]{ arg };
        }
        catch (IOException ioe)
        {
            // Only read errors are wrapped here; a name that cannot be loaded fails later in
            // loadClass.
            throw new JDOUserException(_loc.get("bad-arg", arg, ioe), ioe);
        }

        Class[] classes = new Class[names.length];
        for (int i = 0; i < names.length; i++)
            classes[i] = loadClass(names[i]);
        return classes;
    }

    private Class loadClass(String name)
    {
        ClassLoader loader = _loader;
        if (loader == null)
            loader = Thread.currentThread().getContextClassLoader();
        try
        {
            // Passing false loads the class without initializing it, so its static initializers do
            // not run here.
            return Class.forName(name, false, loader);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new JDOUserException(_loc.get("no-class", name), cnfe);
        }
    }

    /**
     * Read the class name from the constant pool of a class file.
     */
    private String getFromClassFile(File file)
        throws IOException
    {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try
        {
            if (in.readInt() != 0xCAFEBABE)
                throw new IOException(_loc.get("not-class-file", file));
            in.readUnsignedShort(); // minor version
            in.readUnsignedShort(); // major version
            // Pool entries are numbered 1 to count - 1, so the loop starts at 1, and slot 0 of
            // both arrays stays unused.
            int count = in.readUnsignedShort();
            String[] utf8 = new String[count];
            int[] classRefs = new int[count];
            for (int i = 1; i < count; i++)
            {
                int tag = in.readUnsignedByte();
                switch (tag)
                {
                    case 1: // utf8
                        // readUTF reads a two-byte length followed by modified UTF-8, which is the
                        // same layout as a class file's utf8 entry.
                        utf8[i] = in.readUTF();
                        break;
                    case 7: // class
                        classRefs[i] = in.readUnsignedShort();
                        break;
                    case 8: // string
                    case 16: // method type
                    case 19: // module
                    case 20: // package
                        // These entries carry a single two-byte index, which is read and
                        // discarded.
                        in.readUnsignedShort();
                        break;
                    case 15: // method handle
                        in.readUnsignedByte();
                        in.readUnsignedShort();
                        break;
                    case 3: // int
                    case 4: // float
                    case 9: // field ref
                    case 10: // method ref
                    case 11: // interface method ref
                    case 12: // name and type
                    case 17: // dynamic
                    case 18: // invoke dynamic
                        // Each of these carries four bytes, either one value or two two-byte
                        // indexes, so a single readInt skips it.
                        in.readInt();
                        break;
                    case 5: // long
                    case 6: // double
                        in.readLong();
                        // Long and double entries occupy two pool slots, so the following index is
                        // skipped.
                        i++;
                        break;
                    default:
                        // With an unknown tag the entry's length is unknown, and the rest of the
                        // pool cannot be located.
                        throw new IOException(_loc.get("not-class-file",
                            file));
                }
            }
            in.readUnsignedShort(); // access flags
            // this_class indexes a class entry, which in turn indexes the utf8 internal name;
            // "a/b/Foo" becomes "a.b.Foo".
            int thisClass = in.readUnsignedShort();
            return utf8[classRefs[thisClass]].replace('/', '.');
        }
        finally
        {
            in.close();
        }
    }

    /**
     * The declared package of a source file and the file's base name.
     */
    private String getFromJavaFile(File file)
        throws IOException
    {
        StringBuffer src = new StringBuffer();
        BufferedReader in = new BufferedReader(new FileReader(file));
        try
        {
            // Lines are rejoined with '\n' so the pattern sees uniform line starts whatever
            // endings the file used.
            for (String line; (line = in.readLine()) != null;)
                src.append(line).append('\n');
        }
        finally
        {
            in.close();
        }

        String name = file.getName();
        // Strips the ".java" suffix; "src/Foo.java" declaring "package a.b;" yields "a.b.Foo", and
        // without a declaration it yields "Foo".
        name = name.substring(0, name.length() - ".java".length());
        Matcher match = PACKAGE.matcher(src);
        if (match.find())
            return match.group(1) + "." + name;
        return name;
    }

    /**
     * The names of the classes in the packages of a metadata file.
     */
    private String[] getFromMetaDataFile(File file)
        throws IOException
    {
        final List names = new ArrayList();
        DefaultHandler handler = new DefaultHandler()
        {
            // The name of the package element being read; it is reset when that element ends, so
            // classes outside a package stay unqualified.
            private String _pkg = null;

            public InputSource resolveEntity(String publicId,
                String systemId)
                throws SAXException
            {
                if (_resolver != null)
                {
                    try
                    {
                        InputSource src = _resolver.resolveEntity(publicId,
                            systemId);
                        // A null from the configured resolver falls through to the empty input
                        // below.
                        if (src != null)
                            return src;
                    }
                    catch (IOException ioe)
                    {
                        throw new SAXException(ioe);
                    }
                }
                // An empty source lets parsing go on without reading any external DTD or entity.
                return new InputSource(new StringReader(""));
            }

            public void startElement(String uri, String localName,
                String qName, Attributes attrs)
            {
                // Elements are matched by qualified name, and a class element without a name
                // attribute is skipped.
                if ("package".equals(qName))
                    _pkg = attrs.getValue("name");
                else if ("class".equals(qName)
                    && attrs.getValue("name") != null)
                {
                    String name = attrs.getValue("name");
                    // An empty package name, the default package, leaves the class name
                    // unqualified.
                    if (_pkg != null && _pkg.length() > 0)
                        name = _pkg + "." + name;
                    names.add(name);
                }
            }

            public void endElement(String uri, String localName,
                String qName)
            {
                if ("package".equals(qName))
                    _pkg = null;
            }
        };

        try
        {
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            // DefaultHandler is also an EntityResolver, so this handler both collects names and
            // resolves entities.
            parser.parse(file, handler);
        }
        catch (SAXException se)
        {
            // Parser and configuration errors become IOExceptions so that parseClasses reports
            // them as a bad argument.
            throw new IOException(se.toString(), se);
        }
        catch (javax.xml.parsers.ParserConfigurationException pce)
        {
            throw new IOException(pce.toString(), pce);
        }
        return (String[]) names.toArray(new String[names.size()]);
    }
}
