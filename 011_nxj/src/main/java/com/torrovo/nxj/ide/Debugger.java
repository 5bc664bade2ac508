/*
 * Static bridge between the IDE and one DebuggerImpl that tracks whether the debugged program is
 * stopped, running or paused. Each start or step call first switches to RUNNING, calls the
 * implementation, then switches to PAUSED if a source location came back or to STOPPED if null
 * came back, and returns that location as a zero-based Statement. Breakpoints live in a map of
 * editor Positions so they follow text edits; they are sent to the implementation when the program
 * is paused or when start() resolves them. Variable queries and edits reach the implementation
 * only while paused. Every state change also enables or disables the variable tree and the
 * editors.
 */
package com.torrovo.nxj.ide;

import com.torrovo.nxj.compiler.smap.SourceLocation;
import com.torrovo.nxj.debugger.DebuggerEnvironment;
import com.torrovo.nxj.debugger.DebuggerImpl;
import com.torrovo.nxj.ide.editor.EditorPanel;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.text.Position;

public class Debugger
{

    /**
     * Created once by the static initializer and shared by every method.
     */
    private static DebuggerImpl debuggerImpl;

    /**
     * Holds STOPPED, RUNNING or PAUSED. Breakpoint, tree and value calls check it before reaching
     * debuggerImpl.
     */
    private static int debuggerState;

    public static final int STOPPED = 0;

    public static final int RUNNING = 1;

    public static final int PAUSED = 2;

    public static final int START_ACTION = 1;

    public static final int CONTINUE_ACTION = 2;

    public static final int STEP_INTO_ACTION = 3;

    public static final int STEP_OUT_ACTION = 4;

    public static final int STEP_OVER_ACTION = 5;

    public static final int STOP_ACTION = 6;

    /**
     * Key is sourceName + "_" + zero-based line; value is the editor Position at that line. The
     * Position moves with edits, so resolveBreakpoints takes the line from its current offset
     * rather than from the key.
     */
    private static HashMap positions = new HashMap();

    /**
     * Read once when the class initializes, so a later change to OutputPanel.theOutputPanel is not
     * seen here.
     */
    private static OutputPanel messagePanel = OutputPanel.theOutputPanel;

    static
    {
        DebuggerEnvironment dbgEnv = new DebuggerEnvironment();
        debuggerImpl = DebuggerImpl.initialize(dbgEnv);
        debuggerState = STOPPED;
    }

    static class Statement
    {
        Statement(SourceLocation srcLocation)
        {
            name = srcLocation.getSourceName();
            line = srcLocation.getLineNumber() - 1;
        }

        public String name;

        public int line;
    }

    /**
     * The key must be built exactly as setBreakpointInfo builds it, or nothing is removed. The
     * debugger is told only while paused; otherwise the next start() rebuilds its breakpoints from
     * the map.
     */
    public static void clearBreakpoint(String sourceName, int nxjLineNumber)
    {
        String key = sourceName + "_" + nxjLineNumber;
        positions.remove(key);

        if (debuggerState == PAUSED)
        {
            int lineNumber = nxjLineNumber + 1;
            debuggerImpl.clearBreakpoint(sourceName, lineNumber);
        }
    }

    public static void clearBreakpoints()
    {
        positions.clear();

        if (debuggerState == PAUSED)
        {
            debuggerImpl.clearBreakpoints();
        }
    }

    /**
     * RUNNING is set before the call, so the tree is disabled and the editors stay read-only until
     * it returns. A null result means the program ended.
     */
    static Statement continueDebugger()
    {
        setDebuggerState(RUNNING);

        SourceLocation srcLocation = debuggerImpl.continueDebugger();
        setDebuggerState(srcLocation == null ? STOPPED : PAUSED);

        return srcLocation == null ? null : new Statement(srcLocation);
    }

    /**
     * Opens an editor for the file if none is open yet.
     */
    private static EditorPanel findEditorPanel(String sourceName)
    {
        String sourceFile = Project.currentProject.getSourceFile(sourceName);
        return IDE.theFrame.findOrCreateEditorForFile(sourceFile).getEditorPanel();
    }

    /**
     * An empty string yields no tokens, so the tree adds no children when not paused.
     */
    public static String getChildren(String pathString, int[] pathIndices)
    {
        if (debuggerState == PAUSED)
        {
            return debuggerImpl.getChildren(pathString, pathIndices);
        }

        return "";
    }

    public static String getDebuggerTree()
    {
        if (debuggerState == PAUSED)
        {
            return debuggerImpl.getDebuggerTree();
        }

        return "";
    }

