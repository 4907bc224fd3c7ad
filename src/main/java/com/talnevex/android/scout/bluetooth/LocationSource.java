/*
 * Runs a reader thread that connects to a Bluetooth GPS over RFCOMM, reads NMEA lines and checks
 * each line's checksum. GGA sentences with a fix update the stored altitude and accuracy. Each
 * valid RMC sentence becomes a Location carrying those values and goes to every location listener.
 * connect starts the thread once and disconnect stops it by closing the socket; an end not caused
 * by disconnect sends GPS_NA to the status listeners.
 */
package com.talnevex.android.scout.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.location.Location;

import com.talnevex.android.scout.map.LocationCallback;

import extgps.lib.core.api.status.GpsStatusEvent;
import extgps.lib.core.api.status.GpsStatusListener;
import extgps.lib.core.model.status.GpsStatusCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * External Bluetooth GPS receiver: reads its NMEA sentences over the serial port profile
 * and hands each fix (RMC, with the altitude of the last GGA) to the location listeners.
 * When the connection is lost, the status listeners get GPS_NA.
 */
public class LocationSource implements Runnable {
	
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	private final BluetoothDevice device;
	/**
	 * Copy-on-write lists let listeners be added or removed from other threads while the reader
	 * thread iterates, and addIfAbsent keeps duplicates out.
	 */
	private final CopyOnWriteArrayList<LocationCallback> locationListeners = new CopyOnWriteArrayList<LocationCallback>();
	private final CopyOnWriteArrayList<GpsStatusListener> statusListeners = new CopyOnWriteArrayList<GpsStatusListener>();
	/**
	 * Volatile so that disconnect on another thread can close the socket, which ends the blocking
	 * readLine.
	 */
	private volatile BluetoothSocket socket = null;
	private volatile boolean running = false;
	private double altitude = Double.NaN;
	private float accuracy = -1;
	
	public LocationSource(BluetoothDevice device) {
		this.device = device;
	}
	
	public void registerLocationListener(LocationCallback listener) {
		locationListeners.addIfAbsent(listener);
	}
	
	public void unregisterLocationListener(LocationCallback listener) {
		locationListeners.remove(listener);
	}
	
	public void registerStatusListener(GpsStatusListener listener) {
		statusListeners.addIfAbsent(listener);
	}
	
	public void unregisterStatusListener(GpsStatusListener listener) {
		statusListeners.remove(listener);
	}
	
	public synchronized void connect() {
		if (!running) {
			running = true;
			new Thread(this, "BluetoothGps").start();
		}
	}
	
	public synchronized void disconnect() {
		running = false;
		close();
	}
	
	private void close() {
		BluetoothSocket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
	
	@Override
	public void run() {
		try {
			socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
			socket.connect();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
			String line;
			while (running && (line = in.readLine()) != null) {
				parseSentence(line.trim());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		close();
		// running is still true here only when the stream ended or failed without a disconnect.
		if (running) {
			running = false;
			GpsStatusEvent event = new GpsStatusEvent(GpsStatusCode.GPS_NA);
			for (GpsStatusListener l : statusListeners) {
				l.onGpsStatusChanged(event);
			}
		}
	}
	
	void parseSentence(String line) {
		int star = line.indexOf('*');
		if (!line.startsWith("$") || star < 0) {
			return;
		}
		int sum = 0;
		for (int i = 1; i < star; i++) {
			// The checksum is the XOR of every character between $ and *. For example, a sum of
			// 0x4A must read 4A or 4a after the star.
			sum ^= line.charAt(i);
		}
		if (!line.substring(star + 1).equalsIgnoreCase(String.format("%02X", sum))) {
			return;
		}
		// The limit -1 keeps empty trailing fields, so the field indexes stay fixed.
		String[] f = line.substring(1, star).split(",", -1);
		if (f[0].endsWith("GGA") && f.length > 9 && !"0".equals(f[6])) {
			// A malformed number throws a RuntimeException that ends run's loop and so the
			// connection.
			altitude = f[9].length() > 0 ? Double.parseDouble(f[9]) : Double.NaN;
			// HDOP times 5 is used as the accuracy in meters; an HDOP of 1.2 gives 6.0.
			accuracy = f[8].length() > 0 ? Float.parseFloat(f[8]) * 5.0f : -1;
		} else if (f[0].endsWith("RMC") && f.length > 8 && "A".equals(f[2])) {
			Location loc = new Location("bluetooth");
			loc.setLatitude(coordinate(f[3], f[4]));
			loc.setLongitude(coordinate(f[5], f[6]));
			// The time is the phone's clock at parsing, not the time in the sentence.
			loc.setTime(System.currentTimeMillis());
			// Speed comes in knots and 0.514444 converts it to m/s, so 10 knots give about 5.14
			// m/s.
			if (f[7].length() > 0) {
				loc.setSpeed(Float.parseFloat(f[7]) * 0.514444f);
			}
			if (f[8].length() > 0) {
				loc.setBearing(Float.parseFloat(f[8]));
			}
			if (!Double.isNaN(altitude)) {
				loc.setAltitude(altitude);
			}
			if (accuracy >= 0) {
				loc.setAccuracy(accuracy);
			}
			for (LocationCallback l : locationListeners) {
				l.onLocationUpdate(loc);
			}
		}
	}
	
	// NMEA (d)ddmm.mmmm with hemisphere to degrees
	private static double coordinate(String value, String hemisphere) {
		double v = Double.parseDouble(value);
		// For example, 4807.038 gives 48 + 7.038 / 60 = 48.1173 degrees.
		double deg = Math.floor(v / 100) + (v % 100) / 60.0;
		return "S".equals(hemisphere) || "W".equals(hemisphere) ? -deg : deg;
	}
}
