/*
 * Describes one purchasable subscription plan read from JSON, plus a shared lookup of product
 * identifiers for the first and second child by plan length. Builder.parse keeps only entries
 * whose "Platform" is "android" and returns null for others. The two static maps are filled when
 * the first OneTarif is constructed, so the static getters return null until then.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OneTarif {

    protected int mId;
    protected String mTitle;
    protected int mDuration;
    protected String mProductIdentifier;
    public static final String HALF_YEAR_MAP_KEY = "half_year";
    public static final String FULL_YEAR_MAP_KEY = "full_year";
    /**
     * Static and shared by every instance; each map holds exactly the keys HALF_YEAR_MAP_KEY and
     * FULL_YEAR_MAP_KEY.
     */
    protected static Map<String, String> mFirstChildPay, mSecondChildPay;

    public OneTarif() {
        if (mFirstChildPay == null || mSecondChildPay == null){
            initPaymentMaps();
        }
    }

    /**
     * Copies the four instance fields; the static maps are shared rather than copied, and are
     * built here if either is still null.
     */
    public OneTarif(OneTarif oldSubscr) {
        this.mId = oldSubscr.mId;
        this.mTitle = oldSubscr.mTitle;
        this.mDuration = oldSubscr.mDuration;
        this.mProductIdentifier = oldSubscr.mProductIdentifier;
        if (mFirstChildPay == null || mSecondChildPay == null){
            initPaymentMaps();
        }
    }

    /**
     * Replaces both maps with new ones; the constructors call it whenever either map is null.
     */
    protected static void initPaymentMaps(){
        mFirstChildPay = new HashMap<>();
        mSecondChildPay = new HashMap<>();
        mFirstChildPay.put(HALF_YEAR_MAP_KEY, "school_parent_subscribe_child1_half_year_android");
        mFirstChildPay.put(FULL_YEAR_MAP_KEY, "school_parent_subscribe_child1_full_year_android");
        mSecondChildPay.put(HALF_YEAR_MAP_KEY, "school_parent_subscribe_child2_half_year_android");
        mSecondChildPay.put(FULL_YEAR_MAP_KEY, "school_parent_subscribe_child2_full_year_android");
    }

    public static Map<String, String> getmFirstChildPay() {
        return mFirstChildPay;
    }

    public static Map<String, String> getmSecondChildPay() {
        return mSecondChildPay;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public String getProductIdentifier() {
        return mProductIdentifier;
    }

    public void setProductIdentifier(String productIdentifier) {
        mProductIdentifier = productIdentifier;
    }

    public static class Builder {
        protected JSONObject mJsonObject;

        protected Builder() {
        }

        public Builder(JSONObject jsonObject) {
            this.mJsonObject = jsonObject;
        }

        public OneTarif create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * A missing "Platform" reads as "" and also yields null, which is the same result create
         * gives for a parse error such as an absent "Title" or "ProductIdentifier".
         */
        protected OneTarif parse() throws Exception {
            OneTarif en = new OneTarif();
            if (!mJsonObject.optString("Platform", "").equals("android")) {
                return null;
            }
            en.setId(mJsonObject.optInt("Id", 0));
            en.setTitle(mJsonObject.getString("Title"));
            en.setDuration(mJsonObject.optInt("Duration", 0));
            en.setProductIdentifier(mJsonObject.getString("ProductIdentifier"));
            return en;
        }
    }
}
