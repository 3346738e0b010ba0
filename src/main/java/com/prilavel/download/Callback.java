/*
 * Empty interface; DownloadDialog only stores the instance it is given.
 */
package com.prilavel.download;

public interface Callback {
}
