/*
 * Holds the table that NodeView.onDraw reads at state - 1 to choose its drawing case. Each entry
 * is set only when the matching NodeState constant resolves, and an unset entry stays 0, which no
 * case draws.
 */
package com.bririvo.Modules.gesturepassword.widget;

final class StateMap {
    static final int[] stateIndexMap;

    static {
        NodeState.values();
        stateIndexMap = new int[4];
        try {
            int selected = NodeState.SELECTED;
            stateIndexMap[1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            int error = NodeState.ERROR;
            stateIndexMap[2] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            int normal = NodeState.NORMAL;
            stateIndexMap[0] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            int highlight = NodeState.HIGHLIGHT;
            stateIndexMap[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
