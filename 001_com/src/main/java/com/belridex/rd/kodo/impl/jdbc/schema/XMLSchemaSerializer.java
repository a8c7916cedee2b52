/*
 * Writes collected tables as XML that XMLSchemaParser reads back. Tables are gathered once each,
 * in the order added, by addTable or addTables. serialize builds a DOM tree from them and hands it
 * to a JAXP Transformer for output, indented if asked. toElement turns one table into an element,
 * using constraint and on for names and column lists and getTypeName for JDBC type codes. The list
 * is kept across serialize calls until clear empties it.
 */
package com.belridex.rd.kodo.impl.jdbc.schema;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes tables as XML: <code>schemas</code> holds a <code>schema</code>
 * per schema, each a <code>table</code> per table with its
 * <code>column</code>, <code>pk</code>, <code>index</code> and
 * <code>fk</code> elements; {@link XMLSchemaParser} reads it back.
 */
public class XMLSchemaSerializer
{
    private final JDBCConfiguration _conf;
    /**
     * Tables in the order added, without duplicates; this order decides element order and how
     * tables are grouped into schema elements.
     */
    private final List _tables = new ArrayList ();

    public XMLSchemaSerializer (JDBCConfiguration conf)
    {
        _conf = conf;
    }

    public void addTable (Table table)
    {
        // contains uses equals, which Table does not override, so adding the same Table object
        // twice writes it once.
        if (!_tables.contains (table))
            _tables.add (table);
    }

    /**
     * Add every table of the group.
     */
    public void addTables (SchemaGroup group)
    {
        Schema[] schemas = group.getSchemas ();
        for (int i = 0; i < schemas.length; i++)
        {
            Table[] tables = schemas[i].getTables ();
            for (int j = 0; j < tables.length; j++)
                addTable (tables[j]);
        }
    }

    public void clear ()
    {
        _tables.clear ();
    }

    /**
     * Write to the file; the file there before is kept with a
     * <code>~</code> appended to its name if backup is set.
     */
    public void serialize (File file, boolean backup, boolean pretty)
        throws IOException
    {
        if (backup && file.exists ())
        {
            // Any earlier backup is deleted first so the rename has no existing target.
            File bk = new File (file.getPath () + "~");
            bk.delete ();
            file.renameTo (bk);
        }
        // Written as UTF-8, and the writer is closed in finally even when serialization throws.
        Writer out = new OutputStreamWriter (new FileOutputStream (file),
            "UTF-8");
        try
        {
            serialize (out, pretty);
        }
        finally
        {
            out.close ();
        }
    }

    public void serialize (Writer out, boolean pretty)
        throws IOException
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance ().
                newDocumentBuilder ().newDocument ();
            Element root = doc.createElement ("schemas");
            doc.appendChild (root);

            Element schemaElem = null;
            Schema schema = null;
            for (int i = 0; i < _tables.size (); i++)
            {
                Table table = (Table) _tables.get (i);
                // A new schema element starts whenever a table's schema differs from the previous
                // table's. Tables of schemas A, B, A in that order therefore yield three schema
                // elements, two of them for A.
                if (schemaElem == null || table.getSchema () != schema)
                {
                    schema = table.getSchema ();
                    schemaElem = doc.createElement ("schema");
                    // A table with no schema, or an unnamed one, goes under a schema element with
                    // no name attribute.
                    if (schema != null && schema.getName () != null)
                        schemaElem.setAttribute ("name", schema.getName ());
                    root.appendChild (schemaElem);
                }
                schemaElem.appendChild (toElement (doc, table));
            }

