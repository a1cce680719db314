/*
 * Receives the onboarding ID and a message once pre-deployment finishes.
 */
package com.valvano.reader.Callback;

public interface ValvanoPreDeployCallback {
    void completePreDeployment(String onBoardingID, String message);
}
