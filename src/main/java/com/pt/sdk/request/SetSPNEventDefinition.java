package com.pt.sdk.request;

import android.support.annotation.NonNull;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.BaseStatus;
import com.pt.sdk.SPNEventDefinitionParam;

/**
 * Configure SPN event definitions.
 */
public class SetSPNEventDefinition extends BaseRequest {

    /**
     * Build request for one SPN.
     *
     * @param sper input SPN param
     */
    public SetSPNEventDefinition(@NonNull SPNEventDefinitionParam sper) {
        super(Type.SET_SPN);
        // Event number goes in its own key; the definition below is a separate comma-joined
        // string.
        getKV().put(Key.SPN_EVENT_NUM.value(), sper.sen.toString());
        // Field order is fixed: spn, mode, timer, value, pgn, address, start byte, start bit,
        // length. For example 190,1,5,0,61444,0,3,0,16.
        String spnEventDef =
                String.format("%d,%d,%d,%d,%d,%d,%d,%d,%d",
                        sper.spn, sper.mode, sper.timer, sper.value,
                        sper.pgn, sper.address,
                        sper.start_byte, sper.start_bit, sper.length);
        getKV().put(Key.SPN_EVENT_DEF.value(), spnEventDef);
    }

    /**
     *
     * @param bs BaseStatus received for this request
     * @return null if failure, else status
     */
    public static Status getStatus(BaseStatus bs) {
        // Only code zero builds a Status; otherwise null.
        return bs.getCode() != 0 ? null : new Status(bs);
    }

    public static class Status {
        public final Integer mSen;

        Status(BaseStatus bs) {
            // Throws if the reply has no event number or it is not an integer.
            mSen = Integer.valueOf(bs.getKV().get(BaseStatus.Key.SPN_EVENT_NUM.value()));
        }
    }
}
