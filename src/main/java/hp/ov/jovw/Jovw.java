/*
 * Starts a map viewer as a browser applet or, through main, as a standalone application. init
 * opens a startup progress window and runs run on its own thread, which connects MapData, loads
 * menus and symbols, opens the first submap frame, then loads object data. The map, managers,
 * frame lists and the running instance jovw are static, so they are shared by every applet in the
 * JVM. A second applet that finds jovw set opens another frame on that map instead of loading its
 * own. The map is released and jovw cleared when the last frame closes. In application mode,
 * alternating name/value arguments stand in for applet parameters, and setApplication must run
 * before init.
 */
package hp.ov.jovw;

import hp.ov.libovw.OVwLocateResultInfo;
import hp.ov.session.NoSessionException;
import hp.ov.session.Session;
import hp.ov.util.Util;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import mlsoft.mct.MlProgress;

public class Jovw extends Applet implements Runnable 
{
    /**
     * Set by setApplication; switches getParameter and getDocumentBase from the browser to
     * savedArgs and the working directory.
     */
    private boolean isApplication = false;
    
    /**
     * Read in pairs: index 0 is a parameter name and index 1 its value, then 2 and 3, and so on.
     */
    private String[] savedArgs;

    /**
     * From OVMapServer, else from getMapServer; multipleInstances compares it, and makeCgiUrl uses
     * it as the host for file-based documents.
     */
    private String mapServer;

    /**
     * The web server port for makeCgiUrl's file-based case; 80 when WebServerPort is absent.
     */
    private int port;

    private boolean nonJavaBrowser;

    /**
     * MapName as given; null stands for the default map, which multipleInstances compares as
     * "default".
     */
    private String mapName;

    static MenuMgr menuMgr;

    static SymbolMgr symbolMgr;

    static ObjectMgr objectMgr;
    
    /**
     * The instance whose run has begun. It is set at the start of run and cleared on failed
     * startup, when the last frame closes, or in jovw_destroy.
     */
    static Jovw jovw = null;

    static MapData map;

    /**
     * Submap frames open on the shared map. run creates the list, load and copyFrame add to it,
     * and closeFrame removes from it, tearing the map down when it empties.
     */
    private static Vector frames;

    /**
     * Further frames disposed along with the map by destroyOther; created empty in run.
     */
    private static Vector otherFrames;

    /**
     * closeProgress nulls this before disposing, so a second call finds nothing to close.
     */
    private Frame progressFrame;

    private MlProgress progress;

    private Label status;

    /**
     * The thread running run; multipleInstances joins the running instance's thread before reading
     * its state.
     */
    private Thread initThread = null;

