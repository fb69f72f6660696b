/*
 * Helpers for text input: a fluent Checker that runs validation rules over one piece of text and
 * collects error messages, plus email and emptiness tests and a byte-count formatter. check()
 * builds a Checker. Each rule method adds its error string when its condition holds and returns
 * the same Checker, so rules chain. Calling check() on the Checker swaps the text under test but
 * keeps the errors already collected.
 */
package com.quatetra.common.util;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TextUtils {

    private final static long KB = 1024L;

    private final static long MB = 1024 * 1024L;

    private final static long GB = 1024 * 1024 * 1024L;

    public static Checker check(EditText et) {
        return check(et.getText());
    }

    public static Checker check(CharSequence cs) {
        return new Checker(cs);
    }

    /**
     * The unit is picked by threshold. Below 1 MB it uses KB, so 1536 bytes gives "1.50 KB" and 0
     * gives "0.00 KB". From 1 MB it uses MB, so 1572864 bytes gives "1.50 MB". Float division
     * keeps the two decimals.
     */
    public static String fileSizeSimplify(long fileSize) {
        if (fileSize < MB) {
            return String.format(Locale.CHINA, "%.2f KB", fileSize / 1024f);
        } else if (fileSize < GB) {
            return String.format(Locale.CHINA, "%.2f MB", fileSize / (1024f * 1024f));
        } else {
            return String.format(Locale.CHINA, "%.2f GB", fileSize / (1024f * 1024f * 1024f));
        }
    }

    public static boolean isEmail(CharSequence email) {
        // Only lowercase letters, digits, '_' and '-' are accepted around the dots. The last
        // domain label must have two or more letters. A null input counts as not an email.
        return email != null && email.toString().matches("^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@" + "[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,})$");
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    public static class Checker {

        CharSequence mCs;

        /**
         * Errors are appended in the order the rules run and are never cleared. getFirstError
         * therefore reports the earliest failed rule of the whole chain, even across calls to
         * check().
         */
        List<String> mErrorList = new ArrayList<>();

        Checker(CharSequence cs) {
            this.mCs = cs;
        }

        public Checker check(EditText et) {
            return check(et.getText());
        }

        public Checker check(CharSequence cs) {
            this.mCs = cs;
            return this;
        }

        public List<String> getErrors() {
            return mErrorList;
        }

        public String getFirstError() {
            if (mErrorList.size() == 0) {
                return null;
            }
            return mErrorList.get(0);
        }

        public String getLastError() {
            if (mErrorList.size() == 0) {
                return null;
            }
            return mErrorList.get(mErrorList.size() - 1);
        }

        public Checker isEmpty(String error) {
            if (mCs == null || mCs.length() == 0) {
                mErrorList.add(error);
            }
            return this;
        }

        public Checker isLong(int maxLength, String error) {
            if (mCs.length() > maxLength) {
                mErrorList.add(error);
            }
            return this;
        }

        public Checker isNotEmail(String error) {
            if (!TextUtils.isEmail(mCs)) {
                mErrorList.add(error);
            }
            return this;
        }

        public Checker isNotEquals(CharSequence cs, String error) {
            // A null comparison value skips the rule instead of counting as a mismatch; isNotMatch
            // treats a null regex the same way.
            if (cs != null && !mCs.toString().equals(cs.toString())) {
                mErrorList.add(error);
            }
            return this;
        }

        public Checker isNotLength(int length, String error) {
            if (mCs.length() != length) {
                mErrorList.add(error);
            }
            return this;
        }

        public Checker isNotMatch(CharSequence regex, String error) {
            if (regex != null && !mCs.toString().matches(regex.toString())) {
                mErrorList.add(error);
            }
            return this;
        }

        public Checker isShort(int minLength, String error) {
            if (mCs.length() < minLength) {
                mErrorList.add(error);
            }
            return this;
        }
    }
}
