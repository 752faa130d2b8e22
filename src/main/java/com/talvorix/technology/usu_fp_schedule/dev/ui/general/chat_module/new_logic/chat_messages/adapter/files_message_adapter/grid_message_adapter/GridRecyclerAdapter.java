/*
 * Adapts the files of one chat message to a RecyclerView grid and picks a holder class for each
 * kind of file. Each position's view type comes from classifying the file path into a
 * ContentFileType and taking its numeric id. onCreateViewHolder turns that id back into the enum
 * and builds an image, video or document holder, all over the same item layout. Every bind passes
 * the current itemSize, which stays 0 until setViewItemSize is called.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.grid_message_adapter;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.AbstractRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.IChatFilesMessageListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.base.FileItemHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.base.ItemHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.document.DocumentHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.image.ImageHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.video.VideoHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.enums.ContentFileType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GridRecyclerAdapter extends AbstractRecyclerAdapter<IFilesMessage.File, IChatFilesMessageListener, ItemHolder> {

    Logger LOG = LoggerFactory.getLogger(getClass());
    protected int itemSize;

    public GridRecyclerAdapter(IChatFilesMessageListener listener) {
        super(listener);
        LOG.info("");
    }

    @Override
    public int getItemViewType(int position) {
        final IFilesMessage.File item = mItems.get(position);
        // The kind is worked out again from the path on every call, so files of the same
        // classified kind share a view type and can reuse each other's recycled holders.
        ContentFileType mFileType = StringUtil.checkFileType(item.getFilePath());
        int type = mFileType.getType();
        return type;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int itemStyle = StyleUtil.getStyle();

        // The layout is inflated under the theme from StyleUtil.getStyle, so themed attributes in
        // it resolve against that style and not the parent's theme. attachToRoot is false because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(
                new ContextThemeWrapper(parent.getContext(), itemStyle)
        ).inflate(R.layout.chat_document_item_view_new, parent, false);

        // getTypeById must map back every id that getType returned in getItemViewType. If it
        // returns null, switching on it throws a NullPointerException.
        ContentFileType type = ContentFileType.getTypeById(viewType);
        FileItemHolder holder;
        switch (type) {
            case IMAGE_TYPE:
                holder = new ImageHolder(view, itemListener);
                break;
            case VIDEO_TYPE:
                holder = new VideoHolder(view, itemListener);
                break;
            // Every kind other than image or video, unknown ones included, falls back to the
            // document holder.
            default:
                holder = new DocumentHolder(view, itemListener);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        LOG.info("");
        holder.bind(mItems.get(position), itemSize);
    }

    /**
     * Only stores the size. Views that are already bound keep the old value until the adapter
     * binds them again, so call this before the list is shown or notify the adapter afterwards.
     */
    public void setViewItemSize(int itemSize) {
        this.itemSize = itemSize;
    }
}
