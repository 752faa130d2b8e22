/*
 * Loads the data of the parent's currently chosen child by reusing InitChildProfileHelper, with
 * the parent profile read from UserDataRepo once, at construction. getAllData starts the chain by
 * calling loadSchoolParams for the chosen child. Each tryInit call raises a counter, and from the
 * fifth call on it reports onInitDataGetEnd whenever the chosen child has both rates and academic
 * periods.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.base.IFamilyApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.InitChildProfileHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitChildFromParentProfileHelper extends InitChildProfileHelper implements IFamilyApiHelper {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected int initRequestsCount = 0;

    /**
     * Calls one to four of tryInit return early. On call five, if rates or periods are still null
     * nothing is reported, and a later call can report instead.
     */
    protected int MAX_INIT_REQUESTS_COUNT = 5;
    protected InitChildFromParentProfileHelper.Listener listener;

    protected InitChildFromParentProfileApiHelper apiHelper;
    protected ParentProfile mParentProfile;

    public InitChildFromParentProfileHelper(InitChildFromParentProfileHelper.Listener listener) {
        super(listener);
        LOG.info("");
        this.listener = listener;
        apiHelper = new InitChildFromParentProfileApiHelper();

        // The profile reference is fixed here, but getChoosedChild is read on every call, so
        // choosing another child later changes what getAllData and tryInit use.
        mParentProfile = UserDataRepo.getInstance().getParentProfile();
    }

    @Override
    public void getAllData() {
        LOG.info("");
        loadSchoolParams(mParentProfile.getChoosedChild());
    }

    @Override
    protected void tryInit() {
        initRequestsCount++;
        LOG.info("" + initRequestsCount);
        LOG.info("mParentProfile.getChoosedChild().getRates() == null " +
                (mParentProfile.getChoosedChild().getRates() == null));

        LOG.info("mParentProfile.getChoosedChild().getPeriods() == null " +
                (mParentProfile.getChoosedChild().getAcademicPeriods() == null));
        if (initRequestsCount < MAX_INIT_REQUESTS_COUNT) {
            return;
        }
        if (mParentProfile.getChoosedChild().getRates() != null &&
                mParentProfile.getChoosedChild().getAcademicPeriods() != null) {
            LOG.info("Done");
            this.listener.onInitDataGetEnd();
        }
    }

    public interface Listener extends IFamilyApiHelper.Listener {

    }
}
