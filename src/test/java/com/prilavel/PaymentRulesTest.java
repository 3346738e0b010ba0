/*
 * Checks PurchaseManager.parseMessage on raw reply strings, with no app launch. A reply in the ##
 * form yields null, while a $$-separated reply yields a PaymentMessage whose text, code, uri and
 * sku come from the fields in that order.
 */
package com.prilavel;

import static org.junit.Assert.*;

import com.prilavel.payment.PaymentMessage;
import com.prilavel.payment.PurchaseManager;

import org.junit.Test;

/** Issue 11: the server-message format the payment jobs rest on, without a launch. */
public class PaymentRulesTest {
    @Test
    public void onlyDollarRepliesAreMessagesAndTheirFieldsFollowTheCode() {
        assertNull(PurchaseManager.parseMessage("##%%##http://a.example/~~b~~MTH##1##10"));
        PaymentMessage web = PurchaseManager.parseMessage("$$Pay at the bank$$102$$https://pay.example/p?x=1$$KMBY3");
        assertEquals(102, web.code);
        assertEquals("Pay at the bank", web.message);
        assertEquals("https://pay.example/p?x=1", web.uri);
        assertEquals("KMBY3", web.sku);
        // With only a text and code 101, the sku and registerId stay null.
        PaymentMessage chooser = PurchaseManager.parseMessage("$$These items need a registered copy.$$101");
        assertEquals(101, chooser.code);
        assertNull(chooser.sku);
        assertNull(chooser.registerId);
    }
}
