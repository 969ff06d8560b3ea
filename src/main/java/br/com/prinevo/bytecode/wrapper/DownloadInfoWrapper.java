/*
 * Converts a backend's own status and reason values into integer codes.
 */
package br.com.prinevo.bytecode.wrapper;

public interface DownloadInfoWrapper<STATUS, REASON> {
    int translateStatus(STATUS status);

    int translateReason(REASON reason);
}
