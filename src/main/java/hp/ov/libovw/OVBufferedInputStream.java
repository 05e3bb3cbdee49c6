/*
 * Reads the packet stream that OVBufferedOutputStream writes: each packet starts with a four-byte
 * big-endian payload length, which these methods strip. bytesLeft counts the payload still unread
 * in the current packet, and zero-length packets are skipped.
 */
package hp.ov.libovw;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

class OVBufferedInputStream extends BufferedInputStream {
    public OVBufferedInputStream(InputStream in) {
	super(in, OVBufferedOutputStream.PacketSize);
    }

    public OVBufferedInputStream(InputStream in,
				 int size) {
	super(in, size);
    }

    public int read() throws IOException {
	int readDatum;

	while (bytesLeft == 0) {
	    // At end of stream each header byte reads as -1, making the sum negative and nonzero, so
	    // the loop ends rather than spinning.
	    bytesLeft = (super.read() << 24)
			+ (super.read() << 16)
			+ (super.read() << 8)
			+ (super.read() << 0);
	}

	readDatum = super.read();

	bytesLeft--;

	return readDatum;
    }

    public int read(byte b[], int offset, int length)
		    throws IOException {
	int bytesRead;

	while (bytesLeft == 0) {
	    bytesLeft = (super.read() << 24)
			+ (super.read() << 16)
			+ (super.read() << 8)
			+ (super.read() << 0);
	}

	// Capping to bytesLeft keeps a read inside one packet, so with 10 bytes left a 16-byte read
	// gets at most 10.
	if (length > bytesLeft) {
	    length = bytesLeft;
	}

	bytesRead = super.read(b, offset, length);

	bytesLeft -= bytesRead;

	return bytesRead;
    }

    public void mark(int readlimit) {
	boolean doIt = true;

	// Consume pending headers (empty packets' too) before marking, so reset restores only payload.
	while (doIt && bytesLeft == 0) {
	    try {
		bytesLeft = (super.read() << 24)
			    + (super.read() << 16)
			    + (super.read() << 8)
			    + (super.read() << 0);
	    } catch (Exception e) {
		bytesLeft = 0;
		doIt = false;
		System.out.println("OVBufferedInputStream: mark " + e.toString());
		if (!(e instanceof SocketException))
		    e.printStackTrace();
	    }
	}

	if (doIt)
	    super.mark(readlimit);
    }

    public void reset() throws IOException {
	// pos - markpos is the payload consumed since the mark, so a mark at pos 100 followed by four
	// bytes read gives 4 back.
	bytesLeft += pos - markpos;
	super.reset();
    }

    private int bytesLeft = 0;
}
