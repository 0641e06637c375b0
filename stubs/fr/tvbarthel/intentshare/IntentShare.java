// Stand-in for the IntentShare library's IntentShare: shares through Android's ACTION_SEND chooser and reports the package picked, or a cancel when the app comes back without a pick.
package fr.tvbarthel.intentshare;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class IntentShare {
    private static final String ACTION_TARGET_CHOSEN = "fr.tvbarthel.intentshare.TARGET_CHOSEN";
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    private final Context context;
    private String text = null;
    private String mailSubject = null;
    private String mailBody = null;
    private String twitterBody = null;
    private Uri image = null;
    private final List<ExtraProvider> extraProviders = new ArrayList<ExtraProvider>();
    private IntentShareListener listener = null;

    private IntentShare(Context context) {
        this.context = context;
    }

    public static IntentShare with(Context context) {
        return new IntentShare(context);
    }

    public IntentShare text(String text) {
        this.text = text;
        return this;
    }

    public IntentShare mailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
        return this;
    }

    public IntentShare mailBody(String mailBody) {
        this.mailBody = mailBody;
        return this;
    }

    public IntentShare twitterBody(String twitterBody) {
        this.twitterBody = twitterBody;
        return this;
    }

    public IntentShare image(Uri image) {
        this.image = image;
        return this;
    }

    public IntentShare addExtraProvider(ExtraProvider extraProvider) {
        extraProviders.add(extraProvider);
        return this;
    }

    public IntentShare listener(IntentShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Opens Android's system chooser and passes the per-package text through
     * EXTRA_REPLACEMENT_EXTRAS, whereas the library shows its own screen listing the share
     * targets.
     */
    public void deliver() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, image);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }

        // Extras the chooser merges in for the package picked: mail apps get the mail subject and
        // body, Twitter its own body, and an extra provider that disables the image gets none.
        Bundle replacements = new Bundle();
        if (mailSubject != null || mailBody != null) {
            Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(mailto, 0)) {
                Bundle mail = new Bundle();
                if (mailSubject != null) {
                    mail.putString(Intent.EXTRA_SUBJECT, mailSubject);
                }
                if (mailBody != null) {
                    mail.putString(Intent.EXTRA_TEXT, mailBody);
                }
                replacements.putBundle(info.activityInfo.packageName, mail);
            }
        }
        if (twitterBody != null) {
            Bundle twitter = new Bundle();
            twitter.putString(Intent.EXTRA_TEXT, twitterBody);
            replacements.putBundle(TWITTER_PACKAGE, twitter);
        }
        for (ExtraProvider provider : extraProviders) {
            Bundle extras = new Bundle();
            if (provider.imageDisabled) {
                extras.putParcelable(Intent.EXTRA_STREAM, null);
            }
            replacements.putBundle(provider.packageName, extras);
        }

        Context appContext = context.getApplicationContext();
        // The chooser sends this broadcast, naming the component picked, when the user picks one.
        PendingIntent chosen = PendingIntent.getBroadcast(appContext, 0,
                new Intent(ACTION_TARGET_CHOSEN).setPackage(appContext.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT);
        Intent chooser = Intent.createChooser(send, null, chosen.getIntentSender());
        chooser.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, replacements);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (listener != null) {
            new ResultReporter((Application) appContext, listener).register();
        }
        context.startActivity(chooser);
    }

    public static class ExtraProvider {
        private final String packageName;
        private boolean imageDisabled = false;

        public ExtraProvider(String packageName) {
            this.packageName = packageName;
        }

        public ExtraProvider disableImage() {
            imageDisabled = true;
            return this;
        }
    }

    // Reports the chooser's pick, or a cancel when an activity of the app resumes before any pick.
    private static final class ResultReporter extends BroadcastReceiver
            implements Application.ActivityLifecycleCallbacks {
        private final Application application;
        private final IntentShareListener listener;

        ResultReporter(Application application, IntentShareListener listener) {
            this.application = application;
            this.listener = listener;
        }

        void register() {
            application.registerReceiver(this, new IntentFilter(ACTION_TARGET_CHOSEN));
            application.registerActivityLifecycleCallbacks(this);
        }

        private void unregister() {
            application.unregisterReceiver(this);
            application.unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            unregister();
            ComponentName component = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
            if (component != null) {
                listener.onCompleted(component.getPackageName());
            } else {
                listener.onCanceled();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            unregister();
            listener.onCanceled();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