    /**
     * Loading runs on initThread, so init returns while the map connects and the progress window
     * updates.
     */
    public void init() 
    {
        try
        {
            // Probe for JDK 1.1 support
            new PopupMenu();
        }
        catch (Exception e)
        {
            // The probe threw, so a warning dialog is shown, the release notes open in a new
            // window, and nothing is loaded.
            nonJavaBrowser = true;

            String msg = MsgHandler.getString(58, "This browser does not support Java JDK1.1. Please see documentation.");
            System.out.println(msg);
            Dialog warning = new Dialog(new Frame(), MsgHandler.getString(61, "Error"), false);
            warning.setLayout(new BorderLayout());
            warning.add("Center", new Label(msg));
            warning.pack();
            warning.setVisible(true); 
            showDocument("/OvDocs/C/ReleaseNotes/README_NNMGR.html#Browsers",
                                 "_blank");
            return;
        }
 

        String name = getParameter("BrowserVendor");
        // For one BrowserVendor value, a previous instance is asked, after a 5 ms pause, to
        // destroy itself. When that instance reports the same vendor, this clears jovw so this
        // applet loads afresh. Any exception here is swallowed.
        if ((jovw != null) && 
            (name != null) && (name.equals("Microsoft Corp.")))
        {
            
            try
            {
                Thread thisThread = Thread.currentThread();
                thisThread.sleep(5);
                if (jovw != null)
                {
                    jovw.destroy();
                }                
            }
            catch (Exception e)
            {
                ;
            }
        }
        
            
        // Another applet in this JVM has begun loading, so its map is reused rather than a second
        // one opened.
        if (isApplication == false && jovw != null)
        {
            multipleInstances();
            return;
        }

        try
        {
            // A missing session is only logged, and loading goes on without it.
            new Session(this);
        }
        catch (NoSessionException e)
        {
            System.out.println("No session found");
        }

        progressFrame = new Frame();
        progressFrame.setTitle(MsgHandler.getString(59, "Startup"));
        progressFrame.setLayout(new BorderLayout());
        progress = new MlProgress();
        progress.setCompleteValue(100);
        progressFrame.add(progress, "Center");
        status = new Label();
        progressFrame.add(status, "South");
        progressFrame.setSize(350, 110);
        progressFrame.setVisible(true);

        // jovw is set inside run, not here, so it names this instance only once the thread has
        // begun.
        initThread = new Thread(this);
        initThread.start();

    }
    /**
     * Opens one more submap frame on the running instance's map when this applet names the same
     * server and map. A different server or map gets an error dialog and no frame. load on this
     * applet adds the frame to the shared frames list.
     */
    private void multipleInstances()
    {
        // A map still loading is waited for, so that its frames list and map exist for load below.
        try
        {
            // An interrupted join is ignored and the comparison goes on.
            jovw.initThread.join();
        }
        catch (InterruptedException e)
        {
        }
        // A load that failed meanwhile cleared jovw, so this applet starts its own.
        if (jovw == null)
        {
            init();
            return;
        }
        String oldServer = jovw.mapServer;
        String oldName = jovw.mapName;

        
        if (Debug.DEBUG)
        {
            System.out.println( "OVMapServer parameter is " + 
                               getParameter("OVMapServer"));
            System.out.println( "MapName parameter " 
                                + getParameter("MapName"));
        }

        // The running instance's values, as its run() set them; a missing MapName there meant the
        // default map.
        if (oldName == null)
        { 
            oldName = "default";
        }

        if (oldServer == null)
        {
            // With no server recorded, the text before the first ':' of the session ID is used;
            // "nm:1234" gives "nm".
            int sessENDI; // position of ':' in the session ID
            sessENDI = map.getSessionId().indexOf(':');
            oldServer = map.getSessionId().substring(0, sessENDI);
        }
            
        // Debug.DEBUG is static, so any Debug value turns debugging on for the whole JVM from here
        // on.
        if (getParameter("Debug") != null)
        {
            Debug.DEBUG = true;
            System.out.println("Turning on debug");
        }
        String newName = getParameter("MapName"); 
        if (newName == null)
        {
            newName = "default";
        }
        
        String newServer = getParameter("OVMapServer"); 
        if (newServer == null)
        {
            // Unlike the running instance's server, this falls back to this applet's own document
            // host.
            newServer = getMapServer();
        }

        if (Debug.DEBUG)
        {
            System.out.println( "existing map name is " + oldName); 
            System.out.println( "next map name is " + newName); 
            System.out.println( "existing map server is " + oldServer); 
            System.out.println( "next map server is " + newServer); 
        }

        // Matching is exact and case-sensitive. An omitted MapName equals "default", but host
        // names that differ only in case do not match.
        if (newServer.equals(oldServer) && newName.equals(oldName))
        {
            String objName = getParameter("ObjectName");
            if (objName == null)
            {
                // Id 0 opens the submap frame startup opens when no ObjectName is given.
                load(0, null);
            }
            else
            {
                load(map.selectionNameToId(objName), null);
            }
        }
        else
        {
            String msg = MsgHandler.getString(60, "Running multiple Network Presenters to different ovw \nsessions is not supported with this browser.");
            ErrorDialog.showError(msg, 
                                  MsgHandler.getString(61, "Error"));

        }
        
    }
    /**
     * Gives the document's host for http or https pages. For file pages, which includes
     * application mode, it gives the local host name, or null if that lookup fails.
     */
    private String getMapServer()
    {
        String hostName = null;
        URL url = getDocumentBase();
        if (url.getProtocol().equals("http") || 
            url.getProtocol().equals("https"))
        {
            hostName = url.getHost();
        }
        else
        {
            try
            {
                hostName = InetAddress.getLocalHost().getHostName();
            }
            catch (Exception e)
            {
                System.out.println("Could not get hostname " + e.toString());
            }
        }
        return hostName;
    }

