/*
 * Callback that passes one selected int value to a listener.
 */
package com.prilavel.fontsettings;

public interface OnValueSelectedListener
{

    public void onValueSelected(int value);
}
