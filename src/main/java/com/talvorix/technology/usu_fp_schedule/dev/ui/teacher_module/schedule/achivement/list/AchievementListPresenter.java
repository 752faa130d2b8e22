/*
 * Fetches the children for one appointment and feeds the result back to AchievementListActivity.
 * The constructor starts the request through ClassAndChildrenApiHelper with the appointment's
 * child link and registers itself as the listener. Each callback then forwards to the activity it
 * holds.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.list;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.ClassAndChildrenApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers.GetChildrenHandler;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AchievementListPresenter implements GetChildrenHandler.Listener {
    protected Logger LOG = LoggerFactory.getLogger(getClass());

    protected AchievementListActivity activity;
    protected OneAppointment mOneAppointment;
    /**
     * One helper per presenter; it is used once, in the constructor.
     */
    protected ClassAndChildrenApiHelper classAndChildrenApiHelper = new ClassAndChildrenApiHelper();

    /**
     * The request starts right in the constructor; with no appointment chosen there are no
     * children to ask for, and the list stays empty.
     */
    public AchievementListPresenter(OneAppointment mOneAppointment, AchievementListActivity activity) {
        this.mOneAppointment = mOneAppointment;
        this.activity = activity;
        if (mOneAppointment == null) return;
        System.out.println("AchievementListPresenter mOneAppointment ->" + mOneAppointment.getLinkOnChild());
        classAndChildrenApiHelper.getChildren(mOneAppointment.getLinkOnChild(), this);
    }

    @Override
    public void onReceiveChildrenSuccess(List<OneChild> childs) {
        // Passes the list straight on, and the activity builds a new adapter from it.
        activity.setRecyclerViewAdapter(childs);
    }

    /**
     * A failed response is ignored, so the screen keeps whatever list it already showed, or stays
     * empty if none arrived.
     */
    @Override
    public void onReceiveChildrenFail() {
    }

    @Override
    public void onConnectionError(Throwable err) {
        // The error is logged with its stack trace before the user sees the bad-connection dialog.
        LOG.error("",err);
        activity.showConnectErrorView();
    }

}
