/*
 * Builds and shows a dialog card for one child with the full name, a list of parents and,
 * optionally, a health-group description. The caller constructs it with an activity and a child,
 * may call setIsNeedHealthInfo, and then calls showPopup. showPopup inflates the layout, loads the
 * health-group map from a string array resource and fills the views. bindChildHealthInfo reads
 * view and childHealthStatus, so it works only after showPopup has set both.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.child_card_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.child_card_view.parents_info_adapter.ParentsInfoAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.AndroidUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PopupChildInfoView {

    protected Activity activity;
    protected OneChild child;
    protected View view;
    /**
     * Off by default, so the description is left as the layout has it unless this is enabled
     * before showPopup.
     */
    protected boolean isNeedHealthInfo = false;
    /**
     * Maps a health group id, as a string, to its description; it is reloaded from the resource on
     * each showPopup.
     */
    protected Map<String, String> childHealthStatus;


    Logger LOG = LoggerFactory.getLogger(getClass());

    public PopupChildInfoView(Activity activity, OneChild child){
        LOG.info("");
        this.activity = activity;
        this.child = child;
    }

    public PopupChildInfoView(Activity activity, OneChild child, String lessonTitle){
        LOG.info("");
        this.activity = activity;
        this.child = child;
    }

    public void setIsNeedHealthInfo(boolean isNeedHealthInfo){
        this.isNeedHealthInfo = isNeedHealthInfo;
    }


    public void showPopup() {
        LOG.info("");
        int currentStyle = StyleUtil.getStyle();

        // Wrapping the activity in the current style makes the inflated popup resolve its
        // attributes against that theme, while the dialog itself uses a fixed light dialog theme.
        Context context = new ContextThemeWrapper(activity, currentStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.popup_child_info_new, null, false);

        childHealthStatus = AndroidUtil.parseMapFromStringArray(
                view.getContext(), R.array.health_group_map);

        // No adapter is made when the child has no parents list, and the list is then hidden
        // below.
        ParentsInfoAdapter adapter = child.getParents() == null ? null : new ParentsInfoAdapter(activity, child.getParents(), child.mustPay());

        //Instantiate builder variable
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog);
        builder.setView(view);
        TextView name = view.findViewById(R.id.child_name);
        TextView titleParents = view.findViewById(R.id.title_parents);
        RecyclerView parentsList = view.findViewById(R.id.parents_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        parentsList.setLayoutManager(layoutManager);
        parentsList.setAdapter(adapter);

        // Hides the title and the list for both a null and an empty parents list; an empty
        // non-null list still gets an adapter.
        if(child.getParents() == null || child.getParents().size() == 0){
            titleParents.setVisibility(View.GONE);
            parentsList.setVisibility(View.GONE);
        }
        if(isNeedHealthInfo){
            bindChildHealthInfo();
        }
        name.setText(child.getFullName());

        AlertDialog dialog = builder.create();
        dialog.show();
        //required to set parameters AFTER show
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void bindChildHealthInfo(){
        TextView description = view.findViewById(R.id.child_description);
        int healthID = child.getHealthGroupId();
        // Integer.MIN_VALUE marks a missing new group id, so the old id is used instead; for
        // example, a new id of MIN_VALUE and an old id of 3 give the key "3".
        int newHealthID = child.getNewHealthGroupId() != Integer.MIN_VALUE ? child.getNewHealthGroupId() : healthID;
        String infoResult = childHealthStatus.get(""+newHealthID);
        String noInformation = view.getContext().getString(R.string.addition_informations_is_not_exists);

        // A missing key and an empty description both fall back to the no-information text;
        // otherwise the group label and the description go on two lines.
        if(infoResult != null && !infoResult.isEmpty()){
            String internalGroupName = view.getContext().getString(R.string.health_list_text);
            description.setText(internalGroupName + "\n" + infoResult);
        }else{
            description.setText(noInformation);
        }
    }
}
