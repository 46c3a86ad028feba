package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the support library's NotificationCompat.Builder, for ch.acra:acra:4.11.1's ReportExecutor
 * (mode = NOTIFICATION). The AndroidX setters return the AndroidX Builder, ACRA's bytecode expects this type back:
 * hence the covariant overrides of exactly the methods ACRA calls.
 */
public class NotificationCompat extends androidx.core.app.NotificationCompat {
    public static class Builder extends androidx.core.app.NotificationCompat.Builder {
        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            super(context);
        }

        @Override public Builder setSmallIcon(int icon) { super.setSmallIcon(icon); return this; }
        @Override public Builder setTicker(CharSequence text) { super.setTicker(text); return this; }
        @Override public Builder setWhen(long when) { super.setWhen(when); return this; }
        @Override public Builder setAutoCancel(boolean autoCancel) { super.setAutoCancel(autoCancel); return this; }
        @Override public Builder setContentTitle(CharSequence title) { super.setContentTitle(title); return this; }
        @Override public Builder setContentText(CharSequence text) { super.setContentText(text); return this; }
        @Override public Builder setContentIntent(PendingIntent intent) { super.setContentIntent(intent); return this; }
    }
}
