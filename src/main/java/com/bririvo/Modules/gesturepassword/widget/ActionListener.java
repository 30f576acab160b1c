/*
 * Receives a message and result after a drawn pattern is checked.
 */
package com.bririvo.Modules.gesturepassword.widget;

public interface ActionListener {

    void onAction(String message, String result);
}
