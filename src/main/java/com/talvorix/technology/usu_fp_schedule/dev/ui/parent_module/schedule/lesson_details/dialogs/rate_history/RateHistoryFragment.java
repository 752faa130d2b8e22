/*
 * Shows a bottom-sheet dialog that lists the history of one rate column, with a loading indicator
 * while the list is fetched. newInstance stores the column id in the arguments. onCreate gets the
 * fragment-scoped view model, onCreateView inflates the themed layout, and onViewCreated
 * subscribes to the view model's two LiveData fields before asking it to load. Each delivered list
 * rebuilds the recycler's adapter. Each status change toggles the loading container: only LOADING
 * shows it, while SUCCESS and ERROR both hide it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.dialogs.rate_history;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneRateParent;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.RateHistoryApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.adapters.RateHistoryAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RateHistoryFragment extends BottomSheetDialogFragment {
    Logger LOG = LoggerFactory.getLogger(getClass());
    //- ui
    protected RecyclerView rateHistoryRecycler;
    protected View loadingContainer;
    //- logic
    private RateHistoryViewModel viewModel;

    /* ########################### Init View Actions ###################################### */

    public static RateHistoryFragment newInstance(OneRateParent oneRateParent) {
        RateHistoryFragment fragment = new RateHistoryFragment();
        Bundle args = new Bundle();
        // The column id is stored under the key "date" and read back under the same key in
        // onViewCreated, where it is passed to loadRateHistory as the rate column id, so both keys
        // must stay identical.
        args.putInt("date", oneRateParent.getColumnId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes for as long as the fragment lives.
        viewModel = ViewModelProviders.of(this).get(RateHistoryViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");
        //- set style
        @StyleRes int style = StyleUtil.getMainPageStyle();
        // Wrapping the context with the main page style makes the inflated views resolve their
        // theme attributes from that style.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(requireContext(), style);
        //- inflate and init
        View view = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_rate_history, null, false);
        initView(view);
        //- return
        return view;
    }

    protected void initView(View view) {
        rateHistoryRecycler = view.findViewById(R.id.rateHistoryRecycler);
        loadingContainer = view.findViewById(R.id.loadingContainer);
        //- сделать диалог без title!!!
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //- init observables
        initModelViewObservables();
        //- load rate history
        Bundle args = getArguments();
        // Without arguments, for example when the fragment was not built through newInstance, no
        // load starts and the list stays empty.
        if (args != null) {
            int date = args.getInt("date");
            viewModel.loadRateHistory(date);
        }

    }

    /* ########################### Init Inner Actions ###################################### */

    private void initModelViewObservables() {
        //- rate history
        viewModel.rateHistoryData.observe(getViewLifecycleOwner(), data -> {
            initRateHistoryRecycler(data);
        });
        //- проверка состояний окна на наличие загрузки, ошибок
        viewModel.viewStatus.observe(getViewLifecycleOwner(), data -> showProcessView(data));
    }

    private void initRateHistoryRecycler(List<RateHistoryApiModel> rateHistoryApiModels) {
        LOG.info("");
        // A new adapter and layout manager are created on every emission, replacing the previous
        // ones instead of updating them.
        RateHistoryAdapter rateHistoryAdapter = new RateHistoryAdapter(rateHistoryApiModels);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        rateHistoryRecycler.setLayoutManager(linearLayoutManager);
        rateHistoryRecycler.setAdapter(rateHistoryAdapter);

    }

    /* ########################### Different ###################################### */

    public void showProcessView(ViewStatus viewStatus) {
        //- показать анимацию
        loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE);
    }

    public void hide() {
        // Closes the sheet through DialogFragment.dismiss, exactly as calling dismiss directly
        // would.
        super.dismiss();
    }

}
