import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

class InquiryListener implements DiscoveryListener{

	public Vector cached_devices = new Vector(); // Every device found by the inquiry, in the order found

public void deviceDiscovered(RemoteDevice device, DeviceClass clas)

{

// Each device found is kept for btclient to search for the service.
cached_devices.addElement(device);

}



public void inquiryCompleted(int discType)

{

// Wakes btclient.run, which waits on this listener after startInquiry.
synchronized(this){notify();}

}



public void servicesDiscovered (int transID, ServiceRecord[] records)

{

// Intentionally empty

}



public void serviceSearchCompleted (int transID, int respCode)

{

// Intentionally empty

}
}
