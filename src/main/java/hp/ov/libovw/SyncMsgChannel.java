package hp.ov.libovw;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/*
 * Client-side message channel that connects to a remote host
 * and reads replies synchronously.
 */
class SyncMsgChannel extends MsgChannel {
    void call(String remote_host, int port) throws IOException, UnknownHostException {
	InetAddress rh = null;
	try{
	    rh = InetAddress.getByName(remote_host);
	}
	catch(UnknownHostException e) {
	    throw e;
	}
	try {
	    sock = new Socket(rh, port);
	} catch(IOException e) {
	    throw e;
	}

	is = new  DataInputStream
	    (new OVBufferedInputStream(sock.getInputStream()));
	if(!is.markSupported())
	    System.out.println("mark not supported by input stream");
	
	os = new DataOutputStream
	    (new OVBufferedOutputStream(sock.getOutputStream()));
    }

    /*
     * This method is provided for use by the APi so that the
     * callee does not have to spawn a separate thread to 
     * receive the reply
     */
    public synchronized void setReplyMsgAndWaitForReply(APiMsg rmsg) {
	replyMsg = rmsg; // setup the particular APiMsg subclass that should
                         // receive the reply
	readReply();     // wait for the reply
    }
    
    /*
     * This method is provided for use by the APi so that the
     * callee does not have to spawn a separate thread to 
     * receive the reply
     */
    public synchronized void readReply() {
	replyMsg.receive(this);
    }
}
