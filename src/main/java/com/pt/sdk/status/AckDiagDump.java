package com.pt.sdk.status;

import android.support.annotation.NonNull;

import com.pt.sdk.BaseStatus;

/**
 * Acknowledges one diagnostics dump chunk by echoing its sequence number.
 */
public class AckDiagDump extends BaseStatus {

    /**
     *
     * @param sc status
     * @param seq sequence number of the dump chunk
     */
    public AckDiagDump(@NonNull Integer sc, @NonNull String seq) {
        super(Type.DIAG_DUMP, sc);

        getKV().put(Key.SEQ.value(), seq);
    }
}
