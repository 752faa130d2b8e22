/*
 * Feeds the school staff screen. It reads the chosen child from the stored parent profile,
 * requests that child's school employee list, and sorts the result into an administration group
 * and a teacher group. Three LiveData fields carry the load status, the child and the groups to
 * the observing view. loadData must run before onRefreshAction, because the request reads the
 * child that loadData sets.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.ParentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetSchoolEmployeeListHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.models.EmployeeGroup;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.models.EmployeeItem;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchoolTeachersViewModel extends ViewModel {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected ParentApiHelper apiHelper = new ParentApiHelper();
    /**
     * setValue on these fields must run on the main thread, so the listener callbacks below must
     * arrive there.
     */
    protected MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    protected MutableLiveData<Child> childData = new MutableLiveData<>();
    protected MutableLiveData<List<EmployeeGroup>> employeeData = new MutableLiveData<>();

    protected ParentProfile mUserProfile;
    protected Child child;

    public void loadData() {
        // Profile and child are read again on every call, but employees are fetched only while
        // none are stored, even if the chosen child has changed.
        mUserProfile = UserDataRepo.getInstance().getParentProfile();
        child = mUserProfile.getChoosedChild();
        childData.setValue(child);
        // After the first load, later calls keep the stored groups; for example, the fragment
        // calls this again after its view is re-created. A refresh goes straight to
        // loadEmployeesData.
        if (employeeData.getValue() == null) {
            loadEmployeesData();
        }
    }

    public void onRefreshAction() {
        LOG.info("");
        loadEmployeesData();
    }

    private void loadEmployeesData() {
        LOG.info("");
        String baseAddress = URLSingleDb.getMainUrl();
        String mask = "/v1/%d/AppTeacher";
        // The base URL is joined to the mask before formatting, and %d needs an integer school ID.
        // For example, school ID 42 gives the base URL followed by /v1/42/AppTeacher.
        String url = String.format(baseAddress + mask, child.getSchoolId());
        apiHelper.loadSchoolEmployeeList(url, child.getSchoolParentToken(), new GetSchoolEmployeeListHandler.Listener() {
            @Override
            public void onLoadingStart() {
                SchoolTeachersViewModel.this.onLoadingStart();
            }

            @Override
            public void onLoadingStop() {
                SchoolTeachersViewModel.this.onLoadingStop();
            }

            @Override
            public void onConnectionError(Throwable message) {
                SchoolTeachersViewModel.this.onConnectionError();
            }

            @Override
            public void onReceiveEmployeesSuccess(List<EmployeeItem> employeeItems) {
                LOG.info("");
                groupedEmployee(employeeItems);
            }

            @Override
            public void onReceiveEmployeesFail() {
                LOG.error("");
                // A failed response still emits both groups, empty, so employeeData becomes
                // non-null and loadData will not fetch again.
                groupedEmployee(new ArrayList<EmployeeItem>());
            }
        });
    }

    private void groupedEmployee(List<EmployeeItem> employeeItems) {
        LOG.info("");
        List<EmployeeGroup> employeeGroups = new ArrayList<>();
        // Groups are type 0 with 3 shown rows and type 1 with 4. The group adapter titles each
        // group by its type, and EmployeeAdapter hides rows past the limit until expanded. Both
        // groups are emitted even when empty.
        EmployeeGroup adminGroup = new EmployeeGroup();
        adminGroup.setMaxItemsCount(3);
        adminGroup.setType(0);
        employeeGroups.add(adminGroup);
        EmployeeGroup teacherGroup = new EmployeeGroup();
        teacherGroup.setMaxItemsCount(4);
        teacherGroup.setType(1);
        employeeGroups.add(teacherGroup);
        for (EmployeeItem item : employeeItems) {
            // Categories must be non-null and match exactly, case included; other categories are
            // dropped. For the input admin, teacher, librarian, admin, the groups get 2 and 1
            // items.
            if (item.getPositionCategory().equals("admin")) {
                adminGroup.getEmployeeItems().add(item);
            }
            if (item.getPositionCategory().equals("teacher")) {
                teacherGroup.getEmployeeItems().add(item);
            }
        }
        employeeData.setValue(employeeGroups);
    }

    public void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }

    public void onLoadingStop() {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    public void onConnectionError() {
        viewStatus.setValue(ViewStatus.ERROR);
    }
}
