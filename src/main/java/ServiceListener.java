import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

class ServiceListener implements DiscoveryListener{

	public ServiceRecord service; // Stores one discovered service record; only the first one found is kept

public void servicesDiscovered (int transID, ServiceRecord[] records)

{

// Each call replaces the stored record with the first entry of the batch just delivered.
service = records[0];

}



public void serviceSearchCompleted (int transID, int respCode)

{

// Wakes btclient.run, which waits on this listener after every searchServices call.
synchronized(this){notify();}

}



public void deviceDiscovered(RemoteDevice device, DeviceClass clas)

{

// Intentionally empty

}



public void inquiryCompleted(int discType)

{

// Intentionally empty

}
}
