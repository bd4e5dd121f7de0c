import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;

public class btserver implements Runnable {
   boolean listening = true;
   
   L2CAPConnection con;
   volatile L2CAPConnectionNotifier notifier;
   LocalDevice local_device;
   public String deviceName;
   public int pos=-1;
   public int x;
   public int y;
   public boolean gotdata;
   public volatile boolean isexit;
   public boolean isconnected;
   public boolean iserror;
   public boolean datamode;
   public tictacto tic;
   public  btserver(tictacto mid){
	tic=mid;
    
   }

   public void getdata() {
		x=0;
		y=0;
		isexit=false;
		listening=true;
		while (listening)  {
		// Another thread sets isexit to stop polling; x and y then stay 0 and gotdata is not set.
		if(this.isexit) return;
		  try{
		   if (con.ready()) {
			byte[] buf = new byte[1];
			con.receive(buf);
			String msg = new String (buf,0,buf.length);
			try{
			  pos=Integer.parseInt(msg);
			  listening=false;
			  }
			  catch(NumberFormatException e ){}
		   }
		  }
		  catch (IOException e)  {iserror=true; return;}
		 }
		// Row-major cell index: pos 5 gives x=1, y=2.
		x=pos/3;
		y=pos%3;
		gotdata=true;
	}


   public void run()  {
	 // In data mode this run only waits for one move and hands it to tic.
	 if (datamode) {
		getdata();
		// A broken link ends the game, lets the next one fire, and shows the choice of server or
		// client again.
		if(iserror){tic.allowfire=true; tic.pageno=3; tic.setpage(); return;}
		tic.dataready();
		return;
	}
	isconnected=false;
	iserror=false;
	gotdata=false;
	
	try {
		
		local_device = LocalDevice.getLocalDevice();
		local_device.getDiscoveryAgent();
		
		//Make the device discoverable in limited inquiry mode.
		local_device.setDiscoverable(DiscoveryAgent.LIAC);
		String uuid =
		"00000000000010008000006057028A06";
	
		deviceName=local_device.getFriendlyName();
		
		// Blocks until a client connects; the UUID matches the one btclient searches for.
		notifier = (L2CAPConnectionNotifier)Connector.open(
		"btl2cap://" + "localhost" + ":" +
		 uuid+";name="+deviceName);
		// Back may come before the notifier is open; closed, it refuses the accept.
		if(isexit) close();
		con = notifier.acceptAndOpen();
		
		isconnected=true;
		tic.pageno=5;
		tic.setpage();
		return;
		 }
	 catch (BluetoothStateException stateex)
	 {
		 // Something is wrong with bluetooth
	 }
	 catch (IOException ioex)
	 {
		 // Something is wrong with Network
	 }
	 finally
	 {
		 // The notifier is only needed until a client connects.
		 close();
	 }
	 
	// Reached only after an exception, since success returns above; Back on the wait page
	// sets isexit and has already shown the page.
	if(isexit) return;
	iserror=true;
	tic.pageno=3;
    tic.setpage();
   }
  public void send(int x){
	String xs=x+"";
	byte[] buf=xs.getBytes();
	// A failed send closes the link, so the wait for the reply ends with the error.
	try{ con.send(buf); } catch(IOException e) {try{ con.close(); } catch(IOException e1) {}}
   }
  // Closes the notifier, which also ends a wait in acceptAndOpen.
  public void close(){
	try{ if(notifier!=null) notifier.close(); } catch(IOException e) {}
  }
 public String getName(){
 	return deviceName;
 }
}
