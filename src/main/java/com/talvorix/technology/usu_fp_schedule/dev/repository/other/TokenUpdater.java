/*
 * Runs a one-shot timer from the first profile's token expiry, and when it fires it refreshes each
 * profile's token in turn with a POST that carries that profile's refresh token. A successful
 * response writes the new token, refresh token and expiry back into the same UserProfile object.
 * If that object is UserDataRepo's current profile, the new token is also pushed through
 * tokenUpdate. When the response for the last profile in the list arrives, whether it succeeds or
 * fails on the network, the timer is restarted from the first profile's expiry, so the cycle
 * repeats. UserDataRepo calls reset, then setSubscriber on the fresh instance, then setProfiles.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.other;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide singleton that refreshes every profile's token before expiry and pushes the current
 * profile's new token to the single current subscriber.
 */
public class TokenUpdater {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * reset swaps in a new object here, so anyone still holding the old reference has a stopped
     * updater.
     */
    protected static TokenUpdater instance = new TokenUpdater();
    /**
     * setProfiles stores the caller's list reference, so the refreshes change the same profile
     * objects that UserDataRepo holds.
     */
    private List<UserProfile> profiles = new ArrayList<>();
    protected Disposable timerDispatcher;
    /**
     * setSubscriber replaces this subject, so only one subscriber receives tokens at a time.
     */
    protected PublishSubject<String> tokenUpdate = PublishSubject.create();

    public static TokenUpdater getInstance() {
        return instance;
    }

    /**
     * Completing the subject also stops late responses of this instance from notifying or
     * rescheduling, because those steps check hasComplete first.
     */
    public void reset() {
        if (timerDispatcher != null && !timerDispatcher.isDisposed())
            timerDispatcher.dispose();

        if (tokenUpdate != null && !tokenUpdate.hasComplete())
            tokenUpdate.onComplete();

        instance = new TokenUpdater();
    }

    /**
     * The previous subscriber gets onComplete before the new subject is created and subscribed.
     */
    public void setSubscriber(Observer<? super String> subscriber) {
        if (tokenUpdate != null && !tokenUpdate.hasComplete())
            tokenUpdate.onComplete();

        tokenUpdate = PublishSubject.create();
        tokenUpdate.subscribe(subscriber);
    }

    /**
     * A null or empty list is stored, but no timer is started.
     */
    public void setProfiles(List<UserProfile> profiles) {
        this.profiles = profiles;

        if (profiles != null && !profiles.isEmpty())
            setTokenExp(profiles.get(0).getTokenExp());
    }

    public void setTokenExp(long tokenExp) {
        // tokenExp - epoch in seconds
        long turnOnTime = tokenExp * 1000;
        long currentTime = new Date().getTime(); //epoch in milliseconds
        // The wait is 85% of the token's remaining lifetime. For example, an expiry 10 minutes
        // away gives 600000 ms × 0.85 = 510000 ms, so the refresh runs after about 8.5 minutes.
        long waitTime = (long) ((turnOnTime - currentTime) * 0.85f);
        LOG.info("waitTime:" + waitTime);
        LOG.info("waitTime in minutes:" + TimeUnit.MILLISECONDS.toMinutes(waitTime));

        // An expiry already in the past gives a negative wait, and the refresh is retried after 30
        // seconds instead; this includes an expiry of 0. A wait of exactly 0 fires at once.
        long time = waitTime < 0 ? 30000 : waitTime;

        LOG.info("Start time of timer:" + System.currentTimeMillis());
        // The timer emits once; its tick is handled on an io thread.
        timerDispatcher = Observable.timer(time, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        (tick) -> {
                            LOG.info("Start update time:" + System.currentTimeMillis());

                            // replace token for all profiles
                            for (UserProfile user : profiles) {
                                refreshToken(user);
                                // Spaces the refresh requests half a second apart; the tick is
                                // observed on a background thread, so this does not block the UI.
                                Thread.sleep(500);
                            }
                        }
                );
    }

    private void refreshToken(UserProfile profile) {
        LOG.info("");

        String url = URLSingleDb.getRefreshTokenUrl();
        // The body is empty; the only per-profile input to the request is the refresh token passed
        // below.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");

        Call<ResponseBody> nextCall = RetrofitBuilder.createRetrofitPlaceHolder(new RetrofitModule()).defaultPostRequestWithAuth(
                url,
                requestBody,
                profile.getRefreshToken()
        );

        // The call is asynchronous, and responses may arrive in a different order from the
        // requests. Rescheduling depends on the response for the last listed profile, not on
        // whichever response arrives last.
        nextCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LOG.info("");
                try {
                    // updating token
                    if (response.isSuccessful()) {
                        try {
                            JSONObject json = new JSONObject(response.body().string());
                            String token = json.getString("token");
                            String refreshToken = json.getString("refresh");
                            // optInt gives 0 when "exp" is absent, and setTokenExp then schedules
                            // the next round after 30 seconds.
                            long tokenExp = json.optInt("exp", 0);
                            profile.setToken(token);
                            profile.setRefreshToken(refreshToken);
                            profile.setTokenExp(tokenExp);

                            if (!tokenUpdate.hasComplete()) {
                                // notify subscriber about the current profile's new token
                                if (profile == UserDataRepo.getInstance().getCurrentUserProfile())
                                    tokenUpdate.onNext(token);

                                // update timer, this instance of TokenUpdater, on last element of profiles list
                                if (profiles.get(profiles.size() - 1).equals(profile)) {
                                    // The first profile's expiry is read after its own response
                                    // may already have updated it.
                                    long tokenExp2 = profiles.get(0).getTokenExp();
                                    setTokenExp(tokenExp2);
                                }
                            }

                        } catch (Exception ex) {
                            // Only the first failure is reported; after onError the subject is
                            // terminated, so the later onComplete has no effect.
                            if (!tokenUpdate.hasComplete() && !tokenUpdate.hasThrowable()) {
                                tokenUpdate.onError(new Exception(""));
                                tokenUpdate.onComplete();
                            }
                        }
                    } else {
                        if (!tokenUpdate.hasComplete() && !tokenUpdate.hasThrowable()) {
                            tokenUpdate.onError(new Exception(""));
                            tokenUpdate.onComplete();
                        }
                    }
                } catch (Exception ex) {
                    LOG.error("", ex);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // update timer, this instance of TokenUpdater, on last element of profiles list
                if (profiles.get(profiles.size() - 1).equals(profile)) {
                    long tokenExp = profiles.get(0).getTokenExp();
                    setTokenExp(tokenExp);
                }
            }
        });
    }

}
