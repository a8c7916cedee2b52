package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.kodo.impl.jdbc.schema.Column;
import com.belridex.rd.kodo.impl.jdbc.schema.ForeignKey;
import com.belridex.rd.kodo.impl.jdbc.schema.SchemaGroup;
import com.belridex.rd.kodo.impl.jdbc.schema.Table;
import com.belridex.rd.kodo.meta.ClassMetaData;
import com.belridex.rd.kodo.meta.ClassMetaDataImpl;
import com.belridex.rd.kodo.meta.FieldMetaData;
import com.belridex.rd.kodo.meta.FieldMetaDataImpl;
import com.belridex.rd.kodo.meta.JDOMetaDataSerializer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jdo.JDOFatalInternalException;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import serp.util.Localizer;

/**
 * Builds class mappings, metadata and Java code for an existing schema.
 * Each default class and field mapping kind reverse maps the tables and
 * columns it recognizes; columns and keys taken by a mapping are
 * referenced, so later kinds skip them.
 */
public class ReverseMappingTool
{
    private static final Localizer _loc = Localizer.forPackage
        (ReverseMappingTool.class);

    private final JDBCConfiguration _conf;
    private SchemaGroup _schema = null;
    private String _package = null;
    private File _dir = null;
    private boolean _nullableAsObject = false;
    private boolean _useFKName = false;
    private boolean _useSchemaName = false;
    private boolean _pkOnJoin = false;
    private boolean _useDatastoreIdentity = false;
    private ReverseCustomizer _custom = null;
    private Object _format = null;

    private MappingRepository _repos = null;
    // table -> class mapping, and the mappings in the order they were added
    private final Map _tables = new HashMap();
    private final List _mappings = new ArrayList();

    // generated stand-in classes are compiled here and loaded from here
    private File _classDir = null;
    private URLClassLoader _loader = null;

    public ReverseMappingTool(JDBCConfiguration conf)
    {
        _conf = conf;
    }

    public void setSchemaGroup(SchemaGroup schema)
    {
        _schema = schema;
    }

    /**
     * The package of the generated classes; null for the default package.
     */
    public String getPackageName()
    {
        return _package;
    }

    public void setPackageName(String pkg)
    {
        _package = (pkg == null || pkg.trim().length() == 0) ? null
            : pkg.trim();
    }

    /**
     * The directory the code, metadata and mapping files are written under.
     */
    public File getDirectory()
    {
        return _dir;
    }

    public void setDirectory(File dir)
    {
        _dir = dir;
    }

    /**
     * Whether nullable columns of primitive types map to wrapper types.
     */
    public boolean getNullableAsObject()
    {
        return _nullableAsObject;
    }

    public void setNullableAsObject(boolean nullAsObj)
    {
        _nullableAsObject = nullAsObj;
    }

    /**
     * Whether relation fields are named after their foreign keys.
     */
    public boolean getUseForeignKeyName()
    {
        return _useFKName;
    }

    public void setUseForeignKeyName(boolean useFK)
    {
        _useFKName = useFK;
    }

    /**
     * Whether class names are made of the schema and table names.
     */
    public boolean getUseSchemaName()
    {
        return _useSchemaName;
    }

    public void setUseSchemaName(boolean useSchema)
    {
        _useSchemaName = useSchema;
    }

    /**
     * Whether join tables may have a primary key.
     */
    public boolean getPrimaryKeyOnJoin()
    {
        return _pkOnJoin;
    }

    public void setPrimaryKeyOnJoin(boolean pkOnJoin)
    {
        _pkOnJoin = pkOnJoin;
    }

    /**
     * Whether tables with a single numeric primary key column use
     * datastore identity.
     */
    public boolean getUseDatastoreIdentity()
    {
        return _useDatastoreIdentity;
    }

    public void setUseDatastoreIdentity(boolean datastore)
    {
        _useDatastoreIdentity = datastore;
    }

    public ReverseCustomizer getCustomizer()
    {
        return _custom;
    }

    public void setCustomizer(ReverseCustomizer custom)
    {
        _custom = custom;
        if (custom != null)
            custom.setTool(this);
    }

