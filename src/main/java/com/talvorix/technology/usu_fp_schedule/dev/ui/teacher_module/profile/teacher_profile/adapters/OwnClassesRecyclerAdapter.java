/*
 * Renders a list of own classes as themed rows showing each class title, and forwards a tapped
 * row's item to a Listener. The list is kept by reference exactly as passed in. Row count and
 * binding read from it directly, so replacing its contents needs an adapter notify call to show
 * up.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.teacher_profile.adapters;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OwnClass;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;

public class OwnClassesRecyclerAdapter extends RecyclerView.Adapter<OwnClassesRecyclerAdapter.ViewHolder> {

        protected List<OwnClass> ownClasses;
        protected Listener listener;

        /**
         * The list must be non-null: getItemCount calls size() on it.
         */
        public OwnClassesRecyclerAdapter(List<OwnClass> ownClasses, Listener listener) {
            this.ownClasses = ownClasses;
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated through a ContextThemeWrapper, so they pick up the style chosen by
            // StyleUtil rather than the parent's theme.
            int styleId = StyleUtil.getChangeAppointmentStyle();

            View view =  LayoutInflater.from(new ContextThemeWrapper(parent.getContext(), styleId))
                .inflate(R.layout.one_item_own_class, null, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.bind(ownClasses.get(position));
        }

        @Override
        public int getItemCount() {
            return ownClasses.size();
        }

        /**
         * Returns the same list instance the adapter renders, not a copy.
         */
        public List<OwnClass> getData() {
            return ownClasses;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView  titleText;

            public ViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.class_title);
            }

            /**
             * A fresh click listener captures the item on each bind. A recycled row therefore
             * reports the item it currently shows, not the one it was created for.
             */
            public void bind(final OwnClass item) {
                titleText.setText(item.getClassTitle());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onOwnClassClick(item);
                    }
                });

            }

        }

        public interface Listener {

            void onOwnClassClick(OwnClass item);

        }


}
