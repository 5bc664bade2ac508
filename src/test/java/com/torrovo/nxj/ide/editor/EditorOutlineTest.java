package com.torrovo.nxj.ide.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

import com.torrovo.nxj.compiler.util.editor.Completion;
import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.Browser;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.IdeFixture;
import com.torrovo.nxj.ide.InternalNotebookFrame;
import com.torrovo.nxj.ide.NewObjectDialog;
import com.torrovo.nxj.ide.Project;

/**
 * J6: a .java source's outline lists its fields and methods (and, with none, is named after the file), Search > Go To Definition moves the caret to a called
 * method's declaration, and Complete Word (its key) finishes a name declared in the source and lists the members
 * after a '.'. A form's script (.fj), and an activity form's, is outlined the same way, and each row of an outline puts the caret on its line.
 */
public class EditorOutlineTest {

    /**
     * The empty line of eight spaces inside run() is where completion is typed, and helper() is
     * declared after its call, so Go To Definition has to move the caret forward.
     */
    private static final String TEXT = "public class Util {\n    int count = 1;\n    String label;\n"
        + "    void run() {\n        helper();\n        \n    }\n    int helper() {\n        return count;\n    }\n}\n";

    /**
     * Runs on the event thread from the start: the outline, the actions and the completion dialog
     * are all Swing state.
     */
    @Test
    public void outlineGoToDefinitionAndCompleteWord() throws Exception {
        Project project = IdeFixture.newProject("outline");
        final String path = EditorOpenTest.source(project, 9, "Util.java", TEXT);
        final String empty = EditorOpenTest.source(project, 9, "Shop.java", "");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                EditorPanel editor = IDE.theFrame.findOrCreateEditorForFile(path).getEditorPanel();
                // The outline follows the focused editor, so focusGained is called directly, with
                // no event, to make it show this file.
                editor.focusGained(null);
                EditorTextArea text = editor.getTextArea();

                TreeModel outline = OutlineTree.theTree.getTree().getModel();
                // The root's first child is the class node, and its children are the members.
                Object util = outline.getChild(outline.getRoot(), 0);
                assertEquals("Util", util.toString());
                List<String> members = new ArrayList<String>();
                for (int i = 0; i < outline.getChildCount(util); i++) {
                    members.add(outline.getChild(util, i).toString());
                }
                // The members come sorted by name, not in declaration order (count, label, run(),
                // helper()). Methods carry "()".
                assertEquals("[count, helper(), label, run()]", members.toString());

                // Go To Definition on the call of helper()
                int call = TEXT.indexOf("helper();") + 2;
                // The caret sits two characters into the call, inside the name "helper", not at
                // its start.
                text.select(call, call);
                Action definition = (Action) IDEActions.getActions().get(IDE.GOTO_DEFINITION_ACTION);
                definition.actionPerformed(new ActionEvent(IDE.theFrame, ActionEvent.ACTION_PERFORMED, ""));
                // The expected offset is the start of the declaration's line, leading spaces
                // included.
                assertEquals(TEXT.indexOf("    int helper()"), text.getCaretPosition());

                // "hel" typed on the empty line, then the Complete Word key (Escape)
                int blank = TEXT.indexOf("        \n") + 8;
                // blank is past the eight spaces and just before the newline.
                text.select(blank, blank);
                text.replaceSelection("hel");
                // "hel" matches only helper in this source, so the key completes it in place, with
                // its parentheses, and shows no list.
                escape(text);
                // The typed "hel" is replaced rather than kept, so "helper()" appears exactly once
                // at blank.
                assertEquals(TEXT.substring(0, blank) + "helper()" + TEXT.substring(blank), text.getText());

                // after "label." the key offers the members of String
                text.select(blank, blank + "helper()".length());
                text.replaceSelection("label.");
                escape(text);
                // The dialog is a static field and holds its list in a scroll pane, its first
                // component.
                JList list = (JList) ((JScrollPane) EditorPanel.completeWordDialog.getComponent(0)).getViewport().getView();
                List<String> names = new ArrayList<String>();
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    names.add(((Completion) list.getModel().getElementAt(i)).getDisplayName());
                }
                // The message lists every offered name if "length()" is missing.
                assertTrue(names.toString(), names.contains("length()"));
                // A second Escape closes the list and clears the static dialog field to null.
                escape(text);
                assertNull(EditorPanel.completeWordDialog);

