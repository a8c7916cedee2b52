/*
 * Reads schema XML into a SchemaGroup in two passes. parse builds the DOM tree and walks each
 * schema element, and parseTable adds each table's columns, primary key, indexes and foreign keys.
 * parseTable only sets local attributes on each foreign key, then queues the key and its element
 * in a shared list. Once every schema is read, parse joins the queued keys to their target tables,
 * so a key may point at a table defined later in the document.
 */
package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import serp.util.Localizer;

/**
 * Reads the XML written by {@link XMLSchemaSerializer} into a schema
 * group. Foreign keys are joined once every table is read, so they may
 * name tables that come later.
 */
public class XMLSchemaParser
{
    private static final Localizer _loc = Localizer.forPackage
        (XMLSchemaParser.class);

    private final JDBCConfiguration _conf;
    /**
     * Null until asked for or set, after which getSchemaGroup creates an empty group once, so
     * repeated parse calls on one parser add to the same group.
     */
    private SchemaGroup _group = null;

    public XMLSchemaParser (JDBCConfiguration conf)
    {
        _conf = conf;
    }

    /**
     * The group read into; a new one unless set.
     */
    public SchemaGroup getSchemaGroup ()
    {
        if (_group == null)
            _group = new SchemaGroup ();
        return _group;
    }

    public void setSchemaGroup (SchemaGroup group)
    {
        _group = group;
    }

    public void parse (File file)
        throws IOException
    {
        // The file's URI becomes the input's system id, so the XML parser opens the file itself;
        // the plain path only names the source in error messages.
        parse (new InputSource (file.toURI ().toString ()), file.getPath ());
    }

    public void parse (Reader xml, String sourceName)
        throws IOException
    {
        parse (new InputSource (xml), sourceName);
    }

    private void parse (InputSource in, String sourceName)
        throws IOException
    {
        Element root;
        try
        {
            root = DocumentBuilderFactory.newInstance ().
                newDocumentBuilder ().parse (in).getDocumentElement ();
        }
        catch (Exception e)
        {
            // IOExceptions pass through unchanged, while parser setup and syntax errors are
            // wrapped in an IOException that names the source and keeps the original as its cause,
            // so callers handle a single exception type.
            if (e instanceof IOException)
                throw (IOException) e;
            IOException ioe = new IOException (_loc.get ("bad-schema-xml",
                sourceName, e.toString ()));
            ioe.initCause (e);
            throw ioe;
        }

        SchemaGroup group = getSchemaGroup ();
        // Holds pairs: each ForeignKey followed by the element it came from, read back two at a
        // time in the loop below.
        List fks = new ArrayList ();
        List elems = children (root, "schema");
        for (int i = 0; i < elems.size (); i++)
        {
            Element schemaElem = (Element) elems.get (i);
            Schema schema = group.addSchema (attr (schemaElem, "name"));
            List tables = children (schemaElem, "table");
            for (int j = 0; j < tables.size (); j++)
                parseTable (schema, (Element) tables.get (j), fks);
        }

        // join the foreign keys now that all tables are known
        for (int i = 0; i < fks.size (); i += 2)
        {
            ForeignKey fk = (ForeignKey) fks.get (i);
            Element elem = (Element) fks.get (i + 1);
            // The to-table text is looked up as written; if the group cannot find it, parsing
            // stops with an IOException naming the key's table, the target and the source.
            Table toTable = group.findTable (attr (elem, "to-table"));
            if (toTable == null)
                throw new IOException (_loc.get ("bad-schema-fk",
                    fk.getTable (), attr (elem, "to-table"), sourceName));
            List joins = children (elem, "join");
            for (int j = 0; j < joins.size (); j++)
            {
                Element join = (Element) joins.get (j);
                // Each join pairs a local column with a target column, both found by name through
                // Table.getColumn, which ignores case.
                fk.join (fk.getTable ().getColumn (attr (join, "column")),
                    toTable.getColumn (attr (join, "to-column")));
            }
        }
    }