    /**
     * The code format chosen for the generated code; kept for the caller.
     */
    public Object getCodeFormat()
    {
        return _format;
    }

    public void setCodeFormat(Object format)
    {
        _format = format;
    }

    /**
     * The repository holding the generated mappings.
     */
    private MappingRepository getRepository()
    {
        if (_repos == null)
        {
            _repos = new MappingRepository(_conf);
            if (_schema != null)
                _repos.setSchemaGroup(_schema);
        }
        return _repos;
    }

    ////////////////////
    // Generation
    ////////////////////

    /**
     * Reverse map the schema group: first the class mappings, then the
     * field mappings in the order of the defaults.
     */
    public void generateMappings()
    {
        if (_schema == null)
            throw new JDOFatalInternalException(_loc.get("no-schema"));

        ClassMapping[] classes = ClassMapping.getDefaults();
        for (int i = 0; i < classes.length; i++)
            classes[i].reverseMap(_schema, this);
        FieldMapping[] fields = FieldMapping.getDefaults();
        for (int i = 0; i < fields.length; i++)
            fields[i].reverseMap(_schema, this);
    }

    /**
     * Return the class mapping of the given table, or null if none.
     */
    public ClassMapping getClassMapping(Table table)
    {
        return (ClassMapping) _tables.get(table);
    }

    /**
     * Record the given class mapping, unless the customizer rejects it.
     *
     * @return the mapping, or null if it was not recorded
     */
    public ClassMapping addClassMapping(ClassMapping mapping)
    {
        mapping.setRepository(getRepository());
        if (_custom != null && !_custom.customize(mapping))
            return null;
        mapping.refSchemaComponents();
        _tables.put(mapping.getTable(), mapping);
        _mappings.add(mapping);
        return mapping;
    }

    /**
     * Record the given field mapping in the given class mapping, unless the
     * customizer rejects it.
     *
     * @return true if the field was recorded
     */
    public boolean addFieldMapping(FieldMapping field, ClassMapping parent)
    {
        field.setOwner(parent);
        if (_custom != null && !_custom.customize(field))
        {
            parent.removeDeclaredField(field.getMetaData());
            return false;
        }
        parent.addDeclaredFieldMapping(field);
        field.refSchemaComponents();
        return true;
    }

    /**
     * Return new class metadata for the given class.
     */
    public ClassMetaData newClassMetaData(Class cls, Class sup, int idType)
    {
        ClassMetaData meta = new ClassMetaDataImpl(cls);
        meta.setPCSuperclass(sup);
        meta.setIdentityType(idType);
        meta.setRepository(getRepository());
        return meta;
    }

    /**
     * Return new field metadata, declared in the given class.
     */
    public FieldMetaData newFieldMetaData(String name, Class type,
        ClassMapping parent)
    {
        FieldMetaData meta = new FieldMetaDataImpl(name, type);
        parent.addDeclaredField(meta);
        return meta;
    }

    /**
     * Return the class name for the given table: the table name, after
     * its schema name if so set, in camel case, in the configured package.
     */
    public String getClassName(Table table)
    {
        String name = toCamelCase((_useSchemaName) ? table.getFullName()
            : table.getName(), true);
        if (_package == null)
            return name;
        return _package + "." + name;
    }

    /**
     * Return a field name for the given column or table name that is
     * not yet taken in the given class.
     */
    public String getFieldName(Object name, ClassMapping parent)
    {
        String base = toCamelCase(String.valueOf(name), false);
        if (base.length() == 0)
            base = "field";
        String field = base;
        for (int i = 2; parent.getDeclaredField(field) != null; i++)
            field = base + i;
        return field;
    }

    /**
     * Return a name for a relation field to the given class.
     *
     * @param cls the related class
     * @param many whether the field holds many related objects
     * @param fk the foreign key of the relation
     * @param inverse whether the foreign key points at the owner
     * @param parent the class declaring the field
     */
    public String getRelationName(Class cls, boolean many, ForeignKey fk,
        boolean inverse, ClassMapping parent)
    {
        String name;
        if (_useFKName && fk.getName() != null)
            name = fk.getName();
        else
            name = getSimpleName(cls.getName());
        if (many)
            name = name + "s";
        return getFieldName(name, parent);
    }

