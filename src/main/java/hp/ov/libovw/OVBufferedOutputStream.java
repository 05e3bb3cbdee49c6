/*
 * Packs written bytes into packets of at most 16 KB. Bytes collect in buffer after a four-byte
 * slot, and flush fills that slot with the payload length in big-endian order and writes the whole
 * packet. A full buffer is flushed at once, so a long write becomes several packets.
 */
package hp.ov.libovw;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class OVBufferedOutputStream extends FilterOutputStream {
    public OVBufferedOutputStream(OutputStream out) {
	super(out);
    }

    public synchronized void write(int b) throws IOException {
	oneByte[0] = (byte) (b & 0xff);
	write(oneByte, 0, 1);
    }

    public synchronized void write(byte b[]) throws IOException {
	write(b, 0, b.length);
    }

    public synchronized void write(byte b[], int off, int len)
		    throws IOException
    {
	int bytesWanted = len;
	int bytesAvail;
	int bytesToMove;

	while (bytesWanted > 0) {
	    // Example: writing 20000 bytes into an empty buffer moves 16380, flushes that packet, then
	    // leaves 3620 bytes waiting for the next flush.
	    bytesAvail = PacketSize - accumulatedBytes;

	    bytesToMove = Math.min(bytesWanted, bytesAvail);

	    if (bytesToMove > 0) {
		System.arraycopy(b, off, buffer, accumulatedBytes, bytesToMove);
		off += bytesToMove;
		bytesWanted -= bytesToMove;
		accumulatedBytes += bytesToMove;
	    }

	    // the buffer is full: send it as one packet

	    if (accumulatedBytes == PacketSize) {
		flush();
	    }
	}
    }

    public synchronized void flush() throws IOException {
	// With nothing buffered the length is 0, so flush sends an empty packet, which the reader
	// skips.
	int length = accumulatedBytes - NumLengthOctets;
	int i;

	for (i=0; i<NumLengthOctets; ++i) {
	    buffer[i] = (byte) ((length & masks[i]) >> shifts[i]);
	}

	out.write(buffer, 0, accumulatedBytes);

	accumulatedBytes = NumLengthOctets;

	super.flush();
    }



    byte buffer[] = new byte[PacketSize];
    byte oneByte[] = new byte[1];
    int accumulatedBytes = NumLengthOctets;

    static final int K = 1024;
    static final int PacketSize = 16 * K;
    static final int NumLengthOctets = 4;
    static final int MaxOutput = PacketSize - NumLengthOctets;

    static int [] masks = {
	0xff000000,
	0x00ff0000,
	0x0000ff00,
	0x000000ff
    };

    static int [] shifts = {
	24,
	16,
	 8,
	 0
    };
}
