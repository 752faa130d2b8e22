/*
 * Fetches access records for the chosen child over a period and drives the view through the load.
 * loadData builds the request URL from the child's school id and id, and SkudApiHelper reports
 * start, stop, success or failure through a listener. On success the records are sorted by time
 * and handed to the view with an empty flag. Failures and connection errors both show an empty
 * list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_skud_list.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SkudApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.skud.SkudApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.skud.handlers.GetSkudStatisticByDateHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_skud_list.IStatisticSkudView;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticSkudPresenter extends AbstractStatisticSkudPresenter<IStatisticSkudView> {
    Logger LOG = LoggerFactory.getLogger(getClass());
    protected SkudApiHelper apiHelper = new SkudApiHelper();
    /**
     * Read once when the presenter is constructed and reused on every load.
     */
    protected ParentProfile mParent = UserDataRepo.getInstance().getParentProfile();


    /**
     * Required by the listener contract; both click handlers only log.
     */
    @Override
    public void onItemClick(SkudApiModel skudApiModel) {
        LOG.info("");
    }

    @Override
    public void onItemLongClick(SkudApiModel skudApiModel) {
        LOG.info("");
    }

    @Override
    public void loadData(String start, String end) {
        LOG.info("");

        // The chosen child supplies both path ids, so a child must be selected before loading.
        Child mChild = mParent.getChoosedChild();

        // For school id 5 and child id 42 the result is the main URL + "/v1/5/SkdUser/42?start=" +
        // start + "&end=" + end; start and end are inserted verbatim, without URL encoding.
        String url = String.format(URLSingleDb.getMainUrl()
                        + "/v1/%d/SkdUser/%d?start=%s&end=%s",
                mChild.getSchoolId(),
                mChild.getId(),
                start,
                end);



        apiHelper.loadStatisticByDate(url,new GetSkudStatisticByDateHandler.Listener() {
            @Override
            public void onLoadingStart() {
                getView().showProcessView(true);
            }

            @Override
            public void onLoadingStop() {
                getView().showProcessView(false);
            }

            @Override
            public void onReceiveSkudStatisticksSuccess(List<SkudApiModel> items) {
                // The day-first times are compared year first, so a period across two months
                // keeps its date order; a null time throws here.
                Collections.sort(items, new Comparator<SkudApiModel>() {
                    @Override
                    public int compare(SkudApiModel o1, SkudApiModel o2) {
                        String time1 = DateTimeUtil.convertDateStringToDateString(o1.getTime(),
                                "dd.MM.yyyy HH:mm", "yyyy.MM.dd HH:mm");
                        String time2 = DateTimeUtil.convertDateStringToDateString(o2.getTime(),
                                "dd.MM.yyyy HH:mm", "yyyy.MM.dd HH:mm");
                        return time1.compareTo(time2);
                    }
                });

                // The list is installed first and the empty flag second, so an empty result still
                // replaces the previous adapter and shows the message.
                getView().initRecyclerView(items);

                getView().showEmptyDataView(items.isEmpty());

            }

            @Override
            public void onReceiveSkudStatisticksFail() {
                // The previous period's list is not left in place: the period shows no data.
                LOG.error("");
                getView().initRecyclerView(new ArrayList<>());
                getView().showEmptyDataView(true);
            }

            @Override
            public void onConnectionError(Throwable throwable) {
                LOG.error("", throwable);
                // After logging the cause, connection errors reuse the failure path, so the view
                // reacts the same way.
                onReceiveSkudStatisticksFail();
            }
        });

    }

}