    /**
     * When the last frame goes, other frames and the map are released and jovw cleared, so the
     * next applet's init loads afresh.
     */
    public void closeFrame(SubmapFrame frame)
    {
        boolean finished;
        frames.removeElement(frame);
        frame.dispose();

        finished = frames.isEmpty();

        if (finished)
        {
            destroyOther();
            map.unloadSubmaps();
            map.done();
            jovw = null;
        }
    }

    private void closeProgress()
    {
        Frame pf = progressFrame;
        progressFrame = null;

        if (pf != null)
        {
            pf.dispose();
        }
    }

    /**
     * Only for one browser vendor does the browser's destroy tear down; otherwise frames outlive
     * the applet and close one by one through closeFrame.
     */
    public void destroy()
    {
        String name = getParameter("BrowserVendor");
        if ((jovw != null) &&
            (name != null) && (name.equals("Microsoft Corp.")))
        {
            jovw_destroy();
        }
    }
    /**
     * Disposes every submap frame at once and releases the map; unlike closeFrame, it leaves the
     * frames list as it is.
     */
    public void  jovw_destroy()
    {
        closeProgress();
        if (frames != null)
        {
            Enumeration elements = frames.elements();
            while (elements.hasMoreElements())
            {
                SubmapFrame frame = (SubmapFrame)elements.nextElement();
                frame.dispose();
            }
        }
        destroyOther();
        map.unloadSubmaps();
        jovw = null;
        map.done();
        initThread = null;
    }

    public void destroyOther()
    {
        if (otherFrames != null)
        {
            // The list is set to null before the loop, so a call made while disposing finds
            // nothing to dispose.
            Vector tempOtherFrames = otherFrames;
            otherFrames = null;
            for (int i = 0; i < tempOtherFrames.size(); i++)
            {
                Frame f = (Frame)tempOtherFrames.elementAt(i);
                if (f != null)
                {
                    f.dispose();
                }
            }
        }

        // With no browser to host it, the process ends once no frame is displayable.
        if (isApplication)
        {
            Frame[] all = Frame.getFrames();
            for (int i = 0; i < all.length; i++)
            {
                if (all[i].isDisplayable())
                {
                    all[i].dispose();
                }
            }
        }
    }

    /**
     * Pauses each submap frame and disables its input; resume re-enables before resuming, the
     * reverse order.
     */
    public void pause()
    {
        Enumeration elements = frames.elements();
        while (elements.hasMoreElements())
        {
            SubmapFrame frame = (SubmapFrame)elements.nextElement();
            frame.pause();
            frame.setEnabled(false);
        }
    }

    public void resume()
    {
        Enumeration elements = frames.elements();
        while (elements.hasMoreElements())
        {
            SubmapFrame frame = (SubmapFrame)elements.nextElement();
            frame.setEnabled(true);
            frame.resume();
        }
    }

    public void run() 
    {
        
        // Set first, so a second applet's multipleInstances finds this instance and waits for this
        // thread through join.
        jovw = this;

        status.setText(MsgHandler.getString(63, "Connecting to Map"));
        // The bar moves through 10, 20, 30, 40, 80 and 100 as each stage starts, out of a complete
        // value of 100.
        progress.setValue(10);
        progress.updateDisplay();

        // A fresh MapData replaces the shared one; a failed init below leaves it in place with
        // jovw null.
        map = new MapData();

        String objName = getParameter("ObjectName");

        mapServer = getParameter("OVMapServer");
        String ptr = getParameter("WebServerPort");
        if (ptr != null)
        {
            // Integer.decode takes "8080", "0x1F90" or "#1F90" for 8080; a leading 0 reads as
            // octal, so "080" is rejected.
            port = Integer.decode(ptr).intValue();
        }
        else
        {
            port = 80;
        }

        mapName = getParameter("MapName");
        if(mapServer == null)
        {
            mapServer = getMapServer();
        }
        // OvwdbPort has no default: without it, or with one that is no number, startup is aborted
        // as for a failed init.
        int nmOvwdbPort = -1;
        try
        {
            nmOvwdbPort = Integer.decode( getParameter("OvwdbPort")).intValue();
        }
        catch (Exception e)
        {
            System.out.println("OvwdbPort " + e.toString());
        }

        // A negative result from map.init aborts startup the same way a missing OvwdbPort does.
        if (nmOvwdbPort < 0 || map.init(this, mapServer, mapName, nmOvwdbPort) < 0)
        {
            closeProgress();
            jovw = null;
            return;
        }
        
        // Get Menus
        status.setText(MsgHandler.getString(64, "Loading Menus"));
        progress.setValue(20);
        progress.updateDisplay();
        menuMgr = new MenuMgr();
        menuMgr.loadData();

        status.setText(MsgHandler.getString(65, "Loading Symbols"));
        progress.setValue(30);
        progress.updateDisplay();

        symbolMgr = new SymbolMgr(this);
        symbolMgr.loadData();

        // The frame lists exist only from here on, after the map connects; pause, resume and
        // getFrame use them without a null check.
        frames = new Vector();
        otherFrames = new Vector();

        status.setText(MsgHandler.getString(66, "Creating Submap"));
        progress.setValue(40);
        progress.updateDisplay();
        int objId = 0;
        
        if (objName != null)
        {
            // ObjectName picks the object whose submap opens first; without it, id 0 is used.
            objId = map.selectionNameToId(objName);
        }
        
        load(objId, null);

        status.setText(MsgHandler.getString(67, "Loading Object Data"));
        progress.setValue(80);
        progress.updateDisplay();

        // Object data loads only after the first frame is already visible.
        objectMgr = new ObjectMgr();
        objectMgr.loadData();

        status.setText(MsgHandler.getString(68, "Initialization Complete"));
        progress.setValue(100);
        progress.updateDisplay();

        closeProgress();
    }
    
