/*
 * Shows a two-tab properties dialog for one map object. The General tab holds its selection name
 * and a fixed comment notice; the Attributes tab lists attribute groups whose field values fill a
 * two-column name/value grid. addNotify builds every component, so getObjInfo, which fills them,
 * must run after it. getObjInfo also stores the object id and all its field values, which
 * actionPerformed reads later. Choosing a group, by activating a list item or pressing View, makes
 * actionPerformed pick a field list, look up each field's value with findFieldValue and rebuild
 * the grid.
 */
package hp.ov.jovw;

import hp.ov.libovw.OVwFieldBindList;
import hp.ov.libovw.OVwFieldList;
import hp.ov.libovw.OVwFieldValue;
import hp.ov.libovw.OVwListFieldValue;
import hp.ov.licensing.licenseWrapper;
import hp.ov.util.GeneralDialog;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlResources;
import mlsoft.mct.MlTabPanel;

public class ObjProp
        extends GeneralDialog
        implements ActionListener {
    /**
     * Map data source given at construction; queried for field ids, field values and the fixed
     * field lists.
     */
    MapData data;

    /**
     * Set by getObjInfo; actionPerformed passes it on when it asks for an application's fields.
     */
    int objectId;

    /**
     * All field values of the object, loaded once by getObjInfo and scanned by findFieldValue;
     * null until getObjInfo has run.
     */
    OVwFieldBindList values;

    /**
     * Both titles are list entries that actionPerformed matches with equals, so an application
     * named the same as either one is treated as that title.
     */
    String capabilitiesTitle = MsgHandler.getString(82, "Capabilities");
    String generalTitle = MsgHandler.getString(83, "General Attributes");


    /**
     * Wait cursor shown while the grid refills; defaultCursor is the dialog's cursor at
     * construction and is put back afterwards.
     */
    Cursor busyCursor;
    Cursor defaultCursor;


    MlTabPanel tabPanel;
    Panel generalPanel;
    Label selectionLabel;
    TextField selectionField;
    Label commentLabel;
    TextArea commentArea;
    Panel attributesPanel;
    Label attributesLabel;
    List attributesList;
    Label attributeValuesLabel;
    Button viewButton;
    MlGrid valuesTable;
    Button closeButton;
    Button helpButton;

    /**
     * Called by Window on a close request from this dialog; it releases the dialog just as the
     * Close button does.
     */
    void ObjProp_WindowClosing(WindowEvent event) {
        dispose();
    }


    /**
     * Only stores the data source and the cursors; every component is created later in addNotify.
     */
    public ObjProp(Frame frame, MapData d) {
        super(frame, null, null);
        busyCursor = new Cursor(Cursor.WAIT_CURSOR);
        defaultCursor = super.getCursor();


        data = d;
    }

    /**
     * Builds the whole component tree once the superclass has made the dialog displayable, and
     * registers the listeners that actionPerformed relies on. getObjInfo touches these components,
     * so it must wait until this has run.
     */
    public void addNotify() {

        super.addNotify();

        // Wraps the tab panel in a 10-pixel margin on every side; setChild makes it the dialog's
        // content.
        InsetPanel iPanel = new InsetPanel(this);

        tabPanel = new MlTabPanel();
        tabPanel.setBounds(getInsets().left + 0, getInsets().top + 0, 468, 372);

        // One resource set is reused for every setValues call, so it is cleared before each new
        // group of settings.
        MlResources props = new MlResources();
        props.clear();
        props.add("font", new Font("SansSerif", Font.PLAIN, 12));

        tabPanel.setValues(props);
        iPanel.add("Center", tabPanel);

        setChild(iPanel);

        generalPanel = new Panel();
        GridBagLayout generalPanelLayout = new GridBagLayout();
        generalPanel.setLayout(generalPanelLayout);
        generalPanel.setBounds(12, 33, 444, 328);
        tabPanel.add(MsgHandler.getString(84, "General"), generalPanel);

        selectionLabel = new Label(MsgHandler.getString(85, "Selection Name:"));
        selectionLabel.setBounds(0, 0, 4, 23);
        // Each General tab component takes its own row in column 0; the setBounds values are
        // replaced when the GridBagLayout arranges the panel.
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.NONE;
        cons.insets = new Insets(0, 0, 0, 0);
        generalPanelLayout.setConstraints(selectionLabel, cons);
        generalPanel.add(selectionLabel);
        selectionField = new TextField();
        selectionField.setBounds(0, 23, 4, 23);
        GridBagConstraints cons_1 = new GridBagConstraints();
        cons_1.gridx = 0;
        cons_1.gridy = 1;
        cons_1.weightx = 1.0;
        cons_1.anchor = GridBagConstraints.WEST;
        cons_1.fill = GridBagConstraints.HORIZONTAL;
        cons_1.insets = new Insets(0, 0, 0, 0);
        generalPanelLayout.setConstraints(selectionField, cons_1);
        generalPanel.add(selectionField);
        commentLabel = new Label(MsgHandler.getString(86, "Comments:"));
        commentLabel.setBounds(0, 46, 4, 23);
        GridBagConstraints cons_2 = new GridBagConstraints();
        cons_2.gridx = 0;
        cons_2.gridy = 2;
        cons_2.weightx = 1.0;
        cons_2.anchor = GridBagConstraints.WEST;
        cons_2.fill = GridBagConstraints.NONE;
        cons_2.insets = new Insets(0, 0, 0, 0);
        generalPanelLayout.setConstraints(commentLabel, cons_2);
        generalPanel.add(commentLabel);
        commentArea = new TextArea();
        commentArea.setBounds(0, 113, 440, 170);
        GridBagConstraints cons_3 = new GridBagConstraints();
        cons_3.gridx = 0;
        cons_3.gridy = 3;
        cons_3.weightx = 1.0;
        // Only the comment area takes extra height, but with fill NONE it keeps its preferred size
        // instead of stretching.
        cons_3.weighty = 1.0;
        cons_3.anchor = GridBagConstraints.WEST;
        cons_3.fill = GridBagConstraints.NONE;
        cons_3.insets = new Insets(0, 0, 0, 0);
        generalPanelLayout.setConstraints(commentArea, cons_3);
        generalPanel.add(commentArea);
        attributesPanel = new Panel();
        GridBagLayout attributesPanelLayout = new GridBagLayout();
        attributesPanel.setLayout(attributesPanelLayout);
        attributesPanel.setBounds(12, 33, 444, 328);
        tabPanel.add(MsgHandler.getString(87, "Attributes"), attributesPanel);

        attributesLabel = new Label(MsgHandler.getString(88, "Attributes:"));
        attributesLabel.setBounds(0, 0, 68, 23);
        GridBagConstraints cons_4 = new GridBagConstraints();
        cons_4.gridx = 0;
        cons_4.gridy = 0;
        cons_4.weightx = 1.0;
        cons_4.anchor = GridBagConstraints.WEST;
        cons_4.fill = GridBagConstraints.NONE;
        cons_4.insets = new Insets(0, 0, 0, 0);
        attributesPanelLayout.setConstraints(attributesLabel, cons_4);
        attributesPanel.add(attributesLabel);
        // Single-select list: the View button reads its one selected item, and an activated item
        // sends its text as the action command.
        attributesList = new List(0, false);
        attributesList.setMultipleMode(false);
        attributesList.setBounds(0, 23, 336, 250);
        GridBagConstraints cons_5 = new GridBagConstraints();
        cons_5.gridx = 0;
        cons_5.gridy = 1;
        cons_5.weightx = 1.0;
        cons_5.weighty = 1.0;
        cons_5.anchor = GridBagConstraints.WEST;
        cons_5.fill = GridBagConstraints.BOTH;
        cons_5.insets = new Insets(0, 0, 5, 0);
        attributesPanelLayout.setConstraints(attributesList, cons_5);
        attributesPanel.add(attributesList);
        attributeValuesLabel = new Label(MsgHandler.getString(89, "Attribute Values:"));
        attributeValuesLabel.setBounds(0, 173, 102, 23);
        GridBagConstraints cons_6 = new GridBagConstraints();
        cons_6.gridx = 0;
        cons_6.gridy = 2;
        cons_6.weightx = 1.0;
        cons_6.anchor = GridBagConstraints.WEST;
        cons_6.fill = GridBagConstraints.NONE;
        cons_6.insets = new Insets(0, 0, 0, 0);
        attributesPanelLayout.setConstraints(attributeValuesLabel, cons_6);
        attributesPanel.add(attributeValuesLabel);
        viewButton = new Button(MsgHandler.getString(90, "View Attributes"));
        viewButton.setBounds(341, 23, 103, 23);
        viewButton.setActionCommand("View");
        GridBagConstraints cons_7 = new GridBagConstraints();
        cons_7.gridx = 1;
        cons_7.gridy = 1;
        cons_7.weighty = 1.0;
        // The button sits beside the list in column 1, pinned to the top of that row.
        cons_7.anchor = GridBagConstraints.NORTHWEST;
        cons_7.fill = GridBagConstraints.NONE;
        cons_7.insets = new Insets(0, 5, 0, 0);
        attributesPanelLayout.setConstraints(viewButton, cons_7);
        attributesPanel.add(viewButton);
        valuesTable = new MlGrid();
        valuesTable.enable(new licenseWrapper());
        GridBagConstraints cons_8 = new GridBagConstraints();
        cons_8.gridx = 0;
        cons_8.gridy = 3;
        // The grid spans both columns, so it runs under the list and the button.
        cons_8.gridwidth = 2;
        cons_8.weightx = 1.0;
        cons_8.weighty = 1.0;
        cons_8.fill = GridBagConstraints.BOTH;
        cons_8.insets = new Insets(0, 0, 0, 0);
        attributesPanelLayout.setConstraints(valuesTable, cons_8);
        attributesPanel.add(valuesTable);

        // Two columns under one heading row; the value column width of 58 is only a start, since
        // actionPerformed rewrites simpleWidths after each fill.
        props.clear();
        props.add("headingRows", 1);
        props.add("columns", 2);
        props.add("simpleWidths", "28c 58c");
        props.add("allowColumnResize", true);
        props.add("horizontalSizePolicy", 1);


        valuesTable.setValues(props);


        // Labels the heading row: Name in column 0, Value in column 1.
        valuesTable.setStrings(0,
                0,
                1,
                0,
                MsgHandler.getString(91, "Name"));
        valuesTable.setStrings(0,
                0,
                1,
                1,
                MsgHandler.getString(92, "Value"));

        props.clear();
        props.add("rowType", "HEADING");
        props.add("cellFont", new Font("SansSerif", Font.PLAIN, 12));


        valuesTable.setValues(props);


        props.clear();
        props.add("font", new Font("SansSerif", Font.PLAIN, 12));


        valuesTable.setValues(props);


        // Default alignment and font for cells made later; actionPerformed adds its own border and
        // background defaults before it adds rows.
        props.clear();
        props.add("cellDefaults", true);
        props.add("cellAlignment", "ALIGNMENT_LEFT");
        props.add("cellFont", new Font("SansSerif", Font.PLAIN, 12));


        valuesTable.setValues(props);


        closeButton = new Button(MsgHandler.getString(54, "Close"));
        closeButton.addActionListener(this);
        addButton(closeButton);
        helpButton = new Button(MsgHandler.getString(55, "Help"));
        helpButton.addActionListener(this);
        addButton(helpButton);

        // Close requests from the window manager go through Window to ObjProp_WindowClosing.
        addWindowListener(new Window(this));

        // The list and the View button both feed actionPerformed, which tells them apart by event
        // source.
        attributesList.addActionListener(this);
        viewButton.addActionListener(this);
    }

    /**
     * Fills the dialog for one object: the selection name and title, the comment notice, and the
     * group list. The group list gets the two fixed titles followed by each loaded application.
     * Last, it loads all the object's field values for later lookups.
     */
    public void getObjInfo(int objId) {
        objectId = objId;
        int int_id;
        int_id = data.fieldNameToId("Selection Name");
        String selName = "";
        // A field id of 0 means the name is unknown, so selName stays empty and the field stays
        // blank.
        if (int_id != 0) {
            OVwFieldValue value = data.getFieldValue(objId, int_id);

            if (value.string_val != null) {
                selName = value.string_val;
                selectionField.setText(value.string_val);
            }
        }

        commentArea.setText(MsgHandler.getString(93, "The comment information for an object is not \n" +
                "available to the Network Presenter in this release."));

        attributesList.add(capabilitiesTitle);
        attributesList.add(generalTitle);

        String apps[] = Jovw.objectMgr.getApplications();
        for (int i = 0; i < apps.length; i++) {
            attributesList.add(apps[i]);
        }

        // The name fills a localizable pattern: with the name gw2 and the default pattern the
        // title reads gw2 Properties. With no selection name, the placeholder becomes an empty
        // string.
        String pattern = MsgHandler.getString(94, "{0} Properties");
        MessageFormat formatter = new MessageFormat(pattern);
        Object arguments[] = new Object[1];
        arguments[0] = selName;
        setTitle(formatter.format(arguments));

        // findFieldValue scans only this set, so the grid can show only the fields that this
        // object carries.
        values = data.getFieldValues(objectId);
    }

    /**
     * Linear scan of the stored values for a field id; the first match wins. Null means the object
     * has no value for that field, and actionPerformed then gives the field no row.
     */
    private OVwFieldValue findFieldValue(int fieldId) {
        for (int i = 0; i < values.count; i++) {
            if (values.fields[i].field_id == fieldId) {
                return values.fields[i].field_val;
            }
        }
        return null;
    }

    /**
     * Handles Help, Close, the View button and list activation. Help and Close finish at once. The
     * other two choose a group name, fetch its field list and rebuild the grid under a busy
     * cursor.
     */
    public void actionPerformed(ActionEvent event) {
        MlResources cgiProps = new MlResources();
        String selected = null;
        OVwFieldList list = null;
        String command = event.getActionCommand();

        Object eventSource = event.getSource();
        if (eventSource == helpButton) {
            // Tab index 1 is the Attributes tab, the second one added in addNotify; any other
            // index opens the General tab topic.
            if (tabPanel.getIntValue("activeTabNum") == 1)
                Jovw.jovw.showDocument("/OvCgi/OvWebHelp.exe?Context=cxtref&Content=cntref&Scope=scpref&Topic=Object_Properties_Attributes_Tab", "OvWwwHelpWindow");
            else
                Jovw.jovw.showDocument("/OvCgi/OvWebHelp.exe?Context=cxtref&Content=cntref&Scope=scpref&Topic=Object_Properties_General_Tab", "OvWwwHelpWindow");
            return;
        } else if (eventSource == closeButton) {
            dispose();
            return;
        } else if (eventSource == viewButton) {
            selected = attributesList.getSelectedItem();
            // With nothing selected there is nothing to show, so the grid is left as it is.
            if (selected == null)
                return;
        } else if (eventSource == attributesList) {
            // A List action event carries the activated item's text as its command.
            selected = command;
        }


        super.setCursor(busyCursor);

        // The two fixed titles map to fixed field lists from the map data; any other name is an
        // application, whose field list comes from the object manager.
        if (selected.equals(capabilitiesTitle)) {
            list = data.listFields(4);
        } else if (selected.equals(generalTitle)) {

            list = data.listFields(16);
        } else {
            list = Jovw.objectMgr.getFields(selected,
                    objectId);
        }


        // Layout stays frozen while rows are removed and rewritten, and is released together with
        // the final settings.
        valuesTable.setValue("layoutFrozen", true);
        valuesTable.deleteAllRows();
        int rowNum = 0;
        // Width of the value column, raised to the length of the longest list item; scalar values
        // never widen it.
        int valueColumnSize = 58;

        // Rows added after this take these defaults: no borders and a white background.
        cgiProps.clear();
        cgiProps.add("cellDefaults", true);
        cgiProps.add("cellLeftBorderType", "BORDER_NONE");
        cgiProps.add("cellRightBorderType", "BORDER_NONE");
        cgiProps.add("cellTopBorderType", "BORDER_NONE");
        cgiProps.add("cellBottomBorderType", "BORDER_NONE");
        cgiProps.add("cellBackground", "#FFFFFF");


        valuesTable.setValues(cgiProps);


        // Reserves one row per field up front. A list field adds its extra rows as it goes, and a
        // field without a value uses none, so the final rows setting trims reserved rows that were
        // never written. Example: a scalar field, a list of three items and an unset field reserve
        // 3 rows, grow to 5, and end with rowNum 4, so the grid keeps 4 rows.
        valuesTable.addRows(list.field_list.length);
        for (int i = 0; i < list.field_list.length; i++) {
            OVwFieldValue value;
            value = findFieldValue(list.field_list[i].field_id);
            if (value != null) {
                String theValue = "";
                // Each scalar type becomes display text; an unknown type is printed on the console
                // and leaves an empty value.
                switch (value.field_type) {
                    case OVwFieldValue.ovwIntField:
                        theValue = Integer.toString(value.int_val);
                        break;
                    case OVwFieldValue.ovwBooleanField:
                        if (value.bool_val)
                            theValue = MsgHandler.getString(95, "true");
                        else
                            theValue = MsgHandler.getString(96, "false");
                        break;
                    case OVwFieldValue.ovwStringField:
                        theValue = value.string_val;
                        break;
                    case OVwFieldValue.ovwEnumField:
                        // The enum value is an index into the field's array of constant names.
                        theValue =
                                Jovw.map.getEnumConstants(list.field_list[i].field_id)[value.enum_val];
                        break;
                    default:
                        System.out.println("Unknown field type: " + value.field_type);
                }

                // A list field shows its name once, on its first row, then one item per row in the
                // value column; theValue is not used for it.
                if (value.is_list) {
                    OVwListFieldValue lValues = value.list_val;

                    valuesTable.setStrings(1,
                            rowNum,
                            1,
                            0,
                            Jovw.objectMgr.getDisplayString(list.field_list[i].field_name));
                    // The field's own row was reserved above, so only count - 1 extra rows are
                    // needed; Math.max keeps an empty list from asking for -1.
                    valuesTable.addRows(Math.max(lValues.count - 1, 0));
                    // An empty list keeps its name on the field's own row, with no value.
                    if (lValues.count == 0)
                        rowNum++;
                    for (int j = 0; j < lValues.count; j++) {
                        valuesTable.setStrings(1,
                                rowNum,
                                1,
                                1,
                                lValues.list[j].string_val);
                        int valueLength = lValues.list[j].string_val.length();
                        if (valueLength > valueColumnSize)
                            valueColumnSize = valueLength;
                        rowNum++;
                    }
                } else {

                    valuesTable.setStrings(1,
                            rowNum,
                            1,
                            0,
                            Jovw.objectMgr.getDisplayString(list.field_list[i].field_name));
                    valuesTable.setStrings(1,
                            rowNum,
                            1,
                            1,
                            theValue);
                    rowNum++;
                }
            }
        }

        cgiProps.clear();

        // When no field has a value, a single row carries a notice in the name column. The row is
        // added first, since a list without fields reserved none.
        if (rowNum == 0) {
            valuesTable.addRows(1);
            valuesTable.setStrings(1,
                    rowNum,
                    1,
                    0,
                    MsgHandler.getString(97, "Field values are unset."));
            rowNum = 1;
        }

        // Widens the value column to fit the longest list item and cuts the grid down to the rows
        // actually written. Example: if the longest item has length 70, the widths become 28c 70c.
        cgiProps.add("simpleWidths", "28c " + valueColumnSize + "c");
        cgiProps.add("rows", rowNum);
        cgiProps.add("layoutFrozen", false);


        valuesTable.setValues(cgiProps);

        // Puts back the cursor captured at construction.
        super.setCursor(defaultCursor);


    }

    /**
     * Forwards a close request to the dialog and ignores close events from any other window.
     */
    static class Window extends WindowAdapter {
        private final ObjProp owner;

        Window(ObjProp outer) {
            owner = outer;
        }

        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == owner)
                owner.ObjProp_WindowClosing(event);
        }
    }

    /**
     * Panel with a fixed 10-pixel margin on all four sides, which its BorderLayout keeps when it
     * places the tab panel.
     */
    static class InsetPanel extends Panel {
        Insets insets;
        private final ObjProp owner;

        InsetPanel(ObjProp outer) {
            owner = outer;
            insets = new Insets(10, 10, 10, 10);
            setLayout(new BorderLayout());
        }

        public Insets getInsets() {
            return insets;
        }

    }

}