    /**
     * Return the Java type for the given column.
     *
     * @param forceObject whether primitives must be wrapped
     */
    public Class getFieldType(Column col, boolean forceObject)
    {
        boolean obj = forceObject || (_nullableAsObject && !col.isNotNull());
        switch (col.getType())
        {
            case Types.BIT:
            case Types.BOOLEAN:
                return (obj) ? Boolean.class : boolean.class;
            case Types.TINYINT:
                return (obj) ? Byte.class : byte.class;
            case Types.SMALLINT:
                return (obj) ? Short.class : short.class;
            case Types.INTEGER:
                return (obj) ? Integer.class : int.class;
            case Types.BIGINT:
                return (obj) ? Long.class : long.class;
            case Types.REAL:
                return (obj) ? Float.class : float.class;
            case Types.FLOAT:
            case Types.DOUBLE:
                return (obj) ? Double.class : double.class;
            case Types.NUMERIC:
            case Types.DECIMAL:
                if (col.getDecimalDigits() > 0)
                    return java.math.BigDecimal.class;
                if (col.getSize() > 0 && col.getSize() <= 9)
                    return (obj) ? Integer.class : int.class;
                if (col.getSize() > 0 && col.getSize() <= 18)
                    return (obj) ? Long.class : long.class;
                return java.math.BigInteger.class;
            case Types.CHAR:
                if (col.getSize() == 1)
                    return (obj) ? Character.class : char.class;
                return String.class;
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return java.util.Date.class;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return byte[].class;
            default:
                return String.class;
        }
    }

    /**
     * Return a loadable class of the given name, with the given persistent
     * superclass. The class is compiled from a minimal source, so that
     * metadata can describe it before its code is written.
     */
    public Class generateClass(String name, Class sup)
    {
        try
        {
            if (_classDir == null)
            {
                _classDir = File.createTempFile("reverse", "");
                _classDir.delete();
                _classDir.mkdirs();
                _loader = new URLClassLoader(new URL[]{
                    _classDir.toURI().toURL() }, getClass().getClassLoader());
            }
            String pkg = getPackage(name);
            String simple = getSimpleName(name);
            File src = new File(_classDir, name.replace('.', File.separatorChar)
                + ".java");
            src.getParentFile().mkdirs();
            PrintWriter out = new PrintWriter(new FileWriter(src));
            if (pkg != null)
                out.println("package " + pkg + ";");
            out.println("public class " + simple + ((sup == null) ? ""
                : " extends " + sup.getName()) + " {}");
            out.close();

            JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
            if (javac == null || javac.run(null, null, null, "-nowarn",
                "-classpath", _classDir.getPath() + File.pathSeparator
                + System.getProperty("java.class.path"), "-d",
                _classDir.getPath(), src.getPath()) != 0)
                throw new JDOFatalInternalException(_loc.get("bad-gen-class",
                    name));
            return Class.forName(name, true, _loader);
        }
        catch (IOException ioe)
        {
            throw new JDOFatalInternalException(ioe.toString(), ioe);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new JDOFatalInternalException(cnfe.toString(), cnfe);
        }
    }

    ////////////////////
    // Output
    ////////////////////

    /**
     * Write the Java source of every generated class under the directory.
     */
    public void writeCode()
        throws IOException
    {
        for (Iterator itr = _mappings.iterator(); itr.hasNext();)
            writeCode((ClassMapping) itr.next());
    }

