/*
 * Holds the profile data shared by the parent and teacher models: flags, text fields, a list of
 * OneThank entries and a JSONObject of configs. Each is stored and read through a plain setter and
 * getter, with no checks, and each setter keeps the reference it is given.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.profile;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;

import java.util.List;

import org.json.JSONObject;

public class ProfileApiModel {

    /**
     * googleAd and policyConfirmed stay null until set, so callers that unbox them must handle
     * null.
     */
    protected Boolean googleAd;
    protected Boolean policyConfirmed;
    protected String offer;
    protected String policy;
    protected String selfLink;
    /**
     * Starts as true, so getIsPasswordReset returns true when the setter was never called, and
     * returns null after setPasswordReset(null).
     */
    protected Boolean passwordReset = true;
    private List<OneThank> thanks;


    /**
     * A primitive, so it reads false until setEmailConfirmed is called and can never be null.
     */
    private boolean emailConfirmed;
    private JSONObject configs;

    public void setThanks(List<OneThank> thanks) {
        this.thanks = thanks;
    }

    public List<OneThank> getThanks() {
        return thanks;
    }

    public Boolean getGoogleAd() {
        return googleAd;
    }

    public void setGoogleAd(Boolean googleAd) {
        this.googleAd = googleAd;
    }

    public Boolean getPolicyConfirmed() {
        return policyConfirmed;
    }

    public void setPolicyConfirmed(Boolean policyConfirmed) {
        this.policyConfirmed = policyConfirmed;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSelfLink() {
        return selfLink;
    }

    public void setSelfLink(String selfLink) {
        this.selfLink = selfLink;
    }

    public Boolean getIsPasswordReset() {
        return passwordReset;
    }

    public void setPasswordReset(Boolean passwordReset) {
        this.passwordReset = passwordReset;
    }

    public void setEmailConfirmed(boolean emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public boolean getEmailConfirmed() {
        return emailConfirmed;
    }

    /**
     * Keeps the caller's JSONObject itself, so later changes to that object show through
     * getConfigs.
     */
    public void setConfigs(JSONObject configs) {
        this.configs = configs;
    }

    public JSONObject getConfigs() {
        return configs;
    }

}
