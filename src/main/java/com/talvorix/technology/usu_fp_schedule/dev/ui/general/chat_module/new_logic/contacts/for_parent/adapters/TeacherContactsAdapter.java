/*
 * Shows a list of SchoolTeacher entries in a RecyclerView, one row per teacher with a name, an
 * avatar, a role chip and a subjects line. The adapter inflates each row through a themed context.
 * Each ViewHolder fills its views in bind. The item storage and the listener passed to the
 * constructor are handled by the base adapter and holder. updateItem redraws the single row of an
 * item that is already in the list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_parent.adapters;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SchoolTeacher;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherContactsAdapter extends BaseRecyclerAdapter<SchoolTeacher,
        TeacherContactsAdapter.IItemListener, TeacherContactsAdapter.ViewHolder> {
    Logger LOG = LoggerFactory.getLogger(getClass());

    public TeacherContactsAdapter(IItemListener itemListener) {
        super(itemListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The inflater is wrapped in a ContextThemeWrapper with the style from StyleUtil, so theme
        // attributes in the row layout resolve against that style instead of the parent's theme.
        int styleRes = StyleUtil.getStyle();
        Context contextThemeWrapper = new ContextThemeWrapper(viewGroup.getContext(), styleRes);
        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only to supply layout params.
        View view = localInflater.inflate(R.layout.one_teacher_element_contact, viewGroup, false);

        return new ViewHolder(view, itemListener);
    }

    @Override
    public void updateItem(SchoolTeacher item) {
        // Items not in the list are ignored. contains and indexOf rely on SchoolTeacher equality,
        // so with duplicates only the first matching position is refreshed. The stored element is
        // not replaced here, so the row rebinds the object already held at that index.
        if (mItems.contains(item)) {
            int index = mItems.indexOf(item);
            LOG.info("Update item:" + index);
            notifyItemChanged(index);
        }
    }

    /**
     * Adds no methods; it fixes IRecyclerListener to SchoolTeacher so that presenters can
     * implement it by that type.
     */
    public interface IItemListener extends IRecyclerListener<SchoolTeacher> {
    }

    class ViewHolder extends BaseViewHolder<SchoolTeacher, IItemListener> {
        Logger LOG = LoggerFactory.getLogger(getClass());
        protected TextView name;
        protected AvatarImageView avatarView;
        protected TextView typeText;
        protected TextView subjectsTitle;

        /**
         * All four views are looked up once and reused on every rebind. The row layout must
         * contain each of these ids, or the field stays null and bind fails on it.
         */
        public ViewHolder(View itemView, IItemListener itemListener) {
            super(itemView, itemListener);
            name = (TextView) itemView.findViewById(R.id.name);
            avatarView = (AvatarImageView) itemView.findViewById(R.id.avatarView);
            typeText = (TextView) itemView.findViewById(R.id.typeText);
            subjectsTitle = (TextView) itemView.findViewById(R.id.subjectsTitle);
        }

        @Override
        public void bind(SchoolTeacher item) {
            super.bind(item);
            bindName(item);
            bindAvatar(item);
            bindType(item);
            bindSubjects(item);
        }

        private void bindSubjects(SchoolTeacher item) {
            subjectsTitle.setText(item.getTitleSubj());
        }

        private void bindType(SchoolTeacher item) {
            // Both branches set the background and the text, so a recycled row never keeps the
            // chip of the teacher it showed before.
            if (item.isClassOwner()) {
                typeText.setBackgroundResource(R.drawable.chip_orange_light);
                typeText.setText(R.string.class_owner_type_text);
            } else {
                typeText.setBackgroundResource(R.drawable.chip_green_light);
                typeText.setText(R.string.teacher_type_text);
            }
        }

        protected void bindAvatar(SchoolTeacher item) {
            GlideUtil.setPhotoAvatar(avatarView,
                    item.getDisplayParams().getAvatarPath(),
                    item.getDisplayParams().getFullName()
            );
        }

        protected void bindName(SchoolTeacher item) {
            name.setText(item.getDisplayParams().getFullName());
        }
    }


}
