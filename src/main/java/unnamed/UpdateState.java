/*
 * Enumerates the update lifecycle, from startup through checking and downloading to restart, with
 * an error state for each phase.
 */
package unnamed;

public enum UpdateState {
    StartStartup,
    EndStartup,
    Check,
    CheckCompleteUnavailable,
    CheckCompleteAvailable,
    CheckError,
    Download,
    DownloadProgress,
    DownloadCompleteUnavailable,
    DownloadCompleteWithUpdate,
    DownloadCompleteWithRollback,
    DownloadError,
    Restart
}
