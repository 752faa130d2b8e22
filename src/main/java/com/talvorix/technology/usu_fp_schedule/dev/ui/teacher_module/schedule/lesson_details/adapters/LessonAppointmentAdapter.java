/*
 * Hosts one fragment per appointment inside RecyclerView rows. Each row is a plain FrameLayout
 * with a generated id. Binding only records the appointment and a tag built from position and id,
 * and removes the fragment held under the row's earlier tag. Attaching the row to the window adds
 * the fragment for the current tag. The fragment manager is the shared state: fragments are found
 * by tag, and a fragment counts as belonging to a row only when its view's parent is that row's
 * container.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.appointment_fragment.LessonAppointmentFragment;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One row per appointment (group) of the lesson. Each row is a container that holds a
 * LessonAppointmentFragment for its appointment, added through the given fragment manager once
 * the row is attached.
 */
public class LessonAppointmentAdapter extends RecyclerView.Adapter<LessonAppointmentAdapter.ViewHolder> {
    static Logger LOG = LoggerFactory.getLogger(LessonAppointmentAdapter.class);

    protected FragmentManager mFragmentManager;
    protected List<OneAppointment> mAppointments;

    public LessonAppointmentAdapter(FragmentManager fragmentManager, List<OneAppointment> appointments) {
        mFragmentManager = fragmentManager;
        mAppointments = appointments;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        // Each container needs its own id, because FragmentTransaction.add places the fragment by
        // container id.
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The old tag is read before it is overwritten, so a recycled row that now shows another
        // appointment can drop the fragment it still holds.
        String previousTag = holder.mTag;
        holder.mAppointment = mAppointments.get(position);
        // The tag joins position and appointment id; for example, position 2 with id 15 gives
        // appointment_2_15. The same appointment at another position gets a different tag.
        holder.mTag = "appointment_" + position + "_" + holder.mAppointment.getId();
        // A destroyed fragment manager cannot run transactions, so cleanup is skipped then. When
        // the tag is unchanged, the existing fragment is kept.
        if (previousTag != null && !previousTag.equals(holder.mTag) && !mFragmentManager.isDestroyed()) {
            Fragment previous = mFragmentManager.findFragmentByTag(previousTag);
            // Only a fragment whose view is still inside this row is removed. A fragment with that
            // tag shown in another container is left alone.
            if (previous != null && previous.getView() != null && previous.getView().getParent() == holder.itemView) {
                // The commit runs at once, so the container is empty before the attach step adds
                // the new fragment, and it does not throw when the host's state is already saved.
                mFragmentManager.beginTransaction().remove(previous).commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * The fragment goes into the row only when the row is in the window, because the fragment
     * manager looks the container up in the host's view tree. A fragment left from an earlier
     * list under the same tag is replaced.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        LOG.info(holder.mTag);
        if (mFragmentManager.isDestroyed()) {
            return;
        }
        Fragment old = mFragmentManager.findFragmentByTag(holder.mTag);
        // A fragment already shown in this very row is kept, so reattaching a row after scrolling
        // does not rebuild it.
        if (old != null && old.getView() != null && old.getView().getParent() == holder.itemView) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // A fragment under the same tag but outside this row is removed in the same transaction
        // before the new one is added, so the manager holds one fragment per tag.
        if (old != null) {
            transaction.remove(old);
        }
        transaction.add(holder.itemView.getId(), LessonAppointmentFragment.newInstance(holder.mAppointment), holder.mTag);
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mAppointments == null ? 0 : mAppointments.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected OneAppointment mAppointment;
        protected String mTag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
