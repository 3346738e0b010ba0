/*
 * Routes gestures to one of three pager screens. Each constructor clears all targets and then sets
 * exactly one, so the null checks always select the screen the listener was built for. A long
 * press passes only the y position to ViewPagerDoa and both x and y to the other two screens. A
 * double tap is forwarded to ViewPagerDoa alone.
 */
package com.prilavel.cache;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.prilavel.activity.ViewPagerDoa;
import com.prilavel.activity.ViewPagerTafsir;
import com.prilavel.activity.ViewPagerTarjomeh;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener
{
    private ViewPagerTarjomeh tarjomehPager;
    private ViewPagerDoa doaPager;
    private ViewPagerTafsir tafsirPager;

    public GestureListener(ViewPagerTarjomeh pager)
    {
        this.clearTargets();
        this.tarjomehPager = pager;
    }

    public GestureListener(ViewPagerDoa pager)
    {
        this.clearTargets();
        this.doaPager = pager;
    }

    public GestureListener(ViewPagerTafsir pager)
    {
        this.clearTargets();
        this.tafsirPager = pager;
    }

    /**
     * Returning true for the down event tells GestureDetector that this gesture is handled, so the
     * view keeps receiving the rest of it and long press and double tap can be reported.
     */
    @Override
    public final boolean onDown(MotionEvent event)
    {
        return true;
    }

    /**
     * Resets all three targets; since one is assigned right after, at most one is non-null.
     */
    private void clearTargets()
    {
        this.tarjomehPager = null;
        this.doaPager = null;
        this.tafsirPager = null;
    }

    @Override
    public final void onLongPress(MotionEvent event)
    {
        ViewPagerDoa doaPager = this.doaPager;
        if (doaPager != null)
        {
            ViewPagerDoa pager = this.doaPager;
            pager.showOptionsAt(event.getY());
        } else
        {
            ViewPagerTarjomeh tarjomehPager2 = this.tarjomehPager;
            if (tarjomehPager2 != null)
            {
                ViewPagerTarjomeh pager2 = this.tarjomehPager;
                float eventX = event.getX();
                pager2.handleTouch(eventX, event.getY());
            } else
            {
                ViewPagerTafsir tafsirPager2 = this.tafsirPager;
                if (tafsirPager2 != null)
                {
                    ViewPagerTafsir pager3 = this.tafsirPager;
                    float x = event.getX();
                    float y = event.getY();
                    pager3.handleTap(x, y);
                }
            }
        }
    }

    /**
     * Returns true even when no ViewPagerDoa is set, so on the other screens a double tap is
     * consumed and nothing happens.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent event)
    {
        ViewPagerDoa doaPager = this.doaPager;
        if (doaPager != null)
        {
            ViewPagerDoa pager = this.doaPager;
            pager.onPageTapped(event.getY());
        }

        return true;
    }
}
