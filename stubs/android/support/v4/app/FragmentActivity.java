package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentActivity. ch.acra:acra:4.11.1 is built against the support library:
 * its CrashReportDialog (the default value of @ReportsCrashes.reportDialogClass, loaded whenever the annotation is
 * read, i.e. in ACRA.init) extends BaseCrashReportDialog extends android.support.v4.app.FragmentActivity.
 */
public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
