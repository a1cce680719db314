/*
 * Carries the text fields read from a scanned document. Every field is public and starts as "", so
 * values never read come out as empty strings rather than null. initWithTempValue builds a new
 * instance whose fields all hold "-" instead of "". toString turns the object into JSON with Gson.
 * The class is Serializable, so Java serialization can write the whole object at once.
 */
package com.valvano.reader.Model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Field names make up both the Java serialized form and the JSON keys from toString. Renaming,
 * adding or removing a field changes both outputs.
 */
public class XCardResult implements Serializable {
    /**
     * Each field defaults to "", so an unset field shows as "" in the JSON. A field later set to
     * null is left out of the JSON, because Gson's default settings skip null fields.
     */
    public String mDocumentType             = "";
    public String mDocumentNumber           = "";
    public String mCardNumber               = "";
    public String mArmyNumber               = "";
    public String mBackDocumentNumber       = "";

    public String mFrontName                = "";
    public String mBackName                 = "";
    public String mBloodType                = "";

    public String mAddress                  = "";
    public String mVillage                  = "";
    public String mRTRW                     = "";
    public String mDistrict                 = "";
    public String mCity                     = "";
    public String mProvince                 = "";
    public String mReligion                 = "";
    public String mStatus                   = "";
    public String mJob                      = "";
    public String mGender                   = "";
    public String mCitizenship              = "";
    public String mNationality              = "";
    public String mRace                     = "";

    public String mDrivingLicenseClass      = "";

    public String mPlaceOfBirth             = "";
    public String mDateOfBirth              = "";
    public String mCountryOfBirth           = "";

    public String mFrontDateIssued          = "";
    public String mBackDateIssued           = "";
    public String mDateUpdated              = "";
    public String mFrontExpiry              = "";
    public String mBackExpiry               = "";

    public String mChipNumber               = "";
    public String mSerialNumber             = "";

    public String mEmployerInfo             = "";
    public String mSector                   = "";
    public String mEmploymentOccupation     = "";
    public String mDateOfApplication        = "";

    public String mForeignIdentificationNo  = "";
    public String mFacultyInfo              = "";
    public String mFacultyCityZipcodeState  = "";
    public String mFacultyAddress           = "";

    /**
     * Assigns every field by name. A field added to the class must also be added here, or it keeps
     * "" while all the others show "-".
     */
    public static XCardResult initWithTempValue() {
        // One "-" string is shared by every field. Strings are immutable, so later assigning one
        // field leaves the others unchanged.
        final String hyphen = "-";
        XCardResult tempValue = new XCardResult();
        tempValue.mDocumentType = hyphen;
        tempValue.mDocumentNumber = hyphen;
        tempValue.mCardNumber = hyphen;
        tempValue.mArmyNumber = hyphen;
        tempValue.mBackDocumentNumber = hyphen;

        tempValue.mFrontName = hyphen;
        tempValue.mBackName = hyphen;
        tempValue.mBloodType = hyphen;

        tempValue.mAddress = hyphen;
        tempValue.mVillage = hyphen;
        tempValue.mRTRW = hyphen;
        tempValue.mDistrict = hyphen;
        tempValue.mCity = hyphen;
        tempValue.mProvince = hyphen;
        tempValue.mReligion = hyphen;
        tempValue.mStatus = hyphen;
        tempValue.mJob = hyphen;
        tempValue.mGender = hyphen;
        tempValue.mCitizenship = hyphen;
        tempValue.mNationality = hyphen;
        tempValue.mRace = hyphen;

        tempValue.mDrivingLicenseClass = hyphen;

        tempValue.mPlaceOfBirth = hyphen;
        tempValue.mDateOfBirth = hyphen;
        tempValue.mCountryOfBirth = hyphen;

        tempValue.mFrontDateIssued = hyphen;
        tempValue.mBackDateIssued = hyphen;
        tempValue.mDateUpdated = hyphen;
        tempValue.mFrontExpiry = hyphen;
        tempValue.mBackExpiry = hyphen;

        tempValue.mChipNumber = hyphen;
        tempValue.mSerialNumber = hyphen;

        tempValue.mEmployerInfo = hyphen;
        tempValue.mSector = hyphen;
        tempValue.mEmploymentOccupation = hyphen;
        tempValue.mDateOfApplication = hyphen;

        tempValue.mForeignIdentificationNo = hyphen;
        tempValue.mFacultyInfo = hyphen;
        tempValue.mFacultyCityZipcodeState = hyphen;
        tempValue.mFacultyAddress = hyphen;
        return tempValue;
    }

    @Override
    public String toString() {
        // Creates a new Gson with default settings on each call, so the JSON keys are the Java
        // field names. initWithTempValue().toString() gives an object in which every key, such as
        // "mDocumentType", maps to "-".
        return new Gson().toJson(this);
    }
}
