package hp.ov.jovw;

import hp.ov.util.ActionWindow;

import java.util.Vector;

public class MenuAction extends MinMax {
    public String name;			/* action's name */
    public String app;			/* application this action is for */
    public String key;			/* unique key for storing this action */

     /**
      * Joins with '#', e.g. app "a" and name "b" give "a#b".
      */
     public static final String makeActionKey(String app, String name)
     {
	 return app + "#" + name;
     }

    public SelectionRule selectionRule;	/* rule to determine if this action is
					   appropriate to a situation */
    public String displayString;
    public String url;

    public ActionWindow actionWindow;	/* window to execute this action in */
    public Vector nameFields;		/* names of selected object(s) fields */

    public MenuAction (String name, String app)
    {
	this.name = name;
	this.app = app;
	// The key is fixed here; later changes to name or app do not update it.
	this.key = makeActionKey(app, name);
    }
};
