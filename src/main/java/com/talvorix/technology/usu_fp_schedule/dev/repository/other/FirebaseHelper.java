/*
 * Fetches the device's Firebase messaging token asynchronously and hands it to the listener given
 * to the constructor. On API 23 (M) and above it asks FirebaseMessaging for the token; on older
 * versions it reads the token from the FirebaseInstanceId result. In both branches the completion
 * callback calls the listener once with the token, or with an empty string when the task fails or
 * reading the result throws.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.other;

import android.os.Build;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseHelper {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Receives the result of each checkFirebaseToken call from inside the task's completion
     * callback.
     */
    protected IFirebaseListener listener;

    public FirebaseHelper(IFirebaseListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; the token arrives later through the listener, so callers must not expect it
     * to be set when this returns.
     */
    public void checkFirebaseToken() {
        LOG.info("");

        // check fb token
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FirebaseMessaging.getInstance()
                    .getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // Starts empty so the failure paths still reach the listener call
                            // below with a value.
                            String firebaseToken = "";
                            if (!task.isSuccessful()) {
                                LOG.error("getInstanceId Failed", task.getException());
                            } else {
                                try {
                                    String token = task.getResult();
                                    firebaseToken = token;
                                } catch (Exception ex) {
                                    LOG.error("", ex);
                                }
                                LOG.info("getInstanceId Success");
                            }

                            // Reached on success and on failure alike, so the listener hears back
                            // from every request.
                            listener.onReceiveFirebaseToken(firebaseToken);
                        }
                    });
        } else {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            String firebaseToken = "";
                            if (!task.isSuccessful()) {
                                LOG.error("getInstanceId Failed", task.getException());
                            } else {
                                try {
                                    String token = task.getResult().getToken();
                                    firebaseToken = token;
                                } catch (Exception ex) {
                                    LOG.error("", ex);
                                }
                                LOG.info("getInstanceId Success");
                            }

                            listener.onReceiveFirebaseToken(firebaseToken);
                        }
                    });
        }
    }

    /**
     * Callback contract for the token result; an empty string means no token could be obtained.
     */
    public interface IFirebaseListener {
        void onReceiveFirebaseToken(String token);
    }
}
