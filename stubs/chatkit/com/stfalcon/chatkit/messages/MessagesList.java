// Stand-in for com.stfalcon.chatkit.messages.MessagesList (ChatKit), which no registry serves: the RecyclerView
// of a chat. Given its MessagesListAdapter it lays the messages out bottom-up (newest at the bottom) and asks the
// adapter's load-more listener for older messages when the list is scrolled to within 5 rows of the oldest.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IMessage;

public class MessagesList extends RecyclerView {
    private static final int VISIBLE_THRESHOLD = 5;

    public MessagesList(Context context) {
        super(context);
    }

    /**
     * The style attributes in attrs only reach RecyclerView here, while ChatKit's MessagesList
     * reads them into a style for its rows.
     */
    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout is always reversed here, while ChatKit also has a setAdapter overload that takes
     * a reverseLayout flag.
     */
    public <MESSAGE extends IMessage> void setAdapter(final MessagesListAdapter<MESSAGE> adapter) {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setItemAnimator(itemAnimator);
        setLayoutManager(layoutManager);
        adapter.setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            private int mPage;
            private int mPreviousTotal;
            private boolean mLoading = true;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int total = layoutManager.getItemCount();
                if (total < mPreviousTotal) {
                    mPage = 0;
                    mPreviousTotal = total;
                    mLoading = total == 0;
                }
                if (mLoading && total > mPreviousTotal) {
                    mLoading = false;
                    mPreviousTotal = total;
                }
                if (!mLoading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD > total) {
                    mPage++;
                    mLoading = true;
                    adapter.onLoadMore(mPage);
                }
            }
        });
        super.setAdapter(adapter);
    }
}
