/*
 * One saved level of list navigation, which FehrestAdapter reads and partly clears when
 * collapsing.
 */
package com.prilavel.cache;

public final class NavState
{
    int subjectId;
    int pageId;
    String savedText;
    String savedSearch;
    String savedTitle;
}
