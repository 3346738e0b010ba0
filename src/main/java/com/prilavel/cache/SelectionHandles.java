/*
 * Keeps two text-selection handles, a start arrow and an end arrow, each with a character index
 * and a screen position; it draws them and works out which one a touch hits. The int[] arrays
 * passed to setSelection and dragHandle are laid out as {index, startX, endX, y}. setHandleSize
 * must run before draw, because it builds the scaled bitmaps and the touch radius that drawing and
 * hit testing rely on. The dragging field, set by hitTest, decides which handle dragHandle moves,
 * and consumeTap resets it.
 */
package com.prilavel.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prilavel.kimia.R;

public final class SelectionHandles
{
    /**
     * Half the side of the square touch box around each handle; it is 20 until setHandleSize
     * replaces it with size/2.
     */
    private int touchRadius;
    private int halfHeight, halfWidth;
    private Bitmap arrowDown, arrowUp, leftBitmap, rightBitmap;
    private int color, startX, startY, endX, endY, handleSize;
    private Paint paint;
    /**
     * dragging is 0 for no handle, 1 for the start handle and 2 for the end handle.
     */
    int startIndex, dragging, endIndex;
    boolean active;

    /**
     * Only the two source arrows are decoded here; leftBitmap and rightBitmap stay null until
     * setHandleSize runs.
     */
    public SelectionHandles(Context context) {
        int radius = 20;
        this.touchRadius = radius;
        this.paint = new Paint();
        int color = Color.BLUE;
        this.color = color;
        this.active = false;
        this.dragging = 0;
        this.endIndex = 0;
        this.startIndex = 0;
        Resources res = context.getResources();
        int drawResource = R.drawable.arrow_down;
        Bitmap arrowDown = BitmapFactory.decodeResource(res, drawResource);
        this.arrowDown = arrowDown;
        int upResource = R.drawable.arrow_up;
        Bitmap bitmap = BitmapFactory.decodeResource(res, upResource);
        this.arrowUp = bitmap;
    }

    /**
     * For example, size 80 gives a touchRadius of 40, both arrows scaled to 20x40, halfHeight 20
     * and halfWidth 10. Both handles use the start arrow's half sizes, which fit the end arrow too
     * because both are scaled to the same size.
     */
    public final void setHandleSize(int size) {
        this.handleSize = size;
        int touchArea = size / 2;
        this.touchRadius = touchArea;
        int width = size / 4;
        int height = size / 2;
        Bitmap left = Bitmap.createScaledBitmap(this.arrowDown, width, height, false);
        this.leftBitmap = left;
        int upHeight = size / 2;
        int upWidth = size / 4;
        Bitmap right = Bitmap.createScaledBitmap(this.arrowUp, upWidth, upHeight, false);
        this.rightBitmap = right;
        Bitmap leftHeight = this.leftBitmap;
        int leftHalfHeight = leftHeight.getHeight();
        this.halfHeight = leftHalfHeight / 2;
        Bitmap leftMap = this.leftBitmap;
        int leftWidth = leftMap.getWidth();
        this.halfWidth = leftWidth / 2;
    }

    /**
     * Starts a selection at a single point: both indices take params[0] and both y values take
     * params[3], while the x values come from params[1] and params[2]. Drawing is then switched
     * on.
     */
    public final void setSelection(int[] params) {
        int firstIndex = params[0];
        this.startIndex = firstIndex;
        int secondIndex = params[0];
        this.endIndex = secondIndex;
        int firstParam = params[1];
        this.startX = firstParam;
        int secondParam = params[2];
        this.endX = secondParam;
        int thirdParam = params[3];
        this.startY = thirdParam;
        int lastParam = params[3];
        this.endY = lastParam;
        this.active = true;
    }

    /**
     * Each handle is drawn only if its y lies within the top and bottom of the canvas clip. The
     * start arrow is centred on (startX, startY), and the end arrow is centred handleSize below
     * endY.
     */
    public final void draw(Canvas canvas) {
        if (!this.active) {
            return;
        }
        Rect clip = canvas.getClipBounds();
        int extent = clip.top;
        int limit = clip.bottom;
        Paint paint = this.paint;
        paint.setColor(this.color);
        Paint paint2 = this.paint;
        Paint.Style s = Paint.Style.FILL;
        paint2.setStyle(s);
        int startSurface = this.startY;
        if (startSurface >= extent) {
            int start = this.startY;
            if (start <= limit) {
                Bitmap bitmap = this.leftBitmap;
                float startXStart = this.startX;
                float startWidth = this.halfWidth;
                startXStart -= startWidth;
                float startTopHeight = this.startY;
                float startHeight = this.halfHeight;
                startTopHeight -= startHeight;
                canvas.drawBitmap(bitmap, startXStart, startTopHeight, this.paint);
            }
        }
        int endSurface = this.endY;
        if (endSurface >= extent) {
            int endSurfaceDown = this.endY;
            if (endSurfaceDown <= limit) {
                Bitmap bitmap = this.rightBitmap;
                float h2Arrow = this.endX;
                float wHalfh2Arrow = this.halfWidth;
                h2Arrow -= wHalfh2Arrow;
                float center = this.endY;
                float ccenter = this.handleSize;
                float halfcenter = this.halfHeight;
                // For example, endY 100, handleSize 80 and halfHeight 20 give a top of 160, so the
                // arrow is centred at 180.
                int top = (int) (center + ccenter);
                center = top - halfcenter;
                canvas.drawBitmap(bitmap, h2Arrow, center, this.paint);
            }
        }
    }

