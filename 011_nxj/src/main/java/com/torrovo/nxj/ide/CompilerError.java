/*
 * Records one compiler diagnostic and ties it to a text position in an editor so it can be
 * highlighted. Every instance joins a static set until clear() empties it, and currentEditor
 * tracks the single editor that shows error marks. select() clears the previous editor's marks,
 * attaches editors and positions for every recorded error in the same file, opening the file if
 * needed, and then highlights this error.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.ide.editor.EditorPanel;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

public class CompilerError {
    String    path;
    String    name;
    int       line;
    int       col;
    boolean   warning;
    String    message;
    InternalFrame frame;
    Position  position;
    EditorPanel editor;

    private static EditorPanel currentEditor;
    private static HashSet allErrors = new HashSet();

    CompilerError(String path, int line, int col, boolean warning, String message) {
        /* correct to zero-based indexing */
        if (line > 0) {
            line--;
        }

        this.path = path;
        this.line = line;
        this.col = col;
        this.warning = warning;
        this.message = message;
        allErrors.add(this);

        // The name is the file name without folders or extension, e.g. "src\com\Foo.java" gives
        // "Foo".
        String str = path;
        // set name
        str = str.replace('\\', '/');
        int ind = str.lastIndexOf('/');
        if (ind == -1) {
            name = str;
        } else {
            name = str.substring(ind + 1);
        }
        ind = name.lastIndexOf('.');
        if (ind != -1) {
            name = name.substring(0, ind);
        }

        // A position is created here only when the file is already open; select() fills it in
        // later otherwise.
        if (this.path.length() != 0) {
            frame = IDE.theFrame.findEditorForFile(this.path);
            if (frame != null) {
                editor = frame.getEditorPanel();
                try {
                    position = editor.createPositionForLineAndCol(this.line, this.col);
                } catch (BadLocationException ble) {
                }
            }
        }
    }

    static void clear() {
        if (currentEditor != null) {
            currentEditor.clearErrors();
        }
        currentEditor = null;

        allErrors.clear();
    }

    /** Make this the current error. */
    void select() {
        // An error without a path has no file to show.
        if (path.length() == 0) {
            return;
        }
        if (currentEditor != null) {
            currentEditor.clearErrors();
        }
        currentEditor = null;
        for(Iterator it = allErrors.iterator(); it.hasNext();) {
            CompilerError curErr = (CompilerError)it.next();
            if(curErr.path.equals(path)) {
                curErr.setEditorAndPosition();
            }
        }
        // editor stays null if the file could not be opened.
        if (editor == null) {
            return;
        }

        currentEditor = editor;
        currentEditor.selectError(position);
    }

    /**
     * References to a closed editor are dropped. If an editor frame is still held nothing changes;
     * otherwise the file is opened and the position is created, and a bad location is logged,
     * leaving position null.
     */
    private void setEditorAndPosition() {
        if(editor != null && editor.isClosed()) {
            frame      = null;
            editor     = null;
            position   = null;
        }
        if(frame == null) {
            frame  = IDE.theFrame.findOrCreateEditorForFile(path);
            if(frame == null) {
                return;
            }
            editor = frame.getEditorPanel();
            try {
                if(position == null) {
                    position = editor.createPositionForLineAndCol(line, col);
                }
            } catch(BadLocationException ble) {
                UDebug.log(ble);
            }
        }
    }
}
