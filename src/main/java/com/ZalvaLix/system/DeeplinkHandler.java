package com.ZalvaLix.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DeeplinkHandler {

    /**
     * Opens the link inside this app, when one of its activities handles it.
     */
    public static void handle(String link) {
        Context context = AdFlags.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Only this app's own activities can receive the link.
        intent.setPackage(context.getPackageName());
        // Needed because the start comes from the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without a match the link is dropped instead of throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
