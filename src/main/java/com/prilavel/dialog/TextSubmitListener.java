/*
 * Receives the non-empty text typed into an InputDialog when its positive button is pressed.
 */
package com.prilavel.dialog;

public interface TextSubmitListener {
    public void onSubmit(String text);
}
