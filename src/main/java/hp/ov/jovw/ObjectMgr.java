/*
 * Loads the application registration stream from a CGI endpoint. For each application it keeps the
 * rules whose fields describe objects, plus a table of display text for field names. loadData must
 * run first, since the other methods only read the tables it fills. getApplications lists the
 * loaded names. getFields turns an application's describe-rule fields into a field list once and
 * caches it on the application. getDisplayString maps a field name to its display text.
 */
package hp.ov.jovw;

import hp.ov.libovw.OVwFieldInfo;
import hp.ov.libovw.OVwFieldList;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectMgr {
    /**
     * One Rule line of the stream; its fields vector collects the Field lines that follow it until
     * the next Rule.
     */
    class Rule {
        String expr1;
        String expr2;
        int scale;
        boolean initialVerify;
        int helpType;
        String helpName;
        Vector fields;

        public Rule() {
            fields = new Vector();
        }
    }

    /**
     * One Field line; getFields leaves out fields marked noDisplay.
     */
    class Field {
        String label;
        boolean noDisplay;
        boolean immediateVerify;
    }

    /**
     * Application objects keyed by application name, filled by loadData.
     */
    Hashtable apps;
    /**
     * Field name to display text, filled from FieldString lines.
     */
    Hashtable displayStringTable;

    public ObjectMgr() {
        apps = new Hashtable();
        displayStringTable = new Hashtable();
    }

    /**
     * Reads the stream line by line. The first word picks the kind of line, and the tokens after
     * it are read in a fixed order: numbers through nval, words through sval. Lines depend on
     * state left by earlier lines: a Rule is stored on the latest App only under a Describe or
     * Add_Describe enrollment, and a Field joins the latest Rule. Any exception ends loading with
     * a console message, and whatever was already parsed is kept.
     */
    public void loadData() {
        String cgi = "/OvCgi/jovwreg.exe?enroll";
        if (hp.ov.jovw.Debug.DEBUG) {
            System.out.println("in loadData for URL " + cgi);
        }

        InputStream is;
        InputStreamReader reader;
        StreamTokenizer st;

        String first_word;
        int initVerify;
        int noDisplay;
        int immVerify;
        String enroll = null;
        Application app = null;
        Rule r = null;
        Field f = null;
        try {
            is = Jovw.jovw.makeCgiUrl(cgi).openStream();
            reader = new InputStreamReader(is, "UTF8");
            st = new StreamTokenizer(new BufferedReader(reader, 4000));
            // End of line comes back as a token so each line can be finished on its own; # starts
            // a comment that runs to the end of the line.
            st.eolIsSignificant(true);
            st.commentChar('#');
            // These characters count as part of words, so a lone } or a token containing /, :, _
            // or @ is read as one word.
            st.wordChars('}', '}');
            st.wordChars(':', ':');
            st.wordChars('/', '/');
            st.wordChars('_', '_');
            st.wordChars('@', '@');

            while (true)
                switch (st.nextToken()) {
                    case StreamTokenizer.TT_WORD:
                        first_word = st.sval;

                        if (first_word.equals("App")) {
                            app = new Application();
                            st.nextToken();
                            app.name = st.sval;
                            // A later App with the same name replaces the earlier entry in the
                            // table.
                            apps.put(st.sval, app);
                        } else if (first_word.equals("Enroll")) {
                            st.nextToken();
                            enroll = st.sval;
                        } else if (first_word.equals("Rule")) {
                            r = new Rule();

                            st.nextToken();
                            r.expr1 = st.sval;
                            st.nextToken();
                            r.expr2 = st.sval;
                            st.nextToken();
                            r.scale = (int) st.nval;
                            st.nextToken();
                            initVerify = (int) st.nval;
                            // A zero in the stream sets initialVerify to true and any other number
                            // sets it false; Field lines map noDisplay and immediateVerify the
                            // same way.
                            r.initialVerify = (initVerify == 0);
                            st.nextToken();
                            r.helpType = (int) st.nval;
                            st.nextToken();
                            r.helpName = st.sval;
                            // Rules under any other enrollment are parsed but not stored on the
                            // application.
                            if (enroll.equals("Describe") || enroll.equals("Add_Describe")) {
                                app.describeRules.addElement(r);
                            }
                        } else if (first_word.equals("}")) {
                            // nop
                        } else if (first_word.equals("Field")) {
                            f = new Field();
                            st.nextToken();
                            f.label = st.sval;
                            st.nextToken();
                            noDisplay = (int) st.nval;
                            f.noDisplay = (noDisplay == 0);
                            st.nextToken();
                            immVerify = (int) st.nval;
                            f.immediateVerify = (immVerify == 0);
                            // skip the remaining field attributes
                            st.nextToken();
                            st.nextToken();
                            st.nextToken();
                            st.nextToken();
                            st.nextToken();
                            st.nextToken();
                            st.nextToken();
                            st.nextToken();
                            st.nextToken();
                            // The field joins the latest Rule whether or not that rule was stored,
                            // so fields of unstored rules never reach getFields.
                            r.fields.addElement(f);

                        } else if (first_word.equals("FieldString")) {
                            st.nextToken();
                            String fieldName = st.sval;
                            st.nextToken();
                            String displayString = st.sval;
                            // For a repeated field name, the last display string wins.
                            displayStringTable.put(fieldName, displayString);
                        }
                        // Discards whatever is left on the line so the next pass starts on a fresh
                        // line; lines with an unrecognized first word are skipped this way too.
                        while (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF)
                            st.nextToken();

                        break;
                    case StreamTokenizer.TT_EOL:
                        break;
                    // End of stream closes the input and ends loading normally.
                    case StreamTokenizer.TT_EOF:
                        is.close();

                        return;
                    default:
                        break;
                }
        } catch (Exception e) {
            System.out.println("in loadData" + e.toString());
        }
    }

    /**
     * Names come out in Hashtable enumeration order, not in stream order.
     */
    public String[] getApplications() {
        String[] results = new String[apps.size()];
        int index = 0;
        for (Enumeration e = apps.elements(); e.hasMoreElements(); ) {
            Application app = (Application) e.nextElement();
            results[index++] = app.name;
        }
        return results;
    }

    /**
     * Every application is reported as valid for every object.
     */
    public boolean valid(String appName, int objectId) {

        return true;
    }

    /**
     * Falls back to the field name itself when no FieldString entry exists for it.
     */
    public String getDisplayString(String fieldName) {
        String result = (String) displayStringTable.get(fieldName);
        if (result == null)
            result = fieldName;
        return result;
    }

    /**
     * Collects the displayed fields of an application's describe rules in rule order. It drops
     * noDisplay fields and any field whose label was already seen, and looks up each id through
     * the map. The result is cached on the application, so later calls return the same list
     * whatever nodeId is passed.
     */
    public OVwFieldList getFields(String appName, int nodeId) {
        Hashtable seenLabels = new Hashtable(66);
        Vector results = new Vector();

        Application app = (Application) apps.get(appName);

        if (app.fieldListCache != null) {
            return app.fieldListCache;
        }

        Vector describes = app.describeRules;
        for (int describeNum = 0; describeNum < describes.size(); describeNum++) {
            Rule rule = (Rule) describes.elementAt(describeNum);

            for (int fieldNum = 0; fieldNum < rule.fields.size(); fieldNum++) {
                Field f = (Field) rule.fields.elementAt(fieldNum);

                if (f.noDisplay)
                    continue;

                if (seenLabels.containsKey(f.label))
                    continue;

                OVwFieldInfo fieldInfo = new OVwFieldInfo();
                fieldInfo.field_name = f.label;

                fieldInfo.field_id = Jovw.map.fieldNameToId(fieldInfo.field_name);

                results.addElement(fieldInfo);
                seenLabels.put(f.label, fieldInfo);
            }
        }

        OVwFieldList list = new OVwFieldList();
        list.count = results.size();
        list.field_list = new OVwFieldInfo[results.size()];
        results.copyInto(list.field_list);
        app.fieldListCache = list;
        return list;
    }

}
