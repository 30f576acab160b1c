/*
 * Callbacks for node picks and for setting or confirming a pattern.
 */
package com.bririvo.Modules.gesturepassword.widget;

public interface GestureListener {

    void onBlockSelected(int blockIndex);

    void onError();

    void onPromptEnterAgain();

    void onValidateFailed();

    void onValidateSuccess();
}