    private void parseTable (Schema schema, Element elem, List fks)
    {
        Table table = schema.addTable (attr (elem, "name"));
        List cols = children (elem, "column");
        for (int i = 0; i < cols.size (); i++)
        {
            Element colElem = (Element) cols.get (i);
            Column col = table.addColumn (attr (colElem, "name"));
            // A missing size or decimal-digits reads as 0, the same value the serializer leaves
            // out, and not-null holds only for the exact text true.
            col.setType (getType (attr (colElem, "type")));
            col.setTypeName (attr (colElem, "type-name"));
            col.setSize (intAttr (colElem, "size"));
            col.setDecimalDigits (intAttr (colElem, "decimal-digits"));
            col.setNotNull ("true".equals (attr (colElem, "not-null")));
        }

        List pks = children (elem, "pk");
        if (!pks.isEmpty ())
        {
            // Only the first pk element is used, since a table holds at most one primary key.
            Element pkElem = (Element) pks.get (0);
            PrimaryKey pk = table.addPrimaryKey (attr (pkElem, "name"));
            pk.setLogical ("true".equals (attr (pkElem, "logical")));
            pk.setColumns (on (table, pkElem));
        }

        List idxs = children (elem, "index");
        for (int i = 0; i < idxs.size (); i++)
        {
            Element idxElem = (Element) idxs.get (i);
            Index idx = table.addIndex (attr (idxElem, "name"));
            idx.setUnique ("true".equals (attr (idxElem, "unique")));
            idx.setColumns (on (table, idxElem));
        }

        List fkElems = children (elem, "fk");
        for (int i = 0; i < fkElems.size (); i++)
        {
            Element fkElem = (Element) fkElems.get (i);
            ForeignKey fk = table.addForeignKey (attr (fkElem, "name"));
            // The delete action is set only when the attribute is present; otherwise the key keeps
            // its own default.
            if (attr (fkElem, "delete-action") != null)
                fk.setDeleteAction (intAttr (fkElem, "delete-action"));
            fk.setDeferred ("true".equals (attr (fkElem, "deferred")));
            // Joins wait until every table exists; see the second pass in parse.
            fks.add (fk);
            fks.add (fkElem);
        }
    }

    /**
     * Maps each on child to a column of the table by name, in document order, which becomes the
     * column order of the key or index.
     */
    private static Column[] on (Table table, Element elem)
    {
        List ons = children (elem, "on");
        Column[] cols = new Column[ons.size ()];
        for (int i = 0; i < cols.length; i++)
            cols[i] = table.getColumn (attr ((Element) ons.get (i), "column"));
        return cols;
    }

    private static int getType (String name)
    {
        // A column without a type attribute becomes Types.OTHER.
        if (name == null)
            return Types.OTHER;
        try
        {
            // The name is uppercased and looked up as a field of java.sql.Types, so the
            // serializer's lower-case names map back. Anything else is read as a number: 9999,
            // written for a code with no constant, comes back as 9999, and text that is neither
            // throws NumberFormatException.
            return Types.class.getField (name.toUpperCase ()).getInt (null);
        }
        catch (Exception e)
        {
            return Integer.parseInt (name);
        }
    }

    private static List children (Element elem, String tag)
    {
        List list = new ArrayList ();
        NodeList nodes = elem.getChildNodes ();
        // Only direct children with exactly this tag count; text nodes, comments and deeper
        // elements are skipped.
        for (int i = 0; i < nodes.getLength (); i++)
            if (nodes.item (i).getNodeType () == Node.ELEMENT_NODE
                && tag.equals (nodes.item (i).getNodeName ()))
                list.add (nodes.item (i));
        return list;
    }

    private static String attr (Element elem, String name)
    {
        // DOM gives an empty string for a missing attribute, so hasAttribute is checked first to
        // let callers tell an absent attribute from a present one.
        return elem.hasAttribute (name) ? elem.getAttribute (name) : null;
    }

    private static int intAttr (Element elem, String name)
    {
        String val = attr (elem, name);
        // An absent attribute means 0, and present text that is not an integer throws
        // NumberFormatException.
        return (val == null) ? 0 : Integer.parseInt (val);
    }
}
