/*
 * Drives the child chooser screen. loadData shows the progress view, then either builds the pager
 * at once from the cached parent profile or, when that profile has no children, asks the profile
 * helper to fetch data. onInitDataGetEnd shows one alert per thanks entry, builds the pager and
 * hides the progress view. Building the pager also clears the stored teacher comment types and
 * reloads them from the rate API for each child's school. onActivityResult either restarts loading
 * or closes the view.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.presenter;

import android.app.Activity;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.InitParentProfileHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.RateApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetParentCommentsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateParentCommentApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.TeacherCommentTypeDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.teacher_comment_type_table.AbstractTeacherCommentTypeTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.IChildChooserView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChildChooserPresenter extends AChildChooserPresenter<IChildChooserView>
{


	Logger LOG = LoggerFactory.getLogger(getClass());
	protected InitParentProfileHelper parentProfileHelper;
	protected RateApiHelper rateApiHelper;
	protected List<Child> mChildren;
	protected AAppPreferenceHelper preferenceHelper;
	/**
	 * The profile is read once, at construction; loadData and createAdapter both use this same
	 * reference, so they check and copy whatever children it holds when they run.
	 */
	protected ParentProfile mUserProfile;

	public ChildChooserPresenter()
	{
		// This presenter is passed as the helper's listener, which is why it implements
		// tokenIsNull and onInitDataGetEnd.
		this.parentProfileHelper = new InitParentProfileHelper(this);
		this.rateApiHelper = new RateApiHelper();
		this.preferenceHelper = Application.getInstance().getUserPreferenceHelper();
		this.mUserProfile = UserDataRepo.getInstance().getParentProfile();
	}

	@Override
	public void loadData()
	{

		getView().showProcessView(true);
		if (mUserProfile.getChildren().isEmpty())
			parentProfileHelper.getAllData();
		else
			onInitDataGetEnd();
	}

	@Override
	public void tokenIsNull()
	{
		LOG.error("");
	}


	@Override
	public void onInitDataGetEnd()
	{
		// Failures while showing thanks alerts are only logged, so the pager is still built and
		// the progress view still hidden.
		try
		{
			needShowAlertThank();
		} catch (Exception e)
		{
			LOG.error("",e);
		}
		this.createAdapter();
		getView().showProcessView(false);
	}

	public void needShowAlertThank()
	{


		for (OneThank t : mUserProfile.getThanks())
			getView().showInfoAlert(t);

	}


	protected void createAdapter()
	{
		// The children are copied into a new list, so the pager holds its own list of the same
		// Child objects.
		mChildren = new ArrayList<>(mUserProfile.getChildren());
		int lastChildId = preferenceHelper.getLastChooseChildId();
		int pos = 0;

		// A value of -1 means no saved choice. In that case, or when no child has the saved id,
		// the first page is chosen. Example: ids 5, 9 and 12 with saved id 9 select position 1.
		if (lastChildId != -1)
			for (int i = 0; i < mChildren.size(); i++)
				if (mChildren.get(i).getId() == lastChildId)
				{
					pos = i;
					break;
				}


		getView().setPagerData(mChildren, pos);

		// start load comments types;
		AbstractTeacherCommentTypeTableHelper databaseHelper = Application
				.getInstance()
				.getDatabaseHelper()
				.getCommentTypeTableHelper();
		// Stored comment types are cleared before new ones are requested; both outcomes of the
		// clear are ignored.
		databaseHelper.clear(new IClearListener()
		{
			@Override
			public void clearFail()
			{

			}

			@Override
			public void clearSuccess()
			{

			}
		});

		for (Child child : mChildren)
		{
			int schoolId = child.getSchoolId();
			// One request is made per child, keyed by that child's school id; each successful
			// response adds its comment types to the table.
			rateApiHelper.loadParentCommentsList(schoolId, new GetParentCommentsHandler.Listener()
			{
				@Override
				public void onReceiveParentCommentsSuccess(List<RateParentCommentApiModel> mComments)
				{
					LOG.info("");
					for (RateParentCommentApiModel c : mComments)
					{
						TeacherCommentTypeDbModel newComment = new TeacherCommentTypeDbModel();
						newComment.id = c.getId();
						newComment.title = c.getTitle();
						newComment.rateValueId = c.getRateValueId();

						// Each comment is inserted separately; success and failure are only logged
						// with its title.
						databaseHelper.insert(newComment, new IInsertModelListener<TeacherCommentTypeDbModel>()
						{
							@Override
							public void insertSuccess()
							{
								LOG.info("" + newComment.title);
							}

							@Override
							public void insertFail()
							{
								LOG.info("" + newComment.title);
							}
						});
					}
				}

				@Override
				public void onReceiveParentCommentsFailure()
				{
					LOG.info("");
				}
			});

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode)
	{
		// Only request code 200 is handled: an OK result reloads the data, and any other result
		// closes the view. Other request codes are ignored.
		if(requestCode == 200)
		{
			if(resultCode == Activity.RESULT_OK)
				loadData();
			else
				getView().closeView();
		}
	}
}
