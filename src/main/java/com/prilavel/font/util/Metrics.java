/*
 * Plain integer holder for a region's edges, size and margin.
 */
package com.prilavel.font.util;

public final class Metrics
{
    int bottom;
    int height;
    int left;
    int margin;
    int right;
    int top;
    int width;
}
