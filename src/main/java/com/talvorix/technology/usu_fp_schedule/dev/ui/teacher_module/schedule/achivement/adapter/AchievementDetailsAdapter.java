/*
 * Displays a list of achievements and lets the teacher view, rate, rename and remove them. Each
 * row is matched to a schoolboy entry by achievement id, and that entry's value id is matched
 * against the list of possible values. The match decides whether the rate sign and the description
 * area are shown. Clicks are passed to the delegate, and the clicked row's position is saved in
 * updatePosition. The chosen entry's id is saved in selectedAchievementSchoolboyId, so removeItem,
 * updateItem and updateRate can later apply the outcome to the same row. The sort and remove-mode
 * toggles rebind every row.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.Achievement;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementSchoolboy;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementValue;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementValueSelected;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.details.AchievementDetailsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AchievementDetailsAdapter extends RecyclerView.Adapter<AchievementDetailsAdapter.AchievementDetailsViewHolder> {
    
    Logger LOG = LoggerFactory.getLogger(getClass());
    
    /**
     * Activity used as the context for the dialogs and their layout inflaters.
     */
    protected AchievementDetailsActivity mContext;
    /**
     * One row per achievement. sort, removeItem and updateItem change this list in place, so it
     * has to be a mutable list.
     */
    protected List<Achievement> achievement;
    /**
     * All possible rate values. A schoolboy entry points into this list through its achievement
     * value id.
     */
    protected List<AchievementValue> achievementValue;
    /**
     * Links from achievements to chosen rate values and descriptions, matched by achievement id.
     * updateRate replaces the whole list.
     */
    List<AchievementSchoolboy> schoolboyAchievement;
    protected LayoutInflater inflater;
    protected AchievementDetailsAdapterDelegate delegate;
    /**
     * Id of the schoolboy entry picked by the last row click. updateRate uses it to find the entry
     * to change.
     */
    protected int selectedAchievementSchoolboyId;
    
    Achievement oneValue;
    
    /**
     * Scratch field shared by binding, the row click listener and showAlert. Each of them
     * overwrites it, so its value is only meaningful inside the current call.
     */
    AchievementSchoolboy oneAchievementSchoolboy = null;
    /**
     * Rename dialog from updateAlert, kept in a field so its button listeners can dismiss it.
     */
    AlertDialog mAlertDialog = null;
    
    // For Update
    protected int updatePosition;
    /**
     * New title taken from the rename dialog and written by updateItem.
     */
    protected String updateAchievemetTitel;
    /**
     * showRemoveIcone turns on the edit and remove buttons in rows. sorted picks the key the next
     * sort call uses.
     */
    protected boolean showRemoveIcone, sorted;
    
    /**
     * Keeps the given lists by reference rather than copying them, so the caller and this adapter
     * see each other's changes.
     */
    public AchievementDetailsAdapter(AchievementDetailsActivity context, List<Achievement> data, List<AchievementValue> achievementValue, List<AchievementSchoolboy> schoolboyAchievement, AchievementDetailsAdapterDelegate delegate) {
        mContext = context;
        achievement = data;
        this.achievementValue = achievementValue;
        this.schoolboyAchievement = schoolboyAchievement;
        this.delegate = delegate;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public AchievementDetailsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows are inflated under the style id from StyleUtil, so their views take the current app
        // style.
        int styleID = StyleUtil.getStyle();
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(viewGroup.getContext(), styleID);
        View view =
                LayoutInflater.from(wrappedContext).inflate(R.layout.achivement_details_new, null, false);
        return new AchievementDetailsViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull AchievementDetailsViewHolder holder, @SuppressLint("RecyclerView") int position) {
        
        Achievement oneAchievement = achievement.get(position);
        
        TextView textRate = holder.achievementTitle;
        TextView achievementRateText = holder.achievementRateText;
        
        View rateTextContainer = holder.rateTextContainer;
        
        TextView achievementSingRate = holder.achievementSingRate;
        View signContainer = holder.signContainer;
        
        // Both containers are hidden first because row views are recycled. They are shown again
        // below only if this achievement's entry has a description or a matching value.
        rateTextContainer.setVisibility(View.GONE);
        signContainer.setVisibility(View.GONE);
        
        // Edit and remove buttons appear only in remove mode, and only for achievements whose
        // teacher id is not -1.
        if (showRemoveIcone) {
            if (oneAchievement.getTeacherID() != -1) {
                showHideButtons(holder, View.VISIBLE);
                
            } else {
                showHideButtons(holder, View.GONE);
            }
            
        } else {
            showHideButtons(holder, View.GONE);
        }
        
        // Finds the first schoolboy entry for this achievement. The labelled break exits both
        // loops once its value is found. The plain break after the inner loop still stops at that
        // first entry when no value matched, so later entries with the same achievement id are
        // ignored.
        if (schoolboyAchievement.size() != 0) {
            R:
            for (AchievementSchoolboy schoolboy : schoolboyAchievement) {
                if (schoolboy.getAchievementID() == oneAchievement.getId()) {
                    oneAchievementSchoolboy = schoolboy;
                    
                    // A null description or the literal text "null" counts as no description, and
                    // the rate text container stays hidden.
                    if (oneAchievementSchoolboy.getDescription() != null) {
                        if (!"null".equals(oneAchievementSchoolboy.getDescription())) {
                            rateTextContainer.setVisibility(View.VISIBLE);
                            String achievementSchoolboyDescriptionText = oneAchievementSchoolboy.getDescription();
                        } else {
                            rateTextContainer.setVisibility(View.GONE);
                        }
                    } else {
                        rateTextContainer.setVisibility(View.GONE);
                    }
                    
                    // The title of the value whose id equals the entry's value id becomes the rate
                    // sign. If no value matches, the sign container stays hidden.
                    for (AchievementValue rateAchievementValue : achievementValue) {
                        if (rateAchievementValue.getId() == oneAchievementSchoolboy.getAchievementValueID()) {
                            signContainer.setVisibility(View.VISIBLE);
                            
                            achievementSingRate.setText(rateAchievementValue.getTitle());
    
                            String achievementValeTitle = rateAchievementValue.getTitle();
                            String achievementValeDescription = rateAchievementValue.getDescription();
                            
                            break R;
                        }
                    }
                    break;
                }
            }
        }
        
        textRate.setText(oneAchievement.getTitle());
        
        // The sign and the rate text both open the read-only details dialog. These listeners keep
        // the position from bind time, which is why the later notify calls rebind rows after a
        // change.
        achievementSingRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(position);
            }
        });
        
        achievementRateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(position);
            }
        });
        
        // Saves the row so removeItem can drop it, then passes the achievement id to the delegate.
        holder.removeAchievementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePosition = position;
                delegate.removeItem(oneAchievement.getId());
            }
        });
        
        // Saves the row and opens the rename dialog with the current title filled in.
        holder.editAchievementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.info("" + position);
                updatePosition = position;
                updateAlert(oneAchievement.getTitle(), oneAchievement.getId());
            }
        });
        
        //PopUp
        View.OnClickListener selectAchievementListener = view -> {
            
            // On a row click, builds a list of every rate value, flags the one chosen for this
            // achievement, and hands it to the delegate along with the entry's description.
            List<AchievementValueSelected> selectedAchievementValue = new ArrayList<>();
            updatePosition = position;
            
            String achievementSchoolboyDescriptionText = "";
            
            Achievement achi = achievement.get(position);
            
            LOG.info("achi.getId() --> " + achi.getId());
            
            // Each mismatch resets the shared entry to null and a match breaks out of the loop.
            // After a non-empty list, the field therefore holds either the matching entry or null.
            for (AchievementSchoolboy schoolboy : schoolboyAchievement) {
                
                if (schoolboy.getAchievementID() == achi.getId()) {
                    LOG.info("achievement.getId() -->  \ud83e\udd2c" + achi.getId());
                    LOG.info("schoolboy.getAchievementID() -->   \ud83e\udd2c" + achi.getId());
                    
                    oneAchievementSchoolboy = schoolboy;
                    // Saved for updateRate, which finds this same entry by id once a new rate is
                    // supplied.
                    selectedAchievementSchoolboyId = oneAchievementSchoolboy.getiD();
                    break;
                } else {
                    oneAchievementSchoolboy = null;
                }
            }
            
            if (oneAchievementSchoolboy != null) {
                
                if (oneAchievementSchoolboy.getDescription() != null) {
                    // An empty description or the literal text "null" is treated as missing.
                    if (!"".equals(oneAchievementSchoolboy.getDescription()) && !"null".equals(oneAchievementSchoolboy.getDescription())) {
                        achievementSchoolboyDescriptionText = oneAchievementSchoolboy.getDescription();
                    }
                }
            }
            
            // With an entry, each value whose id equals the entry's value id is flagged. For
            // example, values 3, 4 and 5 with value id 4 give false, true, false.
            if (oneAchievementSchoolboy != null) {
                for (AchievementValue rateAchievementValue : achievementValue) {
                    
                    LOG.info("rateAchievementValue.getId \ud83c\udfc5 ---> " + rateAchievementValue.getId());
                    LOG.info("oneAchievementSchoolboy \ud83c\udfc5 --> " + oneAchievementSchoolboy.getAchievementValueID());
                    
                    if (rateAchievementValue.getId() == oneAchievementSchoolboy.getAchievementValueID()) {
                        selectedAchievementValue.add(new AchievementValueSelected(rateAchievementValue.getId(), rateAchievementValue.getSchoolID(), rateAchievementValue.getValue(), rateAchievementValue.getTitle(), rateAchievementValue.getDescription(), true));
                    } else {
                        selectedAchievementValue.add(new AchievementValueSelected(rateAchievementValue.getId(), rateAchievementValue.getSchoolID(), rateAchievementValue.getValue(), rateAchievementValue.getTitle(), rateAchievementValue.getDescription(), false));
                    }
                }
                delegate.itemSelectedWith(selectedAchievementValue, achievement.get(position), achievementSchoolboyDescriptionText);
                
            } else {
                
                // Without an entry, nothing is flagged, the description stays empty, and the
                // delegate's no-value method is called instead.
                for (AchievementValue rateAchievementValue : achievementValue) {
                    selectedAchievementValue.add(new AchievementValueSelected(rateAchievementValue.getId(), rateAchievementValue.getSchoolID(), rateAchievementValue.getValue(), rateAchievementValue.getTitle(), rateAchievementValue.getDescription(), false));
                }
                delegate.itemSelectedWithNoValue(selectedAchievementValue, achievement.get(position), achievementSchoolboyDescriptionText);
            }
            
            oneValue = null;
        };
        
        // COPY
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                
                // A long press copies the row title through the application clipboard helper and
                // shows a toast for success or failure.
                Application.getInstance().setClipboard(textRate.getText().toString(), new Application.IClipboardListener() {
                    @Override
                    public void onSaveSuccess() {
                        Toast.makeText(holder.itemView.getContext(), R.string.copied, Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onSaveFail() {
                        Toast.makeText(holder.itemView.getContext(), R.string.copied_false, Toast.LENGTH_LONG).show();
                    }
                });
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        };
        holder.itemView.setOnLongClickListener(longClickListener);
        holder.itemView.setOnClickListener(selectAchievementListener);
    }
    
    @Override
    public int getItemCount() {
        return achievement.size();
    }
    
    /**
     * Flips remove mode with XOR and rebinds every row, so onBindViewHolder reapplies the button
     * visibility. An empty list leaves the mode unchanged.
     */
    public void showRemoveIcon() {
        if (achievement.size() != 0) {
            this.showRemoveIcone ^= true;
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * Alternates the sort key on each call. The first call (sorted false) sorts by title, the next
     * by teacher id, and so on. The flag flips only after sorting, and an empty list does nothing.
     */
    public void sort() {
        
        if (achievement.size() != 0) {
            if (sorted) {
                Collections.sort(achievement, new Comparator<Achievement>() {
                    @Override
                    public int compare(final Achievement a1, final Achievement a2) {
                        // Sorts by ascending teacher id. For ids 5 and -1, the result 5 - (-1) = 6
                        // is positive, so the -1 row comes first.
                        return a1.getTeacherID() - a2.getTeacherID();
                    }
                });
            } else {
                Collections.sort(achievement, new Comparator() {
                    @Override
                    public int compare(Object firstId, Object secondId) {
                        // String.compareTo orders titles by character code, so upper and lower
                        // case affect the order.
                        return ((Achievement) firstId).getTitle().compareTo(((Achievement) secondId).getTitle());
                    }
                });
            }
            
            this.notifyDataSetChanged();
            this.sorted ^= true;
        }
    }
    
    /**
     * Sets one visibility on both the edit and remove buttons of a row.
     */
    void showHideButtons(AchievementDetailsViewHolder holder, int visibility) {
        holder.removeAchievementBtn.setVisibility(visibility);
        holder.editAchievementBtn.setVisibility(visibility);
    }

    /*
    SHOWS THE RATE DETAILS OF THE ACHIEVEMENT
     */
    void showAlert(int postion) {
        
        // These empty defaults reach the dialog when no schoolboy entry matches this achievement.
        String achievementSchoolboyDescriptionText = "";
        String achievementValeTitle = "";
        String achievementValeDescription = "";
        
        Achievement achi = achievement.get(postion);
        
        // Only the first entry for this achievement is used, then the loop stops.
        for (AchievementSchoolboy schoolboy : schoolboyAchievement) {
            if (schoolboy.getAchievementID() == achi.getId()) {
                oneAchievementSchoolboy = schoolboy;
    
                if (oneAchievementSchoolboy.getDescription() != null) {
                    if (oneAchievementSchoolboy.getDescription() != "") {
                        achievementSchoolboyDescriptionText = oneAchievementSchoolboy.getDescription();
                    }
                }
                
                // A match sets the value title and description and stops the loop. Each mismatch
                // before it sets the title to "-1", so if no value matches, "-1" remains and
                // alertView treats it as no rate. An empty value list leaves the title empty.
                for (AchievementValue rateAchievementValue : achievementValue) {
                    
                    if (rateAchievementValue.getId() == oneAchievementSchoolboy.getAchievementValueID()) {
                        achievementValeTitle = rateAchievementValue.getTitle();
                        achievementValeDescription = rateAchievementValue.getDescription();
                        break;
                    } else {
                        achievementValeTitle = "-1";
                        achievementValeDescription = "";
                    }
                }
                break;
            }
        }
        
        // These arrive in alertView as description, achievement and rate: the entry description,
        // the value title and the value description.
        alertView(
                achievementSchoolboyDescriptionText,
                achievementValeTitle,
                achievementValeDescription
        );
    }
    
    /**
     * Looks up the row's views once, so binding does not search the layout each time.
     */
    public class AchievementDetailsViewHolder extends RecyclerView.ViewHolder {
        
        final TextView achievementTitle; // Title
        final TextView achievementRateText;
        
        final View rateTextContainer;
        
        final TextView achievementSingRate; // Point
        final View signContainer;
        
        final AppCompatImageView removeAchievementBtn;
        final AppCompatImageView editAchievementBtn;
        
        public AchievementDetailsViewHolder(@NonNull View itemView) {
            super(itemView);
            
            achievementTitle = itemView.findViewById(R.id.achievementTitle);
            achievementRateText = itemView.findViewById(R.id.achievementRateText);
            rateTextContainer = itemView.findViewById(R.id.rateTextContainer);
            achievementSingRate = itemView.findViewById(R.id.achievementSingRate);
            signContainer = itemView.findViewById(R.id.signContainer);
            removeAchievementBtn = itemView.findViewById(R.id.removeAchievementBtn);
            editAchievementBtn = itemView.findViewById(R.id.editAchievementBtn);
            
        }
    }
    
    /**
     * Builds and shows a one-off information dialog with an OK button that only dismisses it. The
     * dialog is not kept in a field.
     */
    protected void alertView(String description, String achievement, String rate) {
        ContextThemeWrapper wrappedContext;
        View dialogView;
        LayoutInflater inflater = mContext.getLayoutInflater();
        int styleID = StyleUtil.getStyle();
        wrappedContext = new ContextThemeWrapper(mContext, styleID);
        dialogView = LayoutInflater.from(wrappedContext).inflate(R.layout.default_alert_new_achievement_info_new, null, false);
        
        final View rateLinearLayout = dialogView.findViewById(R.id.rate_linearLayout);
        final View descriptionLinearLayout = dialogView.findViewById(R.id.textDescription_linearLayout);
        
        final TextView achievementRatet = dialogView.findViewById(R.id.achievement_alert_rate_textView);
        final TextView achievementRateDescription = dialogView.findViewById(R.id.rateTextDescription);
        
        final TextView booksDescription = (TextView) dialogView.findViewById(R.id.textDescription);
        
        booksDescription.setText(description);
        achievementRatet.setText(achievement);
        achievementRateDescription.setText(rate);
        
        // The description section is hidden for an empty string or the literal text "null".
        if ("".equals(description) || "null".equals(description)) {
            descriptionLinearLayout.setVisibility(View.GONE);
        }
        
        // The rate section is hidden when showAlert passed its "-1" marker for an entry with no
        // matching value.
        if (achievement == "-1") {
            rateLinearLayout.setVisibility(View.GONE);
        }
        
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        
        View okBtn = dialogView.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    
    /*
    UPDATE THE TITEL (SET NEW THE TITEL)
     */
    protected void updateAlert(String achievemetTitel, int id) {
        // Rename dialog. The text field starts with the current title. The update button sends a
        // non-empty new title and the achievement id to the delegate, and both buttons close the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        int styleID = StyleUtil.getStyle();
        View dialogView = LayoutInflater.from(new ContextThemeWrapper(mContext, styleID)).inflate(R.layout.default_alert_new_achievement_two_buttons_dark, null, false);
        
        builder.setView(dialogView);
        mAlertDialog = builder.create();
        
        final TextView popupTitle = dialogView.findViewById(R.id.popup_title);
        popupTitle.setText(R.string.update_target_or_skill_text);
        
        final EditText newAchievemetTitel = dialogView.findViewById(R.id.popup_message);
        newAchievemetTitel.setText(achievemetTitel);
        
        final Button updateBtn = dialogView.findViewById(R.id.material_button_comfirm);
        updateBtn.setText(R.string.update_text);
        
        final Button cancelBtn = dialogView.findViewById(R.id.material_button_cancel);
        
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sd = newAchievemetTitel.getText().toString();
                
                // An empty field sends nothing and leaves updateAchievemetTitel at its earlier
                // value, while the dialog still closes.
                if (!sd.isEmpty()) {
                    updateAchievemetTitel = sd;
                    
                    delegate.updateAchiement(updateAchievemetTitel, id);
                }
                
                mAlertDialog.dismiss();
                
            }
        });
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }
    
    /**
     * Removes the row saved by the last remove click. The range change after notifyItemRemoved
     * rebinds the later rows so their listeners pick up their new positions.
     */
    public void removeItem() {
        achievement.remove(updatePosition);
        notifyItemRemoved(updatePosition);
        notifyItemRangeChanged(updatePosition, achievement.size());
    }
    
    /**
     * Writes the saved new title into the saved row and rebinds from that row onward. The rename
     * dialog must have set both fields first.
     */
    public void updateItem() {
        achievement.get(updatePosition).setTitle(updateAchievemetTitel);
        notifyItemRangeChanged(updatePosition, achievement.size());
    }
    
    /**
     * Applies a new rate. It takes the fresh entry list and finds the entry whose id matches the
     * one saved by the last row click, then updates that entry. A value id of 0 keeps the current
     * value, and a null message keeps the description. If no entry matches, only the list is
     * replaced. In every case, rows from updatePosition onward are rebound.
     */
    public void updateRate(int ahievementValueId, String message, List<AchievementSchoolboy> achievementSchoolboy) {
        LOG.info("updateRate ahievementValueId --> " + ahievementValueId);
        LOG.info("updateRate message --> " + message);
        
        schoolboyAchievement = achievementSchoolboy;
        AchievementSchoolboy achievementSchoolboyEntity = null;
        
        for (AchievementSchoolboy schoolboy : achievementSchoolboy) {
            if (schoolboy.getiD() == selectedAchievementSchoolboyId) {
                achievementSchoolboyEntity = schoolboy;
                break;
            }
        }
        
        if (achievementSchoolboyEntity != null && ahievementValueId != 0) {
            achievementSchoolboyEntity.setAchievementValueID(ahievementValueId);
        }
        
        if (achievementSchoolboyEntity != null && message != null) {
            achievementSchoolboyEntity.setDescription(message);
        }
        
        notifyItemRangeChanged(updatePosition, achievement.size());
    }
    
    /**
     * Callbacks to the hosting screen. The adapter reports actions through these and changes its
     * data only in sort, removeItem, updateItem and updateRate.
     */
    public interface AchievementDetailsAdapterDelegate {
        
        /**
         * Row click when no entry exists: every value is unselected and the description is empty.
         */
        void itemSelectedWithNoValue(List<AchievementValueSelected> selectedAchievementValue, Achievement achievement, String description);
        
        /**
         * Row click with an entry: values are flagged by the entry's value id, and the entry's
         * description is passed, empty when missing or "null".
         */
        void itemSelectedWith(List<AchievementValueSelected> selectedAchievementValue, Achievement achievement, String description);
        
        void updateAchiement(String achievemetTitel, int id);
        
        void removeItem(int id);
    }
    
}