    private void writeCode(ClassMapping mapping)
        throws IOException
    {
        String name = mapping.getDescribedType().getName();
        PrintWriter out = new PrintWriter(new FileWriter
            (getFile(name, ".java")));
        try
        {
            String pkg = getPackage(name);
            if (pkg != null)
                out.println("package " + pkg + ";\n");
            out.print("public class " + getSimpleName(name));
            if (mapping.getPCSuperclass() != null)
                out.print(" extends " + mapping.getPCSuperclass().getName());
            out.println("\n{");

            FieldMapping[] fields = mapping.getDeclaredFieldMappings();
            for (int i = 0; i < fields.length; i++)
            {
                String decl = (_custom == null) ? null
                    : _custom.getDeclaration(fields[i]);
                if (decl == null)
                    decl = "private " + getTypeName(fields[i].getType())
                        + " " + fields[i].getName();
                String init = (_custom == null) ? null
                    : _custom.getInitialValue(fields[i]);
                out.println("    " + decl + ((init == null) ? ""
                    : " = " + init) + ";");
            }
            out.println();
            out.println("    public " + getSimpleName(name) + "()\n    {\n    }");

            for (int i = 0; i < fields.length; i++)
            {
                String code = (_custom == null) ? null
                    : _custom.getFieldCode(fields[i]);
                if (code == null)
                    code = getAccessors(fields[i]);
                out.println();
                out.println(code);
            }
            String code = (_custom == null) ? null
                : _custom.getClassCode(mapping);
            if (code != null)
                out.println(code);
            out.println("}");
        }
        finally
        {
            out.close();
        }
    }

    private static String getAccessors(FieldMapping field)
    {
        String type = getTypeName(field.getType());
        String name = field.getName();
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        return "    public " + type + " get" + cap + "()\n    {\n        return "
            + name + ";\n    }\n\n    public void set" + cap + "(" + type
            + " " + name + ")\n    {\n        this." + name + " = " + name
            + ";\n    }";
    }

    /**
     * Write the source of an object id class for every class using
     * application identity, and name it in the class metadata.
     */
    public void writeApplicationIdentityCode()
        throws IOException
    {
        for (Iterator itr = _mappings.iterator(); itr.hasNext();)
        {
            ClassMapping mapping = (ClassMapping) itr.next();
            if (mapping.getIdentityType() != 2
                || mapping.getPCSuperclass() != null)
                continue;
            FieldMapping[] pks = mapping.getPrimaryKeyFieldMappings();
            if (pks.length == 0)
                continue;
            String name = mapping.getDescribedType().getName() + "Id";
            writeIdentityCode(name, pks);
            mapping.setObjectIdClass(generateClass(name, null));
        }
    }

    private void writeIdentityCode(String name, FieldMapping[] pks)
        throws IOException
    {
        String simple = getSimpleName(name);
        PrintWriter out = new PrintWriter(new FileWriter
            (getFile(name, ".java")));
        try
        {
            String pkg = getPackage(name);
            if (pkg != null)
                out.println("package " + pkg + ";\n");
            out.println("public class " + simple
                + "\n    implements java.io.Serializable\n{");
            for (int i = 0; i < pks.length; i++)
                out.println("    public " + getTypeName(pks[i].getType())
                    + " " + pks[i].getName() + ";");
            out.println("\n    public " + simple + "()\n    {\n    }");

            // string constructor parses the toString form
            out.println("\n    public " + simple + "(String str)\n    {");
            out.println("        String[] tok = str.split(\"::\", "
                + pks.length + ");");
            for (int i = 0; i < pks.length; i++)
                out.println("        " + pks[i].getName() + " = "
                    + getParse(pks[i].getType(), "tok[" + i + "]") + ";");
            out.println("    }");

            out.println("\n    public String toString()\n    {");
            out.print("        return String.valueOf(" + getFormat(pks[0]) + ")");
            for (int i = 1; i < pks.length; i++)
                out.print("\n            + \"::\" + " + getFormat(pks[i]));
            out.println(";\n    }");

            out.println("\n    public int hashCode()\n    {");
            out.println("        return toString().hashCode();\n    }");

            out.println("\n    public boolean equals(Object obj)\n    {");
            out.println("        if (!(obj instanceof " + simple + "))");
            out.println("            return false;");
            out.println("        return toString().equals(obj.toString());");
            out.println("    }\n}");
        }
        finally
        {
            out.close();
        }
    }

    private static String getFormat(FieldMapping field)
    {
        if (field.getType() == java.util.Date.class)
            return field.getName() + ".getTime()";
        return field.getName();
    }

