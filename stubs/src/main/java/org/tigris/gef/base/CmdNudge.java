// Stand-in for org.tigris.gef.base.CmdNudge (Tigris GEF): moves the selected figures a few pixels.
package org.tigris.gef.base;

public class CmdNudge extends Cmd {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int UP = 3;
    public static final int DOWN = 4;
    protected int _direction;
    protected int _magnitude;

    public CmdNudge(int direction) { this(direction, 1); }
    public CmdNudge(int direction, int magnitude) {
        super(direction == LEFT ? "Nudge Left" : direction == RIGHT ? "Nudge Right" : direction == UP ? "Nudge Up" : "Nudge Down");
        _direction = direction; _magnitude = magnitude;
    }

    public void doIt() {
        SelectionManager sm = curSelections();
        if (sm == null) return;
        int dx = 0, dy = 0;
        switch (_direction) {
            case LEFT: dx = -_magnitude; break;
            case RIGHT: dx = _magnitude; break;
            case UP: dy = -_magnitude; break;
            case DOWN: dy = _magnitude; break;
        }
        sm.drag(dx, dy);
    }
}
