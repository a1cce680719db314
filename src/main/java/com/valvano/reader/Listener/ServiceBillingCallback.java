/*
 * Base class whose success and error hooks do nothing until a subclass overrides them.
 */
package com.valvano.reader.Listener;

public class ServiceBillingCallback {
    public void serviceBillingSuccess(){}
    public void serviceBillingError(){}
}
