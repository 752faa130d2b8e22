/*
 * Reads a school's staff list into EmployeeItem objects. The body is a top-level JSON array, and
 * each element is parsed in its own try, so malformed entries are dropped and the rest kept. A
 * successful reply always ends in onReceiveEmployeesSuccess, with an empty list when the body
 * cannot be parsed; a failed reply calls onReceiveEmployeesFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.models.EmployeeItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetSchoolEmployeeListHandler extends AbstractApiHandler<GetSchoolEmployeeListHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener {
        void onReceiveEmployeesSuccess(final List<EmployeeItem> employeeList);

        void onReceiveEmployeesFail();
    }

    public GetSchoolEmployeeListHandler(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Response<ResponseBody> response) {
        LOG.info("");

        // Declared before the try so the callback below always has a list, empty when the body is
        // not a JSON array.
        List<EmployeeItem> employeeList = new ArrayList<>();
        try {
            final JSONArray array = new JSONArray(response.body().string());
            for (int i = 0; i < array.length(); i++) {
                try {
                    final JSONObject object = array.getJSONObject(i);
                    final EmployeeItem employeeItem = new EmployeeItem();
                    // Id, the three name parts and the three position fields are required; an
                    // entry missing any of them is skipped whole.
                    employeeItem.setId(object.getInt("Id"));
                    employeeItem.setFirstName(object.getString("FirstName"));
                    employeeItem.setSecondName(object.getString("SecondName"));
                    employeeItem.setLastName(object.getString("LastName"));
                    employeeItem.setPositionId(object.getString("PositionId"));
                    employeeItem.setPosition(object.getString("Position"));
                    employeeItem.setPositionCategory(object.getString("PositionCategory"));
                    // Awards and Education are optional and become empty strings when absent.
                    employeeItem.setAwards(object.optString("Awards"));
                    employeeItem.setEducation(object.optString("Education"));
                    employeeList.add(employeeItem);
                } catch (Exception e) {
                    LOG.error("",e);
                }
            }
        } catch (final Exception ex) {
            LOG.error("",ex);
        }
        // For an array of five entries where one lacks LastName, four employees are delivered.
        listener.onReceiveEmployeesSuccess(employeeList);
    }

    @Override
    public void onFail(final Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveEmployeesFail();
    }
}
