package com.valvano.reader.DataAccess;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.valvano.reader.Dialog.XLoadingDialog;
import com.valvano.reader.Dialog.XLoadingLandmarkDialog;
import com.valvano.reader.Dialog.XLoadingUploadDialog;
import com.valvano.reader.Listener.CompleteRequestDataProcess;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.AnswerKBA;
import com.valvano.reader.Model.HologramScore;
import com.valvano.reader.Model.XCardResult;
import com.valvano.reader.Model.ValvanoImage;
import com.valvano.reader.Model.XendityLicense;
import com.valvano.reader.ValvanoSDK;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/*
* Sends requests to the Valvano API services and passes the results to a CompleteRequestDataProcess.
* When a certificate resource is configured, the request queue only trusts that certificate.
 */

public class RequestData {
    /**
     * Used as the logcat tag and also set as the tag of every request queued here, so all of these
     * requests can be matched together by this one value.
     */
    private final String TAG = "RequestData";
    private Context mContext;
    /**
     * Created once per instance in the constructor. Every public method adds its request here, and
     * Volley runs the requests off the calling thread and delivers listener callbacks on the main
     * thread.
     */
    private RequestQueue queue;
    /**
     * One Gson instance serializes every request map and ValvanoImage and parses hologram scores.
     * Maps become JSON objects keyed by their entries, and nested maps become nested objects
     * rather than strings.
     */
    private Gson gson = new Gson();

