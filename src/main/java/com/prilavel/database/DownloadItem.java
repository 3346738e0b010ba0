package com.prilavel.database;

/** One DownloadQueue row, as DownloadQueueDao reads it. */
public final class DownloadItem {
    public int id;
    /** FilenNames: "part_contentId_type". */
    public String fileNames;
    /** LenFiles: size in bytes. */
    public int fileLength;
    public String link1;
    public String link2;
    /** FilePassVand: the remote file suffix. */
    public String fileExtension;
    /** DownloadStatus: 2 queued, 3 failed, 4 running, 5 stopped. */
    public int status;
    public int errorCode1;
    public int errorCode2;
}
