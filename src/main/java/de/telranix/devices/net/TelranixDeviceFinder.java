package de.telranix.devices.net;

import de.telranix.tools.Global;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries devices over UDP port 1111. The reply is read as comma-separated text whose second field
 * names the device type.
 */
public class TelranixDeviceFinder
{
	static final Charset DEVICE_CHARSET = Charset.forName("ISO-8859-1");
	
	/**
	 * Type codes index DEVICE_ID. DEVICE_ALL lies outside that range and skips the type match.
	 */
	public static final int DEVICE_UMG510 = 0;
	public static final int DEVICE_UMG507 = 1;
	public static final int DEVICE_ALL    = 65536;
	
	
	private static final String[] DEVICE_ID =
	{
		"UMG510",
		"UMG507"
	};

	
	/**
	 * Only static methods are offered, so plain construction is kept out.
	 */
	protected TelranixDeviceFinder()
	{
	}
	
	public static String getDevice(String _host)
	{
		String _device = null;
		
		ByteBuffer bb = ByteBuffer.allocate(512);
		// rewind leaves the limit at capacity, so the datagram carries the whole 512-byte buffer,
		// not just the one byte written.
		bb.put((byte) 0);
		bb.rewind();
		
		InetSocketAddress adr = new InetSocketAddress(_host, 1111);
		DatagramChannel channel = null;

		try
		{
			channel = DatagramChannel.open();
			// The socket's receive honours this timeout, the channel's would block for ever.
			channel.socket().setSoTimeout(1000);
			channel.send(bb, adr);
			
			bb.clear();
			DatagramPacket dp = new DatagramPacket(bb.array(), bb.capacity());
			channel.socket().receive(dp);

			// The limit bounds decoding to the bytes actually received.
			bb.limit(dp.getLength());
			_device = DEVICE_CHARSET.decode(bb).toString();			
			// The second field is returned untrimmed. On any failure, including a reply without a
			// comma, the error is printed and null is returned.
			_device = _device.split(",")[1];
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if(channel != null)
					channel.close();
			}
			catch (Exception ex)
			{
			}
		}
		
		return _device;
	}
	
	/**
	 * Collects responder addresses whose trimmed type field equals DEVICE_ID[_typ], or every
	 * responder for DEVICE_ALL. The loop ends only when receive throws, at the latest when no reply
	 * came for a second, and addresses gathered up to then are returned.
	 */
	public static List getDevices(int _typ)
	{
		List devList = new ArrayList();
		
		ByteBuffer bb = ByteBuffer.allocate(512);
		bb.put((byte) 0);
		bb.rewind();

		// The setting DeviceFinder.Broadcast names the address to ask, by default every host of
		// the local network.
		InetSocketAddress adr = new InetSocketAddress(
				Global.getProperties().getProperty("DeviceFinder.Broadcast", "255.255.255.255"), 1111);
		System.err.println(adr.getAddress().isMulticastAddress());
		DatagramChannel channel = null;
		try
		{
			channel = DatagramChannel.open();
			channel.socket().setBroadcast(true);
			channel.socket().setSoTimeout(1000);
			
			channel.send(bb, adr);
			
			InetSocketAddress resp = null;
			while (true)
			{
				bb.clear();
				DatagramPacket dp = new DatagramPacket(bb.array(), bb.capacity());
				channel.socket().receive(dp);
				resp = (InetSocketAddress)(dp.getSocketAddress());
				System.err.println(resp.getHostName());
				
				bb.limit(dp.getLength());
	
				String _device = DEVICE_CHARSET.decode(bb).toString();
				_device = _device.split(",")[1].trim();
				System.err.println(_device);
				
				if (_typ == DEVICE_ALL)
				{
					devList.add(resp);
				}
				else if (_device.equals(DEVICE_ID[_typ]))
				{
					devList.add(resp);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if(channel != null)
					channel.close();
			}
			catch (Exception ex)
			{
			}
		}
		
		return devList;
	}
}
