/*
 * A socket message channel that queues incoming event messages and lets one caller at a time block
 * until its API reply has been read. call resolves the host, opens buffered data streams and
 * starts a Listener. readEvent and getEvent pass events through a SynchronizedQueue, while
 * setReplyMsgAndWaitForReply, readReply and setErrorState share the channel's monitor to hand over
 * a reply or report a lost connection.
 */
package hp.ov.libovw;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class
AsyncMsgChannel extends MsgChannel {

    Listener listener;
    
    void
    printMsg(String s)
    {
	String name = Thread.currentThread().getName();
	System.out.println("[" + name + "] " + s);
    }


    SynchronizedQueue events = new SynchronizedQueue();
    boolean errorState = false;
    
    static final boolean verbose = false;
    
    /*
     * Reads an event message from the channel and queues it.
     */
    public void
    readEvent()
    {
	OVwMsg evt = new OVwMsg();
	evt.receive(this);
	events.enqueue(evt);
    }

    
    public OVwMsg
    getEvent()
    {
	OVwMsg evt = null;
	try {
	    evt = (OVwMsg) events.dequeue();
	} catch (InterruptedException e) {
	}
	return evt;
    }
    
    
    void
    call(String hostname, int port) throws IOException, UnknownHostException
    {
	InetAddress addr = null;
	
	try {
	    addr = InetAddress.getByName(hostname);
	} catch (UnknownHostException e) {
	    throw e;
	}

	try {
	    sock = new Socket(addr, port);
	} catch (IOException e) {
	    throw e;
	}
	
	is = new DataInputStream(new OVBufferedInputStream(sock.getInputStream()));

	if (!is.markSupported()) {
	    System.out.println("mark not supported by input stream");
	}
	os = new DataOutputStream(new OVBufferedOutputStream(sock.getOutputStream()));
	
	listener = new Listener(this);
	listener.start();
    }

    
    void
    disconnect()
    {
	super.disconnect();

	if (listener != null) {
	    listener.setStopFlag();
	    
	    // Thread.stop is used only when the Java version string starts with 1.1; on other versions
	    // the stop flag alone is set.
	    if (LibOvw.getJavaVersion().indexOf("1.1") == 0) {
		listener.stop();	// force a non-polling thread to die
	    }
	}
	listener = null;
    }

    public synchronized void
    setReplyMsgAndWaitForReply(APiMsg m) throws LibOvwException
    {
	if (errorState) {
	    printMsg("AsyncMsgChannel.setReplyMsgAndWaitForReply throwing exception .");
	    throw new LibOvwException(LibOvwException.CONNECTION_LOST);
	}
	this.replyMsg = m;
	// The flag covers a reply already read: receive has cleared it, and no later notify would come
	// to wake this wait.
	if (this.replyMsg.waitingForReply()) {
	    try {
		wait();
	    } catch (InterruptedException e) {
	    }
	    // A wake-up from setErrorState, rather than from readReply, is told apart by this flag.
	    if (errorState) {
		printMsg("AsyncMsgChannel.setReplyMsgAndWaitForReply throwing exception");
		throw new LibOvwException(LibOvwException.CONNECTION_LOST);
	    }
	}
    }
    
    
    public synchronized void
    readReply()
    {
	replyMsg.receive(this);
	notify();
    }
    
    
    public synchronized void
    setErrorState()
    {
	errorState = true;
	notify();
    }
}
