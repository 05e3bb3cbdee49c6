/*
 * Base message whose header is three ints: the type, then the sender's major and minor version.
 * send writes them in that order and stops at the first negative result; receive reads them back
 * and records the peer version on the channel. The local version is static, so every message
 * shares it.
 */
package hp.ov.libovw;

abstract class Msg {
    static int myMajorVersion() {
        return _my_major_version;
    }

    static int myMinorVersion() {
        return _my_minor_version;
    }

    int peerMajorVersion() {
        return _peer_major_version;
    }

    int peerMinorVersion() {
        return _peer_minor_version;
    }

    int type() {
        return _type;
    }

    void type(int new_type) {
        _type = new_type;
    }

    static int nextMsgType(MsgChannel mch) {
        return mch.peek();
    }

    Msg() {
        _peer_major_version = _peer_minor_version = 0;
    }

    Msg(int msg_type) {
        _type = msg_type;
        _peer_major_version = _peer_minor_version = 0;
    }

    void setVersion(int new_major, int new_minor) {
        // The major version is only ever lowered or kept; major 6 or 4 with minor 0 takes the
        // fixed revision 1, so setVersion(4, 0) from 6.1 gives 4.1 and setVersion(7, 2) changes
        // nothing.
        if (new_major <= _my_major_version) {
	    _my_major_version = new_major;

	    if (new_major == 6 && new_minor == 0) {
		_my_minor_version = v6minorRevision;
	    }  else if (new_major == 4 && new_minor == 0) {
		_my_minor_version = v4minorRevision;
	    } else {
		_my_minor_version = new_minor;
	    }
        }
    }

    int send(MsgChannel mch) {
        int result;

        result = mch.send(_type);
        if (result < 0) {
            return result;
        }

        result = mch.send(_my_major_version);
        if (result < 0) {
            return result;
        }

        result = mch.send(_my_minor_version);
        if (result < 0) {
            return result;
        }

        return 0;
    }

    int receive(MsgChannel mch) {
        _type = mch.receive();

        _peer_major_version = mch.receive();
        _peer_minor_version = mch.receive();

        mch.setPeerVersion(_peer_major_version,
                           _peer_minor_version);

        return 0;
    }

    int id() {
        return -1;
    }

    int _type;
    int _peer_major_version;
    int _peer_minor_version;

    protected static int ovwApiLevel = 6;
    private static int v4minorRevision = 1;
    private static int v6minorRevision = 1;

    /**
     * ovwApiLevel and both revisions are declared above, so they are set before these initializers
     * read them; with level 6 the starting version is 6.1.
     */
    static int _my_major_version = ovwApiLevel;
    static int _my_minor_version =
	(ovwApiLevel == 6) ? v6minorRevision :
	(ovwApiLevel == 4) ? v4minorRevision : 0;
}
