/*
 * Hosts the teacher main screen. Creation forces a Ukrainian locale, registers the activity with
 * the Application singleton, applies the main-page theme and layout, then places a
 * TeacherMainFragment in the mainHost container. Back presses go to the topmost fragment that
 * implements IOnBackPressedListener, and its answer decides whether the default back action runs.
 * When no fragment listens, the fragment back stack is popped instead.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.listeners.IOnBackPressedListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.BaseMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherMainActivity extends BaseMainActivity{

    /**
     * The logger is named after the runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger( getClass() );


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        AppCompatDelegate.setCompatVectorFromResourcesEnabled( true );
        Locale locale = new Locale("uk");
        try{
            // A failure to change the default locale is only printed, and setup continues.
            Locale.setDefault(locale);
        }catch ( Exception e ){
            e.printStackTrace();
        }

        Configuration config = getResources().getConfiguration();
        Application.getInstance().setWorkActivity( this );
        try{
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            createConfigurationContext(config);
        }catch (Exception e ){
            e.printStackTrace();
        }


        // The theme is set before setContentView so the inflated layout picks up its styles.
        setTheme( StyleUtil.getMainPageStyle() );
        setContentView( R.layout.activity_teacher_main_new );

        // replace swaps out whatever is already in mainHost, and the transaction is not added to
        // the back stack.
        getSupportFragmentManager().beginTransaction()
                .replace( R.id.mainHost, new TeacherMainFragment() )
                .setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN )
                .commit();

    }

    @Override
    public void onBackPressed() {
        LOG.info( "" );

        FragmentManager fragmentManager = getSupportFragmentManager();

        try{
            List<Fragment> res = fragmentManager.getFragments();
            // Fragments are asked from the topmost one down
            for ( int i = res.size() -1 ; i >= 0; i-- ){
                Fragment fragment = res.get(i);
                try{
                    if ( fragment instanceof IOnBackPressedListener){
                        boolean handle = true;
                        // A listener returning true sends the press on to the activity's default
                        // handling, while false keeps it consumed by the fragment.
                        if ( !((IOnBackPressedListener)fragment).onBackPressed()){
                            handle = false;


                        }
                        // The first listener alone decides, so the default back action runs at
                        // most once.
                        if ( handle )
                            super.onBackPressed();
                        return;

                    }

                }catch ( Exception e){
                    // If one fragment's listener throws, the error is logged and the search goes
                    // on to the next fragment below it.
                    LOG.error( "", e );
                }
            }
            // With no listener the top screen is popped.
            fragmentManager.popBackStack();

        }catch ( Exception e){
            LOG.error( "", e );
        }
    }

}
