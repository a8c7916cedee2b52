package com.belridex.rd.kodo.impl.jdbc.meta;

import com.belridex.rd.meta.SourceTracker;

import java.io.File;

/**
 * Helper object for temporarily storing mapping metadata (such as
 * column names) during processing.
 */
public class ClassMappingInfo
    extends MappingInfo
    implements Comparable, SourceTracker {

    private final String _className;
    private MappingInfo _versionInd = null;
    private MappingInfo _classInd = null;
    private File _sourceFile = null;

    public ClassMappingInfo(String className) {
        // The name is fixed at construction, so the ordering in compareTo stays stable while the
        // info sits in a sorted collection.
        _className = className;
    }

    /**
     * Return the name of the class this info is for.
     */
    public String getClassName() {
        return _className;
    }

    /**
     * Return the version indicator.
     */
    public MappingInfo getVersionIndicator() {
        return _versionInd;
    }

    /**
     * Set the version indicator.
     */
    public void setVersionIndicator(MappingInfo ind) {
        _versionInd = ind;
    }

    /**
     * Return the class indicator.
     */
    public MappingInfo getClassIndicator() {
        return _classInd;
    }

    /**
     * Set the class indicator.
     */
    public void setClassIndicator(MappingInfo ind) {
        _classInd = ind;
    }

    public File getSourceFile() {
        return _sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        _sourceFile = sourceFile;
    }

    public int compareTo(Object obj) {
        // Orders infos by class name; comparing with anything other than a ClassMappingInfo fails
        // the cast, and a null name throws.
        return getClassName().compareTo(((ClassMappingInfo) obj).getClassName());
    }
}
