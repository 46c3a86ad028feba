package android.support.v4.app;

/**
 * Stand-in for the support library's JobIntentService: ch.acra:acra:4.11.1's SenderService extends it and
 * SenderServiceStarter calls its static enqueueWork(...) (inherited) to send each report.
 */
public abstract class JobIntentService extends androidx.core.app.JobIntentService {
}
