/*
 * Hosts the chat contacts screen. It applies the contacts theme, forces a Ukrainian locale and
 * wires a top bar whose back arrow closes the activity. It then places a contacts fragment, chosen
 * by the current user's type, into the fragmentsHost container. onCreate runs these steps in
 * order, and the theme is set before the layout is inflated so the views pick it up.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_parent.ParentContactsFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.TeacherContactsFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.utils.Router;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactsActivityNew extends BaseAppCompatActivity {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = StyleUtil.getChatContactsStyle();
        // setTheme has to come before setContentView, because views that are already inflated
        // would not be restyled.
        setTheme(style);
        setContentView(R.layout.activity_contacts_new);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Registers this instance with the application object as its current work activity.
        Application.getInstance().setWorkActivity(this);

        // Any failure in the locale steps is only printed, so onCreate goes on to the top bar and
        // the fragment either way.
        Locale locale = new Locale("uk");
        try {
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Configuration config = getResources().getConfiguration();
        try{
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            createConfigurationContext(config);
        }catch (Exception e){
            e.printStackTrace();
        }

        initTopBar();
        createFragment();
    }

    protected void initTopBar() {
        TextView title = findViewById(R.id.fragmentTitle);
        AppCompatImageView back = findViewById(R.id.topbar_back);

        title.setText(getString(R.string.contacts_text));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * User types 1 and 2 get the parent contacts list and type 3 gets the teacher one; any other
     * type leaves the fragment null, so nothing is shown in the host.
     */
    protected void createFragment(){
        Fragment fragment = null;
        int personType = UserDataRepo.getInstance().getCurrentUserProfile().getUserType();
        switch (personType){
            case 1:
            case 2:
                 fragment = new ParentContactsFragment();
                break;
            case 3:
                fragment = new TeacherContactsFragment();
                break;
        }

        if (fragment != null)
            Router.showMainFragment(getSupportFragmentManager(), R.id.fragmentsHost, fragment);
    }
}
