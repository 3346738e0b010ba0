package com.prilavel.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.StatFs;
import android.util.Log;

import com.prilavel.cache.AppState;
import com.prilavel.cache.AppUtils;
import com.prilavel.download2.ZipExtractor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask extends AsyncTask
{

    private DownloadTask(DownloadService downloadservice)
    {
        running = true;
        results = new int[2];
        service = downloadservice;
    }

    DownloadTask(DownloadService downloadservice, byte byte0)
    {
        this(downloadservice);
    }

    protected final Object doInBackground(Object avoid[])
    {
        return downloadFiles();
    }

    protected final void onCancelled()
    {
        running = false;
    }

    protected final void onPostExecute(Object obj)
    {
        service.downloadHelper.updateErrorCodes(service.downloadInfo.id, results[0], results[1]);
        if(running)
        {
            if(results[0] == 2 || results[1] == 2)
            {
                service.downloadHelper.deleteById(service.downloadInfo.id);
                if(service.progressListener != null)
                {
                    DownloadService.parseIds(service.downloadInfo.fileNames);
                    service.progressListener.onSuccess();
                }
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
                service.downloadHelper.updateStatus(service.downloadInfo.id, 3);
                service.stopDownload();
                service.showResultNotification(service.notificationTitle, DownloadService.getErrorMessage(results, service.context));
            }
        }
        if(service.progressListener != null && results[0] != 2 && results[1] != 2)
            service.progressListener.onError();
    }

    private String downloadFiles()
    {
        HttpURLConnection httpurlconnection = null;
        RandomAccessFile randomaccessfile = null;
        BufferedInputStream bufferedinputstream = null;
        // status of the current file, stored in results when the file is done
        int j = 1;
        int i = 0;
        do
        {
            if(!running || i >= service.downloadUrls.length || j == 2)
                break;
            String s = service.downloadUrls[i];
            long l2 = 0L;
            int ai[] = DownloadService.parseIds(service.downloadUrl);
            service.fileName = (new StringBuilder()).append(ai[0]).toString();
            service.downloadId = ai[1];
            service.downloadType = ai[2];
            service.subjectName = AppState.app.contentManager.getName(service.downloadId, service.downloadType);
            service.prepareDirectory();
            String s2 = service.getItemName();
            String s3 = (new StringBuilder(String.valueOf(s2))).append(".").append(service.downloadName).toString();
            if(service.downloadType == 1 || service.downloadType == 4)
            {
                if(DownloadService.fileExists((new StringBuilder(String.valueOf(service.downloadFolder))).append(s2).append(".MTH").toString()))
                {
                    results[i] = 2;
                    j = 2;
                    i++;
                    continue;
                } else
                {
                    s = (new StringBuilder(String.valueOf(s))).append(service.subjectName).append("/").toString();
                }
            } else
            if(AppState.app.contentManager.isItemReady(service.downloadId, 2, 1))
            {
                results[i] = 2;
                j = 2;
                i++;
                continue;
            }
            j = 9;
            sizeText = "";
            try
            {
                long l6 = service.downloadKind;
                sizeText = DownloadService.formatSize(l6);
                service.showStartNotification();
                Integer ainteger[] = new Integer[1];
                ainteger[0] = 0;
                publishProgress(ainteger);
                URL url = new URL(DownloadService.encodeSpaces((new StringBuilder(String.valueOf(s))).append(s3).toString()));
                File file = new File((new StringBuilder(String.valueOf(service.downloadFolder))).append(s2).append(".tmp").toString());
                httpurlconnection = (HttpURLConnection)url.openConnection();
                // resume a partly downloaded file
                if(file.exists())
                {
                    httpurlconnection.setAllowUserInteraction(true);
                    httpurlconnection.setRequestProperty("Range", (new StringBuilder("bytes=")).append(file.length()).append("-").toString());
                }
                httpurlconnection.setConnectTimeout(120000);
                httpurlconnection.setReadTimeout(120000);
                j = 1;
                httpurlconnection.connect();
                j = 10;
                int l1 = httpurlconnection.getResponseCode();
                if(l1 == 200 || l1 == 206)
                {
                    String s5 = httpurlconnection.getHeaderField("content-range");
                    if(s5 != null)
                    {
                        String as1[] = s5.substring(6).split("-");
                        String s6 = as1[0];
                        StringBuilder stringbuilder = new StringBuilder("*/");
                        long l4 = file.length();
                        // a saved file that is already whole is moved into place below
                        if(s6.equalsIgnoreCase(stringbuilder.append(l4).toString()))
                        {
                            System.out.println("file already downloaded !");
                            l2 = l4;
                        } else
                        l2 = Long.valueOf(as1[0]).longValue();
                    }
                    j = 11;
                    if(s5 == null)
                    {
                        boolean flag = file.exists();
                        if(flag)
                            file.delete();
                    }
                    j = 17;
                    AppUtils apputils = AppState.app.utils;
                    String s8 = service.downloadFolder;
                    File file1 = new File(s8);
                    StatFs statfs = new StatFs(file1.getPath());
                    long l7 = statfs.getBlockSize();
                    long l8 = statfs.getAvailableBlocks() * l7;
                    if(l6 >= l8)
                    {
                        results[i] = 5;
                        httpurlconnection.disconnect();
                        s = null;
                        return s;
                    }
                    j = 18;
                    randomaccessfile = new RandomAccessFile(file, "rws");
                    j = 13;
                    InputStream inputstream = httpurlconnection.getInputStream();
                    j = 19;
                    bufferedinputstream = new BufferedInputStream(inputstream, 0x19000);
                    j = 19;
                    randomaccessfile.seek(l2);
                    byte abyte0[] = new byte[0x19000];
                    int k1 = (int)((100L * l2) / l6);
                    if(k1 != -1)
                    {
                        service.updateProgress(k1, service.notificationTitle, (new StringBuilder()).append(k1).append("% - ").append(sizeText).toString());
                        if(service.progressListener != null)
                            service.progressListener.notifyProgress(k1, sizeText);
                    } else
                    {
                        k1 = -1;
                    }
                    j = 14;
                    int j1 = 0;
                    int k = l2 == l6 ? 1 : 0;
                    while(running)
                    {
                        while(running) 
                        {
                            j1 = bufferedinputstream.read(abyte0, 0, 0x19000);
                            if(j1 == -1)
                                break;
                            long l12 = j1;
                            l2 += l12;
                            randomaccessfile.write(abyte0, 0, j1);
                            int i2 = (int)((100L * l2) / l6);
                            if(i2 != k1)
                            {
                                service.updateProgress(i2, service.notificationTitle, (new StringBuilder()).append(i2).append("% - ").append(sizeText).toString());
                                if(service.progressListener != null)
                                    service.progressListener.notifyProgress(i2, sizeText);
                                k1 = i2;
                            }
                            if(l2 == l6)
                            {
                                k = 1;
                                continue;
                            }
                            if(l2 > l6)
                            {
                                j = 16;
                                break;
                            }
                        }
                        if(!running || j1 == -1)
                            break;
                    }

                    DownloadService.closeStreams(randomaccessfile, bufferedinputstream);
                    httpurlconnection.disconnect();
                    if(k != 0)
                    {
                        if(service.downloadType == 1 || service.downloadType == 4)
                        {
                            String s7 = (new StringBuilder(String.valueOf(s2))).append(".MTH").toString();
                            DownloadService.moveFile(file, service.downloadFolder, s7);
                            j = 2;
                        } else
                        {
                            StringBuilder stringbuilder2 = new StringBuilder(String.valueOf(service.downloadFolder));
                            DownloadService.renameFile(file, stringbuilder2.append(s3).toString());
                            boolean flag1 = (new ZipExtractor()).unzip(service.downloadFolder, s3);
                            DownloadService.removeFile((new StringBuilder(String.valueOf(service.downloadFolder))).append(s3).toString());
                            j = 2;
                            if(!flag1)
                                j = 6;
                        }
                    }
                } else
                {
                    httpurlconnection.disconnect();
                    j = 10;
                }
            }
            catch(Exception exception)
            {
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
                    String s1 = exception.getMessage();
                    Log.e("Error: ", s1);
                    System.out.println(exception.getMessage());
                }
            }
            results[i] = j;
            i++;
        } while(true);
        return null;
    }

    final DownloadService service;
    private boolean running;
    private String sizeText;
    private int results[];
}
