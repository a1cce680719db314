/*
 * Checks the device for root, fetches an access token and then a license from the server, and
 * gates each capture feature (document scanner, face record and match, barcode, signature, ID
 * verification and knowledge-based questions) on that license's flags. All state is static: the
 * license, one attempt counter mirrored in the "valvano_local_counter" preference, and the
 * onboarding IDs and callbacks kept on LocalData, where launched activities and ScannerProcessor
 * can reach them. Deploy methods read the license that initSDK stores on success, so before that
 * they see a default-constructed XendityLicense. Each feature either checks that the supplied
 * activity class extends the expected base activity and starts it, or calls RequestData directly.
 * Results and numbered error strings go back through the supplied callback.
 */
package com.valvano.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.microblink.MicroblinkSDK;
import com.microblink.hardware.camera.CameraType;
import com.microblink.util.RecognizerCompatibility;
import com.microblink.util.RecognizerCompatibilityStatus;
import com.scottyab.rootbeer.RootBeer;
import com.valvano.reader.Activity.XBarcodeActivity;
import com.valvano.reader.Activity.XFaceMatchActivity;
import com.valvano.reader.Activity.XFaceRecordActivity;
import com.valvano.reader.Activity.XScannerActivity;
import com.valvano.reader.Activity.XSignatureActivity;
import com.valvano.reader.Callback.ValvanoBarcodeCallback;
import com.valvano.reader.Callback.ValvanoFaceCallback;
import com.valvano.reader.Callback.ValvanoKBACallback;
import com.valvano.reader.Callback.ValvanoPreDeployCallback;
import com.valvano.reader.Callback.ValvanoSDKCallback;
import com.valvano.reader.Callback.ValvanoScannerCallback;
import com.valvano.reader.Callback.ValvanoSignatureCallback;
import com.valvano.reader.Callback.ValvanoWhitelabelCallback;
import com.valvano.reader.DataAccess.APIConstant;
import com.valvano.reader.DataAccess.Callback.RequestDataCallback;
import com.valvano.reader.DataAccess.LocalData;
import com.valvano.reader.DataAccess.RequestData;
import com.valvano.reader.Misc.Utilities;
import com.valvano.reader.Model.AnswerKBA;
import com.valvano.reader.Model.ScanConfig.CardConfig;
import com.valvano.reader.Model.XCardResult;
import com.valvano.reader.Model.ValvanoImage;
import com.valvano.reader.Model.XendityLicense;
import com.valvano.reader.Processor.ScannerProcessor;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members, so every caller in the process shares one license, counter and white-label
 * callback.
 */
public class ValvanoSDK {
	private static final String TAG = "ValvanoSDK";
	/**
	 * One counter is shared by scanner, face record and face match attempts. Each deploy method
	 * reloads it from the "valvano_local_counter" preference before checking the limit, so the
	 * stored value is what actually counts.
	 */
	private static int mScanningCounter =0;
	public static boolean LOG_DETAILS = false;
	public static int CERT_DETAILS = -1;
	/**
	 * Assigned only in initSDK's subscription success handler, and every feature gate below reads
	 * its flags and limits.
	 */
	private static XendityLicense mLicense = new XendityLicense();
	public static int ScanningSound = R.raw.modern_data_beep;
	public static int LoadingImage = R.drawable.valvano_logo_white;
	public static Dialog SDKLoadingDialog=null;
	public static int HologramQuality=50;

	/**
	 * Optional. When null, every deploy method skips the attempt-limit check entirely. When set,
	 * it also receives the token and service orders after initSDK, and it is handed on to
	 * ScannerProcessor.
	 */
	private static ValvanoWhitelabelCallback mCallback;
	public static void setWhiteLabelCallback(ValvanoWhitelabelCallback callback){
		mCallback = callback;
	}

	/**
	 * Uses the in-memory counter, which only the deploy, face and verify methods refresh from the
	 * preference. For example, MaxScanAttempt 3 after two deployScanner calls gives 1. A rejected
	 * fourth call leaves the counter at 4 in memory, so the result becomes -1.
	 */
	public static int getScanningLeftOver(){
		return mLicense.MaxScanAttempt - mScanningCounter;
	}

