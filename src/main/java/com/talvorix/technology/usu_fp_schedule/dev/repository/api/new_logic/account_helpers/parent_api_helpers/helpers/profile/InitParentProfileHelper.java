/*
 * Loads profile and child data for every parent account held in UserDataRepo and merges it into
 * one shared ParentProfile. getAllData clears the children, then uses each account's token to
 * request the profile. On success it requests the parent info from that profile's self link with
 * the same token. Each child found is tagged with its school and token, gets its class and absence
 * records requested, and is added to the profile. Every callback that ends an account's chain
 * calls tryInit. When the count reaches the number of accounts, the listener is told and absence
 * types are loaded for all children.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ChildClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.base.IFamilyApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetAbsentTypesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetAllParentInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetChildAbsentsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetChildClassInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetParentProfileInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.profile.ParentProfileApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitParentProfileHelper implements IFamilyApiHelper {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected int initRequestsCount = 0;

    /**
     * Starts at 1 and is set again in the constructor; getAllData replaces it with the account
     * count before any request is made.
     */
    protected int MAX_INIT_REQUESTS_COUNT = 1;
    protected InitParentProfileHelper.Listener listener;

    protected ParentApiHelper apiHelper;
    /**
     * Shared profile from UserDataRepo that is changed in place; the responses for every account
     * write into this one object.
     */
    protected ParentProfile mUserProfile;

    public InitParentProfileHelper(InitParentProfileHelper.Listener listener) {
        LOG.info("");
        this.listener = listener;
        apiHelper = new ParentApiHelper();
        mUserProfile = UserDataRepo.getInstance().getParentProfile();

        MAX_INIT_REQUESTS_COUNT = 1;
    }

    @Override
    public void getAllData() {
        LOG.info("");
        List<UserProfile> userProfiles = UserDataRepo.getInstance().getParentProfiles();
        // With three accounts the target is 3, so tryInit reports only on its third call. The
        // counter is reset so that a repeated getAllData counts from zero.
        MAX_INIT_REQUESTS_COUNT = userProfiles.size();
        initRequestsCount = 0;
        // Clear current list
        mUserProfile.getChildren().clear();
        for (UserProfile profile : userProfiles) {
            String token = profile.getToken();
            // Returns at the first account without a token after notifying the listener; requests
            // already started for earlier accounts still deliver their callbacks.
            if (token == null) {
                this.listener.tokenIsNull();
                return;
            }
            apiHelper.loadProfileData(token, new GetParentProfileInfoHandler.Listener() {
                @Override
                public void onReceiveProfileSuccess(ParentProfileApiModel profileModel) {
                    LOG.info("");
                    // These URLs and the settings below are global or shared, so when several
                    // accounts succeed, the response handled last decides their values.
                    URLSingleDb.setPolicyPdfUrl(profileModel.getPolicy());
                    URLSingleDb.setOfferUrl(profileModel.getOffer());
                    mUserProfile.setConfigs(profileModel.getConfigs());
                    mUserProfile.setPolicyConfirmed(profileModel.getPolicyConfirmed());
                    mUserProfile.setIsShowAds(profileModel.getGoogleAd());
                    mUserProfile.setPasswordReset(profileModel.getIsPasswordReset());
                    mUserProfile.setThanks(profileModel.getThanks());
                    mUserProfile.setEmailConfirmed(profileModel.getEmailConfirmed());
                    // The second request follows the self link from the first response and reuses
                    // the same account's token.
                    apiHelper.getParentProfile(profileModel.getSelfLink(), token, new GetAllParentInfoHandler.Listener() {
                        @Override
                        public void onReceiveParentInfoSuccess(DisplayParams displayParams, List<Child> children) {
                            LOG.info("");
                            mUserProfile.setDisplayParams(displayParams);
                            for (Child child : children) {
                                // The school is looked up in this account's schools map by the
                                // child's school id, so each child is matched only against its own
                                // account's schools.
                                child.setSchool(profileModel.getSchoolsMap().get(child.getSchoolId()));
                                // Keeps the owning account's token on the child, since children
                                // from different accounts end up in one list.
                                child.setSchoolParentToken(token);
                                // The class and absence requests are not counted by tryInit, so
                                // onInitDataGetEnd can fire before they return.
                                loadChildClassInfo(child);
                                loadChildAbsentInfo(child);
                                mUserProfile.addChild(child);
                            }
                            // Counted once per account. A failed request also calls tryInit, so
                            // completion is still reported when any account fails.
                            tryInit();
                        }

                        @Override
                        public void onReceiveParentInfoFail() {
                            LOG.error("");
                            // Shows the connection error and counts the account as finished, with
                            // no children added for it.
                            CheckOnline.getInstance().showConnectError();
                            tryInit();
                        }

                        @Override
                        public void onConnectionError(Throwable throwable) {
                            LOG.error("");
                            CheckOnline.getInstance().showConnectError();
                            tryInit();
                        }
                    });
                }

                @Override
                public void onReceiveProfileFail() {
                    LOG.error("");
                    CheckOnline.getInstance().showConnectError();
                    // A failed profile request also counts, and no parent-info request follows for
                    // this account.
                    tryInit();
                }

                @Override
                public void onConnectionError(Throwable throwable) {
                    LOG.error("");
                    CheckOnline.getInstance().showConnectError();
                    tryInit();
                }
            });
        }
    }

    /**
     * On failure only an error is logged, and the child keeps its current class value.
     */
    private void loadChildClassInfo(Child child) {
        LOG.info("");
        apiHelper.getChildClassInfo(child, new GetChildClassInfoHandler.Listener() {
            @Override
            public void onReceiveClassInfoSuccess(ChildClass childClass) {
                LOG.info("");
                child.setChildClass(childClass);
            }

            @Override
            public void onReceiveClassInfoFail() {
                LOG.error("");
            }
        });
    }

    /**
     * Fills the child's absence list; a failure is only logged.
     */
    private void loadChildAbsentInfo(Child child) {
        LOG.info("");
        apiHelper.getChildAbsentInfo(child, new GetChildAbsentsInfoHandler.Listener() {
            @Override
            public void onReceiveAbsentChildInfoSuccess(List<AbsentItem> absentItems) {
                LOG.info("");
                child.setAbsentItems(absentItems);
            }

            @Override
            public void onReceiveAbsentChildInfoFail() {
                LOG.error("");
            }
        });
    }

    /**
     * Requests the absence types once and assigns the same returned list to every child given; a
     * failure leaves the children unchanged.
     */
    private void loadAbsentTypes(List<Child> children) {
        String url = URLSingleDb.getAbsentTypesUrl();
        LOG.info(url);
        apiHelper.getAbsentTypes(url, new GetAbsentTypesHandler.Listener() {
            @Override
            public void onReceiveAbsentTypesSuccess(List<AbsentType> absentTypes) {
                LOG.info("");
                for (Child child : children) {
                    child.setAbsentTypes(absentTypes);
                }
            }

            @Override
            public void onReceiveAbsentTypesFail() {
                LOG.error("");
            }
        });
    }

    /**
     * Counts finished accounts. Calls below MAX_INIT_REQUESTS_COUNT return early, and the call
     * that reaches it notifies the listener and then requests absence types; any call beyond the
     * target repeats both steps.
     */
    protected void tryInit() {
        initRequestsCount++;
        LOG.info("" + initRequestsCount);
        if (initRequestsCount < MAX_INIT_REQUESTS_COUNT) {
            return;
        }
        // The listener is notified before absence types are requested, so they may not be set yet
        // when it runs.
        this.listener.onInitDataGetEnd();
        // Once we all children info was load, we could load AbsentTypes
        loadAbsentTypes(mUserProfile.getChildren());
    }

    public interface Listener extends IFamilyApiHelper.Listener {
        /**
         * Called when an account has no token; getAllData then stops requesting further accounts.
         */
        void tokenIsNull();
    }
}
