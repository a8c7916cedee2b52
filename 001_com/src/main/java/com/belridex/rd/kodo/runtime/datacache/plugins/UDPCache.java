package com.belridex.rd.kodo.runtime.datacache.plugins;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.jdo.JDOFatalInternalException;

import serp.util.Localizer;

/**
 * <p>A UDP-based distributed cache plugin.  There are two modes of operation,
 * 'broadcast' and 'multicast.'  In broadcast mode, datagrams are sent to
 * each address in a configured list; in multicast mode, they are sent to
 * a single multicast group.</p>
 * 
 * <p>By default, broadcasting is used, and it can be configured by passing
 * the list of addresses to broadcast datagrams to. Multicasting can be 
 * configured by passing the multicast group name.</p>
 * 
 * <p>In order to configure this plugin via SystemConfiguration
 * specify an implementation class with value 
 * <code>com.belridex.rd.kodo.runtime.datacache.plugins.UDPCache</code>
 * and the following subproperties:
 * <ul>
 * <li><strong>useMulticast</strong> - Whether to use multicast. </li>
 * <li><strong>addresses</strong> - The broadcast addresses, in hostname:port
 *         format. </li>
 * <li><strong>multicastGroup</strong> - The multicast address, in hostname:port
 *         format. Ignored if useMulticast is false. </li>
 * <li><strong>packetLength</strong> - The size of the datagram packets.
 *       Default is 1024. Update packets larger than this length
 *       cannot be sent.</li></ul></p>
 *
 * <p>For example:
 *    
 * <code>
 * <br />&lt;property name="datacache" struct="true"&gt;
 * <br />&nbsp;&nbsp;&lt;property name="type" value="UDP" /&gt;
 * <br />&nbsp;&nbsp;&lt;property name="useMulticast" value="false"/&gt;
 * <br />&nbsp;&nbsp;&lt;property name="addresses" 
 *         value="host1.example:1099;host2.example:1099"/&gt;
 * <br />&nbsp;&nbsp;&lt;property name="packetLength" value="2048"/&gt;
 * <br />&lt;/property&gt;
 * </code></p>
 */ 
public class UDPCache
    extends SocketDistributedCache
{
    private DatagramSocket _outgoing;
    private CacheConfig _cacheConfig = new CacheConfig ();
    private Localizer _loc = Localizer.forPackage (UDPCache.class);
 
    private class CacheConfig
    {
        private int packetLength = 1024;
        private boolean useMulticast = false;
        private HostAddress multicastGroup;
        private HostAddress[] addresses = new HostAddress[0];
        
        private void setMulticastGroupName (String group)
            throws UnknownHostException
        {
            multicastGroup = new HostAddress (group);
        }

        private void setAddressNames (String names)
            throws UnknownHostException
        {
            StringTokenizer tok = new StringTokenizer (names, ";,");
            int tokens = tok.countTokens ();
            addresses = new HostAddress[tokens];
            for (int i = 0; i < tokens; i++)
            {
                String add = tok.nextToken ();
                addresses[i] = new HostAddress (add);
            }
        }
    }

    public UDPCache ()
        throws UnknownHostException
    {} 

    public void setPacketLength (int val)
    {
        _cacheConfig.packetLength = val;
    }
    
    public void setUseMulticast (boolean val)
    {
        _cacheConfig.useMulticast = val;
    }
    
    public void setMulticastGroup (String name)
        throws UnknownHostException
    {
        try
        {
            _cacheConfig.setMulticastGroupName (name);
        }
        catch (Exception e)
        {
            throw new JDOFatalInternalException (e.getMessage (), e);
        }
    }
    
    public void setAddresses (String names)
        throws UnknownHostException
    {
        _cacheConfig.setAddressNames (names);
    }

    public void endConfiguration ()
    {
        super.endConfiguration ();
        
        try
        {
            _outgoing = new DatagramSocket ();
        }
        catch (SocketException se)
        {
            throw new JDOFatalInternalException (se.getMessage (), se);
        }
    }
        
    protected void sendUpdatePacket (byte[] bytes)
        throws IOException 
    {

        if (bytes.length > _cacheConfig.packetLength)
        {
            String error = _loc.get ("packet-length",
                new Object[]
                {
		    new Integer (bytes.length), new Integer 
                    (_cacheConfig.packetLength)
		});
            throw new JDOFatalInternalException (error);
        }
        
        if (!_cacheConfig.useMulticast)
        {        
            for (int i = 0; i < _cacheConfig.addresses.length; i++)
            {
                _outgoing.send (new DatagramPacket (bytes, bytes.length, 
                    _cacheConfig.addresses[i].address, 
                    _cacheConfig.addresses[i].port));
            }
        }
        else
        {
            _outgoing.send (new DatagramPacket (bytes, bytes.length, 
                _cacheConfig.multicastGroup.address, 
                _cacheConfig.multicastGroup.port));
        }
    }

    protected SocketCacheListener newSocketCacheListener ()
        throws IOException, SocketException
    {
        return new UDPCacheListener (_cacheConfig, getPort ());
    }

    /**
     * Thread that reads incoming datagrams and hands their contents
     * to the cache for processing.
     */
    private static class UDPCacheListener
        extends SocketCacheListener
    {
        private CacheConfig _cacheConfig;
        private DatagramSocket receiveSocket;

        private UDPCacheListener (CacheConfig cc, int port)
            throws IOException, SocketException
        {
            super (port);
            _cacheConfig = cc;
            
            if (_cacheConfig.useMulticast)
            {
                receiveSocket = new MulticastSocket (
                    _cacheConfig.multicastGroup.port);
                ((MulticastSocket) receiveSocket).joinGroup 
                    (_cacheConfig.multicastGroup.address);
            }
            else
                receiveSocket = new DatagramSocket (port);
        }

        public void run ()
        {
            isRunning = true;

            try
            {
                while (true)
                {
                    byte[] buf = new byte[_cacheConfig.packetLength];
                    try
                    {
                        DatagramPacket incoming = new DatagramPacket (buf, 
                            buf.length);
                        receiveSocket.receive (incoming);
                        ByteArrayInputStream bais = new ByteArrayInputStream 
                            (incoming.getData ());
                        handle (bais);
                    }
                    catch (ClassNotFoundException cnfe)
                    {
                        cnfe.printStackTrace ();
                    }
                    catch (IOException ioe)
                    {
                        ioe.printStackTrace ();
                    }
                }
            }
            finally
            {
                isRunning = false;
            }
        }
    }
}
