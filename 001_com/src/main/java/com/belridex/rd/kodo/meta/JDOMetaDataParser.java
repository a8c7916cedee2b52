/*
 * Builds ClassMetaData from a .jdo document as the SAX base class reports elements. startClass and
 * startField create the metadata being built, which is held in _meta and _field, and the matching
 * end methods complete it. The _exts stack tracks where a nested extension belongs: the class
 * metadata at the bottom, then the open field, then one ExtensionRef per open extension element.
 * endClass fills in fields the file omits from a generated default and adds the class to the
 * results, which finish passes to the repository when one is set. Problems with the document go
 * through invalid, which either fails the parse or logs a warning, depending on the repository.
 */
package com.belridex.rd.kodo.meta;

import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.meta.CFMetaDataParser;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import serp.util.Localizer;

/**
 * Parses {@link ClassMetaData} from <code>.jdo</code> files: a
 * <code>jdo</code> root, <code>package</code> and <code>class</code>
 * elements, <code>field</code> elements with <code>collection</code>,
 * <code>map</code> or <code>array</code> details, and nested
 * <code>extension</code> elements. Parsed metadata is added to the
 * repository set on the parser. Fields the file leaves out but the class
 * persists by default are added as implicit fields.
 */
public class JDOMetaDataParser
    extends CFMetaDataParser
{
    private static final Localizer _loc = Localizer.forPackage
        (JDOMetaDataParser.class);

    /**
     * Each entry ends in a dot, so classForName can join it directly to a simple name.
     */
    private static final String[] TYPE_PACKAGES = new String[]{
        "java.lang.", "java.util.", "java.math." };

    private final JDOConfiguration _conf;
    private JDOMetaDataRepository _repos = null;
    private ClassLoader _pmLoader = null;

    // current information
    private ClassMetaData _meta = null;
    private FieldMetaData _field = null;
    /**
     * Set when the named Java field cannot be found; the field is still parsed, so its nested
     * elements balance the stack, but it is not added to the class.
     */
    private boolean _skipField = false;
    /**
     * Push and pop must stay balanced: startClass, startField and startExtension each push,
     * endClassElement pops for field and extension, and endClass clears whatever is left.
     */
    private final Stack _exts = new Stack();

    public JDOMetaDataParser(JDOConfiguration conf)
    {
        _conf = conf;
        setLog(conf.getLog("com.belridex.kodo.MetaData"));
        setValidating(false);
    }

    /**
     * The repository that parsed metadata is added to, or null.
     */
    public JDOMetaDataRepository getRepository()
    {
        return _repos;
    }

    public void setRepository(JDOMetaDataRepository repos)
    {
        _repos = repos;
    }

    /**
     * The class loader of the persistence manager the metadata is parsed
     * for; it is set on every parsed metadata.
     */
    public ClassLoader getPMClassLoader()
    {
        return _pmLoader;
    }

    public void setPMClassLoader(ClassLoader loader)
    {
        _pmLoader = loader;
    }

    protected String getExtension()
    {
        return "jdo";
    }

    protected Reader getDocType()
        throws IOException
    {
        return null;
    }

    protected void reset()
    {
        // Clears the per-class state so that nothing half-built from an earlier document carries
        // into the next parse.
        _meta = null;
        _field = null;
        _skipField = false;
        _exts.clear();
    }

    protected void finish()
    {
        super.finish();
        // With no repository, the results are only kept by the base class; with one, every parsed
        // class is added after the base finish runs.
        if (_repos == null)
            return;
        Collection results = getResults();
        for (Iterator itr = results.iterator(); itr.hasNext();)
            _repos.addMetaData((ClassMetaData) itr.next());
    }

    protected void startClass(String name, Attributes attrs)
        throws SAXException
    {
        // classForName throws when the class cannot be loaded, so an unknown class name ends the
        // parse instead of being passed to invalid.
        _meta = new ClassMetaDataImpl(classForName(name));
        _meta.setSourceFile(getSourceFile());
        _meta.setPMClassLoader(_pmLoader);

        String val = attrs.getValue("identity-type");
        // A missing identity-type leaves the default in place; an unrecognised value goes to
        // invalid and also leaves the default.
        if ("application".equals(val))
            _meta.setIdentityType(ClassMetaData.ID_APPLICATION);
        else if ("datastore".equals(val))
            _meta.setIdentityType(ClassMetaData.ID_DATASTORE);
        else if ("nondurable".equals(val))
            _meta.setIdentityType(ClassMetaData.ID_NONDURABLE);
        else if (val != null)
            invalid(_loc.get("bad-attr", "identity-type", val));

        val = attrs.getValue("objectid-class");
        if (val != null)
            _meta.setObjectIdClass(classForName(val));
        val = attrs.getValue("persistence-capable-superclass");
        if (val != null)
            _meta.setPCSuperclass(classForName(val));
        val = attrs.getValue("requires-extent");
        // Boolean.valueOf treats anything other than "true" (ignoring case) as false, so "yes"
        // gives false.
        if (val != null)
            _meta.setRequiresExtent(Boolean.valueOf(val).booleanValue());
        // The class sits at the bottom of the stack, so extensions directly under the class
        // element attach to it.
        _exts.push(_meta);
    }

    protected void endClass(String name)
        throws SAXException
    {
        // Implicit fields are added only after every explicit field, so addImplicitFields can skip
        // the names the file already declared.
        addImplicitFields(_meta);
        addResult(_meta);
        _meta = null;
        _exts.clear();
    }

    protected void startClassElement(String name, Attributes attrs)
        throws SAXException
    {
        // Any other element name is ignored and pushes nothing, which matches endClassElement
        // popping only for field and extension.
        if ("field".equals(name))
            startField(attrs);
        else if ("collection".equals(name))
            startCollection(attrs);
        else if ("map".equals(name))
            startMap(attrs);
        else if ("array".equals(name))
            startArray(attrs);
        else if ("extension".equals(name))
            startExtension(attrs);
    }

    protected void endClassElement(String name)
        throws SAXException
    {
        if ("field".equals(name))
        {
            // The field is popped here; each extension inside it has already popped its own
            // ExtensionRef.
            if (!_skipField)
                _meta.addDeclaredField(_field);
            _skipField = false;
            _field = null;
            _exts.pop();
        }
        else if ("extension".equals(name))
            _exts.pop();
    }

    private void startField(Attributes attrs)
        throws SAXException
    {
        String name = attrs.getValue("name");
        Class type = null;
        try
        {
            // getDeclaredField finds only fields declared on the class itself, so a superclass
            // field is reported as missing. A missing name attribute also ends up in the catch.
            Field field = _meta.getDescribedType().getDeclaredField(name);
            type = field.getType();
        }
        catch (Exception e)
        {
            // without parse validation the field is read but not added
            invalid(_loc.get("no-field", name, _meta));
            // Object stands in as the type so that parsing of the field element can continue.
            type = Object.class;
            _skipField = true;
        }

        _field = new FieldMetaDataImpl(name, type);
        // Marks the field as declared in the file, as opposed to fields added by
        // addImplicitFields.
        _field.setExplicit(true);

        String val = attrs.getValue("persistence-modifier");
        if ("persistent".equals(val))
            _field.setManagement(FieldMetaData.MANAGE_PERSISTENT);
        else if ("transactional".equals(val))
            _field.setManagement(FieldMetaData.MANAGE_TRANSACTIONAL);
        else if ("none".equals(val))
            _field.setManagement(FieldMetaData.MANAGE_NONE);
        else if (val != null)
            invalid(_loc.get("bad-attr", "persistence-modifier", val));

        val = attrs.getValue("primary-key");
        if (val != null)
            _field.setPrimaryKey(Boolean.valueOf(val).booleanValue());

        val = attrs.getValue("null-value");
        if ("none".equals(val))
            _field.setNullValue(FieldMetaData.NULL_NONE);
        else if ("default".equals(val))
            _field.setNullValue(FieldMetaData.NULL_DEFAULT);
        else if ("exception".equals(val))
            _field.setNullValue(FieldMetaData.NULL_EXCEPTION);
        else if (val != null)
            invalid(_loc.get("bad-attr", "null-value", val));

        val = attrs.getValue("default-fetch-group");
        if (val != null)
            _field.setInDefaultFetchGroup(Boolean.valueOf(val).
                booleanValue());
        val = attrs.getValue("embedded");
        if (val != null)
            _field.setEmbedded(Boolean.valueOf(val).booleanValue());
        // Pushed so that extensions inside the field attach to the field, not to the class.
        _exts.push(_field);
    }

    private void startCollection(Attributes attrs)
        throws SAXException
    {
        // These detail handlers expect an open field element; for a skipped field they still set
        // values on the field object that is then discarded.
        String val = attrs.getValue("element-type");
        if (val != null)
            _field.setElementType(classForName(val));
        val = attrs.getValue("embedded-element");
        if (val != null)
            _field.setEmbeddedElement(Boolean.valueOf(val).booleanValue());
    }

    private void startMap(Attributes attrs)
        throws SAXException
    {
        String val = attrs.getValue("key-type");
        if (val != null)
            _field.setKeyType(classForName(val));
        val = attrs.getValue("embedded-key");
        if (val != null)
            _field.setEmbeddedKey(Boolean.valueOf(val).booleanValue());
        val = attrs.getValue("value-type");
        // The map's value type is stored as the element type; the serializer writes it back from
        // the element type as value-type.
        if (val != null)
            _field.setElementType(classForName(val));
        val = attrs.getValue("embedded-value");
        if (val != null)
            _field.setEmbeddedElement(Boolean.valueOf(val).booleanValue());
    }

    private void startArray(Attributes attrs)
    {
        String val = attrs.getValue("embedded-element");
        if (val != null)
            _field.setEmbeddedElement(Boolean.valueOf(val).booleanValue());
    }

    /**
     * An extension is added to the element it is nested in; its own
     * nested extensions go to its embedded extensions.
     */
    private void startExtension(Attributes attrs)
        throws SAXException
    {
        String vendor = attrs.getValue("vendor-name");
        if (vendor == null)
            vendor = Extensions.KODO;
        String key = attrs.getValue("key");
        // The top of the stack is an Extensions (the class or a field) or an ExtensionRef for an
        // enclosing extension element.
        Object top = _exts.peek();
        // the class's data cache and detach settings
        if (top == _meta && Extensions.KODO.equals(vendor)
            && setClassExtension(key, attrs.getValue("value")))
        {
            _exts.push(new ExtensionRef(_meta, vendor, key));
            return;
        }
        // For an extension nested in another, the reference creates the outer extension's embedded
        // set the first time one is needed.
        Extensions exts = (top instanceof Extensions) ? (Extensions) top
            : ((ExtensionRef) top).getEmbedded();
        exts.addExtension(vendor, key, attrs.getValue("value"));
        _exts.push(new ExtensionRef(exts, vendor, key));
    }

    /**
     * Report a document that does not match its classes: an error when
     * the repository validates parsing, else a warning.
     */
    private void invalid(String msg)
        throws SAXException
    {
        // With no repository, every problem fails the parse; with a repository, only when its
        // validate flags include VALIDATE_PARSE, and otherwise the message is logged as a warning
        // and parsing goes on.
        if (_repos == null || (_repos.getValidate()
            & JDOMetaDataRepository.VALIDATE_PARSE) != 0)
            throwException(msg);
        getLog().warn(msg);
    }

    /**
     * Set the class setting that the given kodo extension of the class
     * holds.
     *
     * @return false if the key names no class setting
     */
    private boolean setClassExtension(String key, String val)
        throws SAXException
    {
        // The value is stored as given, including null when the value attribute is missing.
        if ("data-cache".equals(key))
            _meta.setDataCacheName(val);
        else if ("data-cache-timeout".equals(key))
        {
            try
            {
                // A non-numeric timeout is reported through invalid, which leaves the current
                // timeout unchanged; the key still counts as handled, so it is not stored as an
                // extension.
                _meta.setDataCacheTimeout(Integer.parseInt(val));
            }
            catch (NumberFormatException nfe)
            {
                invalid(_loc.get("bad-attr", key, val));
            }
        }
        else if ("detachable".equals(key))
            _meta.setDetachable(Boolean.valueOf(val).booleanValue());
        else
            return false;
        return true;
    }

    /**
     * Add the fields that the class persists by default but the file
     * leaves out.
     */
    private void addImplicitFields(ClassMetaData meta)
    {
        // The repository's generator is used when there is one; otherwise a new generator is made
        // from the configuration.
        JDOMetaDataGenerator gen = (_repos != null) ? _repos.getGenerator()
            : new JDOMetaDataGenerator(_conf);
        ClassMetaData def = gen.generateMetaData(meta.getDescribedType());
        // The generated superclass is used only when the file named none.
        if (meta.getPCSuperclass() == null)
            meta.setPCSuperclass(def.getPCSuperclass());
        FieldMetaData[] fields = def.getDeclaredFields();
        for (int i = 0; i < fields.length; i++)
            if (meta.getDeclaredField(fields[i].getName()) == null)
                meta.addDeclaredField(fields[i]);
    }

    /**
     * Load the named class; a name without a package is looked up in the
     * declared package and then in java.lang, java.util and java.math.
     */
    private Class classForName(String name)
        throws SAXException
    {
        ClassLoader loader = getClassLoader();
        String pkg = getDeclaredPackage();
        String[] names;
        // For "Address" in package com.x, the names tried in order are com.x.Address,
        // java.lang.Address, java.util.Address, java.math.Address and then Address. A name that
        // contains a dot is tried only as written.
        if (name.indexOf('.') == -1)
        {
            names = new String[TYPE_PACKAGES.length + 2];
            names[0] = (pkg == null || pkg.length() == 0) ? name
                : pkg + "." + name;
            for (int i = 0; i < TYPE_PACKAGES.length; i++)
                names[i + 1] = TYPE_PACKAGES[i] + name;
            names[names.length - 1] = name;
        }
        else
            names = new String[]{ name };

        for (int i = 0; i < names.length; i++)
        {
            try
            {
                // Static initializers run on load. A missing class or a linkage failure moves on
                // to the next candidate name.
                return Class.forName(names[i], true, loader);
            }
            catch (ClassNotFoundException cnfe)
            {
            }
            catch (LinkageError le)
            {
            }
        }
        throwException(_loc.get("no-class", name));
        return null;
    }

    /**
     * An extension on the stack; its embedded extensions are made when a
     * nested extension needs them.
     */
    private static class ExtensionRef
    {
        /**
         * Holds the container and the vendor and key of an extension instead of its nested set, so
         * the nested set is made only when a nested extension needs it.
         */
        private final Extensions _owner;
        private final String _vendor;
        private final String _key;

        public ExtensionRef(Extensions owner, String vendor, String key)
        {
            _owner = owner;
            _vendor = vendor;
            _key = key;
        }

        public Extensions getEmbedded()
        {
            return _owner.getEmbeddedExtensions(_vendor, _key, true);
        }
    }
}
