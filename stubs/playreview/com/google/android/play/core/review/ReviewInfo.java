// Stand-in for com.google.android.play.core.review.ReviewInfo (Play in-app review), a Google Play service not
// available here: the ticket for one review flow. Since no flow can run here, none is ever handed out.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
