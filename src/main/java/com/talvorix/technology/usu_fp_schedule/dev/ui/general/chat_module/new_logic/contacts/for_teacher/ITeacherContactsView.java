/*
 * View contract for teacher-side contacts: the view receives contact groups to show as pages, and
 * it receives the selected contact type to pass on to those pages.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.models.ContactsGroup;

import java.util.List;

public interface ITeacherContactsView extends IView {
    void initListView(List<ContactsGroup> items);
    void setContactsType(int type);
}
