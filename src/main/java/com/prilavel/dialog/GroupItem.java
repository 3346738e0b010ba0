/*
 * A titled group whose children list holds ChildItem rows, which the adapter casts the entries to.
 */
package com.prilavel.dialog;

import java.util.ArrayList;
import java.util.List;

public final class GroupItem {

    public String title;
    public List children;

    public GroupItem() {
        this.children = new ArrayList();
    }
}