	/**
	 * Subtracts the same shared counter, so scanner attempts also lower this figure.
	 */
	public static int getFaceMatchLeftOver(){
		return mLicense.MaxFaceMatchAttempt - mScanningCounter;
	}

	/**
	 * Steps run in order: root check, preference reset, token request, subscription request,
	 * Microblink license, then camera checks. Each branch calls InitSDKStatus once. It reports
	 * true only when scanning is licensed, the recognizer is supported and the back camera has
	 * autofocus.
	 */
	public static void initSDK(String api_key,String server_url,Activity inputActivity,boolean onPremiseSaveData,ValvanoSDKCallback callback){
		// Check is Rooted or Not.
		RootBeer rootBeer = new RootBeer(inputActivity);
		// A rooted device is rejected before any preference is cleared or any network call is
		// made.
		if (rootBeer.isRootedWithoutBusyBoxCheck()) {
			callback.InitSDKStatus(false,"525-Possible Root Device.");
		} else {
			// Cleared before the token request, so the key, token and billing domain written below
			// belong to this initialisation.
			LocalData.getInstance(inputActivity).clearSharedPreferences();
			LocalData.mOnPremiseSaveData = onPremiseSaveData;
			// An empty server_url keeps the current APIConstant.SERVER_URL. A null one throws
			// NullPointerException at isEmpty.
			APIConstant.SERVER_URL = (server_url.isEmpty())? APIConstant.SERVER_URL:server_url;

			RequestData.getInstance(inputActivity).getAccessToken(api_key,APIConstant.SERVER_URL, new RequestDataCallback() {
				@Override
				public void completeGetTokenSuccess(String token) {
					Log.d(TAG, "completeGetTokenSuccess");

					// The key and token are stored so later calls need not pass them, for example
					// proceedFaceMatch reads the API key back from this preference.
					LocalData.getInstance(inputActivity).newSharedPreference("valvano_local_api_key",api_key);
					LocalData.getInstance(inputActivity).newSharedPreference("valvano_local_token",token);
					// Nested inside the token success handler, so the subscription lookup starts
					// only after the token is stored.
					RequestData.getInstance(inputActivity).getAPIAccess(new RequestDataCallback() {
						@Override
						public void completeGetSubscriptionSuccess(XendityLicense license) {
							mLicense = license;
							LocalData.getInstance(inputActivity).newSharedPreference("valvano_local_billing_domain",mLicense.BillingDomain);
							// Only the scanner flag decides whether init succeeds. A license that
							// grants face or KBA features but not scanning still fails with a 401
							// message.
							if (mLicense.ScannerStatus) {
								MicroblinkSDK.setShowTimeLimitedLicenseWarning(false);
								try{
									// If the Microblink SDK rejects the key, it throws. That case
									// is reported as an expired license, and the return skips the
									// compatibility checks.
									MicroblinkSDK.setLicenseKey(mLicense.MBLicenseKey, inputActivity);
								}catch (Exception e){
									callback.InitSDKStatus(false,"402-API Key License Expired. Please contact Xendity Admin.");
									return;
								}

								// Every recognizer status other than supported and no-camera falls
								// to the default branch, which logs the status name.
								RecognizerCompatibilityStatus compatibilityStatus = RecognizerCompatibility.getRecognizerCompatibilityStatus(inputActivity);
								switch (compatibilityStatus) {
									case RECOGNIZER_SUPPORTED:
										// all ok, MicroblinkSDK is usable
										if(RecognizerCompatibility.cameraHasAutofocus(CameraType.CAMERA_BACKFACE,inputActivity)){
											// all ok, MicroblinkSDK is usable
											if(mCallback!=null){
												// The white-label callback gets the token and
												// service orders before success is reported.
												mCallback.ServiceOrderSequences(token,mLicense.ServiceOrders);
											}
											callback.InitSDKStatus(true,"");
										}else{
											callback.InitSDKStatus(false,"302-Camera Hardware has not Auto Focus Supported.");
										}
										break;
									case NO_CAMERA:
										// Camera is missing, MicroblinkSDK is unusable
										callback.InitSDKStatus(false,"303-No Access to Camera is detected.");
										break;
									default:
										Log.d(TAG, "completeGetSubscriptionSuccess: "+compatibilityStatus.name());
										// MicroblinkSDK is unusable
										callback.InitSDKStatus(false,"304-Unknown Error in initialising SDK.");
										break;
								}
							} else {
								callback.InitSDKStatus(false,String.format("401-No Access Granted to %s. Please contact Xendity Admin.", "Scanner Features"));
							}
						}

						@Override
						public void completeRequestDataError(String message) {
							// The server's message is appended after a newline, so callers see
							// both the code and the cause.
							callback.InitSDKStatus(false,"301-Unable to initialise SDK License based on the inputted License.\n"+message);
						}
					});
				}

				@Override
				public void completeRequestDataError(String message) {
					callback.InitSDKStatus(false,"300-Unable to Require Access Token. Please try again later.\n"+message);
				}
			});
		}
	}

