package hp.ov.libovw;

/*
 * This class represents a string passed to ovw.
 */
class StringParm extends OVParameter {
    private static boolean useInternalConverter;
    private static String  char_encoding = null;
    String value;

    StringParm(String v) {
	value = v;
    }

    String getValue() {
	return value;
    }

    int getTypeCode() {
	return BaseMsg.P_string;
    }

    static void setCharset(String s) {
	if (s != null) {
	    /*
	     * On the Microsoft VM, EUCJIS is handled by our own
	     * conversion code on top of SJIS.
	     */
	    if (s.equals("EUCJIS") &&
		System.getProperty("java.vendor").equals
		("Microsoft Corp.")) {
		useInternalConverter = true;
		char_encoding = new String("SJIS");
	    }
	    else
		char_encoding = s;
	}

    }

    private byte [] euc2sjis(byte [] inbuf, int len) {
	byte [] outbuf = new byte[len];
	int i,j;
	int in [] = new int[2];

	for (i = 0, j = 0; i < len;) {
	    /*
	     * See if this is EUC code.
	     * EUC Japanese Platforms
	     * {2 Byte Codeset}
	     * 	0xA1-0xFE  0xA1-0xFE
	     * 	ASCII      ASCII
	     * {1 Byte Codeset characters introduced by x'8e}
	     * 	0xA1-0xDF  0xA1-0xDF
	     * {3 Byte Codeset characters introduced by x'8f}
	     */
	 
	    in[0] = (int)inbuf[i++];
	    if (in[0] < 0)
		in[0] += 256;
	   if (in[0] == 0x8e && i < len) { // one byte exception
	       in[1] = inbuf[i++];
	       if (in[1] < 0)
		   in[1] += 256;
	       if (0xa1 <= in[1] && in[1] <= 0xdf) 
		   outbuf[j++] = (byte)in[1];
	   }
	   else if (i < len && in[0] >= 0xa1  && in[0] <= 0xfe) { // two byte code
	       in[1] = inbuf[i++];
	       if (in[1] < 0)
		   in[1] += 256;
	       /*
		* mask off msb
		* the algorithm works off 7 bit codes
		*/
	       in[0] &= 0x7F; 
	       in[1] &= 0x7F;
	       /*
                * for first byte (originally 1, now 0) 
                *	subtract 0x21, note that even codes go into 
                *	range 0x40-0x7e, and odd codes go into range 
                *	0x9f-0xfc
                */
	       in[0] -= 0x21; /* range 0x00 to 0x5d */
	       if (in[0] % 2 == 0) {
		   in[1] += 0x1f;
		   if (in[1] >= 0x7f)
		       in[1]++;
	       }
	       else
		   in[1] += 0x7e;
	       /*
                * the range of first byte is too broad and has to be
                *	shrinked HALF-RANGE
                */
	       in[0] /= 2;
	       /*
                * shift the first byte to start at 0x81
                */
	       in[0] += 0x81;
	       /*
                * now the range begins at 0x81, push range up to 0xa0+
                */
	       if (in[0] >= 0xa0)
		   in[0] += 0x40;

	       outbuf[j++] = (byte)in[0];
	       outbuf[j++] = (byte)in[1];
	   }
	   else {
	       /* This is not a EUC code so just copy */
	       outbuf[j++] = (byte)in[0];
	   }    
	}
	if (i == j)
	    return outbuf;
	else {
	    byte [] outbuf2 = new byte[j];
	    System.arraycopy(outbuf, 0, outbuf2, 0, j);
	    return outbuf2;
	}
    }       

    private byte [] sjis2euc(byte [] inbuf, int len) {
	byte [] outbuf = new byte[2 * len];
	int i,j;
	int in [] = new int[2];

	for (i = 0, j = 0; i < len;i++) {
	    in[0] = (int)inbuf[i];
	    if (in[0] < 0)
		in[0] += 256;

	    if (0xa1 <= in[0] && in[0] <= 0xdf) {
		/* one byte hankaku-Kana */
		outbuf[j++] = (byte)0x8e; /* ss2 */
		outbuf[j++] = inbuf[i];
	    }
	    else if (i + 1 < len && in[0] > 0x80 && 0xf0 > in[0] && in[0] != 0xa0 ) {
		// two byte code
		in[1] = (int)inbuf[++i];
		if (in[1] < 0)
		    in[1] += 256;
		/*
		 * for first byte
		 * 
		 *	(1) subtract 0x81 if between 0x81-0x9f
		 *	(2) otherwise subtract 0xe0 and add 0x1f
		 *
		 * then multiply result by 2
		 */
		in[0] -= ((in[0] <= 0x9f) ? 0x81 : 0xe0 - 0x1f);
		in[0] *= 2;
		/*
		 * for second byte
		 *
		 *	if >= 0x9f, we need to add one to first code,
		 *	now subract by 0x9f
		 *
		 *	if <= 0x7e, subtract by 0x40, otherwise by 0x41
		 */
		if (in[1] >= 0x9f) {
		    in[0]++;
		    in[1] -= 0x9f;
		}
		else {
		    in[1] -= ((in[1] <= 0x7e) ? 0x40 : 0x80 - 0x3f);
		}
		/*
		 * we have now 7bit codes, increase both by 0x21
		 */
		in[0] += 0x21;
		in[1] += 0x21;

		/*
		 * Set the high bit in both bytes since the
		 * EUC codes need it.
		 */
		in[0] |= 0x80;
		in[1] |= 0x80;
		outbuf[j++] = (byte)in[0];
		outbuf[j++] = (byte)in[1];
	    }
	    else
		outbuf[j++] = inbuf[i];
	}
	byte [] outbuf2 = new byte[j];
	System.arraycopy(outbuf, 0, outbuf2, 0, j);
	return outbuf2;
    }

    StringParm(MsgChannel ch) {
	byte [] buf;
	int     msgSize;


	msgSize = ch.receive();
	if(msgSize > 0) {
	    buf = new byte[msgSize]; // msgSize includes null byte
	    ch.receive(msgSize, buf);

	    if (char_encoding != null) {
		try {
		    /*
		     * With the internal converter the EUC bytes are
		     * first converted to SJIS and then to UNI.
		     * The conversion may shorten the buffer.
		     */
		    if (useInternalConverter) {
			buf = euc2sjis(buf, msgSize);
		    }
		    value = new String(buf, 0, buf.length - 1,  char_encoding);
		}
		catch(Exception e) {
		    System.out.println ("Could not convert string using encoding " + char_encoding);
		}

	    }
	    else {
		try {
		    value = new String(buf, 0, msgSize - 1);
		}
		catch (Exception e) {
		    System.out.println("Could not convert string from libovw");
		}
	    }

	
	}
    }

    void send(MsgChannel ch) {
	byte [] buf = null; // no buf if string is null
	if(value != null){ // give buf to a non-null string
	    if (char_encoding == null)
		buf = value.getBytes();
	    else {
		try {
		    /*
		     * With the internal converter the string is first
		     * converted to SJIS and then to EUC.
		     */
		    buf = value.getBytes(char_encoding);
		    if (useInternalConverter) {
			buf = sjis2euc(buf, buf.length);
		    }
		}
		catch(Exception e) {
		    System.out.println("Could not convert string using " + char_encoding);
		}
	    }
	}

	if(buf == null || buf.length == 0) // a null or empty String
	    ch.send(0);
	else{
	    int msgSize = buf.length + 1;
	    byte [] term = {0};
	    ch.send(msgSize);
	    ch.send(msgSize-1, buf);
	    ch.send(1, term);            // term null
	}
    }

}
