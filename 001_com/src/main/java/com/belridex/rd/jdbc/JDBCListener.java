package com.belridex.rd.jdbc;

/**
 * Listens to JDBC events.
 */
public interface JDBCListener {
   
    /**
     * Runs on the thread making the JDBC call; an exception thrown here reaches that call.
     */
    public void eventOccurred(JDBCEvent ev);
	}
