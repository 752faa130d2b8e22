/*
 * Shows the teacher's journal parts grouped by subject in a vertical list and opens a screen for a
 * tapped part. Data comes from ThemeJournalViewModel: onStart asks it to load, its
 * subjectsGroupList LiveData rebuilds the adapter, and its two one-shot events route a tap.
 * openPartEvent leads to SubjectTopicsActivity, and openGpdEvent leads to BaseFlutterActivity. The
 * view model is created in onCreate and the observers are attached in onViewCreated, so both exist
 * before onStart triggers loading.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.subject_parts_groups;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GroupedPartsBySubject;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.BaseFlutterActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.subject_parts_groups.adapters.SubjectClassesGroupAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.SubjectTopicsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThemeJournalFragment extends Fragment {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected ThemeJournalViewModel viewModel;

    protected RecyclerView mRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders scopes the instance to this fragment, so the same view model and its
        // already built list survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(ThemeJournalViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");

        // The layout is inflated through a ContextThemeWrapper carrying the style from StyleUtil,
        // so its views take that theme rather than the host's.
        int currentStyle = StyleUtil.getStyle();

        ContextThemeWrapper newContext = new ContextThemeWrapper(inflater.getContext(),currentStyle);
        LayoutInflater newInflater = LayoutInflater.from(newContext);

        // Inflating with a null parent and attachToRoot false returns the unattached root, which
        // the fragment manager attaches itself.
        View mView = newInflater.inflate(R.layout.fragment_themes_journal_new, null, false);

        initViews(mView);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initModelViewObservables();
    }

    protected void initViews(View mView) {
        mRecyclerView = mView.findViewById(R.id.list_container_journal_themes_parts);
    }

    protected void initModelViewObservables() {
        LOG.info("");
        // Observers are bound to the fragment's view lifecycle, so they are removed when the
        // view is destroyed.
        viewModel.subjectsGroupList.observe(getViewLifecycleOwner(), items -> initSubjectsGroup(items));
        // The event's payload is the OnePart the view model put into it on click.
        viewModel.openPartEvent.observe(getViewLifecycleOwner(), classPartItem -> openPartPage(classPartItem.getPayload()));
        // The part carried by this event is not used here; the view model sends the part's data to
        // Flutter over its method channel.
        viewModel.openGpdEvent.observe(getViewLifecycleOwner(), part -> {
            Intent intent = new Intent(getContext(), BaseFlutterActivity.class);
            // The result of this screen comes back to onActivityResult under request code 123.
            startActivityForResult(intent, 123);
        });
    }

    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        // This runs on every start, but loadData builds the list only when none is stored yet, so
        // returning to the screen keeps the existing list.
        viewModel.loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only results for the Flutter screen started above are logged. Every result still goes to
        // the superclass.
        if(requestCode == 123){
            LOG.info("UPD_RESULT_CODE");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void initSubjectsGroup(List<GroupedPartsBySubject> items){
        LOG.info("");
        // A new adapter and layout manager are created each time the list is emitted. The view
        // model is passed in and implements SubjectClassesAdapter.IItemListener, whose click
        // callbacks fire the events observed above.
        SubjectClassesGroupAdapter adapter = new SubjectClassesGroupAdapter(
                items,
                viewModel);
        LinearLayoutManager manager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    public void openPartPage(OnePart part){
        LOG.info(part.getId() + " / " + part.getPartTitle());
        // The chosen part is stored on the shared teacher profile before SubjectTopicsActivity
        // starts, because the intent carries no extras.
        UserDataRepo.getInstance().getTeacherProfile()
                .setChoosenPart(part);
        startActivity(new Intent(requireContext(),
                SubjectTopicsActivity.class));
    }
}
