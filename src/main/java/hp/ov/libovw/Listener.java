/*
 * Daemon thread that peeks each next message type on a channel, sends API replies to readReply and
 * all others to readEvent, and marks the channel in error once the peek turns negative.
 */
package hp.ov.libovw;

class Listener extends Thread {
    Listener(AsyncMsgChannel mch) {
	super(namePrefix + sequence++);
	chan = mch;
	setDaemon(true);
	closeThread = false;
    }

    public void setStopFlag() {
	closeThread = true;
    }

    public void run() {
	int n;

	// The volatile flag is checked only between messages.
	while (!closeThread) {
	    n = chan.peek();
	    if (n < 0) {
		closeThread = true;
		chan.setErrorState();
	    } else if (n == APiMsg._MSG_APIMSG) {
		// API reply message
		chan.readReply();
	    } else {
		chan.readEvent();
	    }
	}
    }

    private AsyncMsgChannel chan;
    private volatile boolean closeThread;
    private static String namePrefix = "ovListener-";
    private static int sequence = 0;
}
