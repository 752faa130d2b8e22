/*
 * Builds the teacher's parts grouped by subject and turns item clicks into navigation. loadData
 * groups the profile's parts by subject id, adds one more group built from the GPD groups when any
 * exist, and publishes the result once through subjectsGroupList. Clicking a part flagged as GPD
 * sends the Flutter route and configs and fires openGpdEvent. About 300 ms later it sends the
 * part's title and id over a method channel. Any other part fires openPartEvent instead. The
 * teacher profile is read from UserDataRepo when the view model is created.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.subject_parts_groups;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GpdGroup;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GroupedPartsBySubject;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.subject_parts_groups.adapters.SubjectClassesAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.FlutterRoutes;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThemeJournalViewModel extends ViewModel implements SubjectClassesAdapter.IItemListener{

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<List<GroupedPartsBySubject>> subjectsGroupList = new MutableLiveData<>();

    public MutableLiveData<Event<OnePart>> openPartEvent = new SingleLiveEvent<Event<OnePart>>();
    public MutableLiveData<Event<OnePart>> openGpdEvent = new SingleLiveEvent<Event<OnePart>>();

    protected TeacherProfile mTeacherProfile = UserDataRepo.getInstance()
            .getTeacherProfile();

    public ThemeJournalViewModel() {
    }

    public void loadData(){
        LOG.info("");

        // The list is built only while no value is set, so later calls reuse it and do not pick up
        // profile changes made after the first build.
        if(subjectsGroupList.getValue() == null){
            List<GroupedPartsBySubject> items = createGroupedPartsBySubject();
            // The GPD group is appended last, after every subject group.
            if(!mTeacherProfile.getGpdGroups().values().isEmpty()){
                items.add(createGpdGroup());
            }
            subjectsGroupList.setValue(items);
        }
    }

    private GroupedPartsBySubject createGpdGroup() {
        GroupedPartsBySubject groupItem = new GroupedPartsBySubject();
        // Subject id -1 is set on this group, which is built from GpdGroup entries instead of from
        // the profile's parts.
        groupItem.setSubjectId(-1);
        groupItem.setSubjectTitle("ГПД");
        List<OnePart> gpdParts = new ArrayList<>();
        for (GpdGroup item : mTeacherProfile.getGpdGroups().values()) {
            OnePart gpdGroup = groupToPart(item);
            gpdParts.add(gpdGroup);
        }
        groupItem.setParts(gpdParts);
        return groupItem;
    }

    private OnePart groupToPart(GpdGroup item) {
        OnePart part = new OnePart();
        part.setId(item.getId());
        part.setClassTitle("ГПД");
        part.setPartTitle(item.getTitle());
        // openPartScreen checks this flag to choose the Flutter path.
        part.setIsGpd(true);
        return part;
    }

    /**
     * Groups parts in the order each subject first appears. For each part, a scan of the existing
     * groups checks whether its subject already has one. If not, a second pass over all parts
     * collects every part with that subject id. Example: subject ids [5, 7, 5] give group 5 with
     * parts 0 and 2, then group 7 with part 1.
     */
    public List<GroupedPartsBySubject> createGroupedPartsBySubject(){
        List<GroupedPartsBySubject> subjectGroups = new ArrayList<>();

        List<OnePart> mParts = mTeacherProfile.getParts();
        int partsCount = mParts.size();

        for (int i = 0; i < partsCount; i++) {
            int subjectId = mParts.get(i).getSubjectId();
            boolean hasSubject = false;
            for (GroupedPartsBySubject groupItem : subjectGroups) {
                if (groupItem.getSubjectId() == subjectId){
                    hasSubject = true;
                    break;
                }
            }
            if(!hasSubject){
                GroupedPartsBySubject groupItem = new GroupedPartsBySubject();
                groupItem.setSubjectId(subjectId);
                groupItem.setSubjectTitle(mParts.get(i).getSubjectTitle());
                List<OnePart> subjectParts = new ArrayList<>();
                for (int j = 0; j < partsCount; j++) {
                    if(mParts.get(j).getSubjectId() == subjectId)
                        subjectParts.add(mParts.get(j).getCopy());
                }
                groupItem.setParts(subjectParts);
                subjectGroups.add(groupItem);
            }
        }

        return subjectGroups;
    }

    @Override
    public void onItemClick(OnePart item) {
        openPartScreen(item);
    }

    @Override
    public void onItemLongClick(OnePart item) {
        // A long click opens the part exactly as a plain click does.
        openPartScreen(item);
    }

    protected void openPartScreen(OnePart item){
        LOG.info("");
        if(item.getIsGpd() ){
            // The route is sent before the event that makes the fragment start
            // BaseFlutterActivity.
            Application.getInstance().sendFlutterRoute("/gpd_planning");
            openGpdEvent.setValue(new Event<OnePart>(OnePart.class, item));

            TeacherProfile profile = UserDataRepo.getInstance().getTeacherProfile();

            // The channel is created on the first GPD click and reused for later clicks.
            if(gpdMethodChannel == null)
                gpdMethodChannel = new MethodChannel(Application.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                        FlutterRoutes.GPD_METHOD_FLUTTER_CHANNEL_NAME);

            Application.getInstance().sendConfigs(profile);

            // Send the group to the Flutter channel after a short delay
            Observable.timer(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                        // The 300 ms timer runs on the io scheduler, and the send then runs on the
                        // main thread.
                        sendGroupToGPD(item);
                    });
        } else {
            openPartEvent.setValue(new Event<OnePart>(OnePart.class, item));
        }
    }

    /**
     * Set lazily by openPartScreen and read by sendGroupToGPD.
     */
    protected MethodChannel gpdMethodChannel;

    public void sendGroupToGPD(OnePart group){
        JSONObject data = new JSONObject();

        try {
            data.put("title", group.getPartTitle());
            // For a GPD part, this id is the GpdGroup id copied in groupToPart.
            data.put("prolongationId", group.getId());
            String data_ = data.toString();

            LOG.info(String.format("method:%s\\n data:%s\\n", "/gpd_planning", data_));

            // The route name doubles as the method name, and the payload is the JSON text as a
            // string.
            gpdMethodChannel.invokeMethod("/gpd_planning", data_);
        } catch (Exception e) {
            // Any exception here, including a failed put or a channel that was never set, is
            // logged and nothing is sent.
            LOG.error("", e);
        }
    }
}
