/*
 * Shows the selected child's avatar and the school's staff, grouped into administration and
 * teachers, with a loading overlay, an empty-data text and an error dialog. The fragment binds its
 * views, then observes three LiveData values of a fragment-scoped SchoolTeachersViewModel. The
 * status drives the overlay and the dialog, the child drives the avatar, and the group list drives
 * the RecyclerView through EmployeeGroupAdapter. Loading starts in onViewCreated and again on each
 * swipe-to-refresh, and the top-bar back control hands the press to the activity.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.listeners.IOnBackPressedListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.adapters.EmployeeGroupAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.models.EmployeeGroup;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchoolTeachersFragment extends Fragment implements IOnBackPressedListener {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected SchoolTeachersViewModel viewModel;
    protected AlertDialog connectionErrorDialog;

    protected View loadingContainer;
    protected TextView title;
    protected View emptyDataText;
    protected AvatarImageView avatarView;
    protected RecyclerView teachersRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is scoped to the fragment, not its view, so it and any list it has already
        // loaded outlive a view re-creation; loadData then skips a second fetch.
        viewModel = ViewModelProviders.of(this).get(SchoolTeachersViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        int styleID = StyleUtil.getStyle();
        // Inflating through a theme wrapper makes the layout resolve its theme attributes from the
        // style StyleUtil returns, not from the activity theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(requireContext(), styleID);
        LayoutInflater customInflater = LayoutInflater.from(wrapper);
        // With no parent, the root takes no layout params from the container when it is inflated.
        View root = customInflater.inflate(R.layout.fragment_school_teachers, null, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the observers are registered because every observer callback
        // writes into these fields, and loadData runs after the observers it feeds exist.
        initViews(view);
        initModelViewObservables();
        viewModel.loadData();
    }

    protected void initViews(View root) {
        root.findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });

        loadingContainer = root.findViewById(R.id.loadingContainer);
        title = root.findViewById(R.id.fragmentTitle);
        emptyDataText = root.findViewById(R.id.emptyDataText);
        avatarView = root.findViewById(R.id.avatarView);
        teachersRecyclerView = root.findViewById(R.id.teachersRecyclerView);

        SwipeRefreshLayout refreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; loadingContainer shows progress instead
                // while the model reports LOADING.
                refreshLayout.setRefreshing(false);
                viewModel.onRefreshAction();
            }
        });
    }

    protected void initModelViewObservables() {
        // Observers are tied to the view lifecycle, so each set is removed when its view is
        // destroyed.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), status -> showProcessView(status));

        viewModel.childData.observe(getViewLifecycleOwner(), child -> initChildInfo(child));

        viewModel.employeeData.observe(getViewLifecycleOwner(), list -> initTeachersRecycler(list));
    }

    /**
     * Needs a child with non-null display params; the photo URI and the avatar name go to
     * GlideUtil together.
     */
    private void initChildInfo(Child child) {
        LOG.info("");
        String photo = child.getDisplayParams().getPhotoUri();
        String avatarName = child.getDisplayParams().getAvatarName();
        GlideUtil.setPhotoAvatar(getContext(), avatarView, photo, avatarName);
    }

    private void initTeachersRecycler(List<EmployeeGroup> employeeGroups) {
        LOG.info("");
        // Each emitted list gets a new layout manager and adapter, so a refresh replaces the whole
        // group list rather than updating rows.
        teachersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        EmployeeGroupAdapter adapter = new EmployeeGroupAdapter(null);
        adapter.setItems(employeeGroups);
        teachersRecyclerView.setAdapter(adapter);
        // On an empty list the RecyclerView is hidden and emptyDataText is shown; otherwise it is
        // the other way round.
        teachersRecyclerView.setVisibility(employeeGroups.isEmpty() ? View.GONE : View.VISIBLE);
        emptyDataText.setVisibility(!employeeGroups.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void showProcessView(ViewStatus status) {
        // Only LOADING shows the overlay; SUCCESS and ERROR both hide it, and ERROR also opens the
        // dialog.
        loadingContainer.setVisibility(status == ViewStatus.LOADING ? View.VISIBLE : View.GONE);
        if (status == ViewStatus.ERROR) {
            showErrorView();
        }
    }

    protected void showErrorView() {
        LOG.info("");
        // Each call builds and shows a new dialog, and connectionErrorDialog keeps only the latest
        // one. The dialog's look follows the app's dark-mode flag.
        ConnectionsErrorDialogFragment dialog = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {
        });
        dialog.setAttentionText(getString(R.string.attention_text));
        dialog.setYesBtnText(getString(R.string.button_ok));
        connectionErrorDialog = dialog.buildDialog();
        connectionErrorDialog.show();
    }

    public void closeView() {
        // requireActivity throws when the fragment is not attached; that and any failure in the
        // back handling are logged, not thrown on.
        try {
            requireActivity().onBackPressed();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every press and does no other work.
        return true;
    }
}
