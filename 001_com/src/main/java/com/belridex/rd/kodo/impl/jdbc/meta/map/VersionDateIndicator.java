/*
 * Versions rows with a date column. Each new version is the current time, and an in-memory version
 * needs a refresh when it is null or earlier than the stored date.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

import java.util.Date;

/**
 * VersionIndicator implementation that uses a date column.
 */
public class VersionDateIndicator
    extends ColumnVersionIndicator
{
	public static final String TYPE = "version-date";

	public String getMappingType ()
	{
		return TYPE;
	}
        
    protected int getDataStoreTypeCode()
    {
        // date type code
        return 14;
    }

    /**
     * The previous version is ignored; only the current time matters.
     */
    protected Object getNextVersion(Object version)
    {
        return new Date();
    }

    protected boolean needsRefresh(Object mem, Object db)
    {
        if (mem == null)
            return true;

        return ((Date) mem).before((Date) db);
    }
}
