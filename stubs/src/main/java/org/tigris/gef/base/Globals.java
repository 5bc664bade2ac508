// Stand-in for org.tigris.gef.base.Globals (Tigris GEF): the current editor, the preferences and mode changes
// through the current editor.
package org.tigris.gef.base;

public class Globals {
    protected static Editor _curEditor;
    protected static Prefs _prefs = new Prefs();
    protected static boolean _sticky = false;
    protected static String _lastStatus = "";

    public static Editor curEditor() { return _curEditor; }
    public static void curEditor(Editor ce) { _curEditor = ce; }
    public static Prefs getPrefs() { return _prefs; }

    /** The current editor's mode. */
    public static FigModifyingMode mode() { return _curEditor == null ? null : _curEditor.getModeManager().top(); }
    /** Puts the current editor in the given mode (not sticky: it ends after one use). */
    public static void mode(FigModifyingMode m) { mode(m, false); }
    public static void mode(FigModifyingMode m, boolean sticky) {
        _sticky = sticky;
        if (_curEditor != null) _curEditor.mode(m);
    }
    public static boolean getSticky() { return _sticky; }
    public static void setSticky(boolean b) { _sticky = b; }

    public static void showStatus(String msg) { _lastStatus = msg; }
    public static String getLastStatus() { return _lastStatus; }
}
