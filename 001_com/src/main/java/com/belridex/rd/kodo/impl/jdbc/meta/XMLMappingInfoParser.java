/*
 * Builds ClassMappingInfo objects from XML mapping documents through the SAX callbacks of
 * CFMetaDataParser, then copies each parsed result into a MappingInfoRepository when parsing
 * finishes. startClass opens a class info, and its child elements attach a mapping type and
 * attributes to one of three targets: the class, a version or class indicator, or the field on top
 * of a stack. endField pops a field and nests it in its enclosing field or in the class, so fields
 * can nest to any depth. A class, field or indicator left without a mapping type raises an
 * exception.
 */
package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.meta.CFMetaDataParser;

import java.io.IOException;
import java.io.Reader;
import java.util.Collection;
import java.util.Iterator;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import serp.util.Localizer;

/**
 * Parses {@link MappingInfoRepository} instances from XML metadata files.
 * Note that you can parse more than one XML metadata file into a single
 * {@link MappingInfoRepository} by giving an existing one to parse into
 * by calling {@link #setRepository}.
 *
 */
public class XMLMappingInfoParser
    extends CFMetaDataParser
    implements MappingInfoParser
{
    /**
     * Element names for the mapping type of a class, a field, a version indicator and a class
     * indicator; XMLMappingInfoSerializer writes these same constants.
     */
    public static final String CLASS_MAPPING  = "jdbc-class-map";
    public static final String FIELD_MAPPING  = "jdbc-field-map";
    public static final String VERSION_IND    = "jdbc-version-ind";
    public static final String CLASS_IND      = "jdbc-class-ind";

    private static final Localizer _loc = 
        Localizer.forPackage(XMLMappingInfoParser.class);

    private final JDBCConfiguration _conf;
    /**
     * Null until getRepository creates one or setRepository supplies one; each finish adds its
     * results here, so a shared repository collects several files.
     */
    private MappingInfoRepository _repos = null;

    // current information
    private ClassMappingInfo _class = null;
    /**
     * Field elements still open, innermost on top; startFieldMapping and endField work on the top
     * entry.
     */
    private final Stack _fields = new Stack();

    public XMLMappingInfoParser(JDBCConfiguration conf) {
        _conf = conf;
        setLog(conf.getLog("com.belridex.kodo.MetaData"));
        // Validation is off, and getDocType returns null, so no DTD is supplied to the parse.
        setValidating(false);
    }

    public MappingInfoRepository getRepository() {
        if (_repos == null)
            _repos = new MappingInfoRepository(_conf);
        return _repos;
    }

    public void setRepository(MappingInfoRepository repos) {
        _repos = repos;
    }

    /**
     * Runs the base finish first, then adds every collected ClassMappingInfo to the repository,
     * creating one if none was set.
     */
    protected void finish() {
        super.finish();

        // store parsed results in repository
        Collection results = getResults();
        for (Iterator itr = results.iterator(); itr.hasNext();)
            getRepository().addMappingInfo((ClassMappingInfo) itr.next());
    }

    protected String getExtension() {
        return "mapping";
    }

    protected void reset() {
        _class = null;
        _fields.clear();
    }

    protected Reader getDocType() 
        throws IOException {
        return null;
    }

    protected void startClass(String element, Attributes attrs)
        throws SAXException {
        // The element name is the class name, prefixed by a non-empty declared package, e.g.
        // element Person in package com.ex gives com.ex.Person.
        String clsName = element;
        String pkg = getDeclaredPackage();
        if (pkg != null && pkg.length() > 0)
            clsName = pkg + "." + clsName;
        _class = new ClassMappingInfo(clsName);
        _class.setSourceFile(getSourceFile());
    }

    protected void endClass(String element)
        throws SAXException {
        // Only a jdbc-class-map child sets the type, so a class without one fails here and is
        // never added to the results.
        if (_class.getMappingType() == null) {
            throwException(_loc.get("no-type-info", _class.getClassName()));
        }
        addResult(_class);
        _class = null;
    }

    protected void startClassElement(String name, Attributes attrs) 
        throws SAXException {
        // Other element names are ignored. jdbc-field-map needs an open field element, because it
        // reads the top of the field stack.
        if (CLASS_MAPPING.equals(name))
            startClassMapping(attrs);
        else if (VERSION_IND.equals(name))
            startVersionIndicator(attrs); 
        else if (CLASS_IND.equals(name))
            startClassIndicator(attrs); 
        else if (FIELD_MAPPING.equals(name))
            startFieldMapping(attrs);
        else if ("field".equals(name))
            startField(attrs);
    }

    protected void endClassElement(String name) 
        throws SAXException {
        if ("field".equals(name))
            endField();
    }

    private void startField(Attributes attrs) {
        // The type stays null until a jdbc-field-map child sets it; endField checks this.
        FieldMappingInfo field = new FieldMappingInfo(attrs.getValue("name"));
        _fields.push(field);
    }

    private void endField() 
        throws SAXException {
        FieldMappingInfo field = (FieldMappingInfo) _fields.pop();
        if (field.getMappingType() == null) {
            // The message names the field as class plus field, e.g. com.ex.Person.address.
            throwException(_loc.get("no-type-info", _class.getClassName()
                + "." + field.getName()));
        }

        // A non-empty stack after the pop means this field sat inside another field element, so it
        // joins that parent rather than the class.
        if (!_fields.isEmpty())
            ((FieldMappingInfo) _fields.peek()).addField(field);
        else
            _class.addField(field);
    }

    private void startClassMapping(Attributes attrs) 
        throws SAXException {
        // The type attribute becomes the mapping type; addAttributes copies every other attribute.
        _class.setMappingType(attrs.getValue("type"));
        addAttributes(_class, attrs);
    }

    private void startFieldMapping(Attributes attrs) 
        throws SAXException {
        FieldMappingInfo field = (FieldMappingInfo) _fields.peek();
        field.setMappingType(attrs.getValue("type"));
        addAttributes(field, attrs);
    }

    private void startVersionIndicator(Attributes attrs) 
        throws SAXException {
        // Indicators have no end handler, so the type is checked as soon as the element opens.
        MappingInfo version = new MappingInfo();
        version.setMappingType(attrs.getValue("type"));
        if (version.getMappingType() == null) {
            throwException(_loc.get("no-type-info", _class.getClassName() 
                + ".<version-indicator>"));
        }

        addAttributes(version, attrs);
        _class.setVersionIndicator(version);
    }

    private void startClassIndicator(Attributes attrs) 
        throws SAXException {
        MappingInfo cls = new MappingInfo();
        cls.setMappingType(attrs.getValue("type"));
        if (cls.getMappingType() == null) {
            throwException(_loc.get("no-type-info", _class.getClassName() 
                + ".<class-indicator>"));
        }
        addAttributes(cls, attrs);
        _class.setClassIndicator(cls);
    }

    private void addAttributes(MappingInfo info, Attributes attrs) 
        throws SAXException {
        int len = attrs.getLength();
        String name, val;
        // Attributes are stored by qualified name; type is skipped because callers already stored
        // it as the mapping type.
        for (int i = 0; i < len; i++) {
            name = attrs.getQName(i);
            val = attrs.getValue(i);

            if (!"type".equals(name))
                info.addAttribute(name, val);
        }
    }
}
