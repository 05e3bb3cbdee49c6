package hp.ov.util;

import java.applet.Applet;
import java.net.URL;

/**
 * The browser window an action's URL is shown in: the window attributes of its Action record,
 * and start(), which hands the URL to the applet's context for the window of that name.
 */
public class ActionWindow
{
	private Applet applet;
	private String name;
	private String type;
	private String toolbar;
	private String location;
	private String status;
	private String scrollbars;
	private String resizable;
	private int width = -1;
	private int height = -1;

	public ActionWindow(Applet applet)
	{
		this.applet = applet;
	}

	public Applet getApplet()
	{
		return applet;
	}

	public void setApplet(Applet applet)
	{
		this.applet = applet;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setToolbar(String toolbar)
	{
		this.toolbar = toolbar;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setScrollbars(String scrollbars)
	{
		this.scrollbars = scrollbars;
	}

	public void setResizable(String resizable)
	{
		this.resizable = resizable;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	/**
	 * Shows url, resolved against the applet's code base (the web server the applet comes from),
	 * in the window called name.
	 */
	public void start(String url)
	{
		try
		{
			applet.getAppletContext().showDocument(new URL(applet.getCodeBase(), url), name);
		}
		catch (Exception e)
		{
			System.out.println("in ActionWindow.start " + e.toString());
		}
	}
}
