/*
 * Shows a parent-type user a list of school teachers and opens a chat with a chosen one. The
 * fragment acts as a passive view. onCreateView builds a themed layout and attaches a
 * ParentContactsPresenter, and onStart asks that presenter to load data. The presenter reaches the
 * screen through the IParentContactsView methods. openChatView copies the chosen ChatItem into a
 * ChatTopicModel, serializes it to JSON and starts ChatMessagesActivity with it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_parent;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.abdularis.civ.AvatarImageView;
import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SchoolTeacher;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.topic.ChatTopicModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.ChatMessagesActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_parent.adapters.TeacherContactsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_parent.presenter.AParentContactsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_parent.presenter.ParentContactsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentContactsFragment extends Fragment implements IParentContactsView  {


    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected AvatarImageView mAvatarImageView;
    protected AppCompatImageView back;
    protected RecyclerView contactsRecycler;
    /**
     * This is created anew in every onCreateView, so it is set only once the view exists, and
     * onStart relies on that.
     */
    protected AParentContactsPresenter<IParentContactsView> mPresenter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getChatContactsStyle();
        // Sets the process-wide default locale to Ukrainian; a failure is printed and inflation
        // continues.
        Locale locale = new Locale("uk");
        try {
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The inflater is rewrapped with the contacts theme, so the fragment's views take that
        // style whatever the hosting activity's theme is.
        Context wrappedContext = new ContextThemeWrapper(inflater.getContext(), style);
        LayoutInflater localInflater = LayoutInflater.from(wrappedContext);
        // The layout is inflated with no parent, so the root is not attached here; the fragment
        // manager adds the returned view to the container.
        View root = localInflater.inflate(R.layout.fragment_list_teachers_new, null, false);

        mPresenter = new ParentContactsPresenter();
        mPresenter.onAttach(this);

        contactsRecycler  = root.findViewById(R.id.contactsRecycler);
        back              = root.findViewById(R.id.topbar_back);
        mAvatarImageView = root.findViewById(R.id.topbar_avatar);

        return root;
    }

    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        // This runs on every start, so coming back to the screen reloads the data.
        mPresenter.loadData();
    }

    @Override
    public void onDestroy() {
        LOG.info("");
        super.onDestroy();
    }

    @Override
    public void initAvatar(DisplayParams displayParams) {
        LOG.info("");
        // requireContext throws if the fragment is detached, so this must be called while it is
        // attached.
        GlideUtil.setPhotoAvatar(requireContext(), mAvatarImageView,
                displayParams.getPhotoUri(),
                displayParams.getAvatarName());
    }

    @Override
    public void initListView(List<SchoolTeacher> teachers) {
        LOG.info("");
        // The adapter gets the presenter rather than the fragment, and each call replaces the old
        // adapter with a fresh one.
        TeacherContactsAdapter adapter = new TeacherContactsAdapter(mPresenter);
        adapter.setItems(teachers);
        contactsRecycler.setAdapter(adapter);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void showEmptyList(boolean show) {
        // The text view is looked up on every call through requireView, which throws if the view
        // has not been created yet.
        View view = requireView().findViewById(R.id.emptyDataText);
        if (show) view.setVisibility(View.VISIBLE);
        else view.setVisibility(View.GONE);
    }

    @Override
    public void openChatView(ChatItem chatItem) {
        LOG.info("");
        // The current user's profile id is passed to the chat screen as the student id.
        int studentId                         = UserDataRepo.getInstance().getCurrentUserProfile().getId();
        ChatTopicModel chatTopicModel         = new ChatTopicModel();
        chatTopicModel.setId(chatItem.getId());
        chatTopicModel.setAvatarUrl(        chatItem.getTitleAvatar() );
        // Only the first subscriber's name is kept, and only when the list is non-empty.
        if (!chatItem.getSubscribers().isEmpty()){
            chatTopicModel.setFirstSubscriberName(chatItem.getSubscribers().get(0).getFullName());
        }
        chatTopicModel.setTitle(            chatItem.getTitle()        );
        chatTopicModel.setInviteUrl(        chatItem.getInviteUrl()   );
        chatTopicModel.setPublishUrl(       chatItem.getPublishUrl() );
        chatTopicModel.setUploadUrl(        chatItem.getUploadFileUrl() );
        chatTopicModel.setMessagesUrl(      chatItem.getMessagesUrl() );
        chatTopicModel.setFilesUrl(         chatItem.getUploadFileUrl() );
        chatTopicModel.setUnreadMessagesUrl(chatItem.getUnReadMessagesUrl() );
        chatTopicModel.setUnsubscribeUrl(   chatItem.getUnsubscribeUrl() );
        chatTopicModel.setIsCanWrite(       chatItem.isCanWrite() );
        chatTopicModel.setUserToken(        chatItem.getUserToken() );
        chatTopicModel.setLastVisit(        chatItem.getLastVisit() );
        chatTopicModel.setLastMsgId(        chatItem.getLastMsgId() );
        // If serialization throws, the error is logged and an empty string is still passed to the
        // chat screen.
        String strTopicModel = "";
        try {
            strTopicModel = new Gson().toJson(chatTopicModel);
        }catch (Exception e){
            LOG.error("", e);
        }
        ChatMessagesActivity.open(requireContext(), strTopicModel, studentId);
    }
}
