package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;

/**
 * Announce a file transfer to the device (answered by SFS); the content follows as binary frames.
 */
public class FileTransferStart extends BaseRequest {

    /**
     * @param type file type id
     * @param fileName file name
     * @param length file size in bytes
     */
    public FileTransferStart(String type, String fileName, int length) {
        super(Type.FT_START);
        getKV().put(Key.FID.value(), type);
        getKV().put(Key.FN.value(), fileName);
        // Every value is stored as a string, so the byte count goes as decimal text, e.g. 2048 as
        // "2048".
        getKV().put(Key.SIZE.value(), Integer.toString(length));
    }
}