	public static void setReferenceID(String refID){
		// setPreDeployment overwrites this value with the server's reference once its save
		// succeeds.
		LocalData.mReferenceID = refID;
	}

	/**
	 * Creates a fresh scanner onboarding ID and saves placeholder card data holding the caller's
	 * document number and full name. The ID is reported on both success and failure, with an empty
	 * message only on success. A null tempData throws NullPointerException at optString.
	 */
	public static void setPreDeployment(String userID, JSONObject tempData, Activity inputActivity,ValvanoPreDeployCallback callback){
		//Init Scanner OnBoardingID
		LocalData.mUserID = userID;
		// The ID is 12 random characters plus a timestamp, hashed with MD5. Backslashes and
		// slashes are then removed, so the value can be embedded without path separators.
		LocalData.mScannerOnBoardingID = Utilities.generateRandomString(12)+Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss");
		LocalData.mScannerOnBoardingID = Utilities.stringToMD5String(LocalData.mScannerOnBoardingID).replace("\\","");
		LocalData.mScannerOnBoardingID = LocalData.mScannerOnBoardingID .replace("/","");
		// Writes the current in-memory counter rather than zero, so attempts made earlier in this
		// process keep counting.
		LocalData.getInstance(inputActivity).newSharedPreference("valvano_local_counter",mScanningCounter);
		XCardResult result =  XCardResult.initWithTempValue();
		// optString returns an empty string for a missing key, so absent fields are saved as empty
		// rather than failing.
		result.mDocumentNumber = tempData.optString("documentNumber");
		result.mFrontName = tempData.optString("fullName");
		RequestData.getInstance(inputActivity).saveData(result, null, LocalData.mScannerOnBoardingID, new RequestDataCallback() {
			@Override
			public void completeSaveDataSuccess(String refID,boolean nameSimilarity,boolean documentNumberSimilarity,boolean frontBackNumberSimilarity) {
				//Ready to Scan
				LocalData.mReferenceID = refID;
				callback.completePreDeployment(LocalData.mScannerOnBoardingID,"");
			}

			@Override
			public void completeRequestDataError(String message) {
				callback.completePreDeployment(LocalData.mScannerOnBoardingID,"305-Unable to submit initial data for text similarity.\n"+message);
			}
		});
	}

	/**
	 * Initiate to accept existing ID for extraction.
	 *
	 * @param existingID
	 * @param inputActivity
	 */
	public static void configureOnBoardingID(String existingID, Activity inputActivity){
		//Init Scanner OnBoardingID
		mScanningCounter = 0;
		// Resets the count both in memory and in the preference, because the deploy methods reload
		// from the preference before checking limits.
		LocalData.getInstance(inputActivity).newSharedPreference("valvano_local_counter", 0);
		// Expects "userID-onBoardingID". For example, "u7-abc" sets user "u7" and ID "abc", while
		// "-abc" keeps the current user. Null, or input with no text after a '-', changes nothing.
		// Parts after a second '-' are dropped, so "a-b-c" gives ID "b".
		if(existingID!=null && existingID.split("-").length > 1) {
			LocalData.mUserID = (existingID.split("-")[0].isEmpty()) ? LocalData.mUserID : existingID.split("-")[0];
			LocalData.mScannerOnBoardingID = existingID.split("-")[1];
		}
	}

