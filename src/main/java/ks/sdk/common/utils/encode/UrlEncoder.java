/*
 * Converts strings to and from URL form encoding in UTF-8 through one lazily created shared
 * instance; null or empty input gives "" in both directions.
 */
package ks.sdk.common.utils.encode;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import ks.sdk.common.utils.misc.FLogger;

/*
 * url编码
 * */

public class UrlEncoder {
    private static volatile UrlEncoder instance = null;

    private UrlEncoder() {
    }

    public static UrlEncoder getInstance() {
        // The volatile field and the second check under the lock stop two racing threads from each
        // creating an instance.
        if (instance == null) {
            synchronized (UrlEncoder.class) {
                if (instance == null) {
                    instance = new UrlEncoder();
                }
            }
        }
        return instance;
    }

    private String DEFAULT_ENC = "UTF-8";

    public String encode(String arg) {
        if (TextUtils.isEmpty(arg)) {
            return "";
        }

        String encoderStr = null;

        try {
            // Spaces become "+" and reserved characters are percent-escaped, e.g. "a b&c" becomes
            // "a+b%26c"; null is returned only if the charset lookup fails.
            encoderStr = URLEncoder.encode(arg, DEFAULT_ENC);
        } catch (UnsupportedEncodingException e) {
            FLogger.Ex("naf_utils", e);
        }

        return encoderStr;
    }

    public String decode(String arg) {
        if (TextUtils.isEmpty(arg)) {
            return "";
        }

        String decoderStr = null;

        try {
            // "a+b%26c" decodes back to "a b&c"; a malformed escape such as "%zz" makes URLDecoder
            // throw IllegalArgumentException, which is not caught here.
            decoderStr = URLDecoder.decode(arg, DEFAULT_ENC);
        } catch (UnsupportedEncodingException e) {
            FLogger.Ex("naf_utils", e);
        }

        return decoderStr;
    }
}
