/*
 * Adapts the files of one chat message to a linear RecyclerView list. The user's own messages use
 * a right-side layout and all others a left-side layout. View types come from classifying each
 * file path into a ContentFileType id, and onCreateViewHolder maps that id back to an image, video
 * or document holder. Every holder created here is told to show its file name, and every bind
 * passes the same item size of 80.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.liner_message_adapter;

import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.AbstractRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.IChatFilesMessageListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.base.FileItemHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.document.DocumentHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.image.ImageHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.video.VideoHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.enums.ContentFileType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinerRecyclerAdapter extends AbstractRecyclerAdapter<IFilesMessage.File, IChatFilesMessageListener, FileItemHolder> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected int itemSize = 80;
    /**
     * Fixed by the constructor for the adapter's whole life. It picks the layout side and the
     * file-name text style for every holder.
     */
    protected boolean userMessage = false;

    public LinerRecyclerAdapter(IChatFilesMessageListener listener, boolean userMessage) {
        super(listener);
        LOG.info("");
        this.userMessage = userMessage;
    }

    @Override
    public int getItemViewType(int position) {
        final IFilesMessage.File item = mItems.get(position);
        // The view type is derived from the path alone, so two files of the same classified kind
        // share a holder type.
        ContentFileType mFileType = StringUtil.checkFileType(item.getFilePath());
        int type = mFileType.getType();
        return type;
    }

    @NonNull
    @Override
    public FileItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the chat theme rather than the grid adapter's style, so themed attributes in the
        // side-specific layouts resolve against it.
        int itemStyle = StyleUtil.getChatTheme();
        int layout = userMessage
                ? R.layout.chat_document_item_view_liner_right
                : R.layout.chat_document_item_view_liner_left;
        View view = LayoutInflater.from(
                new ContextThemeWrapper(parent.getContext(), itemStyle)
        ).inflate(layout, parent, false);

        ContentFileType type = ContentFileType.getTypeById(viewType);
        FileItemHolder holder;
        switch (type) {
            case IMAGE_TYPE:
                holder = new ImageHolder(view, itemListener);
                break;
            case VIDEO_TYPE:
                holder = new VideoHolder(view, itemListener);
                break;
            default:
                // Any kind other than image or video, unknown ones included, becomes a document
                // holder.
                holder = new DocumentHolder(view, itemListener);
        }
        // Set once at creation, before the first bind, because every item in this list shows its
        // name.
        holder.showFileName(true);
        // Only the user's own bubble restyles the file name. This is done at creation rather than
        // on bind because every holder of this adapter shares the same userMessage value, so
        // recycled views never need the style undone.
        if (userMessage) {
            TextView fileNameView = view.findViewById(R.id.fileName);
            // The one-argument setTextAppearance exists only from API 23 (M). Older devices need
            // the deprecated form that takes a Context.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                fileNameView.setTextAppearance(parent.getContext(), R.style.TextView_Light_OnPrimary);
            } else {
                fileNameView.setTextAppearance(R.style.TextView_Light_OnPrimary);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FileItemHolder holder, int position) {
        LOG.info("");
        // Every item gets the fixed size of 80; this adapter has no setter for it, unlike the grid
        // adapter.
        holder.bind(mItems.get(position), itemSize);
    }
}