    public void start()
    {
    }

    public void stop()
    {
    }

    public String getParameter(String name)
    {
        if (isApplication)
        {
            // Only even indexes are tried as names, and the first match wins. With args
            // {"MapName","m1","OvwdbPort","2447"}, OvwdbPort gives "2447" and Debug gives null.
            for (int i=0; i < savedArgs.length - 1; i+=2)
            {
	                if (name.equals(savedArgs[i]))
                {
                    return savedArgs[i+1];
                }
            }
            return null;
        }
        else
        {
            return super.getParameter(name);
        }
    }
    /**
     * Finds the window holding c through Util.getFrame, and returns it only if it is in frames;
     * otherwise null.
     */
    public SubmapFrame getFrame(Component c)
    {
        SubmapFrame frame = (SubmapFrame)Util.getFrame(c);
        SubmapFrame foundFrame = null;

        if (frame != null && !frames.isEmpty())
        {
            int p = frames.indexOf(frame);

            if (p >= 0)
            {
                foundFrame = (SubmapFrame) frames.elementAt(p);
            }
        }
        return foundFrame;
    }

    public SubmapFrame getFrame(MenuBar menuBar)
    {
        // The first frame whose menu bar equals menuBar wins; null if none does.
        for (int i = 0; i < frames.size(); i++)
        {
            if (((SubmapFrame)frames.elementAt(i)).getMenuBar().equals(menuBar))
            {
                return (SubmapFrame)frames.elementAt(i);
            }
        }
        return null;
    }

    public Vector getFrames()
    {
        return frames;
    }

    public Vector getOtherFrames()
    {
        return otherFrames;
    }

    /**
     * In application mode, the working directory as a file URL ending in the file separator, so
     * relative paths resolve inside it. A malformed result gives null.
     */
    public URL getDocumentBase()
    {
        URL documentBase;
        if (isApplication)
        {
            try
            {
                documentBase = new 
                                  URL("file:/" + 
                                      System.getProperty("user.dir") +
                                      System.getProperty("file.separator"));
            }
            catch (Exception e)
            {
                System.out.println("in Jovw.getDocumentBase" + e.toString());
                documentBase = null;
            }
        }
        else
        {
            documentBase = super.getDocumentBase();
        }
        return documentBase;
    }

    /**
     * Every frame made here or in copyFrame is 500 by 500 pixels and listed in frames, which is
     * how closeFrame, getFrame and pause reach it.
     */
    public SubmapFrame load(int objId, OVwLocateResultInfo resultInfo)
    {
        SubmapFrame frame = new SubmapFrame(this, objId, resultInfo);

        frame.setSize(500,500);

        frame.setVisible(true);

        frames.addElement(frame);

        return frame;
    }