                // a source with nothing to outline: the root is named after the file alone
                IDE.theFrame.findOrCreateEditorForFile(empty).getEditorPanel().focusGained(null);
                outline = OutlineTree.theTree.getTree().getModel();
                // With no class to outline, the root's only child is the file name without its
                // extension.
                assertEquals("Shop", outline.getChild(outline.getRoot(), 0).toString());
            }
        });
    }

    @Test
    public void formScriptOutlineRowsGoToTheirLines() throws Exception {
        // Lines, from 0: the header, "{", count, label, an empty line, then total().
        final String form = "FORM Orders\n{\n    int count = 1;\n    String label;\n\n"
            + "    void total() {\n        count = 2;\n    }\n}\n";
        final Project project = IdeFixture.newProject("outlineform");
        // The path is built before the form exists. createForm runs first, and this text is then
        // written over whatever it left there.
        final String path = project.getSourceDir() + "/" + Browser.getSourcePrefix(0) + "/Orders.fj";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(NewObjectDialog.createForm(Browser.getSourcePrefix(0) + "/Orders"));
            }
        });
        // This is written off the event thread, between the two invokeAndWait calls, so the editor
        // opens the new text.
        java.nio.file.Files.write(new java.io.File(path).toPath(), form.getBytes("UTF-8"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                EditorTextArea text = openInEditor(path);

                TreeModel outline = OutlineTree.theTree.getTree().getModel();
                Object orders = outline.getChild(outline.getRoot(), 0);
                // The form node keeps the FORM keyword in its label.
                assertEquals("FORM Orders", orders.toString());
                List<String> members = new ArrayList<String>();
                for (int i = 0; i < outline.getChildCount(orders); i++) {
                    Object row = outline.getChild(orders, i);
                    String name = row.toString();
                    members.add(name);
                    // the row's line: that of its declaration
                    OutlineTree.theTree.getTree().setSelectionPath(new TreePath(new Object[] {outline.getRoot(), orders, row}));
                    // Methods are found by "void " and their name. count is found with " ="
                    // because it has an initializer, and label with ";". The leading space keeps
                    // the match on the whole word. For example, " label;" is preceded by three
                    // newlines, so its line is 3.
                    String decl = name.endsWith(")") ? "void " + name : " " + name + (name.equals("count") ? " =" : ";");
                    // The -1 limit keeps trailing empty pieces, so a prefix that ends in "\n"
                    // still counts that line.
                    assertEquals(name, form.substring(0, form.indexOf(decl)).split("\n", -1).length - 1,
                        text.getDocument().getDefaultRootElement().getElementIndex(text.getCaretPosition()));
                }
                assertEquals("[count, label, total()]", members.toString());
                OutlineTree.theTree.getTree().setSelectionPath(new TreePath(new Object[] {outline.getRoot(), orders}));
                assertEquals(0, text.getDocument().getDefaultRootElement().getElementIndex(text.getCaretPosition()));
            }
        });
    }

    @Test
    public void activityFormScriptIsOutlinedAsAForm() throws Exception {
        final String form = "ACTIVITY FORM Approve\n{\n    void decide(String reason) {\n    }\n}\n";
        final Project project = IdeFixture.newProject("outlineactivity");
        final String path = project.getSourceDir() + "/" + Browser.getSourcePrefix(47) + "/Approve.fj";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(NewObjectDialog.createForm(Browser.getSourcePrefix(47) + "/Approve", 47));
            }
        });
        java.nio.file.Files.write(new java.io.File(path).toPath(), form.getBytes("UTF-8"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                EditorTextArea text = openInEditor(path);
                TreeModel outline = OutlineTree.theTree.getTree().getModel();
                Object approve = outline.getChild(outline.getRoot(), 0);
                assertEquals("ACTIVITY FORM Approve", approve.toString());
                assertEquals(1, outline.getChildCount(approve));
                Object decide = outline.getChild(approve, 0);
                // The row shows parameter types, not parameter names.
                assertEquals("decide(String)", decide.toString());
                OutlineTree.theTree.getTree().setSelectionPath(new TreePath(new Object[] {outline.getRoot(), approve, decide}));
                assertEquals(2, text.getDocument().getDefaultRootElement().getElementIndex(text.getCaretPosition()));
            }
        });
    }

    /** A form of a project that makes only character layouts opens (it has no web layout page). */
    @Test
    public void formOfACharacterOnlyProjectOpens() throws Exception {
        final Project project = IdeFixture.newProject("outlinechar");
        // This is set before createForm, so the form is made for this project setting.
        project.targets = 2;
        final String path = project.getSourceDir() + "/" + Browser.getSourcePrefix(0) + "/Orders.fx";
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(NewObjectDialog.createForm(Browser.getSourcePrefix(0) + "/Orders"));
                // Only checks that opening the .fx file succeeds and yields a text area.
                assertNotNull(openInEditor(path));
            }
        });
    }

    /** Opens the file in the IDE's editor as its selected page, which outlines it. */
    private static EditorTextArea openInEditor(String path) {
        // For these files the editor's frame is a notebook frame; the cast fails otherwise.
        InternalNotebookFrame frame = (InternalNotebookFrame) IDE.theFrame.findOrCreateEditorForFile(path);
        EditorPanel editor = frame.getEditorPanel();
        // The editor page is selected before focusGained, so the outline is taken from this page.
        frame.setSelectedComponent(editor);
        editor.focusGained(null);
        return editor.getTextArea();
    }

    private static void escape(EditorTextArea text) {
        // The key press goes straight through processKeyEvent, so it needs no window focus. It is
        // a press with no modifiers and no character.
        text.processKeyEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE,
            KeyEvent.CHAR_UNDEFINED));
    }
}
