package com.torrovo.nxj.ide.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.torrovo.nxj.ide.IDE;
import com.torrovo.nxj.ide.IDEActions;
import com.torrovo.nxj.ide.IDEMsg;
import com.torrovo.nxj.ide.IdeFixture;

/**
 * J6: in a source editor, Search > Find, Replace (Replace All) and Go To Line through their dialogs' buttons, and a
 * bookmark set and reached by its keys and the Search menu.
 */
public class EditorFindTest {

    private static final String TEXT = "public class Tally {\n    int count = 1;\n    String label;\n"
        + "    void run() {\n        count = count + 1;\n    }\n}\n";

    @Test
    public void findReplaceGoToLineAndBookmark() throws Exception {
        // Writes the source under source prefix 9 of a new project and returns its path.
        final String path = EditorOpenTest.source(IdeFixture.newProject("find"), 9, "Tally.java", TEXT);
        final EditorPanel[] editor = new EditorPanel[1];
        // The whole scenario runs on the event thread, since it drives Swing components directly.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor[0] = IDE.theFrame.findOrCreateEditorForFile(path).getEditorPanel();
                editor[0].focusGained(null);
                EditorTextArea text = editor[0].getTextArea();

                // Find, with the first "count" selected: the dialog takes the selection and finds the next one
                int first = TEXT.indexOf("count");
                text.select(first, first + 5);
                menu(IDE.SEARCH_ACTION);
                button(showing(FindDialog.class), "FindNextMM").doClick();
                assertEquals(TEXT.indexOf("count", first + 5), text.getSelectionStart());
                assertEquals("count", text.getSelectedText());

                // Replace All from the top
                text.select(0, 0);
                menu(IDE.REPLACE_ACTION);
                Window replace = showing(ReplaceDialog.class);
                fields(replace).get(0).setText("count");
                fields(replace).get(1).setText("total");
                button(replace, "ReplaceAllMM").doClick();
                assertEquals(TEXT.replace("count", "total"), text.getText());

                // Go To Line 5 puts the caret at its start (a modal dialog: OK is pressed while it shows)
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Window goTo = showing(GoToDialog.class);
                        fields(goTo).get(0).setText("5");
                        button(goTo, "OkMM").doClick();
                    }
                });
                menu(IDE.GOTO_ACTION);
                assertEquals(text.getText().indexOf("        total ="), text.getCaretPosition());

                // Ctrl+Shift+1 sets bookmark 1 on line 3, Ctrl+1 comes back to it
                int line3 = TEXT.indexOf("    String");
                text.select(line3, line3);
                // Only a key press is sent, with no typed or released event.
                key(text, KeyEvent.VK_1, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
                text.select(0, 0);
                key(text, KeyEvent.VK_1, InputEvent.CTRL_MASK);
                assertEquals(line3, text.getCaretPosition());
                // Search > Next Bookmark comes back to it too; after Clear Bookmarks it finds none
                text.select(0, 0);
                menu(IDE.NEXT_BOOKMARK_ACTION);
                assertEquals(line3, text.getCaretPosition());
                menu(IDE.CLEAR_BOOKMARKS_ACTION);
                text.select(0, 0);
                menu(IDE.NEXT_BOOKMARK_ACTION);
                // With no bookmark left, the caret stays where it was, at 0.
                assertEquals(0, text.getCaretPosition());

                // Replace after a find whose key was then edited replaces the edited key
                text.select(0, 0);
                menu(IDE.REPLACE_ACTION);
                replace = showing(ReplaceDialog.class);
                fields(replace).get(0).setText("total");
                button(replace, "FindNextMM").doClick();
                fields(replace).get(0).setText("label");
                fields(replace).get(1).setText("name");
                // "total" was found but the key was then changed to "label". Only "label" may
                // change, and "total" must stay.
                button(replace, "ReplaceMM").doClick();
                assertEquals(TEXT.replace("count", "total").replace("label", "name"), text.getText());
            }
        });
    }

    private static void menu(String name) {
        // Runs the action from the IDE's action map directly, not through a menu item.
        Action action = (Action) IDEActions.getActions().get(name);
        action.actionPerformed(new ActionEvent(IDE.theFrame, ActionEvent.ACTION_PERFORMED, name));
    }

    private static void key(EditorTextArea text, int code, int modifiers) {
        text.processKeyEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code,
            KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * Does not wait: the dialog must already be showing when this is called.
     */
    private static Window showing(Class type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing()) {
                return w;
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not showing");
    }

    private static AbstractButton button(Container c, String key) {
        // Buttons are matched by their localized label for the message key.
        String label = IDEMsg.getMnemonicMessage(key).getText();
        for (Component k : all(c)) {
            if (k instanceof AbstractButton && label.equals(((AbstractButton) k).getText())) {
                return (AbstractButton) k;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static List<JTextField> fields(Container c) {
        List<JTextField> result = new ArrayList<JTextField>();
        for (Component k : all(c)) {
            if (k instanceof JTextField) {
                result.add((JTextField) k);
            }
        }
        assertFalse(result.isEmpty());
        return result;
    }

    /**
     * Depth-first in component order. This is why fields(...).get(0) is the find field and get(1)
     * the replace field.
     */
    private static List<Component> all(Container c) {
        List<Component> result = new ArrayList<Component>();
        for (Component k : c.getComponents()) {
            result.add(k);
            if (k instanceof Container) {
                result.addAll(all((Container) k));
            }
        }
        return result;
    }
}
