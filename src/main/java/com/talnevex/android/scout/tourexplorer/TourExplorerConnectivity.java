/*
 * Runs a peer data exchange. doExchange starts a ConnectivityExchangeThread, and doRendevouz waits
 * on UDP port 45555 for one packet, then connects natively to the sender's address on port 45556.
 * Progress, map info, errors and disconnects are fanned out to every registered
 * TourExplorerListener. Errors, disconnects and map info also notify MainApplication and clear the
 * connected flag. The noconnect flag is set by disConnect and cleared by doExchange.
 */
package com.talnevex.android.scout.tourexplorer;

import com.talnevex.android.scout.core.Logger;
import com.talnevex.android.scout.scoutlib.MainApplication;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

/**
 * Manages the TourExplorer connection.
 */
public class TourExplorerConnectivity
{
	static final String		TAG				= "TEConnectivity";

	/**
	 * Created lazily by addListener. While it is null, every notify method does nothing, including
	 * the MainApplication call and the reset of connected.
	 */
	private Vector<TourExplorerListener>	listener = null;
	/**
	 * Set true just before the native connect in doRendevouz, whatever that call returns, and
	 * cleared by error, disconnect and map info notifications.
	 */
	private boolean			connected		= false;
	private boolean			noconnect		= false;
	private DatagramSocket	udpSocket		= null;
	private Socket			socket			= null;
	private String			ipAddress		= null;
	/**
	 * Stays -1 until doExchange stores a code.
	 */
	int						teCode			= -1;
	private Thread			thread			= null;

	// native
	private native int	nativeGetState();

	private native boolean nativeDoConnect(String addr, int port);

	private native void nativeDisConnect();

	final native void nativeDoExchange(int teCode);

	// Java
	/**
	 * Registers the listener unless it is already registered.
	 */
	public void addListener(TourExplorerListener exchangeListener)
	{
		if (listener == null)
		{
			listener = new Vector<TourExplorerListener>();
		}
		if (!listener.contains(exchangeListener))
		{
			listener.add(exchangeListener);
		}
	}

	public void connectionError()
	{
		if (listener != null)
		{
			for (int i = 0; i < listener.size(); i++)
			{
				listener.get(i).connectionError();
			}
			MainApplication.getInstance().onTourExplorerConnectionError();
			connected = false;
		}
	}

	public void disConnect()
	{
		// Set before the socket closes so that a rendezvous returning from receive afterwards does
		// not connect.
		noconnect = true;
		if (udpSocket != null)
		{
			// Closing the socket makes a receive blocked in doRendevouz throw, which reports
			// connectionError.
			udpSocket.close();
			udpSocket = null;
		}
		nativeDisConnect();
		connected = false;
		// disConnect releases the socket and the native link and then ends with the listener
		// notification; disconnect alone only notifies.
		disconnect();
	}

	public void disconnect()
	{
		if (listener != null)
		{
			for (int i = 0; i < listener.size(); i++)
			{
				listener.get(i).disconnect();
			}
			MainApplication.getInstance().onTourExplorerDisconnected();
			connected = false;
		}
	}

	public boolean doConnect(String address, int port)
	{
		return nativeDoConnect(address, port);
	}

	public void doExchange(int teCode)
	{
		this.noconnect = false;
		this.teCode = teCode;
		// Each call creates and starts a new thread and replaces the stored reference.
		thread = new ConnectivityExchangeThread(this);
		thread.start();
	}

	public boolean doRendevouz()
	{
		// Wait for a UDP packet from the peer, then connect natively to its address
		if (udpSocket != null)
		{
			udpSocket.close();
			udpSocket = null;
		}
		try
		{
			// If binding port 45555 fails, listeners get connectionError and the method returns
			// false.
			udpSocket = new DatagramSocket(45555);
		}
		catch (SocketException e)
		{
			e.printStackTrace();
			connectionError();
			return false;
		}

		byte[] packetBuffer = new byte[1024];
		DatagramPacket datagramPacket = new DatagramPacket(packetBuffer, packetBuffer.length);
		if (udpSocket != null)
		{
			if (udpSocket != null)
			{
				try
				{
					// Blocks until one datagram arrives; only its sender address is used, and the
					// payload is not read.
					udpSocket.receive(datagramPacket);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					connectionError();
					return false;
				}
				InetAddress address = datagramPacket.getAddress();
				if (address == null)
				{
					connectionError();
					Logger.log(TAG, "No remote inet adress");
				}
				// When a disConnect set noconnect, the flag is reset and the method returns false
				// without reporting an error.
				if (!noconnect)
				{
					String ipdAddress = address.getHostAddress();
					if (udpSocket != null)
					{
						Logger.log(TAG, "doConnect: "+ipdAddress);
						if (udpSocket != null)
						{
							udpSocket.disconnect();
							udpSocket.close();
							udpSocket = null;
							// connected becomes true before the native call, so it stays true even
							// when nativeDoConnect returns false.
							connected = true;
							return nativeDoConnect(ipdAddress, 45556);
						}
						else
						{
							connectionError();
							return false;
						}
					}
					else
					{
						connectionError();
						return false;
					}
				}
				else
				{
					noconnect = false;
					return false;
				}
			}
			else
			{
				connectionError();
				return false;
			}
		}
		else
		{
			connectionError();
			return false;
		}
	}

	public boolean getConnected()
	{
		return connected;
	}

	public void removeListener(TourExplorerListener exchangeListener)
	{
		if (listener != null)
		{
			if (listener.contains(exchangeListener))
			{
				listener.remove(exchangeListener);
			}
		}
	}

	public void showProgressIndicator(boolean start)
	{
		if (listener != null)
		{
			for (int i = 0; i < listener.size(); i++)
			{
				listener.get(i).showProgressIndicator(start);
			}
		}
	}

	public void showReceivedMapInfo(String name, double longitude, double latitude, long tileBundleID)
	{
		if (listener != null)
		{
			for (int i = 0; i < listener.size(); i++)
			{
				listener.get(i).showReceivedMapInfo(name, longitude, latitude, tileBundleID);
			}
			// Map info ends the session: listeners are told first, then connected is cleared and
			// MainApplication hears of a disconnect.
			this.connected = false;
			MainApplication.getInstance().onTourExplorerDisconnected();
		}
	}

	public void updateProgressIndicator(float progress)
	{
		if (listener != null)
		{
			for (int i = 0; i < listener.size(); i++)
			{
				listener.get(i).updateProgressIndicator(progress);
			}
		}
	}
}
