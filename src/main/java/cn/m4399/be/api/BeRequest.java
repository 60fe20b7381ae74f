/*
 * Gathers optional targeting values into one BidRequestBuilder, which getParams hands to internal
 * request code. Each setter writes straight into that builder and returns this, so calls can be
 * chained.
 */
package cn.m4399.be.api;

import android.support.annotation.NonNull;

import cn.m4399.be.model.provider.BidRequestBuilder;

import java.util.Calendar;
import java.util.Set;

/**
 * Custom parameters for ads requests.
 */
public final class BeRequest {
    private final BidRequestBuilder params = new BidRequestBuilder();

    /**
     * Used for internal requesting.
     *
     * @return Parameters for requesting
     */
    public BidRequestBuilder getParams() {
        return params;
    }

    public BeRequest setAge(int age) {
        // The age is turned into a birth year using the device clock, so an age of 30 is stored as
        // the current year minus 30.
        params.setYearOfBirth(Calendar.getInstance().get(Calendar.YEAR) - age);
        return this;
    }

    public BeRequest setGender(Gender gender) {
        params.setGender(gender);
        return this;
    }

    public BeRequest setKeywords(Set<String> keywords) {
        params.setKeywords(keywords);
        return this;
    }

    public BeRequest setExtra(String extra) {
        // The extra string is stored in the builder's user id field.
        params.setUserId(extra);
        return this;
    }

    public enum Gender {
        Female("F"),

        Other("O"),

        Unknown("");

        private String mIdentity;

        Gender(String identity) {
            mIdentity = identity;
        }

        @NonNull
        @Override
        public String toString() {
            // Returns the short code given to the constant, which is an empty string for Unknown.
            return mIdentity;
        }
    }
}
