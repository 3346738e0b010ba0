/*
 * Handles taps on news links. On a finger release it finds the link under the touch point and
 * checks whether its URL contains one of AppDownloader's known app folder names. If the matched
 * app is not installed, an install warning is posted to the main thread and the touch is consumed;
 * an installed app is launched directly in only one narrow case. Every other tap goes to the
 * standard LinkMovementMethod, and any exception is swallowed, leaving the result true.
 */
package com.prilavel.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prilavel.kimia.R;
import com.prilavel.cache.AppDownloader;
import com.prilavel.cache.AppUtils;
import com.prilavel.cache.InstallWarningRunnable;

final class NewsLinkMovementMethod extends LinkMovementMethod {

    final ShowContentNews activity;

    NewsLinkMovementMethod(ShowContentNews showcontentnews) {
        activity = showcontentnews;
    }

    public final boolean onTouchEvent(TextView textview, Spannable spannable, MotionEvent motionevent) {
        boolean flag = true;
        try {
            // Only ACTION_UP is checked, so links act on release.
            if (motionevent.getAction() == MotionEvent.ACTION_UP) {
                // Converts the touch point to text-layout coordinates by subtracting the padded
                // edge and adding scroll, e.g. x 120 with left padding 16 and scrollX 0 gives 104.
                int x = (int) motionevent.getX() - textview.getTotalPaddingLeft() + textview.getScrollX();
                int y = (int) motionevent.getY() - textview.getTotalPaddingTop() + textview.getScrollY();
                Layout layout = textview.getLayout();
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                // A zero-width range at the offset returns the spans that cover the character
                // under the finger.
                ClickableSpan spans[] = spannable.getSpans(offset, offset, ClickableSpan.class);
                if (spans.length != 0) {
                    // The first span is cast to URLSpan; a ClickableSpan of another type throws
                    // ClassCastException, which the catch swallows, so the touch returns true.
                    String s = ((URLSpan) spans[0]).getURL();
                    AppDownloader appdownloader = new AppDownloader(activity.activity);
                    int folderIndex = 0;
                    boolean found;
                    // find which known app the link belongs to
                    while (true) {
                        if (folderIndex >= appdownloader.appFolders.length) {
                            found = false;
                            break;
                        }
                        // The first folder whose name appears anywhere in the URL wins and sets
                        // selectedIndex, so the order of appFolders decides overlapping matches.
                        if (s.contains(appdownloader.appFolders[folderIndex])) {
                            appdownloader.selectedIndex = folderIndex;
                            found = true;
                            break;
                        }
                        folderIndex++;
                    }
                    boolean passOn;
                    if (found) {
                        if (AppUtils.isPackageInstalled(appdownloader.activity, appdownloader.packageNames[appdownloader.selectedIndex])) {
                            // A direct launch happens only for app index 0 with an installed
                            // version code below 10 and a URL containing both "sure" and "aye";
                            // any installed app that fails one of these tests goes to the default
                            // handler.
                            if (AppUtils.getPackageVersionCode(appdownloader.activity, appdownloader.packageNames[appdownloader.selectedIndex]) < 10
                                    && appdownloader.selectedIndex == 0 && s.contains("sure") && s.contains("aye")) {
                                AppUtils.launchPackage(appdownloader.activity, appdownloader.packageNames[appdownloader.selectedIndex]);
                                passOn = false;
                            } else {
                                passOn = true;
                            }
                        } else {
                            String message = " ";
                            // Indexes 0, 1 and 2 each have their own warning string; any other
                            // index keeps the single-space message.
                            switch (appdownloader.selectedIndex) {
                                case 0:
                                    message = appdownloader.activity.getString(R.string.WarrninginstallHable);
                                    break;
                                case 1:
                                    message = appdownloader.activity.getString(R.string.WarrninginstallBadeSaba);
                                    break;
                                case 2:
                                    message = appdownloader.activity.getString(R.string.WarrninginstallBab);
                                    break;
                                default:
                                    break;
                            }
                            if (appdownloader.messageDialog != null) {
                                appdownloader.messageDialog = null;
                            }
                            // Posting through a Handler on the main looper runs the warning on the
                            // UI thread, whatever thread delivered the touch.
                            new Handler(Looper.getMainLooper()).post(new InstallWarningRunnable(appdownloader, appdownloader.activity, message, appdownloader));
                            passOn = false;
                        }
                    } else {
                        passOn = true;
                    }
                    // passOn false means this method handled the tap itself, so super is skipped
                    // and the touch is reported as consumed.
                    if (!passOn) {
                        return true;
                    }
                }
            }
            // Reached for non-release events, for taps with no span under them, and whenever
            // passOn is true.
            flag = super.onTouchEvent(textview, spannable, motionevent);
        } catch (Exception exception) {
        }
        return flag;
    }
}
