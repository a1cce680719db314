package com.valvano.reader.Model;

import com.google.gson.annotations.SerializedName;

/**
 * An image sent to the server's image service. fileString is a base64 data URI; fileType tells
 * which image it is (1 ID front, 2 ID back, 3 ID face, 4 selfie, 6 barcode, 7 signature).
 */
public class ValvanoImage {
    @SerializedName("api_key")
    public String APIKey        = "";
    @SerializedName("file_string")
    public String fileString    = "";
    @SerializedName("file_type")
    public int fileType         = 0;
    @SerializedName("onboarding_id")
    public String onBoardingID  = "";
}
