package hp.ov.jovw;

import java.applet.Applet;
import java.awt.Dimension;

//
// this class holds the user-land applet alive.
//
class
AppletHolder implements SubmapCanvas {

	Applet applet;      // the user-land applet itself
	Class bean;         // the class from which we got the applet
	SymbolVector submapPath;

	//
	// constructor creates the applet from requested class name
	//
	AppletHolder(String className) {
		super();
		try {
			bean = Class.forName(className);
			// On any failure the exception is only printed and applet stays null.
			applet = (java.applet.Applet)bean.newInstance();
		}
		catch (Exception e) {
			System.out.println("AppletHolder instantiate failed: " + e.toString());
			e.printStackTrace();
		}
	}

	public void setVisible(boolean b) { 
	  // Showing starts the applet and hiding stops it; init() is called only from loadData.
	  if (b) {
	    applet.start();
	  } else {
	    applet.stop();
	  }
	}

	public void resize(java.awt.Dimension d) { applet.resize(d); }

	public void resize(int w, int h) { applet.resize(w,h); }

	public void clear() { }

	// loads the submap info, remembers the path and causes the applet to init()
	public void loadData(int tag, SymbolVector path) { 
		// This must run before init() so the applet finds the submap descriptor already set when
		// it initialises.
		Jovw.map.getSubmapInfo(tag);    // this sets the jovw object's current
					        // submap descriptor data
		submapPath = path;
		applet.init();
		}

	public void select(Symbol s) { }

	public void select(SymbolVector sv) { }

	public void unselect(Symbol s) { }

	public void unselect(SymbolVector sv) { }

	public void showHighlighted(SubmapFrame mf, boolean b) { }

	public Applet getApplet() { return applet; }

	public SymbolVector getPathToSymbol(Symbol s) {
		SymbolVector pathToS=null;

		if (submapPath != null) {
			// The symbol is appended to the clone rather than to submapPath itself.
			SymbolVector sv = (SymbolVector) submapPath.clone();
			sv.addSymbol(s);
			return sv;
			}
		// Null when no path has been loaded or set.
		return pathToS;
		}

	public SymbolVector getPath() { return submapPath;}

	public void setPath(SymbolVector sv) { submapPath = sv; }
	
	}
