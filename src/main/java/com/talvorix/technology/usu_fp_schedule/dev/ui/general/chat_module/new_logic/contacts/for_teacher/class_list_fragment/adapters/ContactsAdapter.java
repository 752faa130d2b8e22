/*
 * Builds the contact rows of the group list on BaseRecyclerAdapter and hands a ContactItem
 * listener to every view holder. Each row shows the contact's name and avatar. When the contact
 * has linked contacts, the row also shows a nested list of their names, produced by StringAdapter.
 * updateItem redraws one row in place instead of rebuilding the whole list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.class_list_fragment.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.models.ContactItem;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactsAdapter
        extends BaseRecyclerAdapter<ContactItem, ContactsAdapter.IItemListener, ContactsAdapter.ViewHolder> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public ContactsAdapter(IItemListener itemListener) {
        super(itemListener);
    }

    @NonNull
    @Override
    public ContactsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the general style from StyleUtil.getStyle. Passing parent with attachToRoot
        // false gives the row layout params from the RecyclerView and leaves attaching to it.
        int style = StyleUtil.getStyle();
        LayoutInflater lf = LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), style));

        View view = lf.inflate(R.layout.one_element_contact_new, parent, false);
        return new ViewHolder(view, itemListener);
    }

    @Override
    public void updateItem(ContactItem item) {
        // Items are matched with equals; an item not in the list is ignored, and with duplicates
        // only the first matching position is redrawn.
        if (mItems.contains(item)) {
            int position = mItems.indexOf(item);
            LOG.info("Update item:" + position);
            notifyItemChanged(position);
        }
    }

    /**
     * Narrows IRecyclerListener to ContactItem; whatever is passed to the constructor, such as the
     * fragment's presenter, must implement it.
     */
    public interface IItemListener extends IRecyclerListener<ContactItem> {
    }

    /**
     * A non-static inner class bound to its adapter instance; it receives the listener in
     * onCreateViewHolder.
     */
    class ViewHolder
            extends BaseViewHolder<ContactItem, IItemListener> {

        Logger LOG = LoggerFactory.getLogger(getClass());

        protected TextView name;
        protected AvatarImageView avatarView;
        protected ViewGroup linkedContactContainer;
        protected RecyclerView linkedContacts;
        protected TextView textView2;

        /**
         * Сохранить ссылки на вьюхи из переданной вьюхи элемента списка.
         * Конструктор обычно вызывается внутри метода
         * {@link ContactsAdapter#onCreateViewHolder(ViewGroup, int)}
         *
         * @param itemView     вьюха элемента списка
         * @param itemListener указыватель на listener отдельных вьюх
         */
        public ViewHolder(@NonNull View itemView, IItemListener itemListener) {
            super(itemView, itemListener);

            name = itemView.findViewById(R.id.name);
            avatarView = itemView.findViewById(R.id.avatarView);
            linkedContactContainer = itemView.findViewById(R.id.linkedContactContainer);
            linkedContacts = itemView.findViewById(R.id.linkedContacts);
            textView2 = itemView.findViewById(R.id.textView2);
        }

        /**
         * Установить отображение для модели
         *
         * @param item модель представления для установки
         */
        @Override
        public void bind(ContactItem item) {
            super.bind(item);
            bindName(item);
            bindAvatar(item);
            bindLinkedContact(item);
        }

        /**
         * Holders are reused, so visibility is set in both branches; otherwise a recycled row
         * could keep an earlier contact's nested list. getLinkedContacts must not return null.
         */
        protected void bindLinkedContact(ContactItem item) {
            if (!item.getLinkedContacts().isEmpty()) {
                linkedContactContainer.setVisibility(View.VISIBLE);

                // A new StringAdapter and layout manager are attached on every bind, listing each
                // linked contact by name.
                StringAdapter<ContactItem> adapter = new StringAdapter<>(item.getLinkedContacts(), new StringAdapter.StringGenerator<ContactItem>() {
                    @Override
                    public String generateString(ContactItem item) {
                        return item.getName();
                    }
                });
                linkedContacts.setAdapter(adapter);
                linkedContacts.setLayoutManager(new LinearLayoutManager(itemView.getContext()));

                // The label switches to children_text only for two or more linked contacts; with
                // exactly one it keeps its current text.
                if (item.getLinkedContacts().size() > 1)
                    textView2.setText(R.string.children_text);
            } else {
                linkedContactContainer.setVisibility(View.GONE);
            }
        }

        protected void bindAvatar(ContactItem item) {
            GlideUtil.setPhotoAvatar(avatarView, item.getAvatar(), item.getName());
        }

        protected void bindName(ContactItem contactItem) {
            name.setText(contactItem.getName());
        }
    }
}
