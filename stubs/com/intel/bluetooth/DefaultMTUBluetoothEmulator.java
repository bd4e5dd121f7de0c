/*
 * Stand-in fix for the phone's Bluetooth: BlueCove 2.1.0's emulated stack, picked with
 * -Dbluecove.emulator.class=com.intel.bluetooth.DefaultMTUBluetoothEmulator.
 * An L2CAP server opened without TransmitMTU in its URL keeps a transmit MTU of -1 on the
 * connections it accepts, and every send on them fails; here it gets the default MTU instead,
 * as the client side already does.
 */
package com.intel.bluetooth;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;

public class DefaultMTUBluetoothEmulator extends BluetoothEmulator {

	public long l2ServerOpen(BluetoothConnectionNotifierParams params, int receiveMTU, int transmitMTU,
			ServiceRecordImpl serviceRecord) throws IOException {
		if (transmitMTU == -1) {
			transmitMTU = L2CAPConnection.DEFAULT_MTU;
		}
		return super.l2ServerOpen(params, receiveMTU, transmitMTU, serviceRecord);
	}
}
