/*
 * Builds the requests a parent account sends: PDF statistics files, a child's login and password,
 * the child's absence records, school employee lists, absence types and the parent's profile. Each
 * method puts together a URL and, where needed, a JSON body, wraps the caller's listener in a
 * matching handler, and passes both to an inherited default GET, POST or DELETE helper. Methods
 * that take a Child read their links and the school parent token from it, while the others use a
 * caller-supplied link or a URLSingleDb link. Every method is void, so results reach callers only
 * through the listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile;

import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.ChangeChildLoginHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.ChangeChildPasswordHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.CreateChildAbsentsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.DeleteChildAbsentsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetAbsentTypesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetAllParentInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetChildAbsentsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetParentProfileInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetSchoolEmployeeListHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers.CreatePdfStatisticsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers.DeletePdfStatisticsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers.GetAllPdfStatisticsHandler;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentApiHelper extends AbstractParentApiHelper {

    /**
     * The logger is per instance, and getClass() names it after the runtime class, so subclasses
     * log under their own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public void deletePdf(String link, DeletePdfStatisticsHandler.Listener listener) {
        DeletePdfStatisticsHandler h = new DeletePdfStatisticsHandler(listener, link);
        defaultDeleteRequestWithAuth(link, h);
    }

    @Override
    public void createPdf(String link, String start, String end, CreatePdfStatisticsHandler.Listener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("Start", start);
            params.put("End", end);
        } catch (Exception e) {
        }
        CreatePdfStatisticsHandler h = new CreatePdfStatisticsHandler(listener, link);
        defaultPostRequestWithAuth(link, params, h);
    }

    @Override
    public void getFiles(String link, GetAllPdfStatisticsHandler.Listener listener) {
        GetAllPdfStatisticsHandler h = new GetAllPdfStatisticsHandler(listener, link);
        defaultGetRequestWithAuth(link, h);
    }


    //-Child--------------------------------------------------------------------
    @Override
    public void requestChangeChildPassword(Child ch, String password, ChangeChildPasswordHandler.Listener l) {
        // No password link is stored, so it is made from the phone link. String.replace swaps
        // every "Phone", so "x/Phone" becomes "x/Password".
        String url = ch.getPhoneLink();
        url = url.replace("Phone", "Password");

        JSONObject params = new JSONObject();
        try {
            params.put("Password", password);
        } catch (Exception e) {
            LOG.error("", e);
        }

        LOG.info(url);

        ChangeChildPasswordHandler h = new ChangeChildPasswordHandler(l);

        // Authenticates with the child's school parent token rather than the token the overloads
        // without a token argument rely on.
        defaultPostRequestWithAuth(url, params, ch.getSchoolParentToken(), h);
    }

    @Override
    public void requestChangeChildPhone(Child ch, String phone, ChangeChildLoginHandler.Listener l) {
        JSONObject params = new JSONObject();
        try {
            params.put("Phone", phone);
        } catch (Exception e) {
            LOG.error("", e);
        }

        String url = ch.getPhoneLink();

        LOG.info(url);
        LOG.info(params.toString());

        ChangeChildLoginHandler h = new ChangeChildLoginHandler(l);

        defaultPostRequestWithAuth(url, params, ch.getSchoolParentToken(), h);
    }


    /**
     * This overload is not an override, so it can only be reached through a ParentApiHelper
     * reference. It adds an IsPhone flag to the same body and URL that the two-argument version
     * sends.
     */
    public void requestChangeChildPhone(Child ch, String phone,
                                        boolean isPhone, ChangeChildLoginHandler.Listener l) {


        JSONObject params = new JSONObject();
        try {
            params.put("Phone", phone);
            params.put("IsPhone", isPhone);
        } catch (Exception e) {
            LOG.error("", e);

        }

        String url = ch.getPhoneLink();

        LOG.info(url);
        LOG.info(params.toString());

        ChangeChildLoginHandler h = new ChangeChildLoginHandler(l);

        defaultPostRequestWithAuth(url, params, ch.getSchoolParentToken(), h);


    }

    @Override
    public void getChildAbsentInfo(Child ch, GetChildAbsentsInfoHandler.Listener l) {
        String link = ch.getAbsentsListLink();
        LOG.info(link);
        defaultGetRequestWithAuth(link, ch.getSchoolParentToken(), new GetChildAbsentsInfoHandler(l));
    }

    @Override
    public void createChildAbsentInfo(Child ch, AbsentItem ai, CreateChildAbsentsInfoHandler.Listener l) {
        try {
            // Gson serializes the AbsentItem and the result is parsed back into a JSONObject, so
            // the body's keys follow Gson's naming of the item's fields.
            JSONObject params = new JSONObject(new Gson().toJson(ai));
            String link = ch.getCreateAbsentDocLink();
            LOG.info(link);
            LOG.info(params.toString());
            defaultPostRequestWithAuth(link, params, ch.getSchoolParentToken(), new CreateChildAbsentsInfoHandler(l));
        } catch (Exception e) {
            LOG.error("", e);
            l.onConnectionError(e);
        }
    }

    @Override
    public void updateChildAbsentInfo(Child ch, AbsentItem ai, CreateChildAbsentsInfoHandler.Listener l) {
        try {
            JSONObject params = new JSONObject(new Gson().toJson(ai));
            // The id is added directly with no separator, so the update link must already end
            // where the id belongs, for example base "…/Doc/" plus id 15 gives "…/Doc/15".
            String link = ch.getUpdateAbsentDocLink() + ai.getId();
            LOG.info(link);
            LOG.info(params.toString());
            // Update reuses the create handler, so callers get the same callbacks for both
            // operations.
            defaultPostRequestWithAuth(link, params, ch.getSchoolParentToken(), new CreateChildAbsentsInfoHandler(l));
        } catch (Exception e) {
            LOG.error("", e);
            l.onConnectionError(e);
        }
    }

    @Override
    public void deleteChildAbsentItem(Child ch, AbsentItem ai, DeleteChildAbsentsInfoHandler.Listener l) {
        // Like update, the id is appended directly to the delete link.
        String link = ch.getDeleteAbsentDocLink() + ai.getId();
        LOG.info(link);
        // An empty JSON object is posted as the body; the target is identified only by the URL.
        JSONObject params = new JSONObject();
        defaultPostRequestWithAuth(link, params, ch.getSchoolParentToken(), new DeleteChildAbsentsInfoHandler(l));
    }

    @Override
    public void loadSchoolEmployeeList(String link, String token, GetSchoolEmployeeListHandler.Listener l) {

        LOG.info(link);

        defaultGetRequestWithAuth(link, token, new GetSchoolEmployeeListHandler(l));
    }

    @Override
    public void getAbsentTypes(String link, GetAbsentTypesHandler.Listener l) {
        LOG.info("");
        defaultGetRequestWithAuth(link, new GetAbsentTypesHandler(l));
    }

    /**
     * The URL comes from URLSingleDb instead of the caller, and the token is given explicitly.
     */
    public void loadProfileData(String token, GetParentProfileInfoHandler.Listener l) {
        defaultGetRequestWithAuth(URLSingleDb.getProfileUrl(), token, new GetParentProfileInfoHandler(l));
    }

    public void getParentProfile(String url, String token, GetAllParentInfoHandler.Listener listener) {
        // Adds the parent's Schoolboy records to the profile response. The url must not already
        // have a query string, or a second "?" would follow.
        final String children = "?embed=Schoolboy";
        String link = url + children;
        LOG.info(link);
        defaultGetRequestWithAuth(link, token, new GetAllParentInfoHandler(listener));
    }
}
