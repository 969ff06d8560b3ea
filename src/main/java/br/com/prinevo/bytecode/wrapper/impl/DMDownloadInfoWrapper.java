package br.com.prinevo.bytecode.wrapper.impl;

import br.com.prinevo.bytecode.wrapper.DownloadInfoWrapper;

/**
 * The status passes through unchanged. Only reasons are remapped.
 */
public class DMDownloadInfoWrapper implements DownloadInfoWrapper<Integer, Integer> {
    @Override
    public int translateStatus(Integer status) {
        return status;
    }

    // Maps download manager reasons to the app's own reason codes; unknown reasons pass through
    @Override
    public int translateReason(final Integer reason) {
        // Unboxing throws NullPointerException on a null reason. A value with no case, such as
        // 1003, keeps its own value.
        int newReason = reason;
        switch (reason) {
            case 1:
                newReason = 2001;
                break;
            case 2:
                newReason = 2002;
                break;
            case 3:
                newReason = 2003;
                break;
            case 4:
                newReason = 2004;
                break;
            case 1000:
                newReason = 3000;
                break;
            case 1001:
                newReason = 3001;
                break;
            case 1002:
                newReason = 3002;
                break;
            case 1004:
                newReason = 3004;
                break;
            case 1005:
                newReason = 3005;
                break;
            case 1006:
                newReason = 3006;
                break;
            case 1007:
                newReason = 3007;
                break;
            case 1008:
                newReason = 3008;
                break;
            case 1009:
                newReason = 3009;
                break;
        }
        return newReason;
    }
}
