/*
 * Exports a block of text to a UTF-8 .txt file on external storage. A select method stores the
 * text, a sure number and a mode. save then resolves the storage root, creates the app folder and
 * hands off to writeFile, which builds a name from the mode, sure number and a timestamp and
 * writes the bytes. The storage root is a static field, so once resolved it is shared by every
 * instance. Both save and writeFile return 0 on success and -1 on failure.
 */
package com.prilavel.f.export;

import android.os.Environment;
import android.util.Log;

import com.prilavel.cache.AppState;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes the chosen text to a timestamped .txt file under basePath/appFolderName. A call to
 * selectTarjomeh or selectQuran must come before save.
 */
public final class SurehExporter {

    /**
     * When empty, save fills this from the mounted external storage directory and keeps it for
     * later calls; a value set beforehand skips the storage check entirely.
     */
    public static String basePath = "";
    private int sureh,mode;
    private String text;

    public final void selectTarjomeh(String text, int sureh) {
        this.text = text;
        this.sureh = sureh;
        // Mode 1 makes writeFile use the Tarjomeh_ prefix followed by the current translation's
        // name.
        mode = 1;
    }

    public final void selectQuran(String text, int sureh) {
        this.text = text;
        this.sureh = sureh;
        // Mode 3 names the file plainly Quran.
        mode = 3;
    }


    public final byte save() {
        boolean mExternalStorageAvailable = false;
        if (basePath.length() == 0) {

            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mExternalStorageAvailable = true;
                basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }

            // Without mounted storage nothing is written and the caller gets -1.
            if (!mExternalStorageAvailable)
                return -1;

        }
        String filePath = basePath + "/" + AppState.appFolderName;

        File dirFile = new File(filePath);
        if (!dirFile.exists()) {
            // The mkdirs result is only logged; if the folder is still missing, opening the file
            // fails inside writeFile, which then returns -1.
            boolean res = dirFile.mkdirs();
            Log.v("Making Dir done", res + "ly");
        }
        return writeFile();
    }

    private byte writeFile() {
        try {
            String fileName = "";
            switch (mode) {
                case 1:
                    fileName = "Tarjomeh_" + AppState.app.contentManager.getName(AppState.currentTranslation, 2);
                    break;
                case 2:
                    // falls through: the Quran name replaces this one
                    fileName = "Tafsir_" + AppState.app.contentManager.getName(AppState.currentTafsir, 3);
                case 3:
                    fileName = "Quran";
                    break;
                default:
                    break;
            }

            // The timestamp uses a fixed GMT+3:30 offset, not the device's time zone.
            TimeZone tz = TimeZone.getTimeZone("GMT+3:30");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(tz);
            calendar.setTime(new Date());
            int Year = calendar.get(Calendar.YEAR);
            int Month = calendar.get(Calendar.MONTH) + 1;
            int Day = calendar.get(Calendar.DAY_OF_MONTH);
            // HOUR runs 0–11, so 12 is added in the afternoon: 3 PM gives 3 + 12 = 15.
            int Hour = calendar.get(Calendar.HOUR)
                    + ((calendar.get(Calendar.AM_PM) == 1) ? 12 : 0)
                    + ((calendar.get(Calendar.MINUTE) >= 60) ? 1 : 0);

            if (Hour >= 24)
                Hour -= 24;
            int Minute = calendar.get(Calendar.MINUTE)
                    - ((calendar.get(Calendar.MINUTE) >= 60) ? 60 : 0);
            int Second = calendar.get(Calendar.SECOND);
            // Builds yyyyMMdd-HHmmss; for example, hour 9, minute 5 and second 7 end the string
            // with -090507.
            String time = Year + padTwoDigits(Month) + padTwoDigits(Day) + "-" + padTwoDigits(Hour)
                    + padTwoDigits(Minute) + padTwoDigits(Second);

            String filePath = basePath + "/" + AppState.appFolderName + "/";

            // For mode 3 and sure 2 this gives Quran_Sureh2_<timestamp>.txt.
            String fn = fileName + "_Sureh" + sureh + "_" + time + ".txt";

            File f = new File(filePath + fn);

            // Saving twice within the same second with the same mode and sure replaces the earlier
            // file.
            if (f.exists())
                f.delete();

            DataOutputStream out = new DataOutputStream(new FileOutputStream(f));

            // UTF-8 byte order mark
            out.write(0xef);
            out.write(0xbb);
            out.write(0xbf);


            // A null text throws here; like any I/O error, it is caught below and turned into -1.
            byte[] buf = text.getBytes("UTF-8");
            out.write(buf);

            out.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Left-pads with zeros to two characters: 7 gives 07, and 12 stays 12.
     */
    private static String padTwoDigits(int i) {
        String s = Integer.toString(i);
        for (int k = s.length(); k < 2; ++k)
            s = "0" + s;

        return s;
    }
}
