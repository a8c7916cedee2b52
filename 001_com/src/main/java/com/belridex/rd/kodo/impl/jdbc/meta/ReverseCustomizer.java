package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.kodo.impl.jdbc.schema.Table;

import java.util.Properties;

/**
 * Interface implemented by customizer classes for the reverse mapping tool. A
 * properties file can specify custom implementations of this interface using
 * the format:
 * <pre><ReverseCustomizer>this.prefix.will.be.ignored.clsName</pre>
 *
 */
public interface ReverseCustomizer {

    /**
     * Set user configuration.
     */
    public void setConfiguration(Properties props);

    /**
     * Set the parent tool.
     */
    public void setTool(ReverseMappingTool tool);

    /**
     * Return true if the given table is a subclass table. False returns
     * assume that it isn't.
     */
    public boolean isSubclassTable(Table table);

    /**
     * Customize the given class mapping. Return true if the mapping is to be
     * recorded, false to ignore it.
     */
    public boolean customize(ClassMapping cls);

    /**
     * Return the class code for the given class using the syntax described in 
     * ReverseMappingTool doc.
     */
    public String getClassCode(ClassMapping cls);

    /**
     * Customize the given field mapping. Return true if the mapping is to be
     * recorded, false to ignore it.
     */
    public boolean customize(FieldMapping field);

    /**
     * Return an initializer string for the given field, or null for no
     * initializer.
     */
    public String getInitialValue(FieldMapping field);

    /**
     * Return the declaration for the given field.
     */
    public String getDeclaration(FieldMapping field);

    /**
     * Return the field code for the given field using the syntax described in 
     * ReverseMappingTool doc.
     */
    public String getFieldCode(FieldMapping field);

    /**
     * This method will be called for each table that does not have a mapping. 
     * If it returns true, the table will be mapped to a FlatClassMapping with 
     * no fields. This is an easy way of creating a simple class for the table.
     */
    public boolean unmappedTable(Table table);
}
