/*
 * Feeds an expandable list where each group is a main topic and its children are that topic's
 * sub-topics. The list passed to the constructor is used by reference, and the add, remove, update
 * and sort methods change it and its child lists in place before calling notifyDataSetChanged.
 * Groups with a negative id are drawn as header chips without a menu, and other groups get a popup
 * menu whose actions, like child clicks, go to the ItemListener. Inserts keep each level ordered
 * by topic number.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.adapters;

import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpandableTopicsAdapter extends BaseExpandableListAdapter {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected final List<OneTopicBig> mTopicBigs;
    protected ItemListener listener;
    /**
     * Set only when a group row is inflated; the header branch reads it later, after the inflation
     * that sets it.
     */
    protected int mSpanColor;

    public ExpandableTopicsAdapter(List<OneTopicBig> mTopicBigs, ItemListener listener) {
        this.mTopicBigs = mTopicBigs;
        this.listener = listener;
    }

    public interface ItemListener {

        void onChangeTopicActionClick(OneTopicBig topicBig);

        void onDeleteTopicActionClick(OneTopicBig topicBig);

        void onAddLessonTopicActionClick(OneTopicBig topicBig);

        void onClickOpenTopic(OneTopicBig mainTopic, OneTopicBig subTopic);

        void onClickOpenMenu(OneTopicBig lessonTopicBig);

    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions (groups) or 0 (children), so they cannot be stable across inserts and
        // removals.
        return false;
    }

    @Override
    public int getGroupCount() {
        return mTopicBigs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mTopicBigs.get(groupPosition).getChildrenTopicBig().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTopicBigs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<OneTopicBig> childTopics = mTopicBigs.get(groupPosition).getChildrenTopicBig();

        if (childTopics == null) {
            // When a group has no child list this returns the Integer 0 instead of a topic.
            return 0;
        } else {
            return childTopics.get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int stylePos = StyleUtil.getStyle();
            convertView = LayoutInflater
                    .from(new ContextThemeWrapper(parent.getContext(), stylePos))
                    .inflate(R.layout.one_topic_exptan_group_new, null, false);
            mSpanColor = convertView.getResources().getColor(StyleUtil.getOrangeAccentColor());
        }

        final OneTopicBig topicBig = mTopicBigs.get(groupPosition);
        AppCompatImageView openBtn = convertView.findViewById(R.id.open_btn);
        AppCompatImageView topicMenuBtn = convertView.findViewById(R.id.topicMenu);
        TextView groupNumberView = convertView.findViewById(R.id.topic_group_number);
        TextView groupTitleView = convertView.findViewById(R.id.topic_group_title);

        // Rows are recycled, so every field and visibility is set on each call rather than only
        // when the row is inflated.
        openBtn.setVisibility(View.INVISIBLE);
        // A negative id marks a header group: its title goes into the number chip, the title view
        // is cleared and the menu button is removed.
        if (topicBig.getId() < 0) {
            topicMenuBtn.setVisibility(View.GONE);
            groupNumberView.setText(topicBig.getTitle());
            groupTitleView.setText("");

            groupNumberView.setBackgroundResource(R.drawable.chip_orange_white_style_light);
            groupNumberView.setTextColor(mSpanColor);

            // Only this row is hidden for an empty header group; the parent and root view stay
            // visible so the rest of the list is still shown.
            if (topicBig.getChildrenTopicBig().size() == 0) {
                parent.getRootView().setVisibility(View.VISIBLE);
                parent.setVisibility(View.VISIBLE);
                convertView.setVisibility(View.GONE);
            } else {
                parent.getRootView().setVisibility(View.VISIBLE);
                parent.setVisibility(View.VISIBLE);
                convertView.setVisibility(View.VISIBLE);
            }
        } else {
            // A recycled row may come from an empty header group that was hidden.
            convertView.setVisibility(View.VISIBLE);
            groupNumberView.setText(String.valueOf(topicBig.getNumber()));
            groupTitleView.setText(topicBig.getTitle());
            topicMenuBtn.setVisibility(View.VISIBLE);

            groupNumberView.setBackgroundResource(R.drawable.chip_blue_white_style_light);
            groupNumberView.setTextColor(parent.getContext().getResources().getColor(R.color.text_color_small_in_light));

            groupTitleView.setText(topicBig.getTitle().trim());

            topicMenuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int stylePos = StyleUtil.getPopupMenuStyle();
                        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(parent.getContext(), stylePos), v);
                        // Only positive ids get a menu resource; a group with id 0 shows a popup
                        // with no items. haveColumns picks between the two resources: a topic with
                        // any child that has columns gets open_menu_main_topic_edit.
                        if (topicBig.getId() > 0) {
                            if (!haveColumns(topicBig)) {
                                popup.inflate(R.menu.open_menu_main_topic_edit_del);
                            } else {
                                popup.inflate(R.menu.open_menu_main_topic_edit);
                            }
                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                LOG.info("");
                                int itemId = item.getItemId();
                                // Item ids not listed here are ignored, and the click is still
                                // reported as handled by returning true.
                                switch (itemId) {
                                    case R.id.add_sub_topic:
                                        listener.onAddLessonTopicActionClick(topicBig);
                                        break;
                                    case R.id.edit_topic:
                                        listener.onChangeTopicActionClick(topicBig);
                                        break;
                                    case R.id.remove_topic:
                                        listener.onDeleteTopicActionClick(topicBig);
                                }
                                return true;
                            }
                        });

                        popup.show();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Returns true as soon as one child has a non-null, non-empty column list; a main topic with
     * no children gives false.
     */
    protected static boolean haveColumns(OneTopicBig topicBig) {
        List<OneTopicBig> childrenTopicBig = topicBig.getChildrenTopicBig();
        for (OneTopicBig oneTopicBig : childrenTopicBig) {
            if (oneTopicBig.getOneColumns() != null && oneTopicBig.getOneColumns().size() > 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int stylePos = StyleUtil.getStyle();
            convertView = LayoutInflater
                    .from(new ContextThemeWrapper(parent.getContext(), stylePos))
                    .inflate(R.layout.one_topic_exptan_child_new, null, false);
        }

        final OneTopicBig topicBig = mTopicBigs.get(groupPosition);
        final OneTopicBig topicBigSub = topicBig.getChildrenTopicBig().get(childPosition);

        TextView numberView = convertView.findViewById(R.id.topic_number);
        TextView titleView = convertView.findViewById(R.id.topic_title);
        TextView dateView = convertView.findViewById(R.id.topic_date);

        numberView.setText(String.valueOf(topicBigSub.getNumber()));
        titleView.setText(topicBigSub.getTitle().trim());

        List<OneColumn> columns = topicBigSub.getOneColumns();
        // The date shown is that of the first column, formatted dd.MM.yyyy; a sub-topic with an
        // empty column list shows the date-not-set string.
        dateView.setText(columns.size() == 0 ? parent.getResources().getString(R.string.date_not_set_text) : DateTimeUtil.formatDateWithLocale(columns.get(0).getDate().toDate(), "dd.MM.yyyy"));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets both the parent topic and the clicked sub-topic, captured when
                // the row was bound.
                listener.onClickOpenTopic(topicBig, topicBigSub);
            }
        });

        return convertView;
    }

    public void addTopicBig(OneTopicBig topicBig) {
        LOG.info("topicBig.getParentId():: " + topicBig.getId());
        // A parent id of 0 marks a main topic; otherwise the topic goes under the main topic whose
        // id equals its parent id, and nothing is added when no such parent exists.
        if (topicBig.getParentId() == 0) {
            addInPosition(topicBig, mTopicBigs);
        } else {
            addSubTopicInPosition(topicBig);
        }
    }

    protected void addInPosition(OneTopicBig newTopicBig, List<OneTopicBig> topicBigs) {
        // Inserts before the first topic with a larger number: for numbers [1, 3, 5] a new 4 goes
        // at index 2, giving [1, 3, 4, 5], and a new 3 also goes at index 2, after the existing 3.
        for (int i = 0; i < topicBigs.size(); i++) {
            OneTopicBig oneTopicBig = topicBigs.get(i);
            if (oneTopicBig.getNumber() > newTopicBig.getNumber()) {
                topicBigs.add(i, newTopicBig);
                notifyDataSetChanged();
                return;
            }
        }
        Log.e(this.getClass().getName(), "addInPosition LAST " + newTopicBig.getNumber());
        // When no larger number exists the topic is appended and the list is sorted, which leaves
        // it in place if the list was already ordered.
        topicBigs.add(newTopicBig);
        sortTopics(topicBigs);
        notifyDataSetChanged();
    }

    public void addSubTopicInPosition(OneTopicBig topicBig) {
        LOG.info("");
        for (OneTopicBig mainTopic : mTopicBigs) {
            if (mainTopic.getId() == topicBig.getParentId()) {
                addInPosition(topicBig, mainTopic.getChildrenTopicBig());
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void removeTopicById(int topic_id) {
        // Main topics are checked first and then each main topic's children; the loop breaks right
        // after a removal, so the for-each iterator is not advanced over the changed list.
        for (OneTopicBig mainTopic : mTopicBigs) {
            if (mainTopic.getId() == topic_id) {
                mTopicBigs.remove(mainTopic);
                break;
            } else if (mainTopic.getChildrenTopicBig() != null) {
                if (removeTopicById(topic_id, mainTopic.getChildrenTopicBig())) {
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean removeTopicById(int topic_id, List<OneTopicBig> topics) {
        LOG.info("" + topic_id);
        for (OneTopicBig subTopic : topics) {
            if (subTopic.getId() == topic_id) {
                // Returning right after the removal keeps the iterator from being used on the
                // modified list.
                topics.remove(subTopic);
                return true;
            }
        }
        return false;
    }

    public void updateTopic(OneTopicBig newTopicBig) {
        LOG.info("");
        for (OneTopicBig mainTopic : mTopicBigs) {
            if (mainTopic.getId() == newTopicBig.getId()) {
                mainTopic.setData(newTopicBig);
                break;
            } else if (newTopicBig.getChildrenTopicBig() != null) {
                if (updateTopic(newTopicBig, mainTopic.getChildrenTopicBig())) {
                    break;
                }
            }
        }
        // Only the main list is re-sorted, so a renumbered sub-topic keeps its position among its
        // siblings.
        sortMainTopics();
        notifyDataSetChanged();
    }

    public void sortMainTopics() {
        sortTopics(mTopicBigs);
    }

    /**
     * Sorts each child list before the main list; child lists that are null are skipped by
     * sortTopics.
     */
    public void sortAllTopics() {
        for (OneTopicBig mainTopic : mTopicBigs) {
            sortTopics(mainTopic.getChildrenTopicBig());
        }
        sortTopics(mTopicBigs);
    }

    private void sortTopics(List<OneTopicBig> mainTopics) {
        if (mainTopics == null) {
            return;
        }
        Collections.sort(mainTopics, new Comparator<OneTopicBig>() {
            @Override
            public int compare(OneTopicBig topic1, OneTopicBig topic2) {
                // Integer.compare orders by number without the overflow that subtracting two ints
                // could cause; Collections.sort is stable, so equal numbers keep their relative
                // order.
                return Integer.compare(topic1.getNumber(), topic2.getNumber());
            }
        });
    }

    public boolean updateTopic(OneTopicBig newTopicBig, List<OneTopicBig> topics) {
        for (OneTopicBig subTopic : topics) {
            if (subTopic.getId() == newTopicBig.getId()) {
                subTopic.setData(newTopicBig);
                return true;
            }
        }
        return false;
    }

    public void linkTopic(OneTopicBig newTopicBig) {
        // Removing by id first and then adding places a topic whose parent or number changed under
        // the right group and in number order.
        removeTopicById(newTopicBig.getId());
        addTopicBig(newTopicBig);
    }

    @Override
    public boolean isEmpty() {
        // Only groups are counted, so a list holding just empty header groups is not empty.
        return mTopicBigs.isEmpty();
    }

}
