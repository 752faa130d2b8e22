// Stand-in for com.google.android.play.core.review.ReviewManagerFactory (Play in-app review), a Google Play service
// not available here: its manager reports that no review flow can run, as Play does where the Play Store is missing.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.forException(new IllegalStateException("The Play Store is not available: no review flow runs"));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Task.forException(new IllegalStateException("The Play Store is not available: no review flow runs"));
            }
        };
    }
}
