/*
 * Numbers each supported document type with a distinct int from 0 to 10. The card configuration
 * classes store one of these in mScanType through their constructors and return it from
 * getScanType, so the values must stay unique.
 */
package com.valvano.reader.Model.Enum;

public class ScanType {

    public static final int ID_PSP_MRTD             = 0;
    public static final int ID_MYS_MYKAD            = 1;
    public static final int ID_MYS_MYTENTERA        = 2;
    public static final int ID_MYS_IKAD             = 3;
    public static final int ID_MYS_MYDL             = 4;
    public static final int ID_SGP_NRIC             = 5;
    public static final int ID_SGP_WPC              = 6;
    public static final int ID_SGP_VPC              = 7;
    public static final int ID_SGP_DLC              = 8;
    public static final int ID_SGP_CID              = 9;
    public static final int ID_IDN_EKTP             = 10;
}
