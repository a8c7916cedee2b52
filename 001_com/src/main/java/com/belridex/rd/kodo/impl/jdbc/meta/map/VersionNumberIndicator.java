/*
 * Versions rows with an int column that counts up from 0. getNextVersion returns 0 for null and
 * otherwise the previous value plus one, so 4 becomes 5. needsRefresh is true when the in-memory
 * number is null or below the stored number, so 3 against 5 triggers a refresh.
 */
package com.belridex.rd.kodo.impl.jdbc.meta.map;

public class VersionNumberIndicator
    extends ColumnVersionIndicator
{
    public static final String TYPE = "version-number";

	public String getMappingType ()
	{
		return TYPE;
	}
        
    protected int getDataStoreTypeCode()
    {
        // int type code
        return 5;
    }

    protected Object getNextVersion(Object version)
    {
        return (version == null) ? new Integer(0)
            : new Integer(((Number) version).intValue() + 1);
    }

    protected boolean needsRefresh(Object mem, Object db)
    {
        if (mem == null)
            return true;

        return ((Number) mem).intValue() < ((Number) db).intValue();
    }
}