    public static String getValue(String pathString, int frameNbr, String lineNumberString)
    {
        if (debuggerState == PAUSED)
        {
            return debuggerImpl.getValue(pathString, frameNbr, lineNumberString);
        }

        return "";
    }

    public static void logMessage(String message)
    {
        messagePanel.logMessage(message);
    }

    /**
     * Replaces the debugger's breakpoints with one per map entry. The source name is the key up to
     * its last underscore, so "my_file_7" gives "my_file".
     */
    private static void resolveBreakpoints()
    {
        debuggerImpl.clearBreakpoints();

        Iterator breakPoints = positions.keySet().iterator();

        while (breakPoints.hasNext())
        {
            String key = (String) breakPoints.next();
            Position pos = (Position) positions.get(key);

            int underscoreIndex = key.lastIndexOf('_');
            String sourceName = key.substring(0, underscoreIndex);

            EditorPanel ep = findEditorPanel(sourceName);
            int nxjLineNumber = ep.offsetToLine(pos.getOffset());
            int lineNumber = nxjLineNumber + 1;
            debuggerImpl.setBreakpoint(sourceName, lineNumber);
        }
    }

    /**
     * Frames without an editor panel are skipped.
     */
    private static void setEditableAllEditor(boolean flag)
    {
        InternalFrame[] frames = IDE.theFrame.getAllFrames();

        for (int i = 0; i < frames.length; i++)
        {
            InternalFrame internalFrame = frames[i];
            EditorPanel EP = null;

            if ((EP = internalFrame.getEditorPanel()) != null)
                EP.getTextArea().setEditable(flag);
        }
    }

    /**
     * When not paused, this returns true without contacting the debugger; the breakpoint takes
     * effect when start() resolves the map.
     */
    public static boolean setBreakpoint(String sourceName, int nxjLineNumber)
    {
        if (debuggerState == PAUSED)
        {
            int lineNumber = nxjLineNumber + 1;
            return debuggerImpl.setBreakpoint(sourceName, lineNumber);
        }

        return true;
    }

    public static void setBreakpointInfo(Position position, String sourceName, int lineNumber)
    {
        String key = sourceName + "_" + lineNumber;
        positions.put(key, position);
    }

    /**
     * The tree is enabled unless the program is running. Editors are editable only when stopped,
     * so Position offsets cannot shift while the program is paused.
     */
    private static void setDebuggerState(int state)
    {
        debuggerState = state;

        DebuggerTree.theTree.getTree().setEnabled(state != RUNNING);
        setEditableAllEditor(state == STOPPED);
    }

    /**
     * The implementation takes the indices before the path string. Returning false when not paused
     * leaves the tree's old value shown.
     */
    static boolean setValue(String pathString, int[] pathIndices, String value)
    {
        if (debuggerState == PAUSED)
        {
            return debuggerImpl.setValue(pathIndices, pathString, value);
        }

        return false;
    }

    static Statement stepInto()
    {
        setDebuggerState(RUNNING);

        SourceLocation srcLocation = debuggerImpl.stepInto();
        setDebuggerState(srcLocation == null ? STOPPED : PAUSED);

        return srcLocation == null ? null : new Statement(srcLocation);
    }

    /**
     * Breakpoints are resolved before the program runs, so the first run already stops at them.
     */
    static Statement start()
    {
        messagePanel.activateCompilerPanel();
        resolveBreakpoints();
        setDebuggerState(RUNNING);
        SourceLocation srcLocation = debuggerImpl.start();
        setDebuggerState(srcLocation == null ? STOPPED : PAUSED);

        return srcLocation == null ? null : new Statement(srcLocation);
    }

    static Statement stepOver()
    {
        setDebuggerState(RUNNING);

        SourceLocation srcLocation = debuggerImpl.stepOver();
        setDebuggerState(srcLocation == null ? STOPPED : PAUSED);

        return srcLocation == null ? null : new Statement(srcLocation);
    }

    static Statement stepOut()
    {
        setDebuggerState(RUNNING);

        SourceLocation srcLocation = debuggerImpl.stepOut();
        setDebuggerState(srcLocation == null ? STOPPED : PAUSED);

        return srcLocation == null ? null : new Statement(srcLocation);
    }

    /**
     * Sets STOPPED after the debugger stops, which makes the editors editable again.
     */
    static void stop()
    {
        debuggerImpl.stop();
        setDebuggerState(STOPPED);
    }
}
