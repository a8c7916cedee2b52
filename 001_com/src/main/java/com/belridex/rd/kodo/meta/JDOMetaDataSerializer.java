/*
 * Collects ClassMetaData keyed by described type and supplies the hooks the base serializer uses
 * to write them. getObjects orders the classes, getPackageName gives each class's package, and
 * serializeClass writes a class element with its fields and extensions. Attributes are always
 * added before the startElement call for the element they belong to. Unless verbose is set,
 * attributes equal to their defaults are left out; for a field, the defaults come from a new
 * FieldMetaDataImpl of the same name and type. The class's data cache and detach settings are
 * written as kodo extensions, the form the parser reads back into class properties.
 */
package com.belridex.rd.kodo.meta;

import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.meta.CFMetaDataSerializer;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kodo.meta.InheritanceSet;

import org.xml.sax.SAXException;

/**
 * Writes {@link ClassMetaData} as <code>.jdo</code> documents that
 * {@link JDOMetaDataParser} reads back. Unless verbose, attributes that
 * hold their default values are left out.
 */
public class JDOMetaDataSerializer
    extends CFMetaDataSerializer
{
    private final JDOConfiguration _conf;
    // metadata by described type, in the order added
    private final Map _metas = new LinkedHashMap();
    private boolean _verbose = false;

    public JDOMetaDataSerializer(JDOConfiguration conf)
    {
        _conf = conf;
        setLog(conf.getLog("com.belridex.kodo.MetaData"));
    }

    /**
     * Whether attributes are written even when they hold their defaults.
     */
    public void setVerbose(boolean verbose)
    {
        _verbose = verbose;
    }

    /**
     * Add metadata to write; it replaces metadata added before for the
     * same class.
     */
    public void addMetaData(ClassMetaData meta)
    {
        if (meta != null)
            _metas.put(meta.getDescribedType(), meta);
    }

    /**
     * Add all the metadata of the given repository.
     */
    public void addMetaDatas(JDOMetaDataRepository repos)
    {
        ClassMetaData[] metas = repos.getMetaDatas();
        for (int i = 0; i < metas.length; i++)
            addMetaData(metas[i]);
    }

    public boolean removeMetaData(ClassMetaData meta)
    {
        // Removes whatever metadata is stored for that class, even if it is a different instance
        // from the one passed in.
        return meta != null && _metas.remove(meta.getDescribedType()) != null;
    }

    public void clear()
    {
        _metas.clear();
    }

    /**
     * The metadata with each superclass ahead of its subclasses.
     */
    protected Collection getObjects()
    {
        InheritanceSet metas = new InheritanceSet();
        for (Iterator itr = _metas.values().iterator(); itr.hasNext();)
            metas.add((ClassMetaData) itr.next());
        return metas;
    }

    protected String getRootElementName()
    {
        return "jdo";
    }

    protected String getPackageName(Object obj)
    {
        String name = ((ClassMetaData) obj).getDescribedType().getName();
        int dotIdx = name.lastIndexOf('.');
        // A class in the default package gives "", and getTypeName never shortens names for it.
        return (dotIdx == -1) ? "" : name.substring(0, dotIdx);
    }

    protected void serializeClass(Object obj)
        throws SAXException
    {
        ClassMetaData meta = (ClassMetaData) obj;
        String pkg = getPackageName(meta);

        // All class attributes must be added before startElement opens the class element.
        addAttribute("name", getClassName(meta.getDescribedType().getName()));
        int id = meta.getIdentityType();
        // Datastore identity is the default and is omitted; any code other than application or
        // nondurable is written as datastore.
        if (_verbose || id != ClassMetaData.ID_DATASTORE)
            addAttribute("identity-type", (id == ClassMetaData.ID_APPLICATION)
                ? "application" : (id == ClassMetaData.ID_NONDURABLE)
                ? "nondurable" : "datastore");
        if (meta.getObjectIdClass() != null)
            addAttribute("objectid-class", getTypeName(meta.getObjectIdClass(),
                pkg));
        if (meta.getPCSuperclass() != null)
            addAttribute("persistence-capable-superclass", getTypeName
                (meta.getPCSuperclass(), pkg));
        // requires-extent defaults to true, so unless verbose it is written only when false.
        if (_verbose || !meta.getRequiresExtent())
            addAttribute("requires-extent", String.valueOf
                (meta.getRequiresExtent()));
        startElement("class");

        FieldMetaData[] fields = meta.getDeclaredFields();
        for (int i = 0; i < fields.length; i++)
            serializeField(fields[i], pkg);
        // Unmanaged fields are written too; getManagement gives them their persistence-modifier.
        fields = meta.getDeclaredUnmanagedFields();
        for (int i = 0; i < fields.length; i++)
            serializeField(fields[i], pkg);

        // the data cache and detach settings are kodo extensions
        if (meta.getDataCacheName() != null)
            serializeExtension("data-cache", meta.getDataCacheName());
        // Integer.MAX_VALUE is treated as no timeout and is left out; any other timeout is written
        // as text, which the parser reads back with parseInt.
        if (meta.getDataCacheTimeout() != Integer.MAX_VALUE)
            serializeExtension("data-cache-timeout", String.valueOf
                (meta.getDataCacheTimeout()));
        if (_verbose || meta.isDetachable())
            serializeExtension("detachable", String.valueOf
                (meta.isDetachable()));
        // Generic extensions follow the setting extensions, inside the class element.
        serializeExtensions(meta);
        endElement("class");
    }

    private void serializeField(FieldMetaData fmd, String pkg)
        throws SAXException
    {
        // the values a field of this name and type has by default
        FieldMetaData def = new FieldMetaDataImpl(fmd.getName(),
            fmd.getDeclaredType());
        def.setManagement(fmd.getManagement());
        def.setPrimaryKey(fmd.isPrimaryKey());

        addAttribute("name", fmd.getName());
        // Persistent is the default modifier and is left out unless verbose.
        if (_verbose || fmd.getManagement() != FieldMetaData.MANAGE_PERSISTENT)
            addAttribute("persistence-modifier", getManagement(fmd));
        if (_verbose || fmd.isPrimaryKey())
            addAttribute("primary-key", String.valueOf(fmd.isPrimaryKey()));
        if (_verbose || fmd.getNullValue() != FieldMetaData.NULL_NONE)
            addAttribute("null-value", (fmd.getNullValue()
                == FieldMetaData.NULL_DEFAULT) ? "default"
                : (fmd.getNullValue() == FieldMetaData.NULL_EXCEPTION)
                ? "exception" : "none");
        if (_verbose || fmd.isInDefaultFetchGroup()
            != def.isInDefaultFetchGroup())
            addAttribute("default-fetch-group", String.valueOf
                (fmd.isInDefaultFetchGroup()));
        if (_verbose || fmd.isEmbedded() != def.isEmbedded())
            addAttribute("embedded", String.valueOf(fmd.isEmbedded()));
        startElement("field");

        // Any other type code writes no detail element.
        switch (fmd.getTypeCode())
        {
            case FieldMetaData.TYPE_ARRAY:
                // The array element has no other attribute, so it is written only when
                // embedded-element is written.
                if (_verbose || fmd.isEmbeddedElement()
                    != def.isEmbeddedElement())
                {
                    addAttribute("embedded-element", String.valueOf
                        (fmd.isEmbeddedElement()));
                    startElement("array");
                    endElement("array");
                }
                break;
            case FieldMetaData.TYPE_COLLECTION:
                // The element type is copied into def, so the embedded-element default is computed
                // for the same element type.
                def.setElementType(fmd.getDeclaredElementType());
                // Object.class means no element type was given, so element-type is left out unless
                // verbose.
                boolean type = _verbose
                    || fmd.getDeclaredElementType() != Object.class;
                boolean embed = _verbose || fmd.isEmbeddedElement()
                    != def.isEmbeddedElement();
                // No collection element is written when it would carry no attributes.
                if (!type && !embed)
                    break;
                if (type)
                    addAttribute("element-type", getTypeName
                        (fmd.getDeclaredElementType(), pkg));
                if (embed)
                    addAttribute("embedded-element", String.valueOf
                        (fmd.isEmbeddedElement()));
                startElement("collection");
                endElement("collection");
                break;
            // Unlike collection and array, the map element is always written, even with no
            // attributes.
            case FieldMetaData.TYPE_MAP:
                def.setKeyType(fmd.getDeclaredKeyType());
                def.setElementType(fmd.getDeclaredElementType());
                if (_verbose || fmd.getDeclaredKeyType() != Object.class)
                    addAttribute("key-type", getTypeName
                        (fmd.getDeclaredKeyType(), pkg));
                if (_verbose || fmd.isEmbeddedKey() != def.isEmbeddedKey())
                    addAttribute("embedded-key", String.valueOf
                        (fmd.isEmbeddedKey()));
                // The value type is the element type, written under the name value-type that the
                // parser's startMap reads.
                if (_verbose || fmd.getDeclaredElementType() != Object.class)
                    addAttribute("value-type", getTypeName
                        (fmd.getDeclaredElementType(), pkg));
                if (_verbose || fmd.isEmbeddedElement()
                    != def.isEmbeddedElement())
                    addAttribute("embedded-value", String.valueOf
                        (fmd.isEmbeddedElement()));
                startElement("map");
                endElement("map");
                break;
        }

        serializeExtensions(fmd);
        endElement("field");
    }

    private void serializeExtension(String key, String value)
        throws SAXException
    {
        // Always kodo, which is the vendor the parser checks for class settings.
        addAttribute("vendor-name", Extensions.KODO);
        addAttribute("key", key);
        addAttribute("value", value);
        startElement("extension");
        endElement("extension");
    }

    private void serializeExtensions(Extensions exts)
        throws SAXException
    {
        // getEmbeddedExtensions returns null when an extension has no nested set, which ends the
        // recursion.
        if (exts == null)
            return;
        String[] vendors = exts.getExtensionVendors();
        for (int i = 0; i < vendors.length; i++)
        {
            String[] keys = exts.getExtensionKeys(vendors[i]);
            for (int j = 0; j < keys.length; j++)
            {
                addAttribute("vendor-name", vendors[i]);
                addAttribute("key", keys[j]);
                addAttribute("value", exts.getStringExtension(vendors[i],
                    keys[j]));
                startElement("extension");
                // Nested extensions are written inside this extension element before it is closed.
                // Passing false means writing never creates an empty embedded set.
                serializeExtensions(exts.getEmbeddedExtensions(vendors[i],
                    keys[j], false));
                endElement("extension");
            }
        }
    }

    private static String getManagement(FieldMetaData fmd)
    {
        // Any code other than transactional or none is written as persistent.
        switch (fmd.getManagement())
        {
            case FieldMetaData.MANAGE_TRANSACTIONAL:
                return "transactional";
            case FieldMetaData.MANAGE_NONE:
                return "none";
            default:
                return "persistent";
        }
    }

    /**
     * The name of the type, without the package when it is the given one.
     */
    private String getTypeName(Class type, String pkg)
    {
        String name = type.getName();
        // With pkg "com.x", "com.x.Address" gives "Address", while "com.x.sub.Item" and "com.xy.A"
        // keep their full names; the parser's classForName looks up a shortened name in the
        // declared package first.
        if (pkg.length() > 0 && name.startsWith(pkg + ".")
            && name.indexOf('.', pkg.length() + 1) == -1)
            return name.substring(pkg.length() + 1);
        return name;
    }
}
