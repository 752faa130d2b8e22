/*
 * Builds the teacher's list of class groups from the profile stored in UserDataRepo and tracks
 * which contact type is selected. onStart turns each distinct class among the profile's parts into
 * an empty ContactsGroup, sorted by title, and hands them to the view. onTypeSelected records the
 * type and passes it on to the view.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.ITeacherContactsView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.models.ContactsGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherContactsPresenter
    extends AbstractTeacherContactsPresenter<ITeacherContactsView> {

    Logger LOG = LoggerFactory.getLogger(getClass());


    /**
     * 1 selects children and 2 selects parents, matching the types ContactsGroupPresenter assigns;
     * the default is children.
     */
    protected int currentContactType = 1;
    protected TeacherProfile mTeacherProfile;

    public TeacherContactsPresenter() {
        // Read once at construction, so a profile changed later is not seen until a new presenter
        // is created.
        mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
    }

    @Override
    public void onStart() {
        List<OnePart> parts = getPrintParts();
        List<ContactsGroup> groups = new ArrayList<>();
        for (OnePart part: parts) {
            // Groups start with no contacts; ContactsGroupPresenter fills them on first load.
            ContactsGroup group = new ContactsGroup();
            group.setTitle(part.getClassTitle());
            group.setClassId(part.getClassId());
            group.setSchoolId(part.getSchoolId());
            groups.add(group);
        }
        getView().initListView(groups);
    }

    // one part per class, sorted by class title
    public List<OnePart> getPrintParts() {
        List<OnePart> parts = new ArrayList<>();
        List<OnePart> mParts = mTeacherProfile.getParts();
        for (OnePart part: mParts) {
            boolean add = true;
            // A linear scan keeps the first part seen for each class id and drops later parts of
            // the same class. Example: parts for classes 7, 3, 7 keep the first 7 and the 3, which
            // are then sorted by title.
            for (OnePart elPart: parts) {
                if (elPart.getClassId() == part.getClassId()) {
                    add = false;
                    break;
                }
            }
            if (add)
                parts.add(part);
        }
        Collections.sort(parts, new Comparator<OnePart>() {
            @Override
            public int compare(OnePart o1, OnePart o2) {
                return o1.getClassTitle().compareTo(o2.getClassTitle());
            }
        });
        return parts;
    }

    @Override
    public void onTypeSelected(int type) {
        LOG.info(""+type);
        currentContactType = type;
        // Stored before forwarding, so getContactType already returns the new value while the view
        // updates.
        getView().setContactsType(type);
    }

    @Override
    public int getContactType() {
        return currentContactType;
    }
}