	/**
	 * Set the option to use preview OCR or not. Currently only Supported for Version 2 API.
	 *
	 * @param usePreviewOCR
	 */
	public static void setPreviewOCR(boolean usePreviewOCR){
		// Any API version other than 2 forces preview OCR off, whatever the argument.
		if(APIConstant.API_VERSION==2) {
			LocalData.mUsePreviewOCR = usePreviewOCR;
		}else{
			LocalData.mUsePreviewOCR =false;
		}
	}

	/**
	 * Checks the activity class, then the scanner flag, then the attempt limit. Only after all
	 * three pass does it create fresh scanner and hologram onboarding IDs and a new
	 * ScannerProcessor, which starts the transaction with the current attempt number.
	 */
	public static void deployScanner(CardConfig config,Activity inputActivity,Class activityCls,ValvanoScannerCallback callback){
		if (XScannerActivity.class.isAssignableFrom(activityCls)) {
			if(mLicense.ScannerStatus) {
				// Reloading from the preference picks up attempts made by the face methods and
				// resets done by configureOnBoardingID or commitFaceMatch. For example, stored 2
				// with MaxScanAttempt 3 gives attempt 3, which is allowed. Stored 3 gives 4, which
				// triggers maxRetryReached.
				mScanningCounter = LocalData.getInstance(inputActivity).getIntSharedPreference("valvano_local_counter");
				mScanningCounter+=1;
				if(mCallback !=null) {
					// The method returns before the preference is written, so the stored count
					// stays at the limit. Unlike the face deploy methods, it does not reset the
					// in-memory counter.
					if (mScanningCounter > mLicense.MaxScanAttempt) {
						mCallback.maxRetryReached();
						return;
					}
				}
				//Init Scanner OnBoardingID
				LocalData.mScannerOnBoardingID = Utilities.generateRandomString(12)+Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss");
				LocalData.mScannerOnBoardingID = Utilities.stringToMD5String(LocalData.mScannerOnBoardingID).replace("\\","");
				LocalData.mScannerOnBoardingID = LocalData.mScannerOnBoardingID .replace("/","");
				// Saved only after the limit check passes, so a rejected call never raises the
				// stored count.
				LocalData.getInstance(inputActivity).newSharedPreference("valvano_local_counter",mScanningCounter);

				//Init Hologram OnBoardingID
				LocalData.mHologramOnBoardingID = Utilities.generateRandomString(12)+Utilities.generateDateStringByDate(new Date(), "yyyy-MM-dd HH:mm:ss");
				LocalData.mHologramOnBoardingID = Utilities.stringToMD5String(LocalData.mHologramOnBoardingID).replace("\\","");
				LocalData.mHologramOnBoardingID = LocalData.mHologramOnBoardingID .replace("/","");

				// Replaces any earlier ScannerProcessor. completeScanDeployment reuses whichever
				// one is present.
				LocalData.mScanner = new ScannerProcessor(config,callback);
				LocalData.mScanner.processPreInitTransaction(mScanningCounter,inputActivity,activityCls);
			} else {
				callback.scanResults(null,"","", String.format("401-No Access Granted to %s. Please contact Xendity Admin.", "ID Scanner Feature"));
			}
		}else {
			Log.d(TAG, "deployScanner: Inputted Class is not Instance of XScannerActivity");
			// A wrong activity class is reported through scanResults with a null result and a 400
			// code. The license is not consulted.
			callback.scanResults(null,"","", String.format("400-Inputted Class is not Instance of %s.", "XScannerActivity"));
		}

	}

	/**
	 * Continues a scan from pre-deployment data. It reuses the current processor, or builds one
	 * holding only the callback, loads the temp data, initial result and config, then processes
	 * the front card image. The white-label callback is passed along.
	 */
	public static void completeScanDeployment(String onBoardingID,JSONObject tempData,XCardResult initialData,CardConfig config,Activity inputActivity,ValvanoScannerCallback callback){
		// Proceed With Hologram when ready.
		if (LocalData.mScanner == null)
			LocalData.mScanner = new ScannerProcessor(callback);

		LocalData.mScanner.setPreDataTransaction(tempData, initialData, config, callback);
		LocalData.mScanner.processFrontCardImage(onBoardingID, inputActivity, mCallback);
	}

