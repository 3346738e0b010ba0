/*
 * Walks an in-app offer from the update check to the store form, then tries to buy twice.
 * ServerMessageTest.offer stages an offer file carrying a message and an sku. checkForUpdate must
 * return that message and open the form. With no purchases in IabHelper, tapping `active` ends in
 * error_in_payment. With one purchase set, it ends in a refusal message and leaves the
 * registration state as it was. The finally block deletes the staged file and clears the
 * purchases, so later tests start without them.
 */
package com.prilavel;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.prilavel.billing.IabHelper;
import com.prilavel.billing.Purchase;
import com.prilavel.cache.AppState;
import com.prilavel.database.RegisterDao;
import com.prilavel.kimia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Issue 11, job 4: an in-app offer (code 103, from the update check) opens the store form; with the
 * unpaid billing stand-in the purchase flow ends with the code's own message; a purchase that this
 * test puts into the stand-in store is sent to confirmpayment.php, refused, and not turned into a
 * registration.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
    @Test
    public void purchaseEndsUnpaidOrRefused() throws Exception {
        Activity menu = AppRun.launch();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Path staged = ServerMessageTest.offer("in-app-purchase-test", "\"message\": \"Buy the full version.\", \"sku\": \"KMBY2\"");
        try {
            assertEquals("Buy the full version.", ServerMessageTest.checkForUpdate(menu));
            Activity form = AppRun.follow(menu);
            assertEquals(form.getString(R.string.comment_For_GetInfo_bazaar),
                    ((TextView) form.findViewById(R.id.comment_tv)).getText().toString());

            // Clearing the dialog record makes RegisterChooserTest.message read the dialog this
            // tap opens, not an older one.
            ShadowDialog.reset();
            form.findViewById(R.id.active).performClick();
            assertEquals(form.getString(R.string.error_in_payment), RegisterChooserTest.message().getText().toString());
            // Closes the first message before the second attempt.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

            Purchase bought = new Purchase();
            bought.sku = "KMBY2";
            bought.orderId = "order-1";
            bought.token = "token-1";
            bought.signature = "signature-1";
            bought.purchaseTime = 1500000000000L;
            // The store now returns this purchase, so the second tap sends it for confirmation
            // instead of failing at payment.
            IabHelper.setPurchases(bought);
            ShadowDialog.reset();
            form.findViewById(R.id.active).performClick();
            assertEquals("The purchase could not be confirmed.", RegisterChooserTest.message().getText().toString());
            // 200 ms lets any work after the refusal finish before the state is checked: flagL
            // stays true, no IMEI is stored and isMasraf is never written.
            AppRun.settle(200);
            assertTrue(AppState.flagL);
            assertNull(new RegisterDao().getImei());
            assertFalse(form.getSharedPreferences("hablePrefs", Context.MODE_PRIVATE).contains("isMasraf"));
        } finally {
            Files.deleteIfExists(staged);
            // Called with no purchases, it empties the list.
            IabHelper.setPurchases();
        }
    }
}
