/*
 * Presenter for one column of a children-by-date rate list. On view creation it hands the column's
 * children and the class map to the view as an adapter, then asks GetRatesForChildInColumnModel to
 * load the column's rates with itself as the callback. When that callback arrives it refreshes the
 * list and stops the refresh indicator. update runs the same path again. Row clicks either open
 * the rate sheet or show a notice that the rate can't be changed, depending on the column's flags.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_rate_pager.child_list_for_date_fragment;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AppointmentColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.GetRatesForChildInColumnModel;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetRateColumnPresenter implements ChildrenRatePageAdapter.Listener, GetRatesForChildInColumnModel.OnRatesGetted {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * The map reference is passed to the adapter in printResult, so setClasses affects the list
     * only if it is called before onViewCreated or update.
     */
    protected HashMap<Integer, String> classesMap = new HashMap<>();
    /**
     * Held softly, so getView returns whatever the reference still holds, which the garbage
     * collector may clear.
     */
    protected SoftReference<ISetRateColumnView> reference;
    protected AppointmentColumnWrapper mAppointmentColumnWrapper;

    public SetRateColumnPresenter(ISetRateColumnView mView, AppointmentColumnWrapper appointmentColumnWrapper){
        reference = new SoftReference<>(mView);

        for(OneChild item : appointmentColumnWrapper.getChildren()){
            LOG.info(" appointmentColumnWrapper = "+item.getFullName());
        }

        mAppointmentColumnWrapper = appointmentColumnWrapper;
    }

    public void onViewCreated(){
        printResult();

        LOG.info(" onViewCreated");

        // The load is asynchronous from this class's point of view: the refresh of the list
        // happens only in onRatesLoaded.
        GetRatesForChildInColumnModel.loadRatesForColumn(mAppointmentColumnWrapper, this);
    }

    protected ISetRateColumnView getView(){return reference.get();}

    @Override
    public void onRatesLoaded() {
        getView().notifyDataSetChanged();
        getView().stopRefresh();
    }

    public void update(){
        onViewCreated();
    }

    protected void printResult() {
        LOG.info(""+mAppointmentColumnWrapper.getChildren());
        getView().setAdapter(mAppointmentColumnWrapper.getChildren() ,classesMap);
    }

    @Override
    public void onClickSetRate(OneChild child) {
        // Three checks run in order and the first match blocks editing: an auto column, a summary
        // column where the child already has a rate, or a topic column marked complete. For
        // example, a summary column with a child whose getOneRate is null falls through to
        // openRatesSheet.
        if(mAppointmentColumnWrapper.getOneColumn().getIsAuto()){
            getView().showCantChangeRateInfoView();
            return;
        }

        if(mAppointmentColumnWrapper.getOneColumn().getIsSummary() && child.getOneRate() != null){
            getView().showCantChangeRateInfoView();
            return;
        }

        if(mAppointmentColumnWrapper.getOneColumn().getIsTopicColumn() && mAppointmentColumnWrapper.getOneColumn().getIsTopicComplete()){
            getView().showCantChangeRateInfoView();
            return;
        }

        getView().openRatesSheet(child);
    }

    @Override
    public void onClickOpenChildInfo(OneChild child) {
        getView().openPopupChildInfo(child);
    }

    public void setClasses(HashMap<Integer, String> classesMap) {
        this.classesMap = classesMap;
    }
}