    /**
     * Each box is 2*touchRadius wide. The start box is centred on (startX, startY) and the end box
     * on (endX, endY + handleSize), where draw puts the end arrow. For example, touchRadius 40
     * with the start at (100,200) gives x 60 to 140 and y 160 to 240. When the boxes overlap, the
     * end handle wins because it is tested second.
     */
    public final boolean hitTest(int px, int py) {
        boolean hit = false;
        this.dragging = 0;
        int startXLeft = this.startX;
        int startHalfSize = this.touchRadius;
        int startLeft = startXLeft - startHalfSize;
        int startYHalfSize = this.startY;
        int startYHalf = this.touchRadius;
        int startTop = startYHalfSize - startYHalf;
        int doubleSize2 = this.touchRadius;
        int startRight = startLeft + (doubleSize2 * 2);
        int doubleSize = this.touchRadius;
        int startBottom = startTop + (doubleSize * 2);
        if (px >= startLeft && px <= startRight && py >= startTop && py <= startBottom) {
            this.dragging = 1;
            hit = true;
        }
        int endLeft = this.endX;
        int endHalf = this.touchRadius;
        int endXCoordinate = endLeft - endHalf;
        int endYHalf = this.endY;
        int handleXlimit = this.touchRadius;
        int handleSize = this.handleSize;
        int endYCoordinate = endYHalf - handleXlimit + handleSize;
        doubleSize2 = this.touchRadius;
        int rightXCoordinate = endXCoordinate + (doubleSize2 * 2);
        doubleSize = this.touchRadius;
        int endYCoordX = endYCoordinate + (doubleSize * 2);
        if (px >= endXCoordinate && px <= rightXCoordinate && py >= endYCoordinate && py <= endYCoordX) {
            this.dragging = 2;
            hit = true;
        }
        return hit;
    }

    /**
     * Returns true only when the caller passes true, the selection is active and no handle was
     * being dragged. dragging is reset in every case.
     */
    public final boolean consumeTap(boolean consumed) {
        boolean flag;
        if (consumed && this.active) {
            flag = this.dragging == 0;
        } else {
            boolean plain = false;
            flag = plain;
        }
        this.dragging = 0;
        return flag;
    }

    /**
     * Moves the handle hitTest picked, taking x from params[1] for the start handle or params[2]
     * for the end handle. With null params or dragging 0, nothing changes and the method returns
     * false.
     */
    public final boolean dragHandle(int[] params) {
        boolean dragged = false;
        if (this.dragging == 1) {
            if (params != null) {
                int firstParam = params[0];
                this.startIndex = firstParam;
                int firstXParam = params[1];
                this.startX = firstXParam;
                int firstYParam = params[3];
                this.startY = firstYParam;
                dragged = true;
            }
        } else {
            int second = 2;
            if (this.dragging == second && params != null) {
                int firstParam = params[0];
                this.endIndex = firstParam;
                int secondParam = params[2];
                this.endX = secondParam;
                int secondYParam = params[3];
                this.endY = secondYParam;
                dragged = true;
            }
        }
        // If the move takes start past end, the handles swap roles so that startIndex stays no
        // greater than endIndex, and dragging switches so later moves go to the handle under the
        // finger. For example, dragging the start to 10 while the end is at 5 gives start 6 and
        // end 10, and the old end position becomes the start position.
        if (dragged && this.startIndex > this.endIndex) {
            int endIndexValue = this.endIndex;
            int startIValue = this.startIndex;
            this.endIndex = startIValue;
            this.startIndex = endIndexValue;
            int firster = 1;
            if (this.dragging == firster) {
                this.dragging = 2;
                int endX = this.endX;
                this.startX = endX;
                int endY = this.endY;
                this.startY = endY;
                int secondParam = params[2];
                this.endX = secondParam;
                int thirdParam = params[3];
                this.endY = thirdParam;
                int startIRoot = this.startIndex + 1;
                this.startIndex = startIRoot;
            } else {
                // This is the mirror case for the end handle: with the start at 7, dragging the
                // end to 3 gives start 3 and end 6, and the old start position becomes the end
                // position.
                this.dragging = firster;
                int startX = this.startX;
                this.endX = startX;
                int startY = this.startY;
                this.endY = startY;
                int firstParam = params[1];
                this.startX = firstParam;
                int fourthParam = params[3];
                this.startY = fourthParam;
                int endIEntry = this.endIndex - firster;
                this.endIndex = endIEntry;
            }
        }
        return dragged;
    }
}
