/*
 * Turns four drawer actions into intents. rateUs and moreApps open market URIs, privacyPolicy
 * opens the URL held in a string resource, and shareApp wraps a plain-text ACTION_SEND in a
 * chooser. Every public method ends in start, so the new-task flag is added in one place.
 */
package com.belledor.downloadmanager.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belledor.downloadmanager.R;
import com.belledor.downloadmanager.constants.Constants;

/**
 * Starts the drawer's outside pages. The context is not an Activity, so every intent starts a new
 * task.
 */
public class SocialHelper {

    private Context mContext;

    public SocialHelper(Context context) {
        mContext = context;
    }

    public void rateUs() {
        view("market://details?id=" + mContext.getPackageName());
    }

    public void shareApp(String title, String subject, String text) {
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        // The flag is added to the chooser intent, not to the share intent it wraps.
        start(Intent.createChooser(share, title));
    }

    public void moreApps() {
        // Uri.encode turns each space in the publisher name into %20, giving URIs of the form
        // q=pub:Name%20Part.
        view("market://search?q=pub:" + Uri.encode(Constants.LAZY_PANDA_STUDIO));
    }

    public void privacyPolicy() {
        view(mContext.getString(R.string.privacy_policy_url));
    }

    private void view(String uri) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private void start(Intent intent) {
        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