    /**
     * Like load, but the new frame is built from parentFrame rather than an object id.
     */
    public void copyFrame(SubmapFrame parentFrame)
    {
        SubmapFrame frame = new SubmapFrame(this, parentFrame);

        frame.setSize(500,500);

        frame.setVisible(true);

        frames.addElement(frame);
    }
    /**
     * For a file-based document, including application mode, the path goes over http to mapServer
     * at port. For example, "/cgi-bin/x" with host nm and port 80 gives an http URL to nm, port
     * 80, path /cgi-bin/x. Otherwise the path resolves against the document URL, so a leading
     * slash keeps only its host and port. Failures are logged and give null.
     */
    public URL makeCgiUrl(String bin_uri_path)
    {
        URL actUrl;
        URL url = null;

        try
        {
            actUrl = getDocumentBase();
            
            if (actUrl.getProtocol().equals("file"))
            {
                url = new URL("http", mapServer, port, bin_uri_path);
            }
            else
            {
                url = new URL(actUrl, bin_uri_path);
            }
        }
        catch (Exception e)
        {
            System.out.println("in makeCgiUrl" + e.toString());
        }
        return url;
    }
    /**
     * Opens the URL from makeCgiUrl in the named target through the applet context; any exception
     * is only logged.
     */
    void showDocument(final String bin_uri_path, final String out_frame)
    {
        URL url;

        try
        {
            url = makeCgiUrl(bin_uri_path);
            
            AppletContext ac = getAppletContext();
            ac.showDocument(url, out_frame);
        }
        catch (Exception e)
        {
            System.out.println("invoking URL:" + e.toString());
        }
    } 
    void setApplication(final String args[])
    {
        // Echoes the first two arguments, so at least two must be given.
        System.out.println(args[0] + args[1]);
        isApplication = true;
        savedArgs = args;
        // No browser hosts the applet here: it gets the stub and context a browser would give,
        // and a peer in a frame that is never shown, so that createImage works.
        setStub(new ApplicationContext(this));
        Frame host = new Frame();
        host.add(this);
        host.pack();
    }

    /**
     * The arguments are name/value pairs as getParameter reads them; setApplication comes before
     * init so parameters and the document base come from them.
     */
    public static void main(String[] args)
    {
        Jovw jovw = new Jovw();
        jovw.setApplication(args);
        jovw.init();
        jovw.start();
        
    }

    /**
     * The applet stub and context of application mode: images load through the AWT toolkit, and
     * documents open in the desktop browser or, without one, are printed.
     */
    private static class ApplicationContext implements AppletStub, AppletContext
    {
        private Jovw applet;

        ApplicationContext(Jovw applet)
        {
            this.applet = applet;
        }

        public boolean isActive()
        {
            return true;
        }

        public URL getDocumentBase()
        {
            return applet.getDocumentBase();
        }

        /** The web server, where a browser would have loaded the applet from. */
        public URL getCodeBase()
        {
            return applet.makeCgiUrl("/");
        }

        public String getParameter(String name)
        {
            return applet.getParameter(name);
        }

        public AppletContext getAppletContext()
        {
            return this;
        }

        public void appletResize(int width, int height)
        {
        }

        public AudioClip getAudioClip(URL url)
        {
            return null;
        }

        public Image getImage(URL url)
        {
            return Toolkit.getDefaultToolkit().getImage(url);
        }

        public Applet getApplet(String name)
        {
            return null;
        }

        /**
         * The one applet in this context is the one it serves.
         */
        public Enumeration getApplets()
        {
            Vector applets = new Vector();
            applets.addElement(applet);
            return applets.elements();
        }

        public void showDocument(URL url)
        {
            // Defaults to "_self"; the target appears only in the printed fallback.
            showDocument(url, "_self");
        }

        public void showDocument(URL url, String target)
        {
            try
            {
                // A failure to browse falls through to printing the URL.
                if (Desktop.isDesktopSupported() &&
                    Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                {
                    Desktop.getDesktop().browse(url.toURI());
                    return;
                }
            }
            catch (Exception e)
            {
                System.out.println("in showDocument " + e.toString());
            }
            System.out.println("Document for " + target + ": " + url);
        }

        public void showStatus(String status)
        {
            System.out.println(status);
        }

        /**
         * No stream store: setStream drops the stream, and getStream and getStreamKeys give null.
         */
        public void setStream(String key, InputStream stream)
        {
        }

        public InputStream getStream(String key)
        {
            return null;
        }

        public Iterator getStreamKeys()
        {
            return null;
        }
    }
}
