/*
 * Status reply acknowledging an SPN data event, putting the status code and the SPN event number
 * into its key-value map as decimal strings.
 */
package com.pt.sdk.status;

import android.support.annotation.NonNull;

import com.pt.sdk.BaseStatus;

public class AckSPNEvent extends BaseStatus {

    /**
     *
     * @param sc status
     * @param sen SPN event number
     */
    public AckSPNEvent(@NonNull Integer sc, @NonNull Integer sen) {
        super(Type.SPN_DATA_EVENT, sc);

        getKV().put(Key.STATUS.value(), sc.toString());
        getKV().put(Key.SPN_EVENT_NUM.value(), sen.toString());
    }
}
