/*
 * Parses a host:port string into a resolved address and a port number.
 */
package com.belridex.rd.kodo.runtime.datacache.plugins;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A host and port given as <code>host:port</code>.
 */
class HostAddress
{
    final InetAddress address;
    final int port;

    HostAddress (String hostPort)
        throws UnknownHostException
    {
        // The last colon separates the port, so "localhost:7000" gives host "localhost" and port
        // 7000.
        int colon = hostPort.lastIndexOf (':');
        if (colon == -1)
            throw new UnknownHostException (hostPort);
        address = InetAddress.getByName (hostPort.substring (0, colon).trim ());
        try
        {
            port = Integer.parseInt (hostPort.substring (colon + 1).trim ());
        }
        catch (NumberFormatException nfe)
        {
            throw new UnknownHostException (hostPort);
        }
    }
}
