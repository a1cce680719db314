// Stand-in for the scanning engine's date formats.
package com.microblink.entities.parsers.date;

public enum DateFormat {
    DATE_FORMAT_DDMMYYYY,
    DATE_FORMAT_MMDDYYYY,
    DATE_FORMAT_YYYYMMDD
}