            Transformer trans = TransformerFactory.newInstance ().
                newTransformer ();
            if (pretty)
            {
                trans.setOutputProperty (OutputKeys.INDENT, "yes");
                // OutputKeys.INDENT does not fix the indent width; this Apache Xalan property,
                // honoured by the JDK's built-in transformer, asks for four spaces, and other
                // transformers may ignore it.
                trans.setOutputProperty
                    ("{http://xml.apache.org/xslt}indent-amount", "4");
            }
            trans.transform (new DOMSource (doc), new StreamResult (out));
        }
        catch (Exception e)
        {
            // As in the parser, IOExceptions pass through and every other failure is wrapped with
            // its cause.
            if (e instanceof IOException)
                throw (IOException) e;
            IOException ioe = new IOException (e.toString ());
            ioe.initCause (e);
            throw ioe;
        }
    }

    private Element toElement (Document doc, Table table)
    {
        Element elem = doc.createElement ("table");
        elem.setAttribute ("name", table.getName ());

        Column[] cols = table.getColumns ();
        for (int i = 0; i < cols.length; i++)
        {
            Element col = doc.createElement ("column");
            col.setAttribute ("name", cols[i].getName ());
            // The type attribute is always written, as a Types name, or as a number when no
            // constant matches.
            col.setAttribute ("type", getTypeName (cols[i].getType ()));
            if (cols[i].getTypeName () != null)
                col.setAttribute ("type-name", cols[i].getTypeName ());
            // Zero size and zero decimal digits are left out, and the parser reads a missing value
            // back as 0.
            if (cols[i].getSize () != 0)
                col.setAttribute ("size", String.valueOf (cols[i].getSize ()));
            if (cols[i].getDecimalDigits () != 0)
                col.setAttribute ("decimal-digits", String.valueOf
                    (cols[i].getDecimalDigits ()));
            if (cols[i].isNotNull ())
                col.setAttribute ("not-null", "true");
            elem.appendChild (col);
        }

        // Within a table the order is columns, primary key, indexes, then foreign keys; the parser
        // picks out each kind by its tag.
        PrimaryKey pk = table.getPrimaryKey ();
        if (pk != null)
        {
            Element pkElem = constraint (doc, "pk", pk);
            if (pk.isLogical ())
                pkElem.setAttribute ("logical", "true");
            on (doc, pkElem, pk.getColumns ());
            elem.appendChild (pkElem);
        }

        Index[] idxs = table.getIndexes ();
        for (int i = 0; i < idxs.length; i++)
        {
            Element idx = constraint (doc, "index", idxs[i]);
            if (idxs[i].isUnique ())
                idx.setAttribute ("unique", "true");
            on (doc, idx, idxs[i].getColumns ());
            elem.appendChild (idx);
        }

        ForeignKey[] fks = table.getForeignKeys ();
        for (int i = 0; i < fks.length; i++)
        {
            Element fk = constraint (doc, "fk", fks[i]);
            // A key with no target table is written without a to-table attribute.
            if (fks[i].getPrimaryKeyTable () != null)
                fk.setAttribute ("to-table", fks[i].getPrimaryKeyTable ().
                    getFullName ());
            // The delete action is always written as its integer value, so the parser always sets
            // it.
            fk.setAttribute ("delete-action", String.valueOf
                (fks[i].getDeleteAction ()));
            if (fks[i].isDeferred ())
                fk.setAttribute ("deferred", "true");
            Column[] locals = fks[i].getColumns ();
            Column[] pks = fks[i].getPrimaryKeyColumns ();
            // Columns are paired by position: the j-th local column joins the j-th primary key
            // column of the target.
            for (int j = 0; j < locals.length; j++)
            {
                Element join = doc.createElement ("join");
                join.setAttribute ("column", locals[j].getName ());
                join.setAttribute ("to-column", pks[j].getName ());
                fk.appendChild (join);
            }
            elem.appendChild (fk);
        }
        return elem;
    }

    private static Element constraint (Document doc, String tag,
        Constraint con)
    {
        Element elem = doc.createElement (tag);
        if (con.getName () != null)
            elem.setAttribute ("name", con.getName ());
        return elem;
    }

    private static void on (Document doc, Element elem, Column[] cols)
    {
        for (int i = 0; i < cols.length; i++)
        {
            Element on = doc.createElement ("on");
            on.setAttribute ("column", cols[i].getName ());
            elem.appendChild (on);
        }
    }

    /**
     * The lower-case name of the {@link Types} constant.
     */
    static String getTypeName (int type)
    {
        // Scans the public int fields of Types for one equal to the code, so the VARCHAR constant
        // yields varchar. A code with no constant, such as 9999, falls through and is returned as
        // the text 9999.
        Field[] fields = Types.class.getFields ();
        for (int i = 0; i < fields.length; i++)
        {
            try
            {
                if (fields[i].getType () == int.class
                    && fields[i].getInt (null) == type)
                    return fields[i].getName ().toLowerCase ();
            }
            catch (IllegalAccessException iae)
            {
            }
        }
        return String.valueOf (type);
    }
}