	/**
	 * This overload skips image processing. It packs existing image references under refFrontID,
	 * refFace and refBackID, sets a null config, and goes straight to saving the data.
	 */
	public static void completeScanDeployment(String onBoardingID,String frontReference,String faceReference,String backReference,XCardResult initialData,Activity inputActivity,ValvanoScannerCallback callback){
		if (LocalData.mScanner == null)
			LocalData.mScanner = new ScannerProcessor(callback);

		JSONObject imageReferences  = new JSONObject();
		try {
			imageReferences.put("refFrontID",frontReference);
			imageReferences.put("refFace",faceReference);
			imageReferences.put("refBackID",backReference);
		} catch (JSONException e) {
		}
		LocalData.mScanner.setPreDataTransaction(imageReferences, initialData, null, callback);
		LocalData.mScanner.completeSaveData(inputActivity,onBoardingID,mCallback);
	}

	/**
	 * Uses the same counter reload and increment as deployScanner, but checks against
	 * MaxFaceMatchAttempt. When the limit is exceeded, it resets the in-memory counter to 0 and
	 * leaves the stored value unchanged.
	 */
	public static void deployFaceRecord(String onBoardingID,Activity inputActivity,Class activityClass,ValvanoFaceCallback callback){
		if(XFaceRecordActivity.class.isAssignableFrom(activityClass)) {
			if(mLicense.FaceDetectionStatus) {
				mScanningCounter = LocalData.getInstance(inputActivity).getIntSharedPreference("valvano_local_counter");
				mScanningCounter += 1;
				if(mCallback !=null) {
					if (mScanningCounter > mLicense.MaxFaceMatchAttempt) {
						mScanningCounter = 0;
						mCallback.maxRetryReached();
						return;
					}
				}
				LocalData.getInstance(inputActivity).newSharedPreference("valvano_local_counter",mScanningCounter);
				// A face onboarding ID already in LocalData takes precedence over the argument.
				// Within this class it is cleared only when commitFaceMatch finishes, so the
				// argument is used only when no face session is pending.
				LocalData.mFaceOnBoardingID = (LocalData.mFaceOnBoardingID.isEmpty()) ? onBoardingID : LocalData.mFaceOnBoardingID;
				// Kept on LocalData for the launched activity, since the intent carries only the
				// attempt number.
				LocalData.mFaceCallback = callback;
				Intent startNewActivity = new Intent(inputActivity,activityClass);
				startNewActivity.putExtra("ScanningCounter",mScanningCounter);
				inputActivity.startActivity(startNewActivity);
			} else {
				callback.faceMatchResult(false,0.0,String.format("401-No Access Granted to %s. Please contact Xendity Admin.","Face Liveness Feature"));
			}
		}else{
			Log.d(TAG, "deployFaceRecord: Inputted Class is not Instance of XFaceRecordActivity");
			callback.faceMatchResult(false,0.0,String.format("400-Inputted Class is not Instance of %s.","XFaceRecordActivity"));
		}
	}

