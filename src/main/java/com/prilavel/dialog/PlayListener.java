/*
 * Receives the index of the group whose play icon was tapped in GroupedListAdapter.
 */
package com.prilavel.dialog;

public interface PlayListener {

    public void onPlay(int groupIndex);

}