    /**
     * Private so callers go through getInstance, which passes the application context. A value of
     * -1 in ValvanoSDK.CERT_DETAILS selects the plain Volley queue. Any other value is used as a
     * raw resource id that should hold one X.509 certificate.
     */
    private RequestData(Context context) {
        if (ValvanoSDK.CERT_DETAILS != -1) {
            Certificate ca = null;
            try {
                // Load CAs from an InputStream
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                InputStream caInput = new BufferedInputStream(
                        context.getResources().openRawResource(ValvanoSDK.CERT_DETAILS));
                // Failures to open or parse the resource are caught just below and only printed,
                // leaving ca null. Construction then carries on into the pinned branch rather than
                // falling back to the default queue.
                ca = cf.generateCertificate(caInput);
                caInput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without the configured certificate the key store stays empty and no server is accepted
            try {
                SSLSocketFactory singletonSocketFactory = createSocketFactory(ca);
                // HurlStack with a null URL rewriter and this socket factory makes each HTTPS
                // connection from the queue use the trust store built in createSocketFactory;
                // plain HTTP URLs do not go through the factory.
                queue = Volley.newRequestQueue(context,new HurlStack(null, singletonSocketFactory));
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike a certificate read failure, a failure to build the socket factory is
                // rethrown. getInstance then throws IllegalStateException and no instance is
                // returned.
                throw new IllegalStateException("Unable to create the pinned request queue.", e);
            }
        } else {
            // Use the default queue when no pinned certificate is configured
            queue = Volley.newRequestQueue(context);
        }
        mContext = context;
    }

    /**
     * Builds a TLS socket factory whose trust decisions come only from a key store holding the
     * given certificate under the alias "ca". A null certificate yields a store with no entries.
     * Checked exceptions from KeyStore, TrustManagerFactory and SSLContext go to the caller.
     */
    private static SSLSocketFactory createSocketFactory(Certificate ca) throws Exception {
        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream initializes an empty key store. Without this call
        // setCertificateEntry would throw KeyStoreException because the store would not be
        // initialized.
        keyStore.load(null, null);
        if (ca != null) {
            keyStore.setCertificateEntry("ca", ca);
        }

        // Create a TrustManager that trusts the CAs in our KeyStore
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The trust managers from this factory consult only the entries of this key store, not the
        // platform's default certificate authorities.
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom lets
        // the provider choose its default source.
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext.getSocketFactory();
    }

    /**
     * Passes the application context, so the instance does not hold on to an Activity. Each call
     * constructs a new RequestData and so a new RequestQueue. A caller that keeps the returned
     * object reuses one queue; repeated getInstance calls do not.
     */
    public static RequestData getInstance(Context context)
    {
        return new RequestData(context.getApplicationContext());
    }

    /******************************************************* GETTING ACCESS TOKEN SERVICE **************************************************************/
    public void getAccessToken(String apiKey, String serverUrl, CompleteRequestDataProcess xRequestReceiver) {
        // Requests an access token using the apiKey argument rather than the stored key. It posts
        // to serverUrl instead of APIConstant.SERVER_URL and sends no authorization header. The
        // two versions name device fields differently: the IMEI goes as device_imei in version 2
        // and as device_id in version 1. Only version 1 adds imsi, platform and a fixed
        // sdk_version.
        try {
            JSONObject jsonBody = new JSONObject();
            Map<String, String> map = new HashMap<>();
            String url;
            // Only the value 2 selects the version 2 layout. Any other value, not just 1, takes
            // the version 1 branch, and the same test is used in every method here.
            if (APIConstant.API_VERSION == 2) {
                url = serverUrl +  "/v2/auth/get-token";
                map.put("api_key", apiKey);
                map.put("package_name", Utilities.getPackageName(mContext));
                map.put("device_model", Build.MODEL);
                map.put("device_brand", Build.BRAND);
                map.put("device_imei", Utilities.getDeviceIMEI(mContext));
                map.put("device_mac", Utilities.getDeviceMac(mContext));
                map.put("os_ver", "Android " + Build.VERSION.RELEASE);

                // In encrypt mode the whole map is serialized with Gson and encrypted with apiKey.
                // The body then holds only two fields: data with the ciphertext and api_key left
                // readable. Otherwise the map's entries become the top-level fields.
                if (APIConstant.ENCRYPT_MODE) {
                    String encryptedRequestBody = Utilities.encryptToAES(gson.toJson(map), apiKey);
                    jsonBody.put("data", encryptedRequestBody);
                    jsonBody.put("api_key", apiKey);
                } else {
                    jsonBody = new JSONObject(gson.toJson(map));
                }
            } else {
                url = serverUrl +  "/v1/auth/get-token";
                map.put("api_key", apiKey);
                map.put("package_name", Utilities.getPackageName(mContext));
                map.put("device_id", Utilities.getDeviceIMEI(mContext));
                map.put("device_mac", Utilities.getDeviceMac(mContext));
                map.put("device_name", Build.MODEL);
                map.put("sdk_version", "1.0.17");
                map.put("android_version", "Android " + Build.VERSION.RELEASE);
                map.put("imsi", Utilities.getIMSI(mContext));
                map.put("platform", "Android");
                jsonBody = new JSONObject(gson.toJson(map));
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, getAccessTokenSuccessListener(xRequestReceiver, apiKey), reqErrorListener(xRequestReceiver));
            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            // DefaultRetryPolicy adds the current timeout times the backoff multiplier after each
            // failed attempt, and that multiplier is 1. A 10000 ms timeout with one retry
            // therefore gives a first try of 10000 ms and a second of 20000 ms. reqErrorListener
            // runs only after the last attempt fails.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            // Only JSONException is caught here, raised while putting fields or re-parsing Gson
            // output. The receiver then gets the 503 text and nothing is queued.
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    /**
     * A reply counts only when success is true (a missing flag counts as false) and a data key
     * exists. The token is data.access_token, or an empty string when that key is absent, and the
     * empty string is still reported through completeGetTokenSuccess.
     */
    private Response.Listener<JSONObject> getAccessTokenSuccessListener(final CompleteRequestDataProcess xRequestReceiver, final String apiKey) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Every listener starts from this 501 text. It is kept when the reply is not
                // accepted, and replaced only when a parse step throws.
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success", false) && response.has("data")) {
                        JSONObject data;
                        if (APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE) {
                            // Decrypts with the apiKey argument captured by this listener, the
                            // same key that encrypted the request body in getAccessToken.
                            String decryptedResponseBody = Utilities.decryptFromAES(response.optString("data"), apiKey);
                            data = new JSONObject(decryptedResponseBody);
                        } else {
                            data = response.optJSONObject("data");
                        }
                        xRequestReceiver.completeGetTokenSuccess(data.optString("access_token"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSONException here means the decrypted text was not a JSON object. The 502
                    // text replaces the default before control falls through to the shared logging
                    // and error callback.
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                // Utilities.Logger gets the full raw reply only when ValvanoSDK.LOG_DETAILS is
                // set, while the Log.d call that follows always writes it to logcat.
                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("getAccessTokenSuccessListener: " + response.toString());
                }
                Log.d(TAG, "getAccessTokenSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /*********************************************************** GETTING API SERVICE ***************************************************************/
    public void getAPIAccess(CompleteRequestDataProcess xRequestReceiver) {
        // Fetches the subscription for the key stored under valvano_local_api_key and sends the
        // stored token with the Bearer scheme, so both preferences must already be set. Version 2
        // adds device and OS fields and sends the IMEI twice, as imei and device_imei. Version 1
        // sends only api_key and package_name.
        try {
            JSONObject jsonBody = new JSONObject();
            Map<String, String> map = new HashMap<>();
            String url;
            if (APIConstant.API_VERSION == 2) {
                url = APIConstant.SERVER_URL +  "/v2/subscription/view";
                map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                map.put("package_name", Utilities.getPackageName(mContext));
                map.put("device_mac", Utilities.getDeviceMac(mContext));
                map.put("imei", Utilities.getDeviceIMEI(mContext));
                map.put("device_imei", Utilities.getDeviceIMEI(mContext));
                map.put("imsi", Utilities.getIMSI(mContext));
                map.put("os_ver", "Android " + Build.VERSION.RELEASE);

                if (APIConstant.ENCRYPT_MODE) {
                    String encryptedRequestBody = Utilities.encryptToAES(gson.toJson(map), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                    jsonBody.put("data", encryptedRequestBody);
                    jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                } else {
                    jsonBody = new JSONObject(gson.toJson(map));
                }
            } else {
                url = APIConstant.SERVER_URL +  "/v1/subscription/view";
                map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                map.put("package_name", Utilities.getPackageName(mContext));
                jsonBody = new JSONObject(gson.toJson(map));
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, getAPIAccessSuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {
                // Volley calls getHeaders when it sends the request and again on each retry. The
                // token is therefore read from LocalData at send time, and a token stored after
                // queue.add but before sending is still used.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "Bearer " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    /**
     * Builds the license from the subscription data. Each status flag is true only when its field
     * is the number 1 or text that parses to 1. A missing field gives 0, and so false.
     */
    private Response.Listener<JSONObject> getAPIAccessSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        JSONObject data;
                        if (APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE) {
                            String decryptedResponseBody = Utilities.decryptFromAES(response.optString("data"), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                            data = new JSONObject(decryptedResponseBody);
                        } else {
                            data = response.optJSONObject("data");
                        }
                        String service_order = data.optString("service_order");
                        XendityLicense xLicense = new XendityLicense();
                        xLicense.MBLicenseKey = data.optString("microblink_key");
                        xLicense.ScannerStatus = data.optInt("microblink_status", 0) == 1;
                        xLicense.FaceDetectionStatus = data.optInt("facematch_status", 0) == 1;
                        xLicense.IDVerificationStatus = data.optInt("idv_status", 0) == 1;
                        xLicense.KBAStatus =  data.optInt("kba_status", 0) == 1;
                        // An absent service_order gives an empty string, and splitting it yields
                        // an array holding one empty string, not an empty array. The text "2,1,3"
                        // gives three entries in that order, with no spaces trimmed.
                        xLicense.ServiceOrders = service_order.split(",");
                        // Version 2 reads separate limits for scanning and face matching from
                        // no_of_retry_step1 and no_of_retry_step2. Version 1 reads both from the
                        // same no_of_scan_allow. Each falls back to 3 when its field is missing or
                        // not numeric.
                        xLicense.MaxScanAttempt = data.optInt(APIConstant.API_VERSION == 2 ? "no_of_retry_step1" : "no_of_scan_allow", 3);
                        xLicense.MaxFaceMatchAttempt = data.optInt(APIConstant.API_VERSION == 2 ? "no_of_retry_step2" : "no_of_scan_allow", 3);
                        xLicense.BillingDomain = data.optString("billing_url");
                        xRequestReceiver.completeGetSubscriptionSuccess(xLicense);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("getAPIAccessSuccessListener: " + response.toString());
                }
                Log.d(TAG, "getAPIAccessSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /***************************************************** CREATING IMAGE SERVICE ***************************************************/
    public void createImage(ValvanoImage xcImage, CompleteRequestDataProcess xRequestReceiver) {
        // Uploads one image. Version 1 nests the serialized image under an Image key, with no
        // device fields and no digest. Version 2 flattens the image fields into the body, adds
        // device fields and the extra digest, and encrypts the result when ENCRYPT_MODE is set.
        try {
            String url;
            JSONObject jsonBody = new JSONObject();
            if (APIConstant.API_VERSION == 2) {
                url = APIConstant.SERVER_URL +  "/v2/image/save";
                // ValvanoImage's Gson field names become the top-level keys, and the device
                // fields are added beside them.
                jsonBody = new JSONObject(gson.toJson(xcImage));
                jsonBody.put("package_name", Utilities.getPackageName(mContext));
                jsonBody.put("device_mac", Utilities.getDeviceMac(mContext));
                jsonBody.put("device_imei", Utilities.getDeviceIMEI(mContext));
                jsonBody.put("imei", Utilities.getDeviceIMEI(mContext));
                jsonBody.put("device_model", Build.MODEL);
                jsonBody.put("device_brand", Build.BRAND);
                jsonBody.put("date", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd"));
                jsonBody.put("os_ver", "Android " + Build.VERSION.RELEASE);

                // extra is the result of Utilities.stringToMD5String over one concatenation, in
                // this order: stored API key, device MAC, onboarding id,
                // APIConstant.OnBoardingIDMD5, today's date as yyyy-MM-dd, IMEI, package name.
                // Every method here that sends extra builds it in this order and differs only in
                // which onboarding id goes third. Changing the order or the date format changes
                // the result.
                String pre_hash = LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key") + Utilities.getDeviceMac(mContext) + xcImage.onBoardingID + APIConstant.OnBoardingIDMD5;
                pre_hash += Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd");
                jsonBody.put("extra", Utilities.stringToMD5String(pre_hash + Utilities.getDeviceIMEI(mContext) + Utilities.getPackageName(mContext)));

                if (APIConstant.ENCRYPT_MODE) {
                    String encryptedRequestBody = Utilities.encryptToAES(jsonBody.toString(), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                    JSONObject finalRequestBody = new JSONObject();
                    finalRequestBody.put("data", encryptedRequestBody);
                    finalRequestBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                    jsonBody = finalRequestBody;
                } else {
                    // Without encryption the body is re-parsed from its own text, which yields an
                    // object with the same fields.
                    jsonBody = new JSONObject(jsonBody.toString());
                }
            } else {
                url = APIConstant.SERVER_URL +  "/v1/images/create";
                jsonBody.put("Image", new JSONObject(gson.toJson(xcImage)));
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, createImageSuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    // The scheme depends on the version: version 2 sends access_token followed by
                    // the token, version 1 sends Bearer. Other methods each fix one scheme, so a
                    // change of scheme has to be made per method.
                    if (APIConstant.API_VERSION == 2) {
                        map.put("authorization", "access_token " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    } else {
                        map.put("authorization", "Bearer " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    }
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> createImageSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success", false) && response.has("data")) {
                        // Version 2 decrypts when ENCRYPT_MODE is set and reads
                        // image_reference_id. Version 1 never decrypts and reads ref_id and url. A
                        // missing id field gives an empty string, which is still reported as
                        // success.
                        if (APIConstant.API_VERSION == 2) {
                            JSONObject data = APIConstant.ENCRYPT_MODE ?
                                    new JSONObject(Utilities.decryptFromAES(response.optString("data"), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key")))
                                    : response.optJSONObject("data");
                            String refID = data.optString("image_reference_id");
                            // Version 2 returns no image URL
                            xRequestReceiver.completeCreateImageSuccess(refID, "");
                        } else {
                            // getJSONObject throws when data is absent or not an object, so that
                            // case reports the 502 text instead of passing on a null.
                            JSONObject data = response.getJSONObject("data");
                            String refID = data.optString("ref_id");
                            String imageUrl = data.optString("url");
                            xRequestReceiver.completeCreateImageSuccess(refID, imageUrl);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("createImageSuccessListener: " + response.toString());
                }
                Log.d(TAG, "createImageSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /*************************************************************** SAVING ID SERVICE ***************************************************************/
    public void saveData(XCardResult xcResult, JSONObject imageRefs, String onBoardingID, CompleteRequestDataProcess xRequestReceiver) {
        try {
            // Collects the scanned card fields into id_info as strings. Its own extra entry is
            // always empty; the version 2 digest is a separate extra field in the outer body.
            // Version 1 nests id_info as an object, and version 2 places it inside the outer map
            // before serializing.
            Map<String, String> id_info = new HashMap<>();
            id_info.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            // An empty LocalData.mUserID is sent as "0"; any other value is sent unchanged.
            id_info.put("user_id", LocalData.mUserID.isEmpty() ? "0" : LocalData.mUserID);
            id_info.put("extra", "");
            id_info.put("onboarding_id", onBoardingID);
            // The regex \n matches each line break, so a two-line name "A\nB" is sent as "A B".
            // The address gets the same treatment; the other fields are sent as scanned.
            id_info.put("fullName", xcResult.mFrontName.replaceAll("\\n", " "));
            id_info.put("gender", xcResult.mGender);
            id_info.put("documentNumber", xcResult.mDocumentNumber);
            id_info.put("address", xcResult.mAddress.replaceAll("\\n", " "));
            id_info.put("placeOfBirth", xcResult.mPlaceOfBirth);
            id_info.put("nationality", xcResult.mNationality);
            id_info.put("dateOfBirth", xcResult.mDateOfBirth);
            // Front values win when non-empty. An empty front expiry or issue date falls back to
            // the back value, so a front "" with a back "X" sends "X".
            id_info.put("expiredDate", xcResult.mFrontExpiry.isEmpty() ? xcResult.mBackExpiry : xcResult.mFrontExpiry);
            id_info.put("dateOfIssue", xcResult.mFrontDateIssued.isEmpty() ? xcResult.mBackDateIssued : xcResult.mFrontDateIssued);
            id_info.put("backDocumentNumber", xcResult.mBackDocumentNumber);
            id_info.put("citizenship", xcResult.mCitizenship);
            id_info.put("religion", xcResult.mReligion);
            id_info.put("cardNumber", xcResult.mCardNumber);

            String url;
            JSONObject jsonBody = new JSONObject();
            // Values are Objects because id_info is stored here as a map, and Gson writes it as a
            // nested JSON object, not as a string.
            Map<String, Object> map = new HashMap<>();
            if (APIConstant.API_VERSION == 2) {
                url = APIConstant.SERVER_URL +  "/v2/webservices/save-data";
                map.put("id_info", id_info);
                map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                map.put("onboarding_id", onBoardingID);
                map.put("package_name", Utilities.getPackageName(mContext));
                map.put("device_mac", Utilities.getDeviceMac(mContext));
                map.put("device_imei", Utilities.getDeviceIMEI(mContext));
                map.put("imei", Utilities.getDeviceIMEI(mContext));
                map.put("device_model", Build.MODEL);
                map.put("device_brand", Build.BRAND);
                map.put("date", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd"));
                map.put("platform", "Android");
                map.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                map.put("billing_version", "1");
                // ref_id is LocalData.mReferenceID when set and the onboarding id otherwise.
                // Version 1 instead sends a new value from Utilities.generateRandomString(24) on
                // each call.
                map.put("ref_id", LocalData.mReferenceID.isEmpty() ? onBoardingID : LocalData.mReferenceID);
                map.put("os_ver", "Android " + Build.VERSION.RELEASE);

                String pre_hash = LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key") + Utilities.getDeviceMac(mContext) + onBoardingID + APIConstant.OnBoardingIDMD5;
                pre_hash += Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd");
                map.put("extra", Utilities.stringToMD5String(pre_hash + Utilities.getDeviceIMEI(mContext) + Utilities.getPackageName(mContext)));

                if (APIConstant.ENCRYPT_MODE) {
                    String encryptedRequestBody = Utilities.encryptToAES(gson.toJson(map), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                    jsonBody.put("data", encryptedRequestBody);
                    jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                } else {
                    jsonBody = new JSONObject(gson.toJson(map));
                }
            } else {
                url = APIConstant.SERVER_URL +  "/v1/webservices/save-data";
                jsonBody.put("id_info", new JSONObject(gson.toJson(id_info)));
                jsonBody.put("onboarding_id", onBoardingID);
                jsonBody.put("ref_id", Utilities.generateRandomString(24));
                jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                // Image references are optional. Only the keys present in imageRefs are copied,
                // and a null imageRefs sends none.
                if (imageRefs != null) {
                    // The keys are renamed on the way: refFrontID becomes id_image, refFace
                    // becomes crop_image and refBackID becomes id_back_image. Version 2 does not
                    // send imageRefs at all.
                    if (imageRefs.has("refFrontID")) {
                        jsonBody.put("id_image", imageRefs.optString("refFrontID"));
                    }

                    if (imageRefs.has("refFace")) {
                        jsonBody.put("crop_image", imageRefs.optString("refFace"));
                    }

                    if (imageRefs.has("refBackID")) {
                        jsonBody.put("id_back_image", imageRefs.optString("refBackID"));
                    }
                }
                // device_type is sent as the number 1, not as a string.
                jsonBody.put("device_type", 1);
            }

            // Formulate the request and handle the response.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, saveDataSuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "access_token " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> saveDataSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        // done marks a reply whose data is a bare true instead of an object.
                        // Without decryption, optBoolean accepts a JSON true or the text "true" in
                        // any letter case. An object in data gives false, and the object is then
                        // read instead.
                        boolean done;
                        JSONObject data;
                        if (APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE) {
                            String decryptedResponseBody = Utilities.decryptFromAES(response.optString("data"), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                            // Boolean.parseBoolean is true only for the text true, in any letter case.
                            // Any other decrypted text gives false here.
                            done = Boolean.parseBoolean(decryptedResponseBody);
                            // The text true is no JSON object; it stands for an empty one here.
                            data = done ? new JSONObject() : new JSONObject(decryptedResponseBody);
                        } else {
                            done = response.optBoolean("data", false);
                            data = done ? new JSONObject() : response.optJSONObject("data");
                        }

                        // Version 2 accepts the save only when data.status is 200. Version 1 has
                        // no status and accepts only the bare true, so in version 1 a reply with
                        // an object in data always ends in the 501 error. For example, decrypted
                        // text with status 200 and a ref_id gives done false and saved true.
                        boolean saved;
                        if (APIConstant.API_VERSION == 2) {
                            saved = data.optInt("status") == 200;
                        } else {
                            saved = done;
                        }

                        // A bare true reports success with an empty ref id and all three
                        // similarity checks passed.
                        if (done) {
                            xRequestReceiver.completeSaveDataSuccess("", true, true, true);
                            return;
                        }

                        // For an accepted version 2 reply, ref_id and the three similarity flags
                        // come from the nested text_similarity_result object. Any flag that is
                        // absent reads as false.
                        if (saved) {
                            JSONObject textSimilarity = data.optJSONObject("text_similarity_result");
                            xRequestReceiver.completeSaveDataSuccess(data.optString("ref_id"), textSimilarity.optBoolean("name_similarity_status"),
                                    textSimilarity.optBoolean("document_number_similarity_status"), textSimilarity.optBoolean("frontback_number_similarity_status"));
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("saveDataSuccessListener: " + response.toString());
                }
                Log.d(TAG, "saveDataSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /************************************************************** UPLOAD LIVENESS ***********************************************************/
    public void uploadLiveness(String video, CompleteRequestDataProcess xRequestReceiver) {
        try {
            // Sends the video string inside an object under the ocr key. The onboarding id comes
            // from LocalData.mFaceOnBoardingID rather than from a parameter. The fields are the
            // same in both versions, and no extra digest is added.
            JSONObject ocr = new JSONObject();
            ocr.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            ocr.put("onboarding_id", LocalData.mFaceOnBoardingID);
            ocr.put("device_imei", Utilities.getDeviceIMEI(mContext));
            ocr.put("device_mac", Utilities.getDeviceMac(mContext));
            ocr.put("device_brand", Build.BRAND);
            ocr.put("device_model", Build.MODEL);
            ocr.put("platform", "Android");
            ocr.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            ocr.put("video", video);

            JSONObject rawData = new JSONObject();
            rawData.put("ocr", ocr);

            JSONObject jsonBody;
            // Encryption happens only when version 2 and ENCRYPT_MODE both hold, so a version 1
            // build with ENCRYPT_MODE set still sends plain JSON. The listener applies the same
            // test before decrypting.
            if (APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE) {
                String encryptedRequestBody = Utilities.encryptToAES(rawData.toString(), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                jsonBody = new JSONObject();
                jsonBody.put("data", encryptedRequestBody);
                jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            } else {
                jsonBody = new JSONObject(rawData.toString());
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, APIConstant.SERVER_URL + (APIConstant.API_VERSION == 2 ? "/v2/webservices/liveness" : "/v1/webservices/liveness"), jsonBody, uploadLivenessSuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "access_token " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> uploadLivenessSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        JSONObject data;
                        if (APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE) {
                            data = new JSONObject(Utilities.decryptFromAES(response.optString("data"), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key")));
                        } else {
                            data = response.getJSONObject("data");
                        }
                        // is_identical must be 1 to count as a match. percentage defaults to 0 and
                        // best_frame to an empty string when missing.
                        boolean face_identical = data.optInt("is_identical", 0) == 1;
                        double face_confidence = data.optDouble("percentage", 0);
                        String bestFrame = data.optString("best_frame");
                        xRequestReceiver.completeUploadLiveness(face_identical, face_confidence, bestFrame);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("uploadLivenessSuccessListener: " + response.toString());
                }
                Log.d(TAG, "uploadLivenessSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /*************************************************************** FACE MATCHING ***********************************************************/
    public void uploadFaceMatch(String refID1, String refID2, int attempt, CompleteRequestDataProcess xRequestReceiver) {
        // Asks the server to compare two stored images by reference, with attempt sent as counter.
        // Version 2 sends the references flat as image_ref_1 and image_ref_2. Version 1 nests them
        // as references.ref1 and ref2 and wraps the whole form under WebserviceForm.
        try {
            String url;
            JSONObject jsonBody = new JSONObject();
            Map<String, Object> map = new HashMap<>();
            if (APIConstant.API_VERSION == 2) {
                url = APIConstant.SERVER_URL +  "/v2/webservices/face-match";
                map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                map.put("onboarding_id", LocalData.mFaceOnBoardingID);
                map.put("package_name", Utilities.getPackageName(mContext));
                map.put("device_mac", Utilities.getDeviceMac(mContext));
                map.put("device_imei", Utilities.getDeviceIMEI(mContext));
                map.put("device_model", Build.MODEL);
                map.put("device_brand", Build.BRAND);
                map.put("date", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd"));
                map.put("platform", "Android");
                map.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                // Gson writes the int counter as a JSON number, for example 2 rather than "2",
                // which is why this map holds Objects.
                map.put("counter", attempt);
                map.put("image_ref_1", refID1);
                map.put("image_ref_2", refID2);
                map.put("os_ver", "Android " + Build.VERSION.RELEASE);

                String pre_hash = LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key") + Utilities.getDeviceMac(mContext) + LocalData.mFaceOnBoardingID + APIConstant.OnBoardingIDMD5;
                pre_hash += Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd");
                map.put("extra", Utilities.stringToMD5String(pre_hash + Utilities.getDeviceIMEI(mContext) + Utilities.getPackageName(mContext)));

                if (APIConstant.ENCRYPT_MODE) {
                    String encryptedRequestBody = Utilities.encryptToAES(gson.toJson(map), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                    jsonBody.put("data", encryptedRequestBody);
                    jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                } else {
                    jsonBody = new JSONObject(gson.toJson(map));
                }
            } else {
                url = APIConstant.SERVER_URL +  "/v1/webservices/face-match2";
                Map<String, String> references = new HashMap<>();
                references.put("ref1", refID1);
                references.put("ref2", refID2);
                map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                map.put("onboarding_id", LocalData.mFaceOnBoardingID);
                map.put("device_imei", Utilities.getDeviceIMEI(mContext));
                map.put("device_mac", Utilities.getDeviceMac(mContext));
                map.put("device_brand", Build.BRAND);
                map.put("device_model", Build.MODEL);
                map.put("platform", "Android");
                map.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                map.put("counter", attempt);
                map.put("references", references);
                jsonBody.put("WebserviceForm", new JSONObject(gson.toJson(map)));
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, uploadFaceMatchSuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "access_token " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> uploadFaceMatchSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        if (APIConstant.API_VERSION == 2) {
                            JSONObject data = APIConstant.ENCRYPT_MODE ?
                                    new JSONObject(Utilities.decryptFromAES(response.optString("data"), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key")))
                                    : response.optJSONObject("data");
                            // Version 2 nests the outcome under data.result, and a missing result
                            // throws and reports 502. isIdentical must be a boolean or the text
                            // true, and confidence defaults to 0.0. Version 2 returns no service
                            // reference id, so an empty string is passed on.
                            JSONObject result = data.getJSONObject("result");
                            boolean face_identical = result.optBoolean("isIdentical", false);
                            double face_confidence = result.optDouble("confidence", 0.0);
                            xRequestReceiver.completeUploadFaceMatch(face_identical, face_confidence, "");
                        } else {
                            // Version 1 reads flat face_identical, face_confidence and
                            // service_reference_id fields, with false, 0 and an empty string as
                            // fallbacks.
                            JSONObject data = response.getJSONObject("data");
                            boolean face_identical = data.optBoolean("face_identical", false);
                            double face_confidence = data.optDouble("face_confidence", 0);
                            String serviceID = data.optString("service_reference_id");
                            xRequestReceiver.completeUploadFaceMatch(face_identical, face_confidence, serviceID);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("uploadFaceMatchSuccessListener: " + response.toString());
                }
                Log.d(TAG, "uploadFaceMatchSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    public void saveFace(boolean face_identical, double face_confidence, CompleteRequestDataProcess xRequestReceiver) {
        try {
            // Both versions send these two values but in different shapes. Version 1 nests
            // faceResult as an object. Version 2 stores faceResult.toString(), so the field
            // arrives as a JSON string such as "{\"face_identical\":true,\"face_confidence\":0.9}"
            // that has to be parsed again.
            JSONObject faceResult = new JSONObject();
            faceResult.put("face_identical", face_identical);
            faceResult.put("face_confidence", face_confidence);

            String url;
            JSONObject jsonBody = new JSONObject();
            Map<String, Object> map = new HashMap<>();
            if (APIConstant.API_VERSION == 2) {
                url = APIConstant.SERVER_URL +  "/v2/webservices/save-face";
                map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                map.put("onboarding_id", LocalData.mFaceOnBoardingID);
                map.put("package_name", Utilities.getPackageName(mContext));
                map.put("device_mac", Utilities.getDeviceMac(mContext));
                map.put("device_imei", Utilities.getDeviceIMEI(mContext));
                map.put("imei", Utilities.getDeviceIMEI(mContext));
                map.put("device_model", Build.MODEL);
                map.put("device_brand", Build.BRAND);
                map.put("date", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd"));
                map.put("platform", "Android");
                map.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                map.put("billing_version", "1");
                map.put("face_result", faceResult.toString());
                map.put("ref_id", LocalData.mReferenceID.isEmpty() ? LocalData.mFaceOnBoardingID : LocalData.mReferenceID);
                map.put("os_ver", "Android " + Build.VERSION.RELEASE);

                String pre_hash = LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key") + Utilities.getDeviceMac(mContext) + LocalData.mFaceOnBoardingID + APIConstant.OnBoardingIDMD5;
                pre_hash += Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd");
                map.put("extra", Utilities.stringToMD5String(pre_hash + Utilities.getDeviceIMEI(mContext) + Utilities.getPackageName(mContext)));

                if (APIConstant.ENCRYPT_MODE) {
                    String encryptedRequestBody = Utilities.encryptToAES(gson.toJson(map), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                    jsonBody.put("data", encryptedRequestBody);
                    jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                } else {
                    jsonBody = new JSONObject(gson.toJson(map));
                }
            } else {
                url = APIConstant.SERVER_URL +  "/v1/webservices/save-face";
                jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                jsonBody.put("onboarding_id", LocalData.mFaceOnBoardingID);
                // As in saveData, version 1 sends a random ref_id and device_type 1, with no
                // device or digest fields.
                jsonBody.put("ref_id", Utilities.generateRandomString(24));
                jsonBody.put("device_type", 1);
                jsonBody.put("face_result", faceResult);
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, saveFaceSuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {
                // Unlike saveData, this request uses the Bearer scheme in both versions.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "Bearer " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> saveFaceSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        // done first takes the bare boolean in data, which is all version 1
                        // checks. Version 2 replaces it with whether data.status equals 200, so a
                        // bare true is not enough there.
                        boolean done = response.optBoolean("data", false);
                        if (APIConstant.API_VERSION == 2 ) {
                            JSONObject data = APIConstant.ENCRYPT_MODE ?
                                    new JSONObject(Utilities.decryptFromAES(response.optString("data"), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key")))
                                    : response.optJSONObject("data");
                            done= data.optInt("status") == 200;
                        }

                        if (done) {
                            xRequestReceiver.completeSaveFaceSuccess();
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("saveFaceSuccessListener: " + response.toString());
                }
                Log.d(TAG, "saveFaceSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /***************************************************** VERSION CHECK AND EXTRACT QR *****************************************************/
    public void uploadVersionCheck(Bitmap hologram, CompleteRequestDataProcess xRequestReceiver) {
        try {
            // The URL is always the version 2 path, whatever API_VERSION holds. The body is
            // encrypted whenever ENCRYPT_MODE is set, without checking API_VERSION.
            String url = APIConstant.SERVER_URL +  "/v2/landmark/version-check";
            JSONObject jsonBody = new JSONObject();
            Map<String, Object> map = new HashMap<>();
            map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            map.put("onboarding_id", LocalData.mScannerOnBoardingID);
            map.put("package_name", Utilities.getPackageName(mContext));
            // Image quality comes from ValvanoSDK.HologramQuality. In encrypt mode the base64
            // image is part of the encrypted body.
            map.put("hologram_image", Utilities.getStandardBase64String(hologram, ValvanoSDK.HologramQuality));

            String pre_hash = LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key") + Utilities.getDeviceMac(mContext) + LocalData.mScannerOnBoardingID + APIConstant.OnBoardingIDMD5;
            pre_hash += Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd");
            map.put("extra", Utilities.stringToMD5String(pre_hash + Utilities.getDeviceIMEI(mContext) + Utilities.getPackageName(mContext)));
            if (APIConstant.ENCRYPT_MODE) {
                String encryptedRequestBody = Utilities.encryptToAES(gson.toJson(map), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                jsonBody.put("data", encryptedRequestBody);
                jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            } else {
                jsonBody = new JSONObject(gson.toJson(map));
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, uploadVersionCheckSuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "Bearer " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> uploadVersionCheckSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        JSONObject data;
                        if (APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE) {
                            data = new JSONObject(Utilities.decryptFromAES(response.optString("data"), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key")));
                        } else {
                            data = response.getJSONObject("data");
                        }

                        // A doc_type of 0 or an absent one is rejected with the 411 text. Any
                        // other value is reported as a boolean that is true only for 2, so 1 and 3
                        // both give false.
                        int doc_type = data.optInt("doc_type", 0);
                        if (doc_type == 0) {
                            // The caller gets this 411 text through completeRequestDataError below.
                            sError = "411-MyKad Type shown as unknown. Refer to Logs for further details.";
                        } else {
                            xRequestReceiver.completeUploadVersionCheck(doc_type == 2);
                            return;
                        }
                    }
                }catch (Exception e) {
                    // This catch takes any Exception, not just JSONException, so any runtime error
                    // while reading the reply also reports 502.
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("uploadVersionCheckSuccessListener: " + response.toString());
                }
                Log.d(TAG, "uploadVersionCheckSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /************************************************************ HOLOGRAM ***********************************************************/
    public void uploadHologram(Bitmap hologram, boolean rescan, CompleteRequestDataProcess xRequestReceiver) {
        try {
            String url;
            JSONObject jsonBody = new JSONObject();
            Map<String, Object> map = new HashMap<>();
            // Sends the hologram bitmap as a base64 string. Version 2 uses
            // LocalData.mScannerOnBoardingID with the full device set, the rescan flag and the
            // digest. Version 1 uses LocalData.mHologramOnBoardingID, names the image field
            // hologram and nests everything under Image.
            if (APIConstant.API_VERSION == 2) {
                url = APIConstant.SERVER_URL +  "/v2/landmark/perform-hologram";
                map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                map.put("onboarding_id", LocalData.mScannerOnBoardingID);
                map.put("package_name", Utilities.getPackageName(mContext));
                map.put("device_mac", Utilities.getDeviceMac(mContext));
                map.put("device_imei", Utilities.getDeviceIMEI(mContext));
                map.put("imei", Utilities.getDeviceIMEI(mContext));
                map.put("device_model", Build.MODEL);
                map.put("device_brand", Build.BRAND);
                map.put("date", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd"));
                map.put("platform", "Android");
                map.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                map.put("hologram_image", Utilities.getStandardBase64String(hologram, ValvanoSDK.HologramQuality));
                map.put("os_ver", "Android " + Build.VERSION.RELEASE);
                // The rescan flag is sent as a JSON boolean.
                map.put("rescan", rescan);

                String pre_hash = LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key") + Utilities.getDeviceMac(mContext) + LocalData.mScannerOnBoardingID + APIConstant.OnBoardingIDMD5;
                pre_hash += Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd");
                map.put("extra", Utilities.stringToMD5String(pre_hash + Utilities.getDeviceIMEI(mContext) + Utilities.getPackageName(mContext)));
                if (APIConstant.ENCRYPT_MODE) {
                    String encryptedRequestBody = Utilities.encryptToAES(gson.toJson(map), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                    jsonBody.put("data", encryptedRequestBody);
                    jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                } else {
                    jsonBody = new JSONObject(gson.toJson(map));
                }
            } else {
                url = APIConstant.SERVER_URL +  "/v1/images/hologram";
                map.put("onboarding_id", LocalData.mHologramOnBoardingID);
                map.put("hologram", Utilities.getStandardBase64String(hologram, ValvanoSDK.HologramQuality));
                map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));

                // Convert Map to Json format
                jsonBody.put("Image", new JSONObject(gson.toJson(map)));
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, uploadHologramSuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "Bearer " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> uploadHologramSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        String refID;
                        // data may be a string or an object, and optString returns text either
                        // way, giving an object as its JSON text. With version 2 and ENCRYPT_MODE
                        // that text is decrypted first, and the rest of the listener works on the
                        // result.
                        String decryptedResponseBody = response.optString("data");
                        if (APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE) {
                            decryptedResponseBody = Utilities.decryptFromAES(decryptedResponseBody, LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                        }

                        // Removing every double quote lets a quoted reply such as "\"skip\"" still
                        // match skip. The false test below uses the text as it was before the
                        // quotes were removed.
                        String unquotedResponseBody = decryptedResponseBody.replaceAll("\"", "");
                        boolean validId = !decryptedResponseBody.equalsIgnoreCase("false");

                        // check if Hologram service is skip
                        if (unquotedResponseBody.equalsIgnoreCase("skip")) {
                            // A skipped hologram check reports an empty ref id, no score, the skip
                            // flag set, and the raw reply text.
                            xRequestReceiver.completeUploadHologram("", null, true, response.toString());
                            return;
                        } else {
                            if (!validId) {
                                xRequestReceiver.completeRequestDataError("408-Hologram Server Session Expired.");
                                return;
                            } else {
                                if (response.has("data")) {
                                    HologramScore score = null;

                                    // Any reply that is neither skip nor false must parse as a
                                    // JSON object; otherwise the exception is turned into the 502
                                    // text.
                                    JSONObject data = new JSONObject(decryptedResponseBody);

                                    int status = data.optInt("status", -1);

                                    // status 108 is reported as the 406 text before any score is
                                    // read. Other statuses, or a missing one read as -1, carry on.
                                    if (status == 108) {
                                        xRequestReceiver.completeRequestDataError("406-Hologram Server have detected possible different MyKad submitted for this Session.");
                                        return;
                                    }

                                    // optInt cannot turn an object into a number, so when
                                    // label_result is an object it returns the fallback 1 and this
                                    // branch is taken. A numeric label_result enters only when it
                                    // equals 1.
                                    if (data.has("label_result") && data.optInt("label_result", 1) == 1) {

                                        JSONObject labelResult = data.optJSONObject("label_result");
                                        score = gson.fromJson(labelResult.toString(), HologramScore.class);
                                        if (score != null) {
                                            // The overall percentage is always overwritten and
                                            // becomes NaN when its key is missing. The overall
                                            // score keeps the Gson value unless its key is
                                            // present.
                                            score.labelOverallPercent = labelResult.optDouble("overall_label_score_percentage");
                                            score.labelOverallScore = labelResult.has("overall_label_score") ? labelResult.optInt("overall_label_score") : score.labelOverallScore;
                                            // Each pass flag ends true if Gson already set it or
                                            // its alternative key is true. Either source can make
                                            // a check pass, and neither can clear it.
                                            score.labelOverallPass = score.labelOverallPass ? true : labelResult.optBoolean("overall_label_status");
                                            score.labelLongICPass = score.labelLongICPass ? true : labelResult.optBoolean("label_full_ic_number_pass");
                                            score.labelNamePass = score.labelNamePass ? true : labelResult.optBoolean("label_name_pass");
                                            score.labelGhostPass = score.labelGhostPass ? true : labelResult.optBoolean("label_ghost_pass");
                                        }

                                        xRequestReceiver.completeUploadHologram("", score, false, "");
                                        return;
                                    }

                                    // Without an accepted label result, the reply supplies ref_id,
                                    // and a score only when distance_score_normalised is present.
                                    // Otherwise score stays null and is passed on as null.
                                    refID = data.optString("ref_id");

                                    if (data.has("distance_score_normalised")) {
                                        score = gson.fromJson(data.toString(), HologramScore.class);
                                    }

                                    xRequestReceiver.completeUploadHologram(refID, score, false, "");
                                    return;
                                } else {
                                    xRequestReceiver.completeRequestDataError("409-Hologram Server Produce Unknown Error. ");
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("uploadHologramSuccessListener: " + response.toString());
                }
                Log.d(TAG, "uploadHologramSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /*************************************************************** LANDMARK ***********************************************************/
    public void uploadLandmark(HashMap<String, Object> map, CompleteRequestDataProcess xRequestReceiver) {
        // Writes its fields into the caller's map and sends that map, so the map passed in holds
        // all these keys after the call. Version 1 adds type and version strings, sends no device
        // fields or digest, and nests the map under Image.
        try {
            String url;
            JSONObject jsonBody = new JSONObject();
            if (APIConstant.API_VERSION == 2) {
                url = APIConstant.SERVER_URL +  "/v2/landmark/perform-landmark";
                map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                map.put("onboarding_id", LocalData.mScannerOnBoardingID);
                map.put("package_name", Utilities.getPackageName(mContext));
                map.put("device_mac", Utilities.getDeviceMac(mContext));
                map.put("device_imei", Utilities.getDeviceIMEI(mContext));
                map.put("imei", Utilities.getDeviceIMEI(mContext));
                map.put("device_model", Build.MODEL);
                map.put("device_brand", Build.BRAND);
                map.put("date", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd"));
                map.put("platform", "Android");
                map.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                map.put("billing_version", "1");
                map.put("os_ver", "Android " + Build.VERSION.RELEASE);

                String pre_hash = LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key") + Utilities.getDeviceMac(mContext) + LocalData.mScannerOnBoardingID + APIConstant.OnBoardingIDMD5;
                pre_hash += Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd");
                map.put("extra", Utilities.stringToMD5String(pre_hash + Utilities.getDeviceIMEI(mContext) + Utilities.getPackageName(mContext)));

                if (APIConstant.ENCRYPT_MODE) {
                    String encryptedRequestBody = Utilities.encryptToAES(gson.toJson(map), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                    jsonBody.put("data", encryptedRequestBody);
                    jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                } else {
                    jsonBody = new JSONObject(gson.toJson(map));
                }
            } else {
                url = APIConstant.SERVER_URL +  "/v1/images/landmatch";
                map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                map.put("type", "5");
                map.put("version", "l-v0.0.4");
                jsonBody.put("Image", new JSONObject(gson.toJson(map)));
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, uploadLandmarkSuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "Bearer " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> uploadLandmarkSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        JSONObject data;
                        if (APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE) {
                            data = new JSONObject(Utilities.decryptFromAES(response.optString("data"), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key")));
                        } else {
                            data = response.getJSONObject("data");
                        }
                        JSONObject landmarkScores = null;

                        // total_landmark is preferred over overall_Score, and both key names are
                        // case-sensitive. If neither is an object, the receiver gets null through
                        // the success callback.
                        if (data.has("total_landmark")) {
                            landmarkScores = data.optJSONObject("total_landmark");
                        } else if (data.has("overall_Score")) {
                            landmarkScores = data.optJSONObject("overall_Score");
                        }

                        xRequestReceiver.completeUploadLandmark(landmarkScores);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("uploadLandmarkSuccessListener: " + response.toString());
                }
                Log.d(TAG, "uploadLandmarkSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    public void serviceBilling(String onboardingID, int counter, int serviceID, int status, String tx_id, CompleteRequestDataProcess xRequestReceiver) {
        try {
            // Always posts to the version 2 billing path and encrypts whenever ENCRYPT_MODE is
            // set, without checking API_VERSION. counter, serviceID and status are ints and reach
            // the body as JSON numbers.
            String url = APIConstant.SERVER_URL +  "/v2/billing/start";
            JSONObject jsonBody = new JSONObject();
            Map<String, Object> map = new HashMap<>();
            map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            map.put("onboarding_id", onboardingID);
            // An empty LocalData.mReferenceID is sent as "-". saveData and saveFace instead fall
            // back to an onboarding id.
            map.put("ref_id", LocalData.mReferenceID.isEmpty() ? "-" : LocalData.mReferenceID);
            map.put("package_name", Utilities.getPackageName(mContext));
            map.put("device_mac", Utilities.getDeviceMac(mContext));
            map.put("device_model", Build.MODEL);
            map.put("device_brand", Build.BRAND);
            map.put("device_imei", Utilities.getDeviceIMEI(mContext));
            map.put("imei", Utilities.getDeviceIMEI(mContext));
            map.put("date", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd"));
            map.put("platform", "Android");
            map.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("os_ver", "Android " + Build.VERSION.RELEASE);
            map.put("counter", counter);
            map.put("service_id", serviceID);
            map.put("status", status);
            map.put("tx_id", tx_id);

            String pre_hash = LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key") + Utilities.getDeviceMac(mContext) + onboardingID + APIConstant.OnBoardingIDMD5;
            pre_hash += Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd");
            map.put("extra", Utilities.stringToMD5String(pre_hash + Utilities.getDeviceIMEI(mContext) + Utilities.getPackageName(mContext)));


            if (APIConstant.ENCRYPT_MODE) {
                String encryptedRequestBody = Utilities.encryptToAES(gson.toJson(map), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                jsonBody.put("data", encryptedRequestBody);
                jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            } else {
                jsonBody = new JSONObject(gson.toJson(map));
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, serviceBillingSuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "access_token " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> serviceBillingSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        // The reply is decrypted whenever ENCRYPT_MODE is set, by the same test
                        // that built the request. data.tx_id is returned, or an empty string when
                        // it is absent.
                        JSONObject data = APIConstant.ENCRYPT_MODE ?
                                new JSONObject(Utilities.decryptFromAES(response.optString("data"), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key")))
                                : response.optJSONObject("data");
                        xRequestReceiver.completeServiceBillingSuccess(data.optString("tx_id"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                // This listener logs only to logcat and does not use the LOG_DETAILS logger that
                // most of the other listeners use.
                Log.d(TAG, "serviceBillingSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /*************************************************************** OCR ******************************************************************/
    public void ocrInitTransaction(String serverUrl, String accessToken, CompleteRequestDataProcess xRequestReceiver) {
        try {
            // Starts an OCR billing transaction against the given serverUrl with the given
            // accessToken. The body is never encrypted and always has the shape {"ocrtran":
            // {...}}, holding the stored API key and LocalData.mScannerOnBoardingID.
            String url = serverUrl +  "/v1/billing/initial";
            Map<String, Object> map = new HashMap<>();
            map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            map.put("onboarding_id", LocalData.mScannerOnBoardingID);
            map.put("device_imei", Utilities.getDeviceIMEI(mContext));
            map.put("device_mac", Utilities.getDeviceMac(mContext));
            map.put("device_brand", Build.BRAND);
            map.put("device_model", Build.MODEL);
            map.put("platform", "Android");
            map.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("billing_version", "1");

            Map<String, Object> finalMap = new HashMap<>();
            finalMap.put("ocrtran", map);

            // Convert Map to Json format
            JSONObject jsonBody = new JSONObject(gson.toJson(finalMap));

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, ocrInitTransactionSuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    // accessToken is taken from the method argument, so this header does not
                    // follow later changes to the stored token.
                    map.put("authorization", "access_token " + accessToken);
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> ocrInitTransactionSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        // The receiver gets data.message. A data value that is not an object
                        // throws and reports 502.
                        JSONObject data = response.getJSONObject("data");
                        xRequestReceiver.completeOCRInitSuccess(data.optString("message"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                Log.d(TAG, "ocrInitTransactionSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    public void ocrCommitTransaction(String ref1, String ref2, String serverUrl, String accessToken, CompleteRequestDataProcess xRequestReceiver) {
        try {
            // Commits the OCR transaction for two references, nested as references.ref1 and ref2
            // inside the same ocrtran wrapper. It uses the explicit server URL and token in the
            // same way as ocrInitTransaction.
            String url = serverUrl +  "/v1/billing/ocr-transaction";
            Map<String, Object> map = new HashMap<>();
            Map<String, String> mapRef = new HashMap<>();
            mapRef.put("ref1", ref1);
            mapRef.put("ref2", ref2);
            map.put("references", mapRef);
            map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            map.put("onboarding_id", LocalData.mScannerOnBoardingID);
            map.put("device_imei", Utilities.getDeviceIMEI(mContext));
            map.put("device_mac", Utilities.getDeviceMac(mContext));
            map.put("device_brand", Build.BRAND);
            map.put("device_model", Build.MODEL);
            map.put("platform", "Android");
            map.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("billing_version", "1");

            Map<String, Object> finalMap = new HashMap<>();
            finalMap.put("ocrtran", map);

            // Convert Map to Json format
            JSONObject jsonBody = new JSONObject(gson.toJson(finalMap));

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, ocrCommitTransactionSuccessListener(xRequestReceiver),
                    reqErrorListener(xRequestReceiver)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "access_token " + accessToken);
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> ocrCommitTransactionSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        // The receiver gets data.service_reference_id, or an empty string when it
                        // is absent.
                        JSONObject data = response.getJSONObject("data");
                        xRequestReceiver.completeOCRCommitSuccess(data.optString("service_reference_id"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                Log.d(TAG, "ocrCommitTransactionSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /***************************************************************** VERIFY ID *****************************************************************/
    public void verifyID(String onboardingID, CompleteRequestDataProcess xRequestReceiver) {
        try {
            // Always posts to the version 2 ID verification path. Unlike the version check and
            // billing calls, encryption here needs both API_VERSION 2 and ENCRYPT_MODE.
            String url = APIConstant.SERVER_URL +  "/v2/document/id-verification";
            JSONObject jsonBody = new JSONObject();
            Map<String, String> map = new HashMap<>();
            map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            map.put("onboarding_id", onboardingID);
            map.put("user_id", LocalData.mUserID.isEmpty() ? "0" : LocalData.mUserID);
            map.put("package_name", Utilities.getPackageName(mContext));
            map.put("device_mac", Utilities.getDeviceMac(mContext));
            map.put("device_imei", Utilities.getDeviceIMEI(mContext));
            map.put("imei", Utilities.getDeviceIMEI(mContext));
            map.put("device_model", Build.MODEL);
            map.put("device_brand", Build.BRAND);
            map.put("date", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd"));
            map.put("platform", "Android");
            map.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("os_ver", "Android " + Build.VERSION.RELEASE);

            String pre_hash = LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key") + Utilities.getDeviceMac(mContext) + onboardingID + APIConstant.OnBoardingIDMD5;
            pre_hash += Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd");
            map.put("extra", Utilities.stringToMD5String(pre_hash + Utilities.getDeviceIMEI(mContext) + Utilities.getPackageName(mContext)));

            if (APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE) {
                String encryptedRequestBody = Utilities.encryptToAES(gson.toJson(map), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                jsonBody.put("data", encryptedRequestBody);
                jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            } else {
                jsonBody = new JSONObject(gson.toJson(map));
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, verifyIDSuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "access_token " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> verifyIDSuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    JSONObject data = null;
                    // With version 2 and ENCRYPT_MODE, the data field is decrypted without
                    // checking success, so a reply with success false but a data field still
                    // reaches completeVerifyIDSuccess. Otherwise success must be true and data an
                    // object.
                    if (APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE && response.has("data")) {
                        data = new JSONObject(Utilities.decryptFromAES(response.optString("data"), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key")));
                    } else if (response.optBoolean("success") && response.has("data")) {
                        data = response.getJSONObject("data");
                    }

                    if (data != null) {
                        // status defaults to -1 when missing, and profile is null when absent or
                        // not an object.
                        xRequestReceiver.completeVerifyIDSuccess(data.optInt("status", -1), data.optJSONObject("profile"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("verifyIDSuccessListener: " + response.toString());
                }
                Log.d(TAG, "verifyIDSuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /***************************************************************** KNOWLEDGE BASED ANSWER **************************************************************************/
    public void requestKBA(String onboardingID, String ref_no, CompleteRequestDataProcess xRequestReceiver) {
        try {
            // Requests knowledge-based questions for ref_no under the given onboarding id. The
            // fields, digest and encryption rule match verifyID, with ref_no added.
            String url = APIConstant.SERVER_URL +  "/v2/document/request-kba";
            JSONObject jsonBody = new JSONObject();
            Map<String, String> map = new HashMap<>();
            map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            map.put("onboarding_id", onboardingID);
            map.put("user_id", LocalData.mUserID.isEmpty() ? "0" : LocalData.mUserID);
            map.put("package_name", Utilities.getPackageName(mContext));
            map.put("device_mac", Utilities.getDeviceMac(mContext));
            map.put("imei", Utilities.getDeviceIMEI(mContext));
            map.put("device_imei", Utilities.getDeviceIMEI(mContext));
            map.put("device_model", Build.MODEL);
            map.put("device_brand", Build.BRAND);
            map.put("date", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd"));
            map.put("platform", "Android");
            map.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("ref_no", ref_no);
            map.put("os_ver", "Android " + Build.VERSION.RELEASE);

            String pre_hash = LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key") + Utilities.getDeviceMac(mContext) + onboardingID + APIConstant.OnBoardingIDMD5;
            pre_hash += Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd");
            map.put("extra", Utilities.stringToMD5String(pre_hash + Utilities.getDeviceIMEI(mContext) + Utilities.getPackageName(mContext)));

            if (APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE) {
                String encryptedRequestBody = Utilities.encryptToAES(gson.toJson(map), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                jsonBody.put("data", encryptedRequestBody);
                jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            } else {
                jsonBody = new JSONObject(gson.toJson(map));
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, requestKBASuccessListener(xRequestReceiver),
            reqErrorListener(xRequestReceiver)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "access_token " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> requestKBASuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        // The questions sit two levels deep: data.question is an object whose own
                        // question field is the array passed on, as in
                        // {"question":{"question":[...]}}. A missing inner array passes null to
                        // the receiver.
                        JSONObject data = APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE ?
                                new JSONObject(Utilities.decryptFromAES(response.optString("data"), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"))).optJSONObject("question")
                                : response.getJSONObject("data").optJSONObject("question");
                        xRequestReceiver.completeRequestKBASuccess(data.optJSONArray("question"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("requestKBASuccessListener: " + response.toString());
                }
                Log.d(TAG, "requestKBASuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /******************************************************** VERIFY KBA ****************************************************************/
    public void verifyKBA(String onboardingID, String ref_no, AnswerKBA[] answers, CompleteRequestDataProcess xRequestReceiver) {
        try {
            // Sends the answers for ref_no with the same header scheme, digest and encryption rule
            // as requestKBA.
            String url = APIConstant.SERVER_URL +  "/v2/document/verify-kba";
            JSONObject jsonBody = new JSONObject();
            Map<String, Object> map = new HashMap<>();
            map.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            map.put("onboarding_id", onboardingID);
            map.put("user_id", LocalData.mUserID.isEmpty() ? "0" : LocalData.mUserID);
            map.put("package_name", Utilities.getPackageName(mContext));
            map.put("device_mac", Utilities.getDeviceMac(mContext));
            map.put("imei", Utilities.getDeviceIMEI(mContext));
            map.put("device_imei", Utilities.getDeviceIMEI(mContext));
            map.put("device_model", Build.MODEL);
            map.put("device_brand", Build.BRAND);
            map.put("date", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd"));
            map.put("platform", "Android");
            map.put("request_time", Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            map.put("ref_no", ref_no);
            map.put("os_ver", "Android " + Build.VERSION.RELEASE);

            // Gson writes a Map with Integer keys as an object with string keys. Three answers are
            // therefore sent as {"0":{...},"1":{...},"2":{...}} rather than as a JSON array, each
            // key being the answer's index. An empty answers array sends an empty object.
            Map<Integer, AnswerKBA> mapAnswer = new HashMap<>();
            for (int index = 0; index < answers.length; index++) {
                mapAnswer.put(index, answers[index]);
            }
            map.put("answers", mapAnswer);

            String pre_hash = LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key") + Utilities.getDeviceMac(mContext) + onboardingID + APIConstant.OnBoardingIDMD5;
            pre_hash += Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd");
            map.put("extra", Utilities.stringToMD5String(pre_hash + Utilities.getDeviceIMEI(mContext) + Utilities.getPackageName(mContext)));

            if (APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE) {
                String encryptedRequestBody = Utilities.encryptToAES(gson.toJson(map), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
                jsonBody.put("data", encryptedRequestBody);
                jsonBody.put("api_key", LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"));
            } else {
                jsonBody = new JSONObject(gson.toJson(map));
            }

            // Request a POST response from the provided URL.
            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, verifyKBASuccessListener(xRequestReceiver),
                    reqErrorListener(xRequestReceiver)) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("authorization", "access_token " + LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_token"));
                    return map;
                }
            };

            // Disable caching and apply the server timeout and retry policy.
            getRequest.setShouldCache(false);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(APIConstant.SERVER_TIMEOUT_MS, APIConstant.SERVER_RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequest.setTag(TAG);

            // Add the request to the RequestQueue.
            queue.add(getRequest);
        } catch (JSONException exception) {
            exception.printStackTrace();
            xRequestReceiver.completeRequestDataError("503-Unable to create JSON Request.|Unable to encrypt request body.");
        }
    }

    private Response.Listener<JSONObject> verifyKBASuccessListener(final CompleteRequestDataProcess xRequestReceiver) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String sError = "501-Fail Response by Server.|Refer to Debug Logs.";
                try {
                    if (response.optBoolean("success") && response.has("data")) {
                        JSONObject data = APIConstant.API_VERSION == 2 && APIConstant.ENCRYPT_MODE ?
                                new JSONObject(Utilities.decryptFromAES(response.optString("data"), LocalData.getInstance(mContext).getStringSharedPreference("valvano_local_api_key"))).getJSONObject("result")
                                : response.getJSONObject("data").getJSONObject("result");
                        // result must exist as an object, or getJSONObject throws and the reply
                        // reports 502. Without total_correct the reply falls through to 501, and a
                        // non-numeric total_correct becomes 0.
                        if (data.has("total_correct")) {
                            xRequestReceiver.completeVerifyKBASuccess(data.optInt("total_correct", 0));
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sError = "502-Decrypted Response from Server is not JSON format.";
                }

                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger("verifyKBASuccessListener: " + response.toString());
                }
                Log.d(TAG, "verifyKBASuccessListener: " + response.toString());
                xRequestReceiver.completeRequestDataError(sError);
            }
        };
    }

    /************************************************************* ERROR LISTENER ******************************************************************/
    private Response.ErrorListener reqErrorListener(final CompleteRequestDataProcess xRequestReceiver) {
        // Shared by every request built here. Volley calls it for a non-success HTTP status, an
        // unparsable reply or a network error once the retry policy is used up. The receiver then
        // gets the same 500 text whatever the cause.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ValvanoSDK.LOG_DETAILS) {
                    Utilities.Logger(error);
                }
                error.printStackTrace();
                // All three loading dialog classes are told to dismiss on every failure, whichever
                // of them is showing, and this happens before the receiver is called.
                XLoadingDialog.dismissDialog();
                XLoadingUploadDialog.dismissDialog();
                XLoadingLandmarkDialog.dismissDialog();
                xRequestReceiver.completeRequestDataError("500-Server Response is Fatal.|Internal Server Error.");
            }
        };
    }
}