	/**
	 * Follows deployFaceRecord's counting and ID rules. It also keeps the calling activity and
	 * passes the reference image, access flag and a first match attempt number as extras.
	 */
	public static void deployFaceMatch(String onBoardingID, String referenceImage, Activity inputActivity, Class activityClass, ValvanoFaceCallback callback){
		if(XFaceMatchActivity.class.isAssignableFrom(activityClass)) {
			// Proceed to check for allowed Access.
			if(mLicense.FaceDetectionStatus){
				mScanningCounter = LocalData.getInstance(inputActivity).getIntSharedPreference("valvano_local_counter");
				mScanningCounter+=1;
				if(mCallback !=null) {
					if (mScanningCounter > mLicense.MaxFaceMatchAttempt) {
						mScanningCounter=0;
						mCallback.maxRetryReached();
						return;
					}
				}
				LocalData.getInstance(inputActivity).newSharedPreference("valvano_local_counter",mScanningCounter);
				// A WeakReference lets the caller activity be garbage-collected even while
				// LocalData holds it.
				LocalData.mCurrentActivity = new WeakReference<Activity>(inputActivity);
				LocalData.mFaceOnBoardingID = (LocalData.mFaceOnBoardingID.isEmpty())? onBoardingID:LocalData.mFaceOnBoardingID;
				LocalData.mFaceCallback = callback;
				Intent startNewActivity = new Intent(inputActivity,activityClass);
				startNewActivity.putExtra("image_ref", referenceImage);
				// This value is always true here because the branch runs only when the flag is
				// set.
				startNewActivity.putExtra("allowed_access",mLicense.FaceDetectionStatus);
				startNewActivity.putExtra("face_match_attempt",1);
				startNewActivity.putExtra("ScanningCounter",mScanningCounter);
				inputActivity.startActivity(startNewActivity);
			}else {
				callback.faceMatchResult(false,0.0,String.format("401-No Access Granted to %s. Please contact Xendity Admin.","Face Match Feature"));
			}
		} else {
			Log.d(TAG, "deployFaceMatch: Inputted Class is not Instance of XFaceMatchActivity");
			callback.faceMatchResult(false,0.0,String.format("400-Inputted Class is not Instance of %s.","XFaceMatchActivity"));
		}
	}

	/**
	 * Runs a face match without launching an activity, using the given bitmap against
	 * referenceImage. Unlike the deploy methods, exceeding the limit leaves the in-memory counter
	 * incremented.
	 */
	public static void processFaceMatch(Activity inputActivity, String onBoardingID, String referenceImage, Bitmap faceImage, ValvanoFaceCallback callback){
		if(mLicense.FaceDetectionStatus){
			mScanningCounter = LocalData.getInstance(inputActivity).getIntSharedPreference("valvano_local_counter");
			mScanningCounter+=1;
			if(mCallback !=null) {
				if (mScanningCounter > mLicense.MaxFaceMatchAttempt) {
					mCallback.maxRetryReached();
					return;
				}
			}
			LocalData.getInstance(inputActivity).newSharedPreference("valvano_local_counter",mScanningCounter);
			LocalData.mFaceOnBoardingID = (LocalData.mFaceOnBoardingID.isEmpty())? onBoardingID:LocalData.mFaceOnBoardingID;
			proceedFaceMatch(inputActivity, referenceImage, faceImage, callback);

		} else {
			callback.faceMatchResult(false,0.0,String.format("401-No Access Granted to %s. Please contact Xendity Admin.","Face Match Feature"));
		}
	}

	/**
	 * Makes two chained requests. createImage uploads the selfie as base64 under the face
	 * onboarding ID, and the image reference it returns is then compared with referenceImage
	 * through uploadFaceMatch. A failure at either step ends the chain with its own error code.
	 */
	private static void proceedFaceMatch(Activity inputActivity, String referenceImage, Bitmap faceImage, ValvanoFaceCallback callback){
		ValvanoImage image = new ValvanoImage();
		image.APIKey = LocalData.getInstance(inputActivity).getStringSharedPreference("valvano_local_api_key");
		// Encoded at quality 100 before upload.
		image.fileString = Utilities.getBase64String(faceImage,100);
		image.fileType = 4;
		image.onBoardingID = LocalData.mFaceOnBoardingID;
		RequestData.getInstance(inputActivity).createImage(image, new RequestDataCallback() {
			@Override
			public void completeCreateImageSuccess(String imageRef, String imageUrl) {
				RequestData.getInstance(inputActivity).uploadFaceMatch(referenceImage,imageRef,0,new RequestDataCallback() {
					@Override
					public void completeUploadFaceMatch(boolean isMatched, double percentage, String serviceReferenceID) {
						// The bitmap and its server reference reach the caller before the match
						// result, which arrives only after commitFaceMatch.
						callback.faceMatchMetaResult(faceImage,imageRef);
						commitFaceMatch(inputActivity,isMatched,percentage,callback);
					}

					@Override
					public void completeRequestDataError(String message) {
						callback.faceMatchResult(false,0.0,"313-Unable to process Selfie Image for Face Match.\n"+message);
					}
				});
			}

			@Override
			public void completeRequestDataError(String message) {
				callback.faceMatchResult(false,0.0,String.format("306-Unable to upload %s Image to server for processing.","Selfie")+"\n"+message);
			}
		});
	}

