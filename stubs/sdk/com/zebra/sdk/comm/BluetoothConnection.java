// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk), which no registry serves.
// A Bluetooth serial-port (SPP/RFCOMM) link to the printer with the given MAC address. With no Bluetooth
// adapter or no reachable printer, open() fails with a ConnectionException.
package com.zebra.sdk.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnection implements Connection {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final String macAddress;
	private BluetoothSocket socket;
	private OutputStream out;

	public BluetoothConnection(String macAddress) {
		this.macAddress = macAddress;
	}

	@Override
	public void open() throws ConnectionException {
		if (socket != null) {
			return;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			throw new ConnectionException("Could not connect to device: Bluetooth is not available");
		}
		BluetoothSocket s = null;
		try {
			BluetoothDevice device = adapter.getRemoteDevice(macAddress);
			s = device.createRfcommSocketToServiceRecord(SPP_UUID);
			s.connect();
			out = s.getOutputStream();
			socket = s;
		} catch (Exception e) {
			if (s != null) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
			throw new ConnectionException("Could not connect to device: " + e.getMessage(), e);
		}
	}

	@Override
	public void write(byte[] data) throws ConnectionException {
		if (out == null) {
			throw new ConnectionException("The connection is not open");
		}
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			throw new ConnectionException("Write to the printer failed: " + e.getMessage(), e);
		}
	}

	@Override
	public void close() throws ConnectionException {
		BluetoothSocket s = socket;
		socket = null;
		out = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				throw new ConnectionException("Close failed: " + e.getMessage(), e);
			}
		}
	}
}
