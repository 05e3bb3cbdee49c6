/*
 * Abstract channel that moves big-endian ints and byte blocks over a socket's data streams, with
 * subclasses supplying the connect and reply handling. A peek marks the input, reads and resets,
 * so a caller can see the next message type and leave it in place. Once disconnecting is set,
 * receive and peek return 0 without touching the stream, and errors are printed and turned into
 * return values rather than thrown.
 */
package hp.ov.libovw;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

abstract class MsgChannel {
   /**
    * Looked up once by the first channel built and shared; if the lookup fails it stays null and
    * the next constructor tries again.
    */
   static InetAddress localHost; // set in the ctor
   int _peer_major_version;
   int _peer_minor_version;
   Socket sock;
   DataInputStream is;
   DataOutputStream os;
   APiMsg replyMsg;
   public synchronized void setReplyMsg(APiMsg msg) {
      this.replyMsg = msg;
   }
   abstract void call(String hostname, int port) throws IOException;
   /**
    * Only sets the flag; unlike shutdown it neither flushes nor closes the socket.
    */
   void disconnect() { disconnecting = true; }
   public abstract void setReplyMsgAndWaitForReply(APiMsg msg);
   public abstract void readReply();
   MsgChannel() {
        if (localHost == null) {
            try {
                localHost = InetAddress.getLocalHost();
            } catch (Exception e) {

				System.out.println("in MsgChannel.constructor "+e.toString());
            }
        }
    }

    int peerMajorVersion() {
        return _peer_major_version;
    }

    int peerMinorVersion() {
        return _peer_minor_version;
    }

    void setPeerVersion(int new_major, int new_minor) {
        _peer_major_version = new_major;
        _peer_minor_version = new_minor;
    }

    String peerHost() {
        return sock.getInetAddress().getHostName();
    }

    void flushQueue() {
        try {
            os.flush();
        } catch (Exception e) {

            System.out.println("in MsgChannel.flushQueue "+e.toString());
        }
    }

    int send(int len, byte[] buf) {

        try {
            os.write(buf, 0, len);
        } catch (Exception e) {

            System.out.println("in MsgChannel.send "+e.toString());
        }
	// The result is len in every case; a write failure shows only as the printed message.
	return len;
    }

    int send(int value) {
        int result;

        try {
            os.writeInt(value);
            result = 0;
        } catch (Exception e) {

            System.out.println("in MsgChannel.send "+e.toString());
            result = -1;
        }

        return result;
    }

    /**
     * Loops until exactly len bytes are in buf, or the stream ends or fails, and returns the bytes
     * read. When disconnecting it returns 0 and leaves buf alone.
     */
    int receive(int len, byte[] buf) {
        int read_so_far;
        int n;
        int result = 0;

        if (disconnecting) {
           return result;
        }

        // read_so_far holds the amount of data read in.
        read_so_far = 0;
        while (read_so_far != len) {
            n = -1;
            try {
                // A read may return fewer bytes than asked, so the offset and remaining count move
                // by n; EOF or a failure leaves n at -1 and ends the loop with the short count.
                // For example, len 8 read as 5 then 3 returns 8.
                n = is.read(buf, read_so_far, len-read_so_far);
            } catch (EOFException e) {
            } catch (Exception e) {
                System.out.println("in MsgChannel.receive("+len+") "+e.toString());
            }
            if (n < 0)
                break;
            read_so_far += n;
        }
        return read_so_far;
    }

    int receive() {
	int value = 0;

        if (disconnecting) {
            return value;
        }

        try {
	    // A failed read returns 0, the same as a real 0 on the wire.
	    value = is.readInt();
        } catch (Exception e) {
            System.out.println("in MsgChannel.receive() "+e.toString());
        }

	return value;
    }

    int peek(int len, byte[] buf) {
        int result=0;

        if (disconnecting) {
            return result;
        }

        // The read limit is one more than the bytes read, so the mark stays valid through the
        // whole read.
        is.mark(len+1);

        try {
            result = is.read(buf, 0, len);
        } catch (EOFException e) {
            result = -1;
        } catch (Exception e) {

            if (!disconnecting)
                System.out.println("in MsgChannel.peek("+len+") -- read "+e.toString());
            result = -1;
        }
        try {
            is.reset();
        } catch (Exception e) {

            System.out.println("in MsgChannel.peek("+len+") -- reset "+e.toString());
            result = -1;
        }

	return result;
    }

    int peek() {
        int result;

        if (disconnecting) {
            return 0;
        }

        // Five bytes covers the four of an int plus one, keeping the mark valid for the reset.
        is.mark(5);

        try {
            result = is.readInt();
        } catch (EOFException e) {
            result = -1;
        } catch (Exception e) {

            if (!disconnecting)
                System.out.println("in MsgChannel.peek() -- read " + e.toString());
            result = -1;
        }
        // Reset is skipped on -1, so after EOF, a failure, or an int that really is -1 on the
        // wire, the bytes read stay consumed and the caller sees -1 in each case.
        if (result != -1) {
            try {
                is.reset();
            } catch (Exception e) {

                System.out.println("in MsgChannel.peek() -- reset " + e.toString());
                result = -1;
            }
        }
        return result;
    }

    void shutdown() {
        // The flag is set before closing so that a reader whose peek then fails because of the
        // close skips its error message and later calls return 0.
        disconnecting = true;
        try {
            flushQueue();
            sock.close();
        } catch (Exception e) {
            System.out.println("in MsgChannel.shutdown "+e.toString());
        }
    }
	protected boolean disconnecting = false;

}
