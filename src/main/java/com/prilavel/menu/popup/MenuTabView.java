/*
 * A LinearLayout carrying one tab's caption, optional icon, id, padding, text size and grid items.
 * TabMenuPopup reads these values in populateTabs to build the tab's children. selectTab also
 * reads them to fill the grid. The class holds settings only and adds no children itself.
 */
package com.prilavel.menu.popup;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class MenuTabView extends LinearLayout {

    private ArrayList menuGridItems;
    private int horizontalPadding;
    private String caption = null;
    private int imageResourceId = -1;
    private int id = -1;
    /**
     * Passed to TextView.setTextSize, so it is in scaled pixels.
     */
    private int textSize = 20;
    private int verticalPadding = 5;

    public MenuTabView(Context context) {
        super(context);
        horizontalPadding = 5;
    }

    public final void setCaption(String str) {
        this.caption = str;
    }

    public final String getCaption() {
        return this.caption;
    }

    /**
     * -1 means no icon, so populateTabs adds only the caption.
     */
    public final void setImageResourceId(int i) {
        this.imageResourceId = i;
    }

    public final int getImageResourceId() {
        return this.imageResourceId;
    }

    /**
     * The id is kept in this class's own field rather than passed to View; TabClickListener reads
     * it back through getId.
     */
    @Override
    public final void setId(int value) {
        this.id = value;
    }

    @Override
    public final int getId() {
        return this.id;
    }

    /**
     * Must be set before the tab is shown in the grid, since showGridItems reads the list's size.
     */
    public final void setMenuGridItems(ArrayList arrayList) {
        this.menuGridItems = arrayList;
    }

    public final ArrayList getMenuGridItems() {
        return this.menuGridItems;
    }

    public final void setHorizontalPadding(int i) {
        this.horizontalPadding = i;
    }

    public final int getHorizontalPadding() {
        return this.horizontalPadding;
    }

    public final void setVerticalPadding(int i) {
        this.verticalPadding = i;
    }

    public final int getVerticalPadding() {
        return this.verticalPadding;
    }

    public final void setTextSize(int i) {
        this.textSize = i;
    }

    public final int getTextSize() {
        return this.textSize;
    }
}
