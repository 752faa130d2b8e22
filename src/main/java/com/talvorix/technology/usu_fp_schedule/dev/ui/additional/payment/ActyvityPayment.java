/*
 * Shows a payment screen for the child chosen in the parent profile. onCreate applies the theme
 * and layout, switches the default locale to Ukrainian, and loads the ParentProfile from
 * UserDataRepo. initPaymentIdentify and init then read the chosen child from that profile, so it
 * must be loaded first. init fills in the avatar, name and cost, starts a pulse animation that
 * restarts itself, and wires click listeners; the details view opens a dialog built by
 * openDetailsPopup.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseFragmentActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;

import java.util.Locale;

public class ActyvityPayment extends BaseFragmentActivity {



    /**
     * Tariff identifier of the chosen child, filled in by initPaymentIdentify during onCreate.
     */
    protected String SUB_BILLING_ID;

    protected ParentProfile mParentProfile;
    protected ConstraintLayout mLoader;
    /**
     * mDetailsPopup is replaced by each openDetailsPopup call; its cancel button dismisses
     * whichever dialog the field holds at click time.
     */
    protected AlertDialog mDetailsPopup, mExitAlert;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so the layout is inflated with the style
        // StyleUtil picks.
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.activity_payment_new_dark);

        setTheme(StyleUtil.getStyle());
        // Sets this activity as the application's work activity; onActivityResult sets it again
        // when a result comes back from another screen.
        Application.getInstance().setWorkActivity(this);


        // "uk" is the ISO 639 code for Ukrainian.
        Locale locale = new Locale("uk");

        try {
            // Changes the process-wide default locale, so formatting that relies on the default
            // changes everywhere in the app, not only on this screen.
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Configuration configuration = getResources().getConfiguration();

        // Failures in either locale step are caught and printed, so a locale error does not stop
        // the screen from opening.
        try {
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            createConfigurationContext(configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both init methods below dereference this profile and its chosen child, so a null profile
        // or a profile without a chosen child throws during onCreate.
        mParentProfile = UserDataRepo.getInstance().getParentProfile();

        initPaymentIdentify();
        init();


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void initPaymentIdentify(){
        SUB_BILLING_ID =  mParentProfile.getChoosedChild().getAvaibleTarif();

    }

    /**
     * Looks up views from the layout set in onCreate, so it must run after setContentView; every
     * lookup expects its id to exist in activity_payment_new_dark.
     */
    protected void init() {
        LinearLayout payButton = findViewById(R.id.pay_btn);
        LinearLayout paymentDetailsView = findViewById(R.id.payment_details);
        TextView textBasic = findViewById(R.id.text_basic);
        TextView costTextView = findViewById(R.id.cost_text_view);
        TextView childNameText = findViewById(R.id.child_name_text);
        TextView pulsBackground = findViewById(R.id.puls_background);
        TextView paymentTitleTExt = findViewById(R.id.payment_title_text);
        AvatarImageView avatarView = findViewById(R.id.avatarView);

        String name = mParentProfile.getChoosedChild().getDisplayParams().getNicknameOrFullName();
        
        GlideUtil.setPhotoAvatar(this, avatarView, mParentProfile.getChoosedChild().getDisplayParams().getPhotoUri(),
                mParentProfile.getChoosedChild().getDisplayParams().getAvatarName());

        startAnimation(pulsBackground);

        childNameText.setText(name);
        // The cost is followed by the hryvnia sign; for example, a cost of 150 shows as "150₴".
        costTextView.setText(mParentProfile.getChoosedChild().getCost()+"₴");

        mLoader = findViewById(R.id.loader);

        textBasic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        paymentDetailsView.setOnClickListener(new View.OnClickListener() {
            // Looked up on the first click and cached in the listener, so later clicks reuse the
            // same ScrollView.
            protected ScrollView mDetailsContainer = null;


            @Override
            public void onClick(View v) {
                //Get container view

                if (mDetailsContainer == null) {
                    mDetailsContainer = findViewById(R.id.payment_details_container);
                }

                openDetailsPopup();
            }
        });
    }

    /**
     * Builds and shows a new details dialog on each call. The layout is inflated through a
     * ContextThemeWrapper with the app style so its views get the app's theme attributes, while
     * the dialog window uses the AppCompat light dialog theme.
     */
    protected void openDetailsPopup() {
        int style = StyleUtil.getStyle();

        // Uses a null root with attachToRoot false because the dialog builder attaches the view
        // itself through setView.
        View alertLayout = LayoutInflater.from(
                new ContextThemeWrapper(this, style))
                .inflate(R.layout.payment_details_popup_new, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog);
        LinearLayout cancelButton = alertLayout.findViewById(R.id.cancel_button);

        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time; it is assigned below before show, so it is set by
                // the time the button can be clicked.
                mDetailsPopup.dismiss();
            }
        });


        builder.setView(alertLayout);
        // Besides the cancel button, Back also closes the dialog.
        builder.setCancelable(true);

        mDetailsPopup = builder.create();
        mDetailsPopup.show();


    }


    /**
     * Runs the pulse alpha animation on the view. When it ends, the listener calls this method
     * again, which clears the finished animation and starts a fresh one, so the pulse repeats
     * indefinitely.
     */
    protected void startAnimation(final TextView textView) {
        textView.clearAnimation();


        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_pulsation_alpha);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                startAnimation(textView);
            }
        });

        textView.startAnimation(anim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Application.getInstance().setWorkActivity(this);
    }

}
