/*
 * Writes the ClassMappingInfo objects of a MappingInfoRepository as XML through
 * CFMetaDataSerializer, under a mapping root element. The repository comes from setRepository, or
 * is created empty on first use, and clear drops it. Each class becomes a class element that
 * holds, in order, a jdbc-class-map element, optional version and class indicators, and its
 * fields; serializeField recurses into nested fields. Attributes are queued with addAttribute
 * before the startElement they belong to.
 */
package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.conf.JDBCConfiguration;
import com.belridex.rd.meta.CFMetaDataSerializer;

import java.util.Arrays;
import java.util.Collection;

import org.xml.sax.SAXException;

/**
 * Writes {@link MappingInfoRepository} instances to XML metadata files.
 *
 */
public class XMLMappingInfoSerializer
    extends CFMetaDataSerializer
    implements MappingInfoSerializer
{
    private final JDBCConfiguration _conf;
    private MappingInfoRepository _repos = null;

    public XMLMappingInfoSerializer(JDBCConfiguration conf) {
        _conf = conf;
        setLog(conf.getLog("com.belridex.kodo.MetaData"));
    }

    public MappingInfoRepository getRepository() {
        if (_repos == null)
            _repos = new MappingInfoRepository(_conf);
        return _repos;
    }

    public void setRepository(MappingInfoRepository repos) {
        _repos = repos;
    }

    public void clear() {
        _repos = null;
    }

    protected Collection getObjects() {
        // Wraps the repository's array as a list for the base serializer.
        return Arrays.asList(getRepository().getMappingInfos());
    }

    protected String getRootElementName() {
        return "mapping";
    }

    /**
     * Returns the text before the last dot, e.g. com.ex.Person gives com.ex; a name with no dot
     * gives the empty string.
     */
    protected String getPackageName(Object obj) {
        ClassMappingInfo mapping = (ClassMappingInfo) obj;
        int dotIdx = mapping.getClassName().lastIndexOf('.');
        if (dotIdx == -1)
            return "";
        return mapping.getClassName().substring(0, dotIdx);
    }

    protected void serializeClass(Object obj)
        throws SAXException {
        ClassMappingInfo mapping = (ClassMappingInfo) obj;
        addAttribute("name", getClassName(mapping.getClassName()));
        startElement("class");
        // Queued after the class element opens, so the type and the other attributes land on the
        // jdbc-class-map element started next.
        serializeAttributes(mapping);

        // mapping type
        startElement(XMLMappingInfoParser.CLASS_MAPPING);
        endElement(XMLMappingInfoParser.CLASS_MAPPING);

        // indicators
        if (mapping.getVersionIndicator() != null) {
            // Indicators are written only when present, and their attributes are queued first so
            // they land on the indicator element.
            serializeAttributes(mapping.getVersionIndicator());
            startElement(XMLMappingInfoParser.VERSION_IND);
            endElement(XMLMappingInfoParser.VERSION_IND);
        }
        if (mapping.getClassIndicator() != null) {
            serializeAttributes(mapping.getClassIndicator());
            startElement(XMLMappingInfoParser.CLASS_IND);
            endElement(XMLMappingInfoParser.CLASS_IND);
        }

        // fields
        FieldMappingInfo[] fields = mapping.getFields();
        for (int i = 0; i < fields.length; i++)
            serializeField(fields[i]);

        endElement("class");
    }

    private void serializeField(FieldMappingInfo field) 
        throws SAXException {
        addAttribute("name", field.getName());
        startElement("field");
        // These attributes land on jdbc-field-map, and nested fields are written inside that
        // element.
        serializeAttributes(field);

        startElement(XMLMappingInfoParser.FIELD_MAPPING);
        FieldMappingInfo[] fields = field.getFields();
        for (int i = 0; i < fields.length; i++)
            serializeField(fields[i]);
        endElement(XMLMappingInfoParser.FIELD_MAPPING);

        endElement("field");
    }

    private void serializeAttributes(MappingInfo mapping)
        throws SAXException {
        // The type is added first, then each named attribute with its value.
        addAttribute("type", mapping.getMappingType());

        String[] attrNames = mapping.getAttributeNames();
        for (int i = 0; i < attrNames.length; i++) {
            addAttribute(attrNames[i], mapping.getAttribute(attrNames[i]));
        }
    }
}
