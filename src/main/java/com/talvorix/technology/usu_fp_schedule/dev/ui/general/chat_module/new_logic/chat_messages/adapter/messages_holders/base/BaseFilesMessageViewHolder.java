/*
 * Shows the file attachments of a chat message in a nested RecyclerView, on top of the common
 * bubble binding from BaseMessageViewHolder. onBind first lets the parent store the message in
 * item. It then picks a vertical list when any file is a document, and a four-column grid
 * otherwise, building a new adapter on each bind. Taps on single files come back through
 * IChatFilesMessageListener and go, paired with the whole message, to the listener held by the
 * parent.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.messages_holders.base;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.IChatFilesMessageListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.grid_message_adapter.GridRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.liner_message_adapter.LinerRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.enums.ContentFileType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IGroupChatMessage;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseFilesMessageViewHolder<MESSAGE extends IGroupChatMessage> extends BaseMessageViewHolder<MESSAGE> implements IChatFilesMessageListener {

    /**
     * Not static: getClass() names the logger after the runtime subclass, so each concrete holder
     * logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected RecyclerView mFilesRecycler;


    public BaseFilesMessageViewHolder(View itemView) {
        super(itemView);
        // Null when the layout has no imagesRecycler view; both adapter setters then return
        // without doing anything.
        mFilesRecycler = itemView.findViewById(R.id.imagesRecycler);
    }

    public BaseFilesMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        mFilesRecycler = itemView.findViewById(R.id.imagesRecycler);
    }

    @Override
    public void onBind(MESSAGE item) {
        // Must run first: it stores the message in item, which setLinerAdapter and setGridAdapter
        // read.
        super.onBind(item);

        // Documents are shown as a list, media as a grid
        boolean isDocContentType = false;
        // One document among the files is enough to switch the whole message to the list layout.
        for (IFilesMessage.File file : item.getFiles()) {
            if (StringUtil.checkFileType(file.getFilePath()) == ContentFileType.DOC_TYPE) {
                isDocContentType = true;
                break;
            }
        }

        try {
            if (isDocContentType) {
                setLinerAdapter();
            } else {
                setGridAdapter();
            }
        } catch (Exception e) {
            // Adapter setup failures are only logged, and the bubble binding done by the parent
            // stays in place.
            LOG.error("", e);
        }
    }

    protected void setLinerAdapter() {
        if (mFilesRecycler == null) {
            return;
        }

        mFilesRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));

        LinerRecyclerAdapter linerRecyclerAdapter = new LinerRecyclerAdapter(
                this,
                item.isUserMessage()
        );
        linerRecyclerAdapter.setItems(item.getFiles());

        mFilesRecycler.setAdapter(linerRecyclerAdapter);
    }

    protected void setGridAdapter() {
        if (mFilesRecycler == null) {
            return;
        }

        final int itemsCount = item.getFiles().size();

        int viewItemSize = calculateOneItemSize(itemsCount);

        // Four spans per row; calculateItemPosition gives each file's span so that every row adds
        // up to 4.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 4);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return calculateItemPosition(position, itemsCount);
            }
        });

        mFilesRecycler.setLayoutManager(gridLayoutManager);

        GridRecyclerAdapter gridRecyclerAdapter = new GridRecyclerAdapter(
                this
        );

        gridRecyclerAdapter.setItems(item.getFiles());
        gridRecyclerAdapter.setViewItemSize(viewItemSize);

        mFilesRecycler.setAdapter(gridRecyclerAdapter);
    }

    // Returns the span size (out of 4) for the item at the given position
    protected int calculateItemPosition(int position, int itemsCount) {
        // The first file fills a row. Positions 1 to 3 take 1, 1 and 2 spans, and later ones take
        // 1. The last file is widened to close its row. With 4 files the spans are 4,1,1,2; with 6
        // they are 4; 1,1,2; 1,3.
        int itemSize;
        int itemRest = position;
        int rowsCount = itemsCount / 4;
        int positionRow = itemRest / 4;

        if (itemRest == 0) {
            itemSize = 4;
            return itemSize;
        }

        // For the last file, positions 1 to 3 are shifted down by one because position 0 took a
        // row alone. With 3 files, position 2 becomes 1; positionRow 0 equals rowsCount 0, so the
        // span is 4-1=3 and closes the row after position 1.
        if (position >= itemsCount - 1) {

            if (itemRest > 0 && itemRest < 4) {
                itemRest--;
            }

            // positionRow was computed before the decrement. With 2 files, position 1 becomes 0
            // and gets the full span 4-0=4.
            if (positionRow == rowsCount || itemRest > 0 && itemRest < 4) {
                itemSize = 4 - itemRest % 4;
                return itemSize;
            }
        }

        if (position == 1 || position == 2) {
            itemSize = 1;
        } else if (position == 3) {
            itemSize = 2;
        } else {
            itemSize = 1;
        }

        return itemSize;
    }


    @Override
    public void onItemClick(IFilesMessage.File itemFile) {
        // Without a listener the tap is only logged.
        LOG.info(itemFile.getFilePath());
        if (listener != null) {
            listener.onItemFileClick(item, itemFile);
        }
    }

    @Override
    public void onItemLongClick(IFilesMessage.File itemFile) {
        LOG.info(itemFile.getFilePath());
        if (listener != null) {
            listener.onItemFileLongClick(item, itemFile);
        }
    }

    protected int calculateOneItemSize(int itemsCount) {
        int result;

        // 0 or 1 file gives 400, 2 to 4 give 200 and more than 4 give 160. The value goes to
        // GridRecyclerAdapter.setViewItemSize.
        if (itemsCount > 1 && itemsCount <= 4) {
            result = 200;
        } else if (itemsCount > 4) {
            result = 160;
        } else {
            result = 400;
        }

        return result;
    }
}
