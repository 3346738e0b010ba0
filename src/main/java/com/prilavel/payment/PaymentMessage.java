/*
 * Holds one parsed server reply; parseMessage fills only the fields that its code uses.
 */
package com.prilavel.payment;

public final class PaymentMessage {
    public int code = 1;
    public String equation;
    public String message = "";
    public String registerId;
    public String sku;
    public String uri;
}
