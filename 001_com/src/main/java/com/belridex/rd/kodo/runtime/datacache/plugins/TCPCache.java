/*
 * Pushes cache update bytes to a list of peer hosts over TCP, and runs a listener thread that
 * accepts peer connections and passes each input stream to the inherited handle method.
 * setAddresses fills the peer array from a separated string. sendUpdatePacket opens one
 * short-lived socket per peer for each update. A failure to reach one peer is logged and the loop
 * moves on, so one unreachable host does not stop delivery to the rest. The listener binds its
 * ServerSocket on the configured port when newSocketCacheListener creates it.
 */
package com.belridex.rd.kodo.runtime.datacache.plugins;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.jdo.JDOFatalInternalException;

/**
 * A TCP-based distributed cache implementation.
 */
public class TCPCache
    extends SocketDistributedCache
{
    /**
     * Empty until setAddresses runs, so an update sent before that contacts no peers.
     */
    private HostAddress[] _addresses = new HostAddress[0];

    public TCPCache ()
        throws UnknownHostException
    {}

    public void setAddresses (String names)
        throws UnknownHostException
    {
        // Both ';' and ',' separate entries, so "a:1,b:2;c:3" gives three addresses; the tokenizer
        // skips empty entries between adjacent separators.
        StringTokenizer tok = new StringTokenizer (names, ";,");
        int tokens = tok.countTokens ();

        // A fresh array replaces the old one, so a repeated call replaces the list rather than
        // appending to it.
        _addresses = new HostAddress[tokens];
        for (int i = 0; i < tokens; i++)
        {
            String add = tok.nextToken ();
            _addresses[i] = new HostAddress (add);
        }
    }

    protected void sendUpdatePacket (byte[] bytes)
    {
        for (int i = 0; i < _addresses.length; i++)
        {
            Socket s = null;
            try
            {
                // Each update uses one new connection per peer; closing the output stream marks
                // end of stream for the receiver.
                s = new Socket (_addresses[i].address,
                    _addresses[i].port);
                s.getOutputStream ().write (bytes);
                s.getOutputStream ().flush ();
                s.getOutputStream ().close ();
                s.close ();
                log ("sent TCP update to " 
                    + _addresses[i].address.getHostAddress ());
            }
            catch (Exception e)
            {
                // The cause is wrapped so the log keeps it; nothing is rethrown and the next peer
                // is still tried.
                log ("exception while sending update packet to " 
                    + _addresses[i].address.getHostAddress (),
                    new JDOFatalInternalException (e.getMessage (), e));
            }
            finally
            {
                try
                {
                    // Covers failures after the connection opened; closing an already closed
                    // socket has no effect.
                    if (s != null)
                        s.close ();
                }
                catch (IOException ioe)
                {
                }
            }
        }
    }

    protected SocketCacheListener newSocketCacheListener ()
        throws Exception
    {
        return new TCPCacheListener (getPort ());
    }

    /**
     * Thread that accepts incoming connections and hands their
     * streams to the cache for processing.
     */
    private static class TCPCacheListener
        extends SocketCacheListener
    {
        private ServerSocket _receiveSocket;

        private TCPCacheListener (int port)
            throws IOException
        {
            super (port);
            // The port is bound here, so a port already in use fails construction with
            // IOException.
            _receiveSocket = new ServerSocket (port);
        }

        public void run ()
        {
            isRunning = true;
            Socket s = null;
            InputStream in = null;

            try
            {
                while (true)
                {
		    try
		    {
			// Blocks until a peer connects; each connection is handled to completion before the
			// next accept.
			s = _receiveSocket.accept ();
			in = s.getInputStream ();
                        handle (in);
		    }
                    catch (ClassNotFoundException cnfe)
                    {
                        // Errors on one connection are printed and the loop goes back to
                        // accepting.
                        cnfe.printStackTrace ();
                    }
		    catch (IOException ioe)
		    {
			ioe.printStackTrace ();
		    }
		    finally
		    {
			try
			{
			    if (s != null)
				s.close ();
			}
			catch (IOException ioe)
			{
			}
		    }
                }
            }
            finally
            {
                try
		{
		    if (in != null)
			in.close ();
		    if (s != null)
			s.close ();
		}
		catch (Exception e)
		{
		}
                // Reached only if an unchecked exception or error escapes the loop.
                isRunning = false;
            }
        }
    }
}
