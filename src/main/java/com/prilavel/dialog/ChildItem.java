/*
 * Holds one child row's title and page number, with a link back to the group that owns it.
 */
package com.prilavel.dialog;

public final class ChildItem {

    final GroupItem group;
    public String title;
    public int pageNumber;

    public ChildItem(GroupItem group) {
        this.group = group;
    }

}
