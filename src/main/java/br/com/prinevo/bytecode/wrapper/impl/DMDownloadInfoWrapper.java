/*
 * Adapts the platform download manager's integer status and reason values to the app's codes.
 * Status passes through unchanged, while reasons go through a fixed lookup.
 */
package br.com.prinevo.bytecode.wrapper.impl;

import android.app.DownloadManager;

import br.com.prinevo.bytecode.wrapper.DownloadInfoWrapper;

public class DMDownloadInfoWrapper implements DownloadInfoWrapper<Integer, Integer> {
    @Override
    public int translateStatus(Integer status) {
        // Status is returned as the platform gives it, so callers see the download manager's own
        // STATUS_* values.
        return status;
    }

    // Maps download manager reasons to the app's own reason codes; unknown reasons pass through
    @Override
    public int translateReason(final Integer reason) {
        // Starting from the input means any reason not matched by a case below comes back as the
        // same number.
        int newReason = reason;
        switch (reason) {
            // Paused reasons map into the 2001–2004 range and error reasons into 3000–3009. For
            // example, PAUSED_QUEUED_FOR_WIFI becomes 2003 and ERROR_INSUFFICIENT_SPACE becomes
            // 3006.
            case DownloadManager.PAUSED_WAITING_TO_RETRY:
                newReason = 2001;
                break;
            case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                newReason = 2002;
                break;
            case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                newReason = 2003;
                break;
            case DownloadManager.PAUSED_UNKNOWN:
                newReason = 2004;
                break;
            case DownloadManager.ERROR_UNKNOWN:
                newReason = 3000;
                break;
            case DownloadManager.ERROR_FILE_ERROR:
                newReason = 3001;
                break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                newReason = 3002;
                break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                newReason = 3004;
                break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                newReason = 3005;
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                newReason = 3006;
                break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                newReason = 3007;
                break;
            case DownloadManager.ERROR_CANNOT_RESUME:
                newReason = 3008;
                break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                newReason = 3009;
                break;
        }
        return newReason;
    }
}
