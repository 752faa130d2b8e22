/*
 * A mutable list model for one group of employees. The type and the collapsed row limit come from
 * setters and default to 0.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.models;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of school employees: type 0 administration, 1 teachers; maxItemsCount rows are shown
 * while the group is collapsed.
 */
public class EmployeeGroup implements IModel {

    private int type;

    /**
     * Defaults to 0 until it is set.
     */
    private int maxItemsCount;

    /**
     * The list is created once and returned as it is, so callers add employees directly to it. A
     * new group starts empty.
     */
    private final List<EmployeeItem> employeeItems = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMaxItemsCount() {
        return maxItemsCount;
    }

    public void setMaxItemsCount(int maxItemsCount) {
        this.maxItemsCount = maxItemsCount;
    }

    public List<EmployeeItem> getEmployeeItems() {
        return employeeItems;
    }
}
