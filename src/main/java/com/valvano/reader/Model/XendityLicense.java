/*
 * Holds license settings: a license key string, per-feature on/off flags that all start false, and
 * attempt limits that default to 3. ServiceOrders starts as null, not an empty array.
 */
package com.valvano.reader.Model;

public class XendityLicense {

    public String MBLicenseKey          = "";
    public boolean ScannerStatus        = false;
    public boolean FaceDetectionStatus  = false;
    public boolean IDVerificationStatus = false;
    public boolean KBAStatus            = false;
    public String[] ServiceOrders       = null;
    public int MaxScanAttempt           = 3;
    public int MaxFaceMatchAttempt      = 3;
    public String BillingDomain         = "";

}
