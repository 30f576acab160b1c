/*
 * Receives the comma-joined node indices once a drawing drag ends.
 */
package com.bririvo.Modules.gesturepassword.widget;

public interface PasswordListener {

    void getPwd(String pwd);
}
