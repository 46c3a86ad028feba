package android.support.v4.content;

/**
 * Stand-in for the support library's ContextCompat: ch.acra:acra:4.11.1's Directory.NO_BACKUP_FILES calls
 * ContextCompat.getNoBackupFilesDir(Context) (a static method, found in the AndroidX superclass).
 */
public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
