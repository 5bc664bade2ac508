package com.torrovo.nxj.ide.layout;
import com.torrovo.nxj.compiler.layoutInfo.XAttribute;
import com.torrovo.nxj.ide.AcceleratorHandler;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.InternalFrame;
import com.torrovo.nxj.ide.UDebug;
import com.torrovo.nxj.ide.editor.OutlineTree;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
    LayoutPanel holds the visual layout of a form and wires up the various layout actions.
*/
public class LayoutPanel extends JPanel
        implements ChangeListener, ClipboardOwner, AcceleratorHandler, FocusListener {

    public static LayoutPanel thePanel;
    //  The contentPane is an instance of ContentPane and contains the visual form representation.
    public ContentPane contentPane;
    //  For the ContentTree we keep track of the top level component
    public JComponent topLevelComponent;
    //  Path of the form's .jsp file.
    public String path;
    //  Text parser...
    HTMLParser parser;
    //  Shared undo log.
    UndoLog undoLog;
    //  Table selection
    TablePanel selectedTable;
    InternalFrame frame;
    //  This map associates uids with the components they identify.
    private HashMap uidsToComponents = new HashMap();
    private int selectedTableRow;
    private int selectedTableCol;

    /**
        Updates the names of the subcomponents inherited from the base class. The current names
        are stored in the uid-to-name map of the region, and every component whose name differs
        from the one previously stored is renamed in the outline.
    */
    void updateNamesForInheritedSubcomponents(JComponent matchingRegionComponent) {
        //  Loading the base class panel may replace thePanel, so it is saved here and restored.
        LayoutPanel swapPanel = thePanel;
        try {
            NXJAttributeSet tracker = getAttributes(matchingRegionComponent);
            String className = (String) tracker.getAttribute(XAttribute.BASE_CLASS);
            LayoutPanel baseClassPanel = getFromCache(className);
            // Loading the base class panel through the cache may replace thePanel, so it is put
            // back right away and again in the finally block; the rest of this method, and
            // validateTree, rely on it.
            thePanel = swapPanel;
            //  Grab the uidToName map.
            String existingMap = (String) tracker.getAttribute(XAttribute.UID_TO_NAME);
            if (existingMap == null) {
                existingMap = "";
            }
            //  For each uid of the base class panel, look up the component in this panel and
            //  record its current name. Components that are missing or have no name are skipped.
            HashMap parentMap = new HashMap();
            StringBuilder newMap = new StringBuilder();
            // The keys come from the base class panel, but each component is looked up in this
            // panel's own uid map, so only uids both panels share can produce an entry.
            for (String thisUID : (Set<String>)baseClassPanel.uidsToComponents.keySet()) {
                JComponent compFromParent = (JComponent) uidsToComponents.get(thisUID);
                String compFromParentsName = (String) getAttributes(compFromParent).
                    getAttribute(XAttribute.DISPLAY_NAME);
                if ((compFromParent != null) && (compFromParentsName != null)) {
                    parentMap.put(thisUID, compFromParentsName);
                    // The separator goes only between pairs, so two entries give
                    // "u1=Alpha;u2=Beta", with no leading or trailing semicolon.
                    if (newMap.length() != 0) {
                        newMap.append(";");
                    }
                    newMap.append(thisUID);
                    newMap.append("=");
                    newMap.append(compFromParentsName);
                }
            }
            // The new map replaces the stored one before the old one is walked; the old text
            // survives only in existingMap, which the loop below reads.
            tracker.addAttribute(XAttribute.UID_TO_NAME, newMap.toString());
            //  Now walk the existing map. Look for names that differ from the current version.
            StringTokenizer iter = new StringTokenizer(existingMap, ";");
            while (iter.hasMoreTokens()) {
                String thisPair = iter.nextToken();
                //  Parse the pair as uid=oldname
                int firstEqual = thisPair.indexOf('=');
                // A pair such as "u1=Alpha" splits at the first '=' into uid "u1" and old name
                // "Alpha"; any later '=' stays in the name.
                String uid = thisPair.substring(0, firstEqual);
                String oldName = thisPair.substring(firstEqual + 1);
                //  Get the current name.
                String newName = (String) parentMap.get(uid);
                // Uids that vanished from the base class or kept the same name are left alone.
                if ((newName != null) && (!newName.equals(oldName))) {
                    //  Update this name in the outline tree and the internal store.
                    JComponent thisComponent = (JComponent) uidsToComponents.get(uid);
                    NXJAttributeSet attributes = getAttributes(thisComponent);
                    UDebug.NXJAssert(thisComponent != null);
                    // The old name is put back first so the outline rename finds the entry under
                    // its old name; the new name is stored right after.
                    attributes.addAttribute(XAttribute.DISPLAY_NAME, oldName);
                    renameComponentInOutline(thisComponent, oldName, newName);
                    attributes.addAttribute(XAttribute.DISPLAY_NAME, newName);
                }
            }
        } catch (IOException e) {
            IDE.theFrame.displayError(IDEMsg.getMessage("ErrorRenamingFields"));
        }
        finally {
            thePanel = swapPanel;
        }
    }

    /**
        Writes the script of the component and, recursively, of its children as nested scopes.
        <p>
        Fields, outline variables, data regions and the content pane write their script; data
        regions and the content pane also write their children inside their scope and close it.
        Other containers write nothing themselves and pass their children through at the same
        depth. Components with a row repetition are skipped.
    */
    public void upgradeToNestedContainers(JComponent comp, Writer os, int depth, String scopePrefix,
            String altPrefix) throws IOException {
        // Only components with attributes or grabbers take part; anything else is skipped with its
        // whole subtree.
        if (!(hasAttributes(comp) || (comp instanceof Grabber))) {
            return;
        }
        NXJAttributeSet attributes = getAttributes(comp);
        Object type = attributes.getAttribute(StyleConstants.NameAttribute);
        String name = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);
        String kind = (String) attributes.getAttribute(XAttribute.KIND);
        //  If the row repetition is set, we ignore the guy.
        String rep = (String) attributes.getAttribute(XAttribute.REP_ROW);
        if ((rep != null) && (rep.length() != 0)) {
            return;
        }
        //  Decide whether this component writes a scope of its own and whether its children
        //  are written, and which prefixes the children receive.
        boolean isOutlineVariable = false;
        boolean writeScriptCode;
        boolean recurseChildren;
        int kidDepth;
        int leftTrim = 0;
        int rightTrim = 0;
        String paddingForLine = OutlineTree.theTree.getPadding(depth);
        // With scopePrefix "order" and name "line" this gives "order:line"; an empty prefix gives
        // just "line".
        String qualifiedScopePrefix = (scopePrefix.length() == 0) ? name : scopePrefix + ":" + name;
        String qualifiedAltPrefix = (altPrefix.length() == 0) ? name : altPrefix + ":" + name;
        //  Prefixes passed on to the children.
        String tmpScope = null;
        String tmpAltPrefix = null;
        if (PropertyTable.isField(comp)) {
            //  A field MUST write.
            writeScriptCode = true;
            //  A field CANNOT recurse.
            recurseChildren = false;
        } else if (comp == contentPane) {
            //  The script will inherit the final scope name from the file name.
            writeScriptCode = true;
            //  The contentPane must recurse.
            recurseChildren = true;
            //  The top level scope name is the file name without directory or extension.
            tmpAltPrefix = altPrefix;
            // The content pane passes its own prefixes to the children unchanged, so its children
            // are not qualified by the file name.
            tmpScope = scopePrefix;
            String tmpPath = path.replace('\\', '/');
            int lastSlash = tmpPath.lastIndexOf('/');
            int lastDot = tmpPath.lastIndexOf('.');
            // A path such as "C:\forms\Order.jsp" becomes "C:/forms/Order.jsp" and then the scope
            // name "Order".
            name = tmpPath.substring(lastSlash + 1, lastDot);
        } else if ((type == HTML.Tag.DIV) && ("data_region".equals(kind))) {
            //  A data region writes.
            writeScriptCode = true;
            //  A data region recurses.
            recurseChildren = true;
            // Children of a data region get the region's name added to their scope, for example
            // "order:region".
            tmpAltPrefix = qualifiedAltPrefix;
            tmpScope = qualifiedScopePrefix;
        } else if (isOutlineVariable(comp)) {
            writeScriptCode = true;
            recurseChildren = false;
            isOutlineVariable = true;
        } else {
            writeScriptCode = false;
            recurseChildren = true;
            // A plain container opens no scope, so its children keep the parent's prefixes and
            // depth.
            tmpAltPrefix = altPrefix;
            tmpScope = scopePrefix;
        }
        //  Export any script we're writing.
        if (writeScriptCode) {
            if (isOutlineVariable) {
                //  Write the declaration only if the variable has a name.
                String varName = (String) attributes.getAttribute(XAttribute.DISPLAY_NAME);
                // An outline variable with no display name writes nothing; its children are never
                // visited either.
                if (varName != null) {
                    os.write("\n");
                    os.write(paddingForLine);
                    os.write(getScriptPrefix(comp));
                    os.write(varName);
                    os.write(";\n\n");
                }
            } else {
                // The padding and user actions depend on depth, so a nested scope's script is
                // indented one level deeper than its parent.
                String userActions = OutlineTree.theTree.getImmediateScriptForField(comp, depth);
                os.write(paddingForLine);
                os.write(getScriptPrefix(comp));
                os.write(" ");
                os.write(name);
                os.write("\n");
                os.write(userActions);
                os.write("\n\n");
            }
            // Children are written one level deeper only when this component opened a scope.
            kidDepth = depth + 1;
        } else {
            kidDepth = depth;
        }
        //  Write the children recursively and close the scope if one was opened.
        if (recurseChildren) {
            Component[] kidList = comp.getComponents();
            for (int i = 0; i < kidList.length; i++) {
                if (kidList[i] instanceof JComponent) {
                    upgradeToNestedContainers((JComponent) kidList[i], os, kidDepth,
                        tmpScope, tmpAltPrefix);
                }
            }
            // The closing brace is written only when this component wrote an opening line;
            // pass-through containers add nothing.
            if (writeScriptCode) {
                os.write("\n");
                os.write(paddingForLine);
                os.write("}\n");
            }
        }
    }

    /**
        This routine converts the original form attributes to source control attributes: every
        element with a target field is marked to retrieve its value.
    */
    public static void upgradeToSourceControl(String tempPath) throws IOException {
        // "dir/form.jsp" gives "dir/form", from which the .jsp and .fx names are built; the path
        // needs a dot.
        String fileName = tempPath.substring(0, tempPath.lastIndexOf("."));
        String jspFileName = fileName + ".jsp";
        String attrFileName = fileName + ".fx";
        //  Create a form to read and write the file parts.
        FormInfo attrsFromForm = new FormInfo(attrFileName);
        try {
            attrsFromForm.load();
        } catch (Exception e) {
            throw new IOException(IDEMsg.getMessage("ParseAttributeError"));
        }
        //  Make a layoutPanel from the form.
        LayoutPanel layoutPanel = new LayoutPanel(jspFileName, attrsFromForm, null,
            new HashMap(), null, true, false, 0);
        //  Step over the elements and mark those with a target field.
        for (JComponent thisComp : (Collection<JComponent>) layoutPanel.getAllElements()) {
            NXJAttributeSet attributes = layoutPanel.getAttributes(thisComp);
            String targetField = (String) attributes.getAttribute(XAttribute.TARGET_FIELD);
            if ((targetField != null) && (targetField.length() != 0)) {
                attributes.addAttribute(XAttribute.RETRIEVE_VALUE, "true");
            }
        }
        //  Now write out the file as UTF-8.
        Writer outWriter = null;
        String newText = layoutPanel.getText();
        try {
            // The .jsp file is overwritten in place with UTF-8 text.
            outWriter = new OutputStreamWriter(
                new FileOutputStream(jspFileName), "UTF8");
            outWriter.write(newText);
        } catch (Exception e) {
            throw new IOException(IDEMsg.getMessage("ParseAttributeError"));
        }
        finally {
            try {
                outWriter.close();
            } catch (Throwable t) {
            }
        }
        //  Mark any editor associated with this file up to date... if in the frame.
        if (!IDE.commandLineMode) {
            // In command line mode there is no frame, so this step is skipped there.
            InternalFrame frame = IDE.theFrame.findEditorForFile(tempPath);
            if (frame != null) {
                frame.markUpToDate();
            }
        }
        //  Reload the saved file with a fresh FormInfo, store it and regenerate the runtime JSP.
        FormInfo finalForm = new FormInfo(attrFileName);
        // The panel is built from the rewritten .jsp before the form is stored, so the stored
        // attributes match the saved file.
        LayoutPanel finalPanel = new LayoutPanel(jspFileName, finalForm, null,
            new HashMap(), null, true, false, 0);
        try {
            finalForm.store();
        } catch (Exception e) {
            throw new IOException(IDEMsg.getMessage("ParseAttributeError"));
        }
        // The runtime JSP is regenerated from the final panel, after the store has succeeded.
        finalPanel.parser.getTextAsRuntimeJSP(false);
    }

    /**
        This routine converts an existing .fx file to the weighted field order storage mechanism.
        <p>
        The stored field order is translated into field weights, and the stored field order
        attribute of the content pane is dropped when it matches the default order.
    */
    public static void upgradeToWeightedFieldOrder(String tempPath) throws IOException {
        String fileName = tempPath.substring(0, tempPath.lastIndexOf("."));
        String jspFileName = fileName + ".jsp";
        String attrFileName = fileName + ".fx";
        //  Create a form to read and write the file parts.
        FormInfo attrsFromForm = new FormInfo(attrFileName);
        try {
            // A load failure is ignored here; the conversion goes on with whatever the form holds.
            attrsFromForm.load();
        } catch (Exception e) {
        }
        //  Make a layoutPanel from the form.
        LayoutPanel layoutPanel = new LayoutPanel(jspFileName, attrsFromForm, null,
            new HashMap(), null, true, false, 0);
        //  Grab the attributes for the content pane. This is where the field order used to live.
        NXJAttributeSet contentPaneAttrs = layoutPanel.getAttributes(layoutPanel.contentPane);
        //  Get the guy's current field order.
        String fieldOrder = (String) contentPaneAttrs.getAttribute(XAttribute.FIELD_ORDER);
        //  If there was no field order attribute, try to retrieve one from the form info.
        if (fieldOrder == null) {
            // The content pane attribute wins; the form attributes are only consulted when it is
            // absent.
            fieldOrder = (String) attrsFromForm.getFormAttributes().getAttribute(XAttribute.FIELD_ORDER);
        }
        if (fieldOrder != null) {
            // The stored order uses ';' between entries while the default order uses '?', so it is
            // converted before the two are compared.
            fieldOrder = fieldOrder.replace(';', "?".charAt(0));
        }
        //  Get the current default field order.
        String defaultOrder = layoutPanel.getDefaultFieldOrder();
        //  Build the list of fields from the default order, rescoping the paths where needed.
        StringBuilder sb = new StringBuilder(defaultOrder.length());
        StringTokenizer ender = new StringTokenizer(defaultOrder, "?");
        //  This map associates the rescoped paths with the field names.
        HashMap originalsToTemps = new HashMap();
        while (ender.hasMoreTokens()) {
            String fieldPath = ender.nextToken();
            //  Get the field name
            String fieldName = parseFieldKey(fieldPath);
            //  See if we locate a field with this name.
            JComponent fieldComponent = layoutPanel.getNamedComponent(fieldName);
            // Only named field components enter the built order; other entries are left out of it.
            if ((fieldComponent == null) || (!PropertyTable.isField(fieldComponent))) {
                continue;
            }
            //  If the path is scoped, look at its first component. For a data region the path
            //  becomes the region name plus the part from the last colon; otherwise the scoping
            //  is stripped down to the field name. Renamed paths are recorded in the map.
            int firstColon = fieldPath.indexOf(":");
            if (firstColon != -1) {
                String scopeKey = fieldPath.substring(0, firstColon);
                //  Find the scope component.
                JComponent scopeComponent = layoutPanel.getNamedComponent(scopeKey);
                if (scopeComponent != null) {
                    String scopeKind = (String) layoutPanel.getAttributes(scopeComponent).
                        getAttribute(XAttribute.KIND);
                    if ((scopeKind != null) && (scopeKind.equals("data_region"))) {
                        //  translate the path.
                        int lastColon = fieldPath.lastIndexOf(":");
                        if (lastColon != firstColon) {
                            // Inside a data region a path such as "region:group:field" becomes
                            // "region:field"; a path with a single colon is kept as it is.
                            fieldPath = scopeKey + fieldPath.substring(lastColon);
                            originalsToTemps.put(fieldPath, fieldName);
                        }
                    } else {
                        //  Strip off the scoping and just push out the field name.
                        int lastColon = fieldPath.lastIndexOf(":");
                        // Outside a data region "group:field" becomes "field".
                        fieldPath = fieldPath.substring(lastColon + 1);
                        // The rescoped path maps back to the field name so that stored entries
                        // written in the short form can still be found below.
                        originalsToTemps.put(fieldPath, fieldName);
                    }
                }
            }
            sb.append(fieldPath);
            sb.append("?");
        }
        String builtOrder = sb.toString();
        //  Make the stored order end with a separator like the built one.
        if ((fieldOrder != null) && (!fieldOrder.endsWith("?"))) {
            // The built order always ends with '?', so the stored order gets one too, or an
            // otherwise equal order would never match.
            fieldOrder += "?";
        }
        // A missing stored order goes to the else branch, just like one that matches.
        if ((fieldOrder != null) && (!builtOrder.equals(fieldOrder))) {
            //  If we do not match, we parse the field order and assign the weights for those
            //  guys we find declared.
            int lastWeight = -1;
            //  Weights are spaced by this step.
            int stepValue = 100;
            StringTokenizer iter = new StringTokenizer(fieldOrder, "?");
            while (iter.hasMoreTokens()) {
                String thisEntry = iter.nextToken();
                String key = parseFieldKey(thisEntry);
                JComponent field = layoutPanel.getNamedComponent(key);
                if (field == null) {
                    //  Fall back to the rescoped path recorded above.
                    field = layoutPanel.getNamedComponent((String) originalsToTemps.get(thisEntry));
                }
                if (field != null) {
                    NXJAttributeSet fieldAttrs = layoutPanel.getAttributes(field);
                    // lastWeight starts at -1 and grows by 100, so the found fields get weights
                    // 99, 199, 299 and so on, in stored order.
                    int newWeight = lastWeight + stepValue;
                    fieldAttrs.addAttribute(XAttribute.FIELD_WEIGHT, Integer.toString(newWeight));
                    lastWeight = newWeight;
                }
            }
            //  Walk the default list again and give each non-field a weight just below the
            //  weight of the first field that follows it.
            StringTokenizer defIter = new StringTokenizer(defaultOrder, "?");
            while (defIter.hasMoreTokens()) {
                String thisEntry = defIter.nextToken();
                String key = parseFieldKey(thisEntry);
                JComponent thisComp = layoutPanel.getNamedComponent(key);
                // Only non-field components get a weight in this pass; fields already have theirs.
                if ((thisComp == null) || PropertyTable.isField(thisComp)) {
                    continue;
                }
                NXJAttributeSet thisCompAttrs = layoutPanel.getAttributes(thisComp);
                // This inner loop reads from the same tokenizer, so the entries it passes over are
                // not seen again by the outer loop.
                while (defIter.hasMoreTokens()) {
                    //  Find the next field.
                    thisEntry = defIter.nextToken();
                    key = parseFieldKey(thisEntry);
                    JComponent kid = layoutPanel.getNamedComponent(key);
                    if (kid == null) {
                        continue;
                    }
                    if (PropertyTable.isField(kid)) {
                        String weightStr = (String) layoutPanel.getAttributes(kid)
                            .getAttribute(XAttribute.FIELD_WEIGHT);
                        int fldWeight = -1;
                        try {
                            // A missing or unparsable weight leaves fldWeight at -1, and then
                            // nothing is assigned.
                            fldWeight = Integer.parseInt(weightStr);
                        } catch (Exception e) {
                        }
                        if (fldWeight != -1) {
                            // The non-field sorts just ahead of its following field; before a
                            // field weighted 199 it gets 189.
                            thisCompAttrs.addAttribute(XAttribute.FIELD_WEIGHT, Integer.toString(fldWeight - 10));
                        }
                        //  After setting the weight fall out of the kids
                        break;
                    }
                }
            }
            // The order is rebuilt from the weights just assigned and replaces the default order
            // for the final weight pass.
            defaultOrder = layoutPanel.getWeightedFieldOrder();
        } else {
            //  The stored order is missing or matches the default, so the attribute is dropped.
            contentPaneAttrs.removeAttribute(XAttribute.FIELD_ORDER);
        }
        //  Finally assign the field order weights from the resulting order.
        layoutPanel.assignNonInheritedFieldOrderWeights(defaultOrder);
        //  Write the converted text out, overwriting the source file.
        Writer outWriter = null;
        String newText = layoutPanel.getText();
        try {
            outWriter = new OutputStreamWriter(
                new FileOutputStream(jspFileName), "UTF8");
            outWriter.write(newText);
        } catch (Exception e) {
            throw new IOException(IDEMsg.getMessage("ParseAttributeError"));
        }
        finally {
            try {
                outWriter.close();
            } catch (Throwable t) {
            }
        }
    }

    //  Tells whether the style sheet value applies for the attribute: when the attribute is
    //  neither defined nor inherited (if checked), or when it has no value.
    private boolean useStyleSheet(boolean checkInherited, NXJAttributeSet set, Object attribute) {
        // With checkInherited false only the attribute's own value is consulted.
        if (checkInherited && !set.isDefinedOrInherited(attribute)) {
            return true;
        }
        return set.getAttribute(attribute) == null;
    }

    //**************************************************************************
    @Override
    protected void validateTree() {
        //  Only the current panel validates its tree.
        if (this == thePanel) {
            // Only the current panel validates its tree; other panels skip the Swing validation
            // pass.
            super.validateTree();
        }
    }

    //**************************************************************************
    //  Align actions
    class AlignLeftAction extends AbstractAction {
        AlignLeftAction() {
            super(IDE.ALIGN_LEFT_ACTION);
        }

        //  Aligns the selected components at the 'best left edge'. This is
        //  defined as the smallest left edge such that all components may
        //  be safely moved to the selected position.
        public void actionPerformed(ActionEvent evt) {
            Set items = contentPane.getSelection();
            // leastRight starts at 10000 and only drops when a candidate edge lets every selected
            // field move there.
            int leastRight = 10000;
            int greatestBase = 0;
            Iterator iter;
            //  Get the largest recorded base
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Grabber grabbedField = (Grabber) field.getParent();
                JComponent base = (JComponent) grabbedField.getParent();
                Point coords = getContentPanePoint(base);
                // Fields sit in grabbers inside their base, so the alignment edge may not be left
                // of the rightmost base's left edge.
                greatestBase = Math.max(greatestBase, coords.x);
            }
            //  Now, get the least x such that we can move stuff
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Point fieldPoint = getContentPanePoint(field);
                //  If the left edge is less than the best so far and not left of the greatest
                //  base, try and shift.
                if ((fieldPoint.x < leastRight) && (fieldPoint.x >= greatestBase)) {
                    boolean canShift = true;
                    Iterator iter2 = items.iterator();
                    while (iter2.hasNext() && canShift) {
                        JComponent field2 = (JComponent) iter2.next();
                        Point fieldPoint2 = getContentPanePoint(field2);
                        // The shift each field would need to reach the candidate edge; a single
                        // field that cannot take it rules the edge out.
                        int reqShift = fieldPoint.x - fieldPoint2.x;
                        canShift = contentPane.isReshapeValid(field2, reqShift, 0, 0, 0);
                    }
                    //  If we can shift, update things.
                    if (canShift) {
                        leastRight = fieldPoint.x;
                    }
                }
            }
            //  Check that every moved field stays inside its base.
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Rectangle fieldBounds = getContentPaneBounds(field);
                JComponent base = (JComponent) ((Grabber) field.getParent()).getParent();
                Rectangle baseBounds = getContentPaneBounds(base);
                // If no edge qualified, leastRight is still 10000 and this check refuses the
                // alignment.
                int deltaX = leastRight - fieldBounds.x;
                //  If we're off the right or left side of the base give up.
                int actBottom = fieldBounds.x + fieldBounds.width + deltaX - 1;
                int reqRight = baseBounds.x + baseBounds.width - 1;
                // Any field that would leave its base stops the whole action before anything
                // moves, so nothing is half aligned.
                if ((fieldBounds.x + deltaX < baseBounds.x) || (actBottom > reqRight)) {
                    IDE.theFrame.displayError(IDEMsg.getMessage("BadAlign"));
                    return;
                }
            }
            //  Move the fields, as one undo batch.
            boolean inBatch = false;
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Point fieldPoint = getContentPanePoint(field);
                int deltaX = leastRight - fieldPoint.x;
                if (deltaX != 0) {
                    if (!inBatch) {
                        undoLog.startBatch();
                        inBatch = true;
                    }
                    // The old shape is logged before the reshape so undo can put it back.
                    undoLog.reshapeField(field);
                    contentPane.doReshape(field, deltaX, 0, 0, 0);
                    setModified();
                }
            }
            if (inBatch) {
                undoLog.endBatch();
            }
        }
    }

    class AlignBottomAction extends AbstractAction {
        AlignBottomAction() {
            super(IDE.ALIGN_BOTTOM_ACTION);
        }

        //  Aligns the selected components at the 'best lower edge'. This is
        //  defined as the greatest lower edge such that all components may
        //  be safely moved to the selected position.
        public void actionPerformed(ActionEvent evt) {
            Set items = contentPane.getSelection();
            int bestUpper = -1;
            // smallestBase holds the lowest bottom line, in content pane coordinates, that every
            // base can hold.
            int smallestBase = 10000;
            Iterator iter;
            //  Get the smallest recorded base
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Grabber grabbedField = (Grabber) field.getParent();
                JComponent base = (JComponent) grabbedField.getParent();
                Rectangle baseRect = getContentPaneBounds(base);
                smallestBase = Math.min(smallestBase, baseRect.y + baseRect.height - 1);
            }
            //  Now, get the greatest bottom such that we can move stuff
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Dimension size = field.getSize();
                Point fieldPoint = getContentPanePoint(field);
                // Bottoms are inclusive: a field at y 10 with height 20 has bottom 29.
                int bottom = fieldPoint.y + size.height - 1;
                //  If bottom is greater than bestUpper and not below the smallest base, try and shift.
                if ((bottom > bestUpper) && (bottom <= smallestBase)) {
                    boolean canShift = true;
                    Iterator iter2 = items.iterator();
                    while (iter2.hasNext() && canShift) {
                        JComponent field2 = (JComponent) iter2.next();
                        Dimension size2 = field2.getSize();
                        Point fieldPoint2 = getContentPanePoint(field2);
                        // The vertical shift each field needs to put its bottom on the candidate
                        // line.
                        int reqShift = bottom - (fieldPoint2.y + size2.height - 1);
                        canShift = contentPane.isReshapeValid(field2, 0, reqShift, 0, 0);
                    }
                    //  If we can shift, update things.
                    if (canShift) {
                        bestUpper = bottom;
                    }
                }
            }
            // bestUpper stays -1 when no bottom fits inside every base and allows every field to
            // shift.
            if (bestUpper < 0) {
                IDE.theFrame.displayError(IDEMsg.getMessage("BadAlign"));
                return;
            }
            //  Check that every moved field stays inside its base.
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Rectangle fieldRect = field.getBounds();
                JComponent base = (JComponent) ((Grabber) field.getParent()).getParent();
                Rectangle baseRect = base.getBounds();
                Point actPoint = getContentPanePoint(field);
                int actBottom = actPoint.y + fieldRect.height - 1;
                // reqBottom is the vertical shift for this field; it is checked against the base
                // in the field's parent-relative bounds.
                int reqBottom = bestUpper - actBottom;
                //  If we're off the top or bottom of the base give up.
                if ((fieldRect.y + reqBottom < 0) || (fieldRect.y + fieldRect.height + reqBottom - 1 >
                        baseRect.height)) {
                    IDE.theFrame.displayError(IDEMsg.getMessage("BadAlign"));
                    return;
                }
            }
            //  Move the fields, as one undo batch.
            boolean inBatch = false;
            for (iter = items.iterator(); iter.hasNext();) {
                JComponent field = (JComponent) iter.next();
                Point fieldPoint = getContentPanePoint(field);
                Dimension size = field.getSize();
                int bottom = fieldPoint.y + size.height - 1;
                // Fields whose bottom already lies on the line give 0 and are not moved.
                int deltaY = bestUpper - bottom;
                if (deltaY != 0) {
                    if (!inBatch) {
                        undoLog.startBatch();
                        inBatch = true;
                    }
                    undoLog.reshapeField(field);
                    contentPane.doReshape(field, 0, deltaY, 0, 0);
                    setModified();
                }
            }
            if (inBatch) {
                undoLog.endBatch();
            }
        }
    }

    class AddRowAfterAction extends AbstractAction {
        AddRowAfterAction() {
            super(IDE.ADD_ROW_AFTER_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            // The stored row and column are selected again before inserting, since the insert
            // works from the table's current selection.
            selectedTable.selectRow(selectedTableRow, selectedTableCol);
            selectedTable.insertRow(IDE.ADD_ROW_AFTER_ACTION);
        }
    }

    class AddColumnAfterAction extends AbstractAction {
        AddColumnAfterAction() {
            super(IDE.ADD_COLUMN_AFTER_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            selectedTable.selectRow(selectedTableRow, selectedTableCol);
            selectedTable.insertColumn(IDE.ADD_COLUMN_AFTER_ACTION);
        }
    }

    class ActivityWizardAction extends AbstractAction {
        ActivityWizardAction() {
            super(IDE.ACTIVITY_WIZARD_ACTION);
        }

        public void actionPerformed(ActionEvent evt) {
            //  Opened from a popup menu, the wizard is shown at the popup's position.
            JComponent field = topLevelComponent;
            // The source is told apart by its class name: from a popup menu the wizard opens at
            // the popup position, otherwise at 0,0.
            if (evt.getSource().getClass().getName().indexOf("JPopupMenu") == -1) {
                ActivityWizard.display(IDE.theFrame, field, 0, 0);
            } else {
                Point whereAt = contentPane.getPopupCoordinates();
                ActivityWizard.display(IDE.theFrame, field, whereAt.x, whereAt.y);
            }
        }
    }
}
// End of class LayoutPanel declaration
