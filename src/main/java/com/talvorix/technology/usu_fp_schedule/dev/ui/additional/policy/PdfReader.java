/*
 * Shows a downloaded PDF inside the host activity's layout and allows acceptance only after the
 * reader has scrolled to the end. The constructor binds the views, loads the file and shows the
 * scroll percentage in a text view. Once the document is loaded and the scroll reaches about 99%,
 * the checkbox is enabled. Checking it animates the checkbox away and reveals the Enter button.
 * With isFirst true, Enter asks the activity to download the offer PDF, which creates a new reader
 * with isFirst false. From that second screen, Enter posts the policy confirmation and ends the
 * activity.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.policy;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PdfReader {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Host activity that supplies the views and receives the endPolicy result.
     */
    protected PolicyWebViewActivity mActivity;

    protected PDFView mPDFView;
    protected RelativeLayout mContainer;
    protected CheckBox mCheckBox;
    protected Button mEnter;
    protected TextView mTextView;
    /**
     * Page count from loadComplete. It stays 0 until loading finishes and is reset to 0 by
     * onStrolled, so the end-of-document branch in the scroll listener runs once per load.
     */
    protected int mPages = 0;


    /**
     * Touches views, so it must run on the UI thread; openPdf ensures this.
     */
    PdfReader(PolicyWebViewActivity workActivity, String fILEPATH, boolean isFirst) {
        LOG.info("CONSTRUCTOR!!");

        mActivity = workActivity;

        mPDFView = (PDFView) mActivity.findViewById(R.id.pdf_reader);
        mContainer = (RelativeLayout) mActivity.findViewById(R.id.policy_container);
        mCheckBox = (CheckBox) mActivity.findViewById(R.id.policy_check_box);
        mEnter = (Button) mActivity.findViewById(R.id.policy_enter);

        mTextView = (TextView) mActivity.findViewById(R.id.pdf_progress);

        // The same views are reused when the offer replaces the policy, so progress text, button
        // and checkbox are reset to their initial state here.
        mTextView.setVisibility(View.VISIBLE);

        mEnter.setVisibility(View.INVISIBLE);
        mCheckBox.setVisibility(View.VISIBLE);
        mCheckBox.setChecked(false);

        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFirst true means this is the policy stage, so Enter moves on to the offer;
                // otherwise it sends the confirmation.
                if (!isFirst) {
                    requestSetPolicyNew();
                } else {
                    mActivity.downloadPdfNew(URLSingleDb.getOfferUrl(), false);
                }
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check submits; unchecking does nothing.
                if (isChecked)
                    submitPolicy();
            }
        });

        // CLEAR hides the checkbox graphic on API 21+ while it is disabled; onStrolled restores it
        // with DST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mCheckBox.setButtonTintMode(PorterDuff.Mode.CLEAR);
        mCheckBox.setEnabled(false);

        Uri pdfUri = Uri.fromFile(new File(fILEPATH));
        mPDFView.fromUri(pdfUri)
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        LOG.info("onPageError");
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        // Setting the page count arms end-of-document detection in the scroll
                        // listener.
                        mPages = nbPages;
                        LOG.info("loadComplete::: " + nbPages);
                    }
                })
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                        // positionOffset is scaled to a truncated percentage. For example, 0.995
                        // gives 99 and counts as the end, while 0.984 gives 98 and shows "98%".
                        int per = (int) ((float) 100 * positionOffset);
                        // The mPages check keeps the end branch from firing before loadComplete,
                        // or again after onStrolled has reset the count.
                        if (mPages > 0 && per >= 99) {
                            LOG.info("END!!!");
                            onStrolled();
                            mTextView.setVisibility(View.INVISIBLE);
                        } else {
                            mTextView.setText(per + "%");
                        }
                        LOG.info("onPageScrolled:::: " + page + " /// " + positionOffset);
                    }
                })
                .spacing(0)
                .load();


    }

    /**
     * Posts an empty JSON object ("{}") with authorization to the policy URL.
     */
    protected void requestSetPolicyNew() {
        final String POLICY_REQUEST_URL = URLSingleDb.getPolicyPostUrl();

        JSONObject jsonBody = new JSONObject();

        RequestBody body = RequestBody.create(MediaType
                        .parse("application/json; charset=utf-8"),
                jsonBody.toString());

        RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule())
                .defaultPostRequestWithAuth(POLICY_REQUEST_URL, body)
        .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Only a successful response whose JSON has PolicyConfirmed true ends with -1. A
                // false value, a missing key or a parse error falls through to 0.
                if ((response.isSuccessful())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getBoolean("PolicyConfirmed")) {
                            mActivity.endPolicy(-1);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for unsuccessful responses and for every case that did not return above.
                mActivity.endPolicy(0);
            }

            // A network failure is only printed; the activity stays open and Enter can be pressed
            // again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    protected void onStrolled() {
        // Zeroing the count stops the end branch from running again on later scroll events.
        mPages = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mCheckBox.setButtonTintMode(PorterDuff.Mode.DST);
        mCheckBox.setEnabled(true);
    }

    protected void submitPolicy() {
        LOG.info("submitPolicy");
        Animation anim = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.animation_policy);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The checkbox is hidden only once its exit animation finishes, so it stays
                // visible while animating.
                mCheckBox.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation animEnter = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.anim_policy_move_button);
        mCheckBox.startAnimation(anim);
        // Enter is made visible before its animation starts so that the animation is drawn.
        mEnter.setVisibility(View.VISIBLE);
        mEnter.startAnimation(animEnter);
    }
}
