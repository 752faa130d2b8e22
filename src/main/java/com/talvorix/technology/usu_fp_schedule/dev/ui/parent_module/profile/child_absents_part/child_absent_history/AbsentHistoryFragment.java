/*
 * Shows one child's absence items in two lists, actual and history, and mirrors the state held by
 * AbsentHistoryViewModel. The view model is obtained in onCreate. onViewCreated then binds the
 * views and registers the LiveData observers, and only after that asks the view model to load, so
 * the first emissions find both the observers and the bound views ready. User actions (back, swipe
 * refresh, add, delete confirmation) are forwarded to the view model. It answers through observed
 * data and events: child info, the two lists, view status, item selection, an existing-actual-item
 * notice and a delete prompt.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_history;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.listeners.IOnBackPressedListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.NoDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog.NewYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_history.adapters.AbsentHistoryAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.fragments.AbsentDocumentFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbsentHistoryFragment extends Fragment implements  IOnBackPressedListener
{

	Logger LOG = LoggerFactory.getLogger(getClass());
	protected AbsentHistoryViewModel viewModel;

	protected View loadingContainer;
	protected TextView title;
	protected AvatarImageView avatarView;
	protected RecyclerView actualRecyclerView;
	protected View historyDivider;
	protected View historyContainer;
	protected RecyclerView historyRecyclerView;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	protected View addBtn;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The view model is scoped to this fragment, so the same instance, with its data, is
		// returned after a configuration change recreates the fragment.
		viewModel = ViewModelProviders.of(this).get(AbsentHistoryViewModel.class);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		LOG.info("");
		int style = StyleUtil.getStyle();
		// The layout is inflated through a context wrapped in the theme from StyleUtil, so it
		// takes that style rather than the host activity's theme.
		LayoutInflater myInflater = LayoutInflater.from(new ContextThemeWrapper(requireContext(), style));
		int layoutRes = R.layout.fragment_absent_history;
		// No parent is passed, so the root view's layout params are not derived from the
		// container.
		return myInflater.inflate(layoutRes, null, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before observers are registered, because the observer callbacks
		// write to these fields.
		initViews(view);
		initModelViewObservables();
		viewModel.loadData();
	}


	protected void initViews(View view)
	{


		view.findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				closeView();
			}
		});

		this.loadingContainer = view.findViewById(R.id.loadingContainer);
		this.title = view.findViewById(R.id.fragmentTitle);
		this.avatarView = view.findViewById(R.id.avatarView);
		this.actualRecyclerView = view.findViewById(R.id.actualRecyclerView);
		this.historyDivider = view.findViewById(R.id.historyDivider);
		this.historyContainer = view.findViewById(R.id.historyContainer);
		this.historyRecyclerView = view.findViewById(R.id.historyRecyclerView);
		mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.primary_color_light);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				viewModel.updateData();
				// The swipe spinner is stopped at once instead of waiting for the update; the
				// loading overlay appears only through the view status observer.
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
		this.addBtn = view.findViewById(R.id.addBtn);

		this.addBtn.setOnClickListener(v->viewModel.onAddBtnClick());
	}

	protected void initModelViewObservables()
	{
		// Observers use the view lifecycle as owner, so they are removed when this fragment's
		// view is destroyed and added again on each view creation.
		viewModel.getViewStatus().observe(getViewLifecycleOwner(), this::showProcessView);
		viewModel.childData.observe(getViewLifecycleOwner(), this::initChildInfo);
		viewModel.actualAbsentsData.observe(getViewLifecycleOwner(), this::initActualRecycler);
		viewModel.historyAbsentsData.observe(getViewLifecycleOwner(), this::initHistoryRecycler);
		viewModel.selectedItemEvent.observe(getViewLifecycleOwner(), e->showItemPage());
		viewModel.haveActualAbsentEvent.observe(getViewLifecycleOwner(), e ->
		{
			Toast.makeText(getContext(), getString(R.string.you_have_actual_absent_item_text), Toast.LENGTH_SHORT).show();
		});
		viewModel.deleteAbsentAlertEvent.observe(getViewLifecycleOwner(),e -> showDeleteConfirmationAlert());



	}


	private void initActualRecycler(List<AbsentItem> items)
	{
		LOG.info("");
		// Each emission replaces the layout manager and creates a fresh adapter sharing the view
		// model, rather than updating the existing adapter.
		actualRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		AbsentHistoryAdapter adapter = new AbsentHistoryAdapter(viewModel);
		adapter.setItems(items);
		actualRecyclerView.setAdapter(adapter);
		// The history divider is hidden when the actual list is empty.
		historyDivider.setVisibility(items.isEmpty() ? View.GONE: View.VISIBLE);
	}
	private void initHistoryRecycler(List<AbsentItem> items)
	{
		LOG.info("");
		historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		AbsentHistoryAdapter adapter = new AbsentHistoryAdapter(viewModel);
		adapter.setItems(items);
		historyRecyclerView.setAdapter(adapter);
		// The whole history section is hidden when the history list is empty; an empty list still
		// gets an adapter.
		historyContainer.setVisibility(items.isEmpty() ? View.GONE: View.VISIBLE);
	}

	private void initChildInfo(Child child)
	{
		LOG.info("");
		// The title shows only the child's first name from its display params.
		title.setText(child.getDisplayParams().getFirstName());
		String photoUri = child.getDisplayParams().getPhotoUri();
		String avatarName = child.getDisplayParams().getAvatarName();
		GlideUtil.setPhotoAvatar(getContext(), avatarView, photoUri, avatarName);
	}

	private void showItemPage()
	{
		LOG.info("");
		AbsentDocumentFragment fragment  = new AbsentDocumentFragment();
		// The detail page is created without arguments, so the selected item is not passed to it
		// here.
		Application.getInstance().getRouter().showAdditionFragment(fragment);
	}

	
	private void showDeleteConfirmationAlert()
	{
		LOG.info("");
		NewYesNoDialogFragment fragment = new NewYesNoDialogFragment(getString(R.string.do_you_want_delete_absent_item_text));
		fragment.setYesBtnListener(new YesDialogBtnListener()
		{
			@Override
			public void onYesBtnClicked()
			{
				try
				{
					// Exceptions from the view model's delete handling are caught and logged, so
					// they do not escape the dialog's click callback.
					viewModel.onConfirmationBtnClicked();
				} catch (Exception e)
				{
					LOG.error("",e );
				}
			}
		});
		fragment.setNoBtnListener(new NoDialogBtnListener()
		{
			@Override
			public void onNoBtnClicked()
			{

			}
		});
		fragment.setAttentionText(getString(R.string.attention_text));

		// The current time is used as the fragment tag, so each shown dialog gets a distinct tag.
		fragment.show(getChildFragmentManager(), "" + System.currentTimeMillis());
	}


	public void showProcessView(ViewStatus viewStatus)
	{
		// The loading overlay is visible only for LOADING. Every other status hides it, and ERROR
		// also opens the error dialog.
		loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING? View.VISIBLE: View.GONE);
		if(viewStatus == ViewStatus.ERROR)
		{
			showErrorView();
		}
	}

	/**
	 * Holds the most recently built error dialog; each error replaces this reference with a new
	 * dialog.
	 */
	protected AlertDialog connectionErrorDialog;

	protected void showErrorView()
	{
		LOG.info("");
		// The dialog listener overrides nothing, so button presses trigger no extra action from
		// this fragment.
		ConnectionsErrorDialogFragment fragment = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener()
		{
		});
		fragment.setAttentionText(getString(R.string.attention_text));
		fragment.setYesBtnText(getString(R.string.button_ok));

		connectionErrorDialog = fragment.buildDialog();
		connectionErrorDialog.show();
	}


	public void closeView()
	{
		try
		{
			// requireActivity throws when the fragment is detached; that failure and any
			// back-handling failure are only logged.
			requireActivity().onBackPressed();
		} catch (Exception e)
		{
			LOG.error("", e);
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// Returns true in every case, without consulting the view model or the lists.
		return true;
	}

}
