/*
 * Background task that works through the service's download URLs, stopping after the first one
 * that reaches status 2. It resumes a partial .tmp file with an HTTP Range request, writes bytes
 * as they arrive, and reports percent progress to the notification and the optional listener. When
 * a file is complete, types 1 and 4 move it to a .MTH name; other types rename it to the archive
 * name, unzip it and delete the archive. A status code per URL is kept in results. onPostExecute
 * reads those codes to record them, clear the queue entry, and either start the next queued
 * download or stop and notify.
 */
package com.prilavel.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.StatFs;
import android.util.Log;

import com.prilavel.cache.AppState;
import com.prilavel.download2.ZipExtractor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask extends AsyncTask
{

    DownloadTask(DownloadService downloadservice)
    {
        // Starts true; onCancelled clears it, which ends the URL loop and the read loops at their
        // next check.
        running = true;
        // One result slot per URL index; onPostExecute reads slots 0 and 1.
        results = new int[2];
        service = downloadservice;
    }

    protected final Object doInBackground(Object params[])
    {
        // Both return paths of downloadFiles give null, and onPostExecute ignores the value.
        return downloadFiles();
    }

    protected final void onCancelled()
    {
        running = false;
    }

    protected final void onPostExecute(Object obj)
    {
        // The codes for both slots are stored before any branch, whatever the outcome.
        service.downloadHelper.updateErrorCodes(service.downloadInfo.id, results[0], results[1]);
        if(running)
        {
            // A code of 2 in either slot counts as success: the queue entry is deleted and the
            // listener, if set, gets onSuccess.
            if(results[0] == 2 || results[1] == 2)
            {
                service.downloadHelper.deleteById(service.downloadInfo.id);
                if(service.progressListener != null)
                {
                    DownloadService.parseIds(service.downloadInfo.fileNames);
                    service.progressListener.onSuccess();
                }
                // If another download is queued, this task and its resources are released and
                // onStartCommand is called directly with an empty intent to start it; otherwise
                // the service stops and shows the all-completed notification.
                if(service.downloadHelper.hasQueuedDownload())
                {
                    service.cancelTask();
                    service.releaseResources();
                    service.onStartCommand(new Intent(), -1, -1);
                } else
                {
                    service.stopDownload();
                    service.showAllCompletedNotification();
                }
            } else
            {
                // Without success, the entry's status is set to 3 and a notification is built from
                // the two result codes.
                service.downloadHelper.updateStatus(service.downloadInfo.id, 3);
                service.stopDownload();
                service.showResultNotification(service.notificationTitle, DownloadService.getErrorMessage(results, service.context));
            }
        }
        // The error callback runs whenever neither slot holds 2, independent of the running check
        // above.
        if(service.progressListener != null && results[0] != 2 && results[1] != 2)
            service.progressListener.onError();
    }

    /**
     * Each pass parses the queue key into service fields, skips the network if the content is
     * already present, and otherwise fetches and stores the file. The status reached is then
     * written to results at that URL's index.
     */
    private String downloadFiles()
    {
        HttpURLConnection httpurlconnection = null;
        RandomAccessFile randomaccessfile = null;
        BufferedInputStream bufferedinputstream = null;
        // status of the current file, stored in results when the file is done
        int status = 1;
        int urlIndex = 0;
        do
        {
            // A status of 2 from the previous URL ends the loop, so later URLs are only tried
            // after a failure or a skipped step.
            if(!running || urlIndex >= service.downloadUrls.length || status == 2)
                break;
            String baseUrl = service.downloadUrls[urlIndex];
            long downloaded = 0L;
            // The queue key gives three ids in order: file name, download id and download type.
            int ids[] = DownloadService.parseIds(service.queueKey);
            service.fileName = (new StringBuilder()).append(ids[0]).toString();
            service.downloadId = ids[1];
            service.downloadType = ids[2];
            service.contentFolder = AppState.app.contentManager.getName(service.downloadId, service.downloadType);
            service.prepareDirectory();
            String itemName = service.getItemName();
            String archiveName = (new StringBuilder(String.valueOf(itemName))).append(".").append(service.fileExtension).toString();
            // Types 1 and 4 are stored as one .MTH file. If that file already exists, the URL is
            // marked 2 without downloading; otherwise the content folder and a slash are added to
            // the base URL.
            if(service.downloadType == 1 || service.downloadType == 4)
            {
                if(DownloadService.fileExists((new StringBuilder(String.valueOf(service.downloadFolder))).append(itemName).append(".MTH").toString()))
                {
                    results[urlIndex] = 2;
                    status = 2;
                    urlIndex++;
                    continue;
                } else
                {
                    baseUrl = (new StringBuilder(String.valueOf(baseUrl))).append(service.contentFolder).append("/").toString();
                }
            } else
            if(AppState.app.contentManager.isItemReady(service.downloadId, 2, 1))
            {
                // For other types, the content manager decides; an item it reports ready is
                // likewise marked 2 and skipped.
                results[urlIndex] = 2;
                status = 2;
                urlIndex++;
                continue;
            }
            // status records the last step reached, so when an exception is thrown the code stored
            // for this URL shows where it stopped.
            status = 9;
            sizeText = "";
            try
            {
                // Progress and the free-space check both use the size recorded on the service, not
                // any length sent by the server.
                long totalSize = service.downloadSize;
                sizeText = DownloadService.formatSize(totalSize);
                service.showStartNotification();
                Integer progress[] = new Integer[1];
                progress[0] = 0;
                publishProgress(progress);
                // The request URL is base + item name + "." + extension, with spaces encoded.
                URL url = new URL(DownloadService.encodeSpaces((new StringBuilder(String.valueOf(baseUrl))).append(archiveName).toString()));
                // Partial data stays in downloadFolder + item + ".tmp" until the file is complete.
                File file = new File((new StringBuilder(String.valueOf(service.downloadFolder))).append(itemName).append(".tmp").toString());
                httpurlconnection = (HttpURLConnection)url.openConnection();
                // resume a partly downloaded file
                if(file.exists())
                {
                    httpurlconnection.setAllowUserInteraction(true);
                    // The Range header asks for the bytes after the saved part, for example
                    // "bytes=5000-" for a 5000-byte .tmp file.
                    httpurlconnection.setRequestProperty("Range", (new StringBuilder("bytes=")).append(file.length()).append("-").toString());
                }
                // Connect and read each time out after 120000 ms, which is two minutes.
                httpurlconnection.setConnectTimeout(120000);
                httpurlconnection.setReadTimeout(120000);
                status = 1;
                httpurlconnection.connect();
                status = 10;
                int responseCode = httpurlconnection.getResponseCode();
                // Only 200 and 206 responses are read; any other code disconnects and records
                // status 10.
                if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL)
                {
                    String contentRange = httpurlconnection.getHeaderField("content-range");
                    if(contentRange != null)
                    {
                        // Dropping the first six characters and splitting on "-" turns "bytes
                        // 5000-9999/10000" into "5000" and "9999/10000"; the first part becomes
                        // the write position.
                        String range[] = contentRange.substring(6).split("-");
                        String rangeStart = range[0];
                        StringBuilder stringbuilder = new StringBuilder("*/");
                        long savedLength = file.length();
                        // a saved file that is already whole is moved into place below
                        if(rangeStart.equalsIgnoreCase(stringbuilder.append(savedLength).toString()))
                        {
                            System.out.println("file already downloaded !");
                            downloaded = savedLength;
                        } else
                        downloaded = Long.valueOf(range[0]).longValue();
                    }
                    status = 11;
                    // Without a Content-Range header, downloaded stays 0 and any old .tmp file is
                    // deleted, so writing starts from the beginning.
                    if(contentRange == null)
                    {
                        if(file.exists())
                            file.delete();
                    }
                    status = 17;
                    File folder = new File(service.downloadFolder);
                    StatFs statfs = new StatFs(folder.getPath());
                    // Free space is available blocks times block size. If the recorded size is not
                    // below it, the URL gets status 5 and the method returns at once, without
                    // trying later URLs.
                    long blockSize = statfs.getBlockSize();
                    long freeBytes = statfs.getAvailableBlocks() * blockSize;
                    if(totalSize >= freeBytes)
                    {
                        results[urlIndex] = 5;
                        httpurlconnection.disconnect();
                        return null;
                    }
                    status = 18;
                    // "rws" mode writes both content and metadata through to storage on every
                    // write.
                    randomaccessfile = new RandomAccessFile(file, "rws");
                    status = 13;
                    InputStream inputstream = httpurlconnection.getInputStream();
                    status = 19;
                    // 0x19000 is 102400 bytes, the size of both the stream buffer and the read
                    // buffer.
                    bufferedinputstream = new BufferedInputStream(inputstream, 0x19000);
                    status = 19;
                    // Seeking to downloaded continues the partial file at the resumed offset.
                    randomaccessfile.seek(downloaded);
                    byte buffer[] = new byte[0x19000];
                    // Percent is computed in long arithmetic before narrowing; for example, 5000
                    // of 10000 bytes gives 50.
                    int lastPercent = (int)((100L * downloaded) / totalSize);
                    if(lastPercent != -1)
                    {
                        service.updateProgress(lastPercent, service.notificationTitle, (new StringBuilder()).append(lastPercent).append("% - ").append(sizeText).toString());
                        if(service.progressListener != null)
                            service.progressListener.notifyProgress(lastPercent, sizeText);
                    } else
                    {
                        lastPercent = -1;
                    }
                    status = 14;
                    int bytesRead = 0;
                    // complete starts at 1 when the saved part already equals the full size.
                    int complete = downloaded == totalSize ? 1 : 0;
                    while(running)
                    {
                        while(running) 
                        {
                            bytesRead = bufferedinputstream.read(buffer, 0, 0x19000);
                            if(bytesRead == -1)
                                break;
                            downloaded += bytesRead;
                            randomaccessfile.write(buffer, 0, bytesRead);
                            int percent = (int)((100L * downloaded) / totalSize);
                            // The notification and listener are updated only when the whole-number
                            // percent changes, not on every read.
                            if(percent != lastPercent)
                            {
                                service.updateProgress(percent, service.notificationTitle, (new StringBuilder()).append(percent).append("% - ").append(sizeText).toString());
                                if(service.progressListener != null)
                                    service.progressListener.notifyProgress(percent, sizeText);
                                lastPercent = percent;
                            }
                            // Reaching the exact size marks the file complete, but reading
                            // continues until the stream ends.
                            if(downloaded == totalSize)
                            {
                                complete = 1;
                                continue;
                            }
                            if(downloaded > totalSize)
                            {
                                status = 16;
                                break;
                            }
                        }
                        // The outer loop ends only on cancellation or end of stream.
                        if(!running || bytesRead == -1)
                            break;
                    }

                    // Streams and the connection are closed before the file is moved, renamed or
                    // unzipped.
                    DownloadService.closeStreams(randomaccessfile, bufferedinputstream);
                    httpurlconnection.disconnect();
                    // An incomplete file keeps its .tmp name, so a later run can resume it with a
                    // Range request.
                    if(complete != 0)
                    {
                        if(service.downloadType == 1 || service.downloadType == 4)
                        {
                            String mthName = (new StringBuilder(String.valueOf(itemName))).append(".MTH").toString();
                            DownloadService.moveFile(file, service.downloadFolder, mthName);
                            status = 2;
                        } else
                        {
                            DownloadService.renameFile(file, (new StringBuilder(String.valueOf(service.downloadFolder))).append(archiveName).toString());
                            boolean unzipped = ZipExtractor.unzip(service.downloadFolder, archiveName);
                            // The archive is deleted whether or not unzipping succeeded; a failed
                            // unzip records status 6 instead of 2.
                            DownloadService.removeFile((new StringBuilder(String.valueOf(service.downloadFolder))).append(archiveName).toString());
                            status = 2;
                            if(!unzipped)
                                status = 6;
                        }
                    }
                } else
                {
                    httpurlconnection.disconnect();
                    status = 10;
                }
            }
            catch(Exception exception)
            {
                // On any exception, the streams are closed and the message is logged, then the
                // loop records the status reached and moves to the next URL. Disconnect has its
                // own try because the connection may still be null.
                DownloadService.closeStreams(randomaccessfile, bufferedinputstream);
                try
                {
                    httpurlconnection.disconnect();
                }
                catch(Exception exception1)
                {
                    exception1.printStackTrace();
                }
                if(exception.getMessage() != null)
                {
                    Log.e("Error: ", exception.getMessage());
                    System.out.println(exception.getMessage());
                }
            }
            results[urlIndex] = status;
            urlIndex++;
        } while(true);
        return null;
    }

    final DownloadService service;
    private boolean running;
    /**
     * Formatted total size, shown after the percent in notifications and passed to the listener.
     */
    private String sizeText;
    private int results[];
}
