package com.belridex.rd.kodo.meta;

import com.belridex.rd.kodo.conf.JDOConfiguration;
import com.belridex.rd.kodo.util.ImplHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.jdo.JDOFatalUserException;
import javax.jdo.spi.JDOImplHelper;

import org.apache.commons.logging.Log;

import serp.util.Localizer;

/**
 * This class is used to generate {@link ClassMetaData} from a class.
 * Subclasses can override methods to change the process.
 *
 */
public class JDOMetaDataGenerator
{
    private static final Localizer _loc = Localizer.forPackage(JDOMetaDataGenerator.class);

    private final Log _log;
    /**
     * Defaults to true, so registered classes are described by the helper unless this is turned
     * off.
     */
    private boolean _useImplHelper = true;

    public JDOMetaDataGenerator(JDOConfiguration conf) {
        _log = conf.getLog("com.belridex.kodo.MetaData");
    }

    /**
     * Whether metadata is generated using the JDO ImplHelper.
     */
    public boolean getUseImplHelper() {
        return _useImplHelper;
    }

    /**
     * Whether metadata is generated using the JDO ImplHelper.
     */
    public void setUseImplHelper(boolean useImplHelper) {
        _useImplHelper = useImplHelper;
    }

    /**
     * Generate metadata for the given class.
     */
    public ClassMetaData generateMetaData(Class cls) {
        if (_log.isInfoEnabled())
            _log.info(_loc.get("gen-meta", cls));
        ClassMetaData meta = newClassMetaData(cls);
        // The ImplHelper is tried first. Reflection runs only when it is disabled or returns
        // false, and it gets the same meta object, so anything the helper set before failing stays
        // in place.
        if (!_useImplHelper || !generateFromImplHelper(meta)) {
            if (_log.isTraceEnabled())
                _log.trace(_loc.get("meta-reflect"));
            generateFromReflection(meta);
        }
        return meta;
    }

    /**
     * Generate metadata from the JDO ImplHelper for the class.
     * Return false if the helper rejected the class.
     */
    private boolean generateFromImplHelper(ClassMetaData meta) {
        Class cls = meta.getDescribedType();
        try {
            JDOImplHelper helper = ImplHelper.getJDOHelper();

            // superclass
            meta.setPCSuperclass(helper.getPersistenceCapableSuperclass(cls));
        
            // fields
            String[] fieldNames = helper.getFieldNames(cls);
            Class[] fieldTypes = helper.getFieldTypes(cls);
            // fieldNames and fieldTypes are parallel arrays and are paired by index.
            for (int i = 0; i < fieldNames.length; i++)
                meta.addDeclaredField(newFieldMetaData(fieldNames[i],
                    fieldTypes[i], meta));
        } catch (JDOFatalUserException jfue) {
            // Only JDOFatalUserException means "rejected" and triggers the reflection fallback.
            // Any other exception leaves generateMetaData.
            return false;
        }

        return true;
    }

    /**
     * Generate metadata using reflection.
     */
    private void generateFromReflection(ClassMetaData meta) {
        Class cls = meta.getDescribedType();

        // superclass
        if (isUserDefined(cls.getSuperclass()))
            meta.setPCSuperclass(cls.getSuperclass());

        // fields
        Field[] fields = cls.getDeclaredFields();
        int mods;
        Class fieldType;
        for (int i = 0; i < fields.length; i++) {
            mods = fields[i].getModifiers();
            // Static, transient and final fields are never added as persistent fields.
            if (Modifier.isStatic(mods) || Modifier.isTransient(mods)
                || Modifier.isFinal(mods))
                continue;

            fieldType = fields[i].getType();
            // An array is judged by its component type, for example int[] is tested as int. The
            // full array type is still what gets stored.
            if (fieldType.isArray())
                fieldType = fieldType.getComponentType();
            if (FieldMetaDataImpl.isDefaultPersistent(fieldType)
                || isUserDefined(fieldType)) {
                meta.addDeclaredField(newFieldMetaData(fields[i].getName(),
                    fields[i].getType(), meta));
            }
        }
    }

    /**
     * Factory method to return new metadata for the given class.
     */
    protected ClassMetaData newClassMetaData(Class cls) {
        return new ClassMetaDataImpl(cls);
    }

    /**
     * Factory method to return new field metadata.
     */
    protected FieldMetaData newFieldMetaData(String name, Class type,
        ClassMetaData owner) {
        // Overriding factories receive the owning metadata. This default builds from the name and
        // type only.
        return new FieldMetaDataImpl(name, type);
    }

    /**
     * Return whether the given type is user-defined.
     */
    private boolean isUserDefined(Class cls) {
        // This is a name-prefix test, so java.* and javax.* both count as not user-defined.
        // Primitive names such as "int" pass the test, and null gives false.
        return cls != null && !cls.getName().startsWith("java");
    }
}