	/**
	 * Finishes a face attempt. With on-premise saving on, the result is first stored via saveFace.
	 * Then the face onboarding ID is cleared, the counter reset to 0 in memory and in the
	 * preference, and the result reported. A failed save reports false with a 315 code and leaves
	 * the ID and counter in place, so the next attempt still counts.
	 */
	private static void commitFaceMatch(Activity inputActivity, boolean isMatched, double matchPercentage, ValvanoFaceCallback callback){
		if(LocalData.mOnPremiseSaveData){
			RequestData.getInstance(inputActivity).saveFace(isMatched,matchPercentage, new RequestDataCallback() {
				@Override
				public void completeSaveFaceSuccess() {
					LocalData.mFaceOnBoardingID = "";
					mScanningCounter=0;
					LocalData.getInstance(inputActivity).newSharedPreference("valvano_local_counter",0);
					callback.faceMatchResult(isMatched,matchPercentage,"");
				}

				@Override
				public void completeRequestDataError(String message) {
					callback.faceMatchResult(false,0.0,"315-Unable to commit Face Match Result to Server.\n"+message);
				}
			});
		}else{
			LocalData.mFaceOnBoardingID = "";
			mScanningCounter=0;
			LocalData.getInstance(inputActivity).newSharedPreference("valvano_local_counter",0);
			callback.faceMatchResult(isMatched,matchPercentage,"");
		}
	}

	/**
	 * Does no attempt counting. It shares the scanner onboarding ID, preferring one already set,
	 * for example by deployScanner, over the argument. The callback travels through the static
	 * XBarcodeActivity.callback field rather than the intent.
	 */
	public static void deployBarcodeScanner(String onBoardingID,Activity inputActivity,Class activityClass,ValvanoBarcodeCallback callback){
		if(XBarcodeActivity.class.isAssignableFrom(activityClass)) {
			if(mLicense.ScannerStatus) {
				LocalData.mScannerOnBoardingID = (LocalData.mScannerOnBoardingID.isEmpty()) ? onBoardingID : LocalData.mScannerOnBoardingID;
				XBarcodeActivity.callback = callback;
				Intent startNewActivity = new Intent(inputActivity,activityClass);
				inputActivity.startActivity(startNewActivity);
			} else {
				callback.barcodeResults("",null,"",String.format("401-No Access Granted to %s. Please contact Xendity Admin.","Barcode Scanner Feature"));
			}
		}else{
			Log.d(TAG, "deployBarcodeScanner: Inputted Class is not Instance of XBarcodeActivity");
			callback.barcodeResults("",null,"",String.format("400-Inputted Class is not Instance of %s.","XBarcodeActivity"));
		}
	}

	public static void deploySignatureScanner(String onBoardingID,Activity inputActivity,Class activityClass,ValvanoSignatureCallback callback){
		if(XSignatureActivity.class.isAssignableFrom(activityClass)) {
			if(mLicense.ScannerStatus) {
				// Gated on the scanner flag like the barcode path. The signature activity reuses
				// the scanner onboarding ID and gets its callback through a static field.
				LocalData.mScannerOnBoardingID = (LocalData.mScannerOnBoardingID.isEmpty()) ? onBoardingID : LocalData.mScannerOnBoardingID;
				XSignatureActivity.callback = callback;
				Intent startNewActivity = new Intent(inputActivity,activityClass);
				inputActivity.startActivity(startNewActivity);
			} else {
				callback.signatureResult(null,"",String.format("401-No Access Granted to %s. Please contact Xendity Admin.","Signature Capture Feature"));
			}
		}else{
			Log.d(TAG, "deploySignatureScanner: Inputted Class is not Instance of XSignatureActivity");
			callback.signatureResult(null,"",String.format("400-Inputted Class is not Instance of %s.","XSignatureActivity"));
		}
	}