    private static String getParse(Class type, String str)
    {
        if (type == String.class)
            return str;
        if (type == int.class || type == Integer.class)
            return "Integer.valueOf(" + str + ")";
        if (type == long.class || type == Long.class)
            return "Long.valueOf(" + str + ")";
        if (type == short.class || type == Short.class)
            return "Short.valueOf(" + str + ")";
        if (type == byte.class || type == Byte.class)
            return "Byte.valueOf(" + str + ")";
        if (type == double.class || type == Double.class)
            return "Double.valueOf(" + str + ")";
        if (type == float.class || type == Float.class)
            return "Float.valueOf(" + str + ")";
        if (type == boolean.class || type == Boolean.class)
            return "Boolean.valueOf(" + str + ")";
        if (type == char.class || type == Character.class)
            return "Character.valueOf(" + str + ".charAt(0))";
        if (type == java.util.Date.class)
            return "new java.util.Date(Long.parseLong(" + str + "))";
        return "new " + getTypeName(type) + "(" + str + ")";
    }

    /**
     * Write the JDO metadata of the generated classes.
     *
     * @param perClass true for a .jdo file per class, false for a
     * package.jdo per package
     */
    public void writeMetaData(boolean perClass)
        throws IOException
    {
        JDOMetaDataSerializer ser = new JDOMetaDataSerializer(_conf);
        for (Iterator itr = _mappings.iterator(); itr.hasNext();)
        {
            ClassMapping mapping = (ClassMapping) itr.next();
            mapping.getMetaData().setSourceFile(getOutputFile(mapping,
                perClass, ".jdo"));
            ser.addMetaData(mapping.getMetaData());
        }
        ser.serialize();
    }

    /**
     * Store the mapping info of the generated classes through the
     * configured mapping factory.
     *
     * @param perClass true for a .mapping file per class, false for a
     * package.mapping per package (file factories)
     */
    public void writeMappings(boolean perClass)
        throws IOException
    {
        MappingRepository repos = getRepository();
        MappingInfoRepository infos = new MappingInfoRepository(_conf);
        for (Iterator itr = _mappings.iterator(); itr.hasNext();)
        {
            ClassMapping mapping = (ClassMapping) itr.next();
            repos.getMetaDataRepository().addMetaData(mapping.getMetaData());
            infos.addMappingInfo(mapping);
            infos.getMappingInfo(mapping.getDescribedType(), false).
                setSourceFile(getOutputFile(mapping, perClass, ".mapping"));
        }
        _conf.getMappingFactory().storeMappings(infos,
            repos.getMetaDataRepository());
    }

    ////////////////////
    // Utils
    ////////////////////

    private File getOutputFile(ClassMapping mapping, boolean perClass,
        String suffix)
    {
        String name = mapping.getDescribedType().getName();
        if (perClass)
            return getFile(name, suffix);
        String pkg = getPackage(name);
        return getFile(((pkg == null) ? "" : pkg + ".") + "package", suffix);
    }

    /**
     * Return the file for the given dotted name under the directory,
     * creating parent directories.
     */
    private File getFile(String name, String suffix)
    {
        File dir = (_dir == null) ? new File(".") : _dir;
        File file = new File(dir, name.replace('.', File.separatorChar)
            + suffix);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        return file;
    }

    private static String getPackage(String name)
    {
        int idx = name.lastIndexOf('.');
        return (idx == -1) ? null : name.substring(0, idx);
    }

    private static String getSimpleName(String name)
    {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static String getTypeName(Class type)
    {
        if (type.isArray())
            return getTypeName(type.getComponentType()) + "[]";
        return type.getName();
    }

    /**
     * Turn a database name like ORDER_ITEM into OrderItem or orderItem.
     */
    private static String toCamelCase(String name, boolean upper)
    {
        StringBuffer buf = new StringBuffer();
        boolean up = upper;
        boolean lower = name.toUpperCase().equals(name);
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c))
            {
                up = buf.length() > 0 || upper;
                continue;
            }
            if (buf.length() == 0 && Character.isDigit(c))
                buf.append('_');
            if (up)
                buf.append(Character.toUpperCase(c));
            else if (buf.length() == 0)
                buf.append(Character.toLowerCase(c));
            else
                buf.append((lower) ? Character.toLowerCase(c) : c);
            up = false;
        }
        return buf.toString();
    }
}
