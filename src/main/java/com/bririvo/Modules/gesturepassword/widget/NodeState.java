/*
 * Integer constants for a pattern dot's display states, with values() listing all four in order.
 */
package com.bririvo.Modules.gesturepassword.widget;

final class NodeState {
    static final int NORMAL = 1;
    static final int SELECTED = 2;
    static final int ERROR = 3;
    static final int HIGHLIGHT = 4;

    static int[] values() {
        return new int[]{NORMAL, SELECTED, ERROR, HIGHLIGHT};
    }
}
