/*
 * Holds one advertisement's HTML text, image URL, id and an optional link, all read from a JSON
 * object by the nested Builder. When a required key is missing, the Builder returns an empty
 * object rather than null. A failure while reading the link is caught separately, so the text and
 * image are kept.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;

import org.json.JSONObject;

public class OneThank
{
    protected int mId;
    protected String mHtmlUrl;
    protected String mText;
    protected String mImgUrl;
    public String getTextHtml()
    {
        return mText;
    }

    public void setTextHtml(String text)
    {
        mText = text;
    }

    public String getImgUrl()
    {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        mImgUrl = imgUrl;
    }
    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getHtmlUrl() {
        return mHtmlUrl;
    }

    public void setHtmlUrl(String mHtmlUrl) {
        this.mHtmlUrl = mHtmlUrl;
    }

    public static class Builder
    {
        protected JSONObject mJsonObject;
        public Builder(JSONObject jsonObject)
        {
            mJsonObject = jsonObject;
        }
        public OneThank create()
        {
            try
            {
                return parse();
            }
            catch (Exception e)
            {
                e. printStackTrace();
                // A failed parse gives an empty object with id 0 and null strings, not null and
                // not the -1 default id.
                return new OneThank();
            }
        }
        protected OneThank parse() throws Exception
        {
            OneThank oneThank = new OneThank();

            // Returns -1 when "Id" is absent.
            oneThank.setId(mJsonObject.optInt("Id", -1));
            oneThank.setTextHtml(mJsonObject.getString("AdvertisingText"));
            oneThank.setImgUrl(mJsonObject.getString("AdvertisingImage"));
            // A missing "Links" object or a failed "Ad" lookup leaves the HTML URL null but keeps
            // the text and image already set.
            try {
                JSONObject jsonObjectLinks = mJsonObject.getJSONObject("Links");
                oneThank.setHtmlUrl(URLSingleDb.getLink(jsonObjectLinks, "Ad"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return oneThank;
        }
    }
}
