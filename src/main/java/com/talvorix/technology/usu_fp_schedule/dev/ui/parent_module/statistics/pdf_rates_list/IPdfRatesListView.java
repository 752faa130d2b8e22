/*
 * Display contract for a list of subject-rate PDF files. It extends IView with calls that render
 * or open files, report the outcome of creating or deleting a file, and show the date-range picker
 * and the delete confirmation.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.pdf_rates_list;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SubjectRatesFile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;

public interface IPdfRatesListView extends IView {
    void initRecycler(List<SubjectRatesFile> items);
    void openSelectedFile(SubjectRatesFile item);
    void showSuccessPeriodRateFileCreationView();
    void showFailPeriodRateFileCreationView();
    void showFailPeriodRateFileDeleteView();
    void showDatePickerView();
    void showDeleteAlert();
}
