/*
 * Runs on its own thread in one of two modes chosen by datamode before start. In setup mode it
 * runs a limited inquiry, searches each found device for one fixed service UUID, opens an L2CAP
 * link to the service record it kept, and moves the game to page 5, or to page 3 on failure. In
 * data mode it polls the open link for one digit, turns it into a board row and column, and hands
 * them to the game through dataready. send writes the local move as text on the same link.
 */
import java.io.IOException;
import java.util.Enumeration;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;

class btclient implements Runnable{
	private L2CAPConnection conn;
	private volatile InquiryListener inq_listener;
	private ServiceListener serv_listener;
	private DiscoveryAgent agent;
	private boolean listening=true;
	private String deviceName;
	public int pos=-1;
	public int x;
	public int y;
	public volatile boolean isexit;
	public boolean gotdata;
	public boolean isconnected;
	public boolean iserror;
	public boolean datamode;
	public tictacto tic;
	public btclient(tictacto mid){
		tic=mid;
	}
	public void getdata() {
		x=0;
		y=0;
		isexit=false;
		listening=true;
		// Spins on ready() until a digit arrives; bytes that are not digits are skipped, and
		// isexit leaves early without setting gotdata.
		while (listening)  {
		if(this.isexit) return;
		  try{
		   if (conn.ready()) { 
			byte[] buf = new byte[1];
			conn.receive(buf);
			String msg = new String (buf,0,buf.length);
			try{
			pos=Integer.parseInt(msg);
			listening=false;
			} catch(NumberFormatException e ){}
			
		   }
		  }
		  catch (IOException e)  {iserror=true; return;}
		 }
		// The digit counts cells row by row, so 7 gives x=2, y=1.
		x=pos/3;
		y=pos%3;
		gotdata=true;
	}
	public void run() {
		if (datamode) {
			getdata();
			// A broken link ends the game, lets the next one fire, and shows the choice of server or
			// client again.
			if(iserror){tic.allowfire=true; tic.pageno=3; tic.setpage(); return;}
			tic.dataready();
			return;
		}
		gotdata=false;
		isexit=false;
		isconnected=false;
		iserror=false;
		try	{
			
			LocalDevice local_device = LocalDevice.getLocalDevice();
			agent = local_device.getDiscoveryAgent();
			
			/*Turn off the discoverable mode */
			local_device.setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
			
	        inq_listener=new InquiryListener();
           // The lock is taken before startInquiry, so a notify from the listener cannot come
           // before wait starts and be lost.
           synchronized(inq_listener) {
			agent.startInquiry(DiscoveryAgent.LIAC,inq_listener);
			try {inq_listener.wait();}
			catch (InterruptedException e) {
				}
           }
			Enumeration devices =(inq_listener.cached_devices).elements();
			UUID uuidSet[] = new UUID[1];
			uuidSet[0] = new UUID("00000000000010008000006057028A06",false);
			int attrSet[]={0x0100};
			// Search for a service
	       
			serv_listener=new ServiceListener();
			// Devices are searched one at a time, each wait ending when serviceSearchCompleted
			// notifies. Each device that reports records overwrites service, so the last one wins.
			while(devices.hasMoreElements())
			{
			 synchronized(serv_listener){
			agent.searchServices(attrSet, uuidSet, (RemoteDevice)devices.nextElement(), serv_listener);
			try {serv_listener.wait();}
			catch (InterruptedException e) {
				}
			 }
			}
			}
			catch (BluetoothStateException e) {
			iserror=true;
			}
			 catch (IOException e)
			 {iserror=true;}
		// Back on the wait page sets isexit and has already shown the page.
		if(isexit) return;
		// Still null when no device offered the service, which falls through to the error page.
		if (serv_listener!=null && serv_listener.service!=null) {
		  try { 
			String url= serv_listener.service.getConnectionURL(0,false);
			deviceName=LocalDevice.getLocalDevice().getFriendlyName();
	        conn=(L2CAPConnection)Connector.open(url);
	        isconnected=true;
	        tic.pageno=5;
	        tic.setpage();
	        return;
			}
		    catch (IOException e) {
		    	System.out.println(e);
		    }
		}
		
		iserror=true;
		tic.pageno=3;
		tic.setpage();
	        
	}
	public void send(int x){
		// The receiver reads a single byte, so only moves 0 to 8 fit.
		String xs=x+"";
		byte[] buf=xs.getBytes();
		// A failed send closes the link, so the wait for the reply ends with the error.
		try{ conn.send(buf); } catch(IOException e) {try{ conn.close(); } catch(IOException e1) {}}
	}
	// Ends the inquiry, which wakes run from its wait.
	public void close(){
		if(inq_listener!=null) agent.cancelInquiry(inq_listener);
	}
	public String getName(){
		return deviceName;
	}
}
