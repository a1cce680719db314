/*
 * Static helpers with no mutable shared state. They cover date formatting and conversion in a
 * fixed English locale, random strings, and a lookup from a two-digit code to a place name. There
 * are also MD5 and AES string transforms, device identifiers, bitmap scaling, cropping and Base64
 * encoding, a greyscale ratio, file logging to external storage, and a runtime permission check. A
 * few methods build on others: both AES methods share createKeyBytesByBit and one fixed IV,
 * getStandardBase64String calls getBase64String, and checkGreyScale calls resizedBitmap. Several
 * methods catch failures and return "" or "NA" instead of throwing.
 */
package com.valvano.reader.Misc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utilities {
    /**
     * Patterns for the date helpers. C and G use a two-digit year, which SimpleDateFormat places
     * within 80 years before and 20 after the current time when parsing.
     */
    public static final String DATE_FORMAT_A = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_B = "yyyy-MM-dd";
    public static final String DATE_FORMAT_C = "yyMMdd";
    public static final String DATE_FORMAT_D = "dd-MM-yyyy";
    public static final String DATE_FORMAT_E = "dd MMM yyyy";
    public static final String DATE_FORMAT_F = "dd/MM/yyyy";
    public static final String DATE_FORMAT_G = "ddMMyy";

    // Standard Photo Size
    private static final int STANDARD_WIDTH= 840;
    /**
     * Fixed output size used by getStandardBase64String.
     */
    private static final int STANDARD_HEIGHT = 530;
    /**
     * Six rows, each holding four values between 0 and 1.
     */
    private static final ArrayList<double[]> HOLOGRAM_LOCATIONS = new ArrayList<double[]>(Arrays.asList(
            new double[]{0.0558, 0.2286, 0.1088, 0.0828},
            new double[]{0.1924, 0.6414, 0.0747, 0.0957},
            new double[]{0.6284, 0.2314, 0.07394, 0.3686},
            new double[]{0.5027, 0.5514, 0.2464, 0.2943},
            new double[]{0.3543, 0.1257, 0.19156, 0.1443},
            new double[]{0.277, 0.4371, 0.1735, 0.1943}
    ));
    /**
     * Nine permissions that checkAndRequestPermission checks in this order.
     */
    private static final ArrayList<String> PERMISSIONS = new ArrayList<String>(Arrays.asList(
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.CAMERA",
            "android.permission.VIBRATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.INTERNET",
            "android.permission.READ_PHONE_STATE",
            "android.permission.RECORD_AUDIO"));

    /**
     * 36 characters: the ten digits and the 26 lower-case letters.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
    /**
     * The string's own bytes form the 16-byte IV that AES/CBC needs, and both AES methods must use
     * the same IV for decryption to succeed.
     */
    private static final  String ivString = "MTIzNDU2Nzg5MDEy";
    /**
     * Placed before the caller's password, and the combined bytes are then cut to key length in
     * createKeyBytesByBit.
     */
    private static final  String keyString = "YOUR_AES_KEY_PREFIX";

    public static String generateDateStringByDate(Date date, String dateFormat)
    {
        //Create a sdate formatter object with the format string in parameter in EN locale and parse the given date object
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, new Locale( "en", "US", "POSIX"));
        // Formats in UTC whatever the device zone is, and the POSIX variant of US English keeps
        // month names and digits in English.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

    public static String generateDateStringByString(String dateString, String inFormat, String outFormat)
    {
        try
        {
            //Create a sdate formatter object with one format string in parameter and one with out format string. Both with EN locale
            //a eg inStr = "ddMMyy"; outStr = "yyyy-MM-dd"
            SimpleDateFormat inFormatter = new SimpleDateFormat(inFormat, new Locale( "en", "US", "POSIX"));
            // Parse and format both use the device's default time zone, so date-only patterns
            // convert without a day shift; input SimpleDateFormat cannot parse is logged and gives
            // "".
            Date date = inFormatter.parse(dateString);

            SimpleDateFormat outFormatter = new SimpleDateFormat(outFormat, new Locale( "en", "US", "POSIX"));
            return  outFormatter.format(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public static String generateRandomString(int length)
    {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        // A length of 0 returns "", and each character is drawn independently, so repeats can
        // occur.
        for(int i = 0; i < length; i++)
        {
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return sb.toString();
    }

    public static String getPlaceOfBirthByCode(String inputCode) {
        // The map is rebuilt on every call. Several codes lead to the same state; for example, 01
        // and 21 to 24 all give Johor.
        Map<String, String> countiesMap = new HashMap<>();

        // Use input code to get the place of birth
        countiesMap.put("01","Johor");
        countiesMap.put("02","Kedah");
        countiesMap.put("03","Kelantan");
        countiesMap.put("04","Malacca");
        countiesMap.put("05","Negeri Sembilan");
        countiesMap.put("06","Pahang");
        countiesMap.put("07","Penang");
        countiesMap.put("08","Perak");
        countiesMap.put("09","Perlis");
        countiesMap.put("10","Selangor");
        countiesMap.put("11","Terengganu");
        countiesMap.put("12","Sabah");
        countiesMap.put("13","Sarawak");
        countiesMap.put("14","Federal Territory of Kuala Lumpur");
        countiesMap.put("15","Federal Territory of Labuan");
        countiesMap.put("16","Federal Territory of Putrajaya");
        countiesMap.put("21","Johor");
        countiesMap.put("22","Johor");
        countiesMap.put("23","Johor");
        countiesMap.put("24","Johor");
        countiesMap.put("25","Kedah");
        countiesMap.put("26","Kedah");
        countiesMap.put("27","Kedah");
        countiesMap.put("28","Kelantan");
        countiesMap.put("29","Kelantan");
        countiesMap.put("30","Malacca");
        countiesMap.put("31","Negeri Sembilan");
        countiesMap.put("32","Pahang");
        countiesMap.put("33","Pahang");
        countiesMap.put("34","Pahang");
        countiesMap.put("35","Pahang");
        countiesMap.put("36","Perak");
        countiesMap.put("37","Perak");
        countiesMap.put("38","Perak");
        countiesMap.put("39","Perak");
        countiesMap.put("40","Perlis");
        countiesMap.put("41","Selangor");
        countiesMap.put("42","Selangor");
        countiesMap.put("43","Selangor");
        countiesMap.put("44","Selangor");
        countiesMap.put("45","Terengganu");
        countiesMap.put("46","Terengganu");
        countiesMap.put("47","Sabah");
        countiesMap.put("48","Sabah");
        countiesMap.put("49","Sabah");
        countiesMap.put("50","Sarawak");
        countiesMap.put("51","Sarawak");
        countiesMap.put("52","Sarawak");
        countiesMap.put("53","Sarawak");
        countiesMap.put("54","Federal Territory of Kuala Lumpur");
        countiesMap.put("55","Federal Territory of Kuala Lumpur");
        countiesMap.put("56","Federal Territory of Kuala Lumpur");
        countiesMap.put("57","Federal Territory of Kuala Lumpur");
        countiesMap.put("58","Federal Territory of Labuan");
        countiesMap.put("59","Negeri Sembilan");

        // Matching is exact on the two-character string, so "1" does not find "01". Any unmatched
        // input, including 17 to 20, codes above 59 and null, yields "Foreign Born".
        if (countiesMap.containsKey(inputCode)) {
            return countiesMap.get(inputCode);
        }

        return "Foreign Born";
    }

    public static String stringToMD5String(String inStr)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The text is encoded with the platform default charset before hashing.
            md.update(inStr.getBytes());
            byte[] byteData = md.digest();
            //Convert the byte to hex format
            StringBuilder sb = new StringBuilder();
            for(byte eachByte : byteData)
            {
                // Masking with 0xFF turns the signed byte into 0 to 255, and the loop pads single
                // digits so byte 0x0A becomes "0a".
                StringBuilder hex = new StringBuilder(Integer.toHexString(0xFF & eachByte));
                while (hex.length() < 2)
                    hex.insert(0, "0");
                sb.append(hex);
            }

            // Base64 is taken over the 32-character hex text, not the 16 raw digest bytes, so a
            // successful call returns 44 characters.
            return Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public static String encryptToAES(String text, String secratePassword) {
        // Any failure in key setup or encryption is printed and leaves this "" as the result.
        String encryptedText = "";
        try {
            byte[] ivBytes = ivString.getBytes();
            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            // Only the first 32 bytes of prefix plus password become the key; see
            // createKeyBytesByBit.
            byte[] secratePasswordBytes = createKeyBytesByBit(256, secratePassword);
            SecretKeySpec skeySpec = new SecretKeySpec(secratePasswordBytes, "AES/CBC/PKCS7Padding");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // PKCS7 pads to the next multiple of 16 bytes. A 10-byte text gives 16 cipher bytes
            // and 24 Base64 characters, while a 16-byte text gives 32 bytes and 44 characters.
            byte[] encrypted = cipher.doFinal(text.getBytes());

            // encode to base64
            encryptedText = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedText;
    }

    public static String decryptFromAES(String encryptedText, String secratePassword) {
        String originalText = "";
        try {
            // Expects the unwrapped Base64 that encryptToAES produces; a failure in decoding, key
            // setup or unpadding ends with "".
            byte[] encrypted = Base64.decode(encryptedText, Base64.NO_WRAP);

            byte[] ivBytes = ivString.getBytes();
            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            byte[] secratePasswordBytes = createKeyBytesByBit(256, secratePassword);
            SecretKeySpec skeySpec = new SecretKeySpec(secratePasswordBytes, "AES/CBC/PKCS7Padding");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] originalBytes = cipher.doFinal(encrypted);

            // Read as UTF-8, while encryptToAES used the default charset; on Android the default
            // is UTF-8, so the two match.
            originalText = new String(originalBytes, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  originalText;
    }

    private static byte[] createKeyBytesByBit(int keyLengthBit, String secratePassword)
    {
        // The fixed prefix and the password together form the key material, encoded with the
        // default charset.
        String keyStr = keyString + secratePassword;
        byte[] keyInput = keyStr.getBytes();
        // A bit count not divisible by 8 skips the sizing and returns the raw bytes; both callers
        // pass 256, giving 32 bytes.
        if(keyLengthBit % 8 == 0)
        {
            byte[] returnByte = new byte[keyLengthBit/8];
            Arrays.fill(returnByte, (byte) 0x0);
            // Example: a combined string of 20 ASCII characters fills bytes 0 to 19 and leaves 20
            // to 31 zero, while one of 40 characters keeps only its first 32 bytes.
            System.arraycopy(keyInput, 0, returnByte, 0, keyInput.length < returnByte.length? keyInput.length: returnByte.length);
            return returnByte;
        }
        return keyInput;
    }

    public static String getPackageName(Context context){
        return context.getApplicationContext().getPackageName();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEI(Context context) {
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null)
            {
                // Returns the identifier only when it is non-null. A missing manager, a null id,
                // or any exception such as a denied permission falls through to "NA".
                if(telephonyManager.getDeviceId() != null)
                    return telephonyManager.getDeviceId();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return "NA";
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceMac(Context context) {
        try
        {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager != null ? manager.getConnectionInfo() : null;
            // An absent manager or absent connection info yields "", as does any exception.
            return info != null ? info.getMacAddress() : "";
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getIMSI(Context context) {
        try
        {
            TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the network operator string, or "NA" when there is no telephony manager or
            // an exception occurs.
            return mngr != null ? mngr.getNetworkOperator() : "NA";
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return "NA";
    }

    public static int convertDPtoPX(int dp){
        // Uses the system display density and truncates: at density 2.75, 80 dp gives 220 px and 3
        // dp gives 8 px.
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Bitmap base64ToBitmap(String base64){
        // Expects bare Base64 without the "data:image/jpeg;base64," prefix that getBase64String
        // adds. BitmapFactory returns null when the bytes are not a decodable image.
        byte[] imgBytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
    }

    public static String getBase64String(Bitmap bitmap, int quality)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // quality is the JPEG quality, from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Base64.DEFAULT inserts line breaks, so newlines are stripped before the data-URI prefix
        // is added.
        return  "data:image/jpeg;base64," + Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT).replaceAll("\n", "");
    }

    public static String getStandardBase64String(Bitmap bitmap, int quality)
    {
        // Stretches to exactly 840 by 530 without keeping the aspect ratio.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, STANDARD_WIDTH, STANDARD_HEIGHT, true);
        return getBase64String(resizedBitmap, quality);
    }

    public static Bitmap resizedBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Fits the bitmap inside maxWidth by maxHeight while keeping its aspect ratio, scaling up
        // as well as down; a non-positive bound returns the input unchanged.
        if(maxHeight > 0 && maxWidth > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // Example: a 1000 by 500 bitmap fitted into 100 by 100 has ratioBitmap 2 and ratioMax
            // 1, so the width stays 100 and the height becomes 50.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float)maxWidth / ratioBitmap);
            }
            return Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
        } else {
            return bitmap;
        }
    }

    public static Bitmap cropBitmap(Bitmap source, double startXInPercent, double startYInPercent, double cropWidthInPercent, double cropHeightInPercent) {
        double intializedWidth = source.getWidth();
        double intializedHeight = source.getHeight();

        // Fractions are of the source size and are truncated. On an 840 by 530 source, inputs 0.1,
        // 0.2, 0.5 and 0.25 give x 84, y 106, width 420 and height 132.
        int cropStartX = (int)(startXInPercent*intializedWidth);
        int cropStartY = (int)(startYInPercent*intializedHeight);
        int cropWidth = (int)(cropWidthInPercent*intializedWidth);
        int cropHeight = (int)(cropHeightInPercent*intializedHeight);

        // createBitmap throws when the region reaches past the source edges or has zero width or
        // height.
        return Bitmap.createBitmap(source, cropStartX, cropStartY, cropWidth, cropHeight);
    }

    public static float checkGreyScale(Bitmap testBitmap) {
        // Use a smaller bitmap to first determine if grey scale is 1:1
        testBitmap = resizedBitmap(testBitmap, 100, 100);

        // The ARGB_8888 copy gives the fixed 0xAARRGGBB layout that the shifts below read.
        Bitmap image = testBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        int bwCounter = 0;
        int clCounter = 0;

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int index = row * width + col;

                int r = (pixels[index] >> 16) & 0xff;
                int g = (pixels[index] >> 8) & 0xff;
                int b = pixels[index] & 0xff;

                // Each channel within 3.5 of the pixel's mean counts as grey, otherwise as colour,
                // giving three votes per pixel. For (100, 102, 110) the mean is 104, so only green
                // counts as grey.
                float channelAverage = (b+r+g)/3f;

                if(b < channelAverage-3.5f || b > channelAverage+3.5f) {
                    clCounter++;
                } else {
                    bwCounter++;
                }
                if(g < channelAverage-3.5f || g > channelAverage+3.5f) {
                    clCounter++;
                } else {
                    bwCounter++;
                }
                if(r < channelAverage-3.5f || r > channelAverage+3.5f) {
                    clCounter++;
                } else {
                    bwCounter++;
                }
            }
        }

        // The share of grey votes, from 0 to 1; an image made only of pure grey pixels gives 1.0.
        return (float)bwCounter/(float)(bwCounter+clCounter);
    }

    public static void Logger(String errMsg){
        // Appends one line per call to logDetails.txt on external storage. The outer folder is
        // created before the subfolder because mkdir makes only one level, and failures are
        // printed rather than thrown.
        File logDir = new File(Environment.getExternalStorageDirectory()+"/XendityLogFolder");
        File subDir = new File(logDir+"/log");
        File subFile = new File(subDir,"logDetails.txt");
        if (!logDir.exists()){
            logDir.mkdir();
        }

        if (!subDir.exists()){
            subDir.mkdir();
        }


        if (!subFile.exists()){
            try {
                subFile.createNewFile();
            } catch (IOException error) {
                error.printStackTrace();
            }
        }

        try{
            // Append mode keeps earlier entries.
            BufferedWriter buf = new BufferedWriter(new FileWriter(subFile, true));
            buf.append(errMsg);
            buf.newLine();
            buf.close();
        } catch (IOException e){
            e.printStackTrace();
        }
    }
    public static void Logger(VolleyError error){
        // Same file as the String overload, but writes the error's full stack trace instead of a
        // message.
        File logDir = new File(Environment.getExternalStorageDirectory()+"/XendityLogFolder");
        File subDir = new File(logDir+"/log");
        File subFile = new File(subDir,"logDetails.txt");
        if (!logDir.exists()){
            logDir.mkdir();
        }

        if (!subDir.exists()){
            subDir.mkdir();
        }


        if (!subFile.exists()){
            try {
                subFile.createNewFile();
            } catch (IOException errorIOE) {
                errorIOE.printStackTrace();
            }
        }

        try
        {
            PrintWriter printWriter = new PrintWriter(new FileWriter(subFile, true));
            error.printStackTrace(printWriter);
            printWriter.close();
        } catch (IOException e){
            e.printStackTrace();
        }
    }


    public static boolean checkAndRequestPermission(Activity activity, int requestCode)
    {
        ArrayList<String> permissionToBeRequested = new ArrayList<>();
        for(String checkPermission : PERMISSIONS)
        {
            // Collects only the permissions not yet granted.
            if(ContextCompat.checkSelfPermission(activity, checkPermission) != PackageManager.PERMISSION_GRANTED)
                permissionToBeRequested.add(checkPermission);
        }

        if(!permissionToBeRequested.isEmpty())
        {
            // All missing permissions go in one request, and the answer arrives later through the
            // activity's permission result callback with the same requestCode.
            ActivityCompat.requestPermissions
                    (
                            activity
                            , permissionToBeRequested.toArray(new String[0])
                            , requestCode
                    );
            // false means a request is pending, not that it was refused; true means all nine were
            // already granted.
            return false;
        }
        return true;
    }
}