	public static void IDVerificationForOnBoarding(String onBoardingID,Activity inputActivity,ValvanoKBACallback callback){
		// Allowed when the license grants ID verification, or, under API version 1, when scanning
		// is licensed. This path only reloads the counter and neither increments nor checks it.
		if(mLicense.IDVerificationStatus || (APIConstant.API_VERSION == 1 && mLicense.ScannerStatus)){
			mScanningCounter = LocalData.getInstance(inputActivity).getIntSharedPreference("valvano_local_counter");
			VerifyIDForOnBoarding(onBoardingID, inputActivity, callback);
		}else{
			callback.IDVerificationStatus(-1,null,String.format("401-No Access Granted to %s. Please contact Xendity Admin.","ID Verification Feature"));
		}
	}

	private static void VerifyIDForOnBoarding(String onBoardingID,Activity inputActivity,ValvanoKBACallback callback){
		RequestData.getInstance(inputActivity).verifyID(onBoardingID,new RequestDataCallback() {
			@Override
			public void completeVerifyIDSuccess(int status,JSONObject profile) {
				// Reloads the counter again after the server answers, so the getters reflect the
				// stored value.
				mScanningCounter = LocalData.getInstance(inputActivity).getIntSharedPreference("valvano_local_counter");
				callback.IDVerificationStatus(status,profile,"");
			}

			@Override
			public void completeRequestDataError(String message) {
				// Uses status -1 for both server errors and missing access, so the message tells
				// them apart.
				callback.IDVerificationStatus(-1,null,"318-Unable to Verify ID in the Server. Please try again later.\n"+message);
			}
		});
	}

	public static void RequestKBAForOnBoarding(String onBoardingID,String address2,Activity inputActivity,ValvanoKBACallback callback){
		// Follows the same access rule as ID verification. address2 is passed unchanged to the KBA
		// request.
		if(mLicense.KBAStatus || (APIConstant.API_VERSION == 1 && mLicense.ScannerStatus)){
			mScanningCounter = LocalData.getInstance(inputActivity).getIntSharedPreference("valvano_local_counter");
			KBARequestForOnBoarding(onBoardingID,address2,inputActivity,callback);
		}else{
			callback.KBARequestStatus(null,String.format("401-No Access Granted to %s. Please contact Xendity Admin.","KBA Request Feature"));
		}
	}

	private static void KBARequestForOnBoarding(String onBoardingID,String address2,Activity inputActivity,ValvanoKBACallback callback){
		RequestData.getInstance(inputActivity).requestKBA(onBoardingID,address2,new RequestDataCallback() {
			@Override
			public void completeRequestKBASuccess(JSONArray kba) {
				callback.KBARequestStatus(kba,"");
			}

			@Override
			public void completeRequestDataError(String message) {
				callback.KBARequestStatus(null,"319-Unable to Request KBA from the Server. Please try again later.\n"+message);
			}
		});
	}

	/**
	 * Sends the caller's answers with the reference ID from the KBA request. A result of 0 is used
	 * for errors and missing access alike, and a non-empty message marks those cases.
	 */
	public static void VerifyKBAForOnBoarding(String onBoardingID,String referenceID,AnswerKBA[] listOfkbas,Activity inputActivity,ValvanoKBACallback callback){
		if(mLicense.KBAStatus || (APIConstant.API_VERSION == 1 && mLicense.ScannerStatus)){
			RequestData.getInstance(inputActivity).verifyKBA(onBoardingID,referenceID,listOfkbas,new RequestDataCallback() {
				@Override
				public void completeVerifyKBASuccess(int result) {
					mScanningCounter = LocalData.getInstance(inputActivity).getIntSharedPreference("valvano_local_counter");
					callback.KBAVerificationStatus(result,"");
				}

				@Override
				public void completeRequestDataError(String message) {
					callback.KBAVerificationStatus(0,"320-Unable to Verify KBA in the Server. Please try again later.\n"+message);
				}
			});
		}else{
			callback.KBAVerificationStatus(0,String.format("401-No Access Granted to %s. Please contact Xendity Admin.","KBA Verification Feature"));
		}
	}
}
