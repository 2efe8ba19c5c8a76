package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.BaseStatus;
import com.pt.sdk.SystemVar;

/**
 * Get a system variable.
 *
 */
public class GetSystemVar extends BaseRequest {

    /**
     * Build request for one SystemVar.
     */
    public GetSystemVar(SystemVar sv) {
        super(Type.GET_SYS_VAR);
        // The tag is taken from the enum's toString, not its mVal as SetSystemVar uses.
        getKV().put(Key.SV_TAG.value(), sv.toString());
    }

    /**
     *
     * @param bs BaseStatus received for this request
     * @return null if failure, else system var data
     */
    public static Status getStatus(BaseStatus bs) {
        // Non-zero status code means failure; returns null rather than a partly filled Status.
        return bs.getCode() != 0 ? null : new Status(bs);
    }

    public static class Status {
        public final String mTag;
        public final String mVal;

        Status(BaseStatus bs) {
            // Either field is null when the reply lacks that key.
            mTag = bs.getKV().get(BaseStatus.Key.SV_TAG.value());
            mVal = bs.getKV().get(BaseStatus.Key.SV_VAL.value());
        }
    }
}
