/*
 * Stand-in for the CMF app (tests only): the other program on the in-cab device that links the app to the LMU.
 * Registered as a receiver of the app's requests, it answers as the CMF app does, by broadcast, with the extra
 * com.valdelin.mdt.cmf.extra.DATA_NAME:
 *   SEND_PEG_ACTION (code 145)   -> ACTION_RECEIVED_APP_MSG, a CmfAppMsg of type 131 (vehicle ID report:
 *                                   a 4-byte header, the VIN, a NUL), when a VIN is set;
 *   REQUEST_LMU_CONNECT_STATUS   -> RECEIVED_LMU_CONNECT_STATUS, a CmfConnectionStatus (connected, mobile ID);
 *   REQUEST_LMU_PARAM (0x0A00/i) -> RECEIVED_LMU_PARAM, a CmfLmuConfigParam whose data is the value set for index i,
 *                                   big-endian (16 speed cm/s, 17 RPM x10, 18 odometer m, 27 engine hours x20).
 * Every extra goes through a Parcel, as between two processes.
 */
package com.valdelin.mdt.cmfapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CmfAppStandIn extends BroadcastReceiver {
    public static final String EXTRA = "com.valdelin.mdt.cmf.extra.DATA_NAME";
    public static final String ACTION = "com.valdelin.mdt.cmf.action.";

    public volatile String vin;
    public volatile boolean connectedToLmu = true;
    public volatile String mobileId;
    public final Map<Integer, Integer> params = new ConcurrentHashMap<>();
    public final Map<String, Integer> requests = new ConcurrentHashMap<>();

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION + "SEND_PEG_ACTION");
        filter.addAction(ACTION + "REQUEST_LMU_CONNECT_STATUS");
        filter.addAction(ACTION + "REQUEST_LMU_PARAM");
        context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction().substring(ACTION.length());
        requests.merge(action, 1, Integer::sum);
        if (action.equals("SEND_PEG_ACTION")) {
            CmfPegAction peg = parcel(intent.getParcelableExtra(EXTRA), CmfPegAction.CREATOR);
            if ((peg.getCode() & 0xff) == 145 && vin != null) {
                byte[] text = vin.getBytes(StandardCharsets.US_ASCII);
                byte[] data = new byte[4 + text.length + 1];
                data[0] = 0x01;                                    // report header, 4 bytes (none of them NUL)
                data[1] = 0x01;
                data[2] = 0x11;
                data[3] = (byte) text.length;
                System.arraycopy(text, 0, data, 4, text.length);
                CmfAppMsg msg = new CmfAppMsg();
                msg.setType(131);
                msg.setData(data);
                answer(context, "ACTION_RECEIVED_APP_MSG", parcel(msg, CmfAppMsg.CREATOR));
            }
        } else if (action.equals("REQUEST_LMU_CONNECT_STATUS")) {
            CmfConnectionStatus status = new CmfConnectionStatus();
            status.setConnectedToLmu(connectedToLmu);
            status.lmuConnectionStatus.setLmuMobileId(mobileId);
            answer(context, "RECEIVED_LMU_CONNECT_STATUS", parcel(status, CmfConnectionStatus.CREATOR));
        } else if (action.equals("REQUEST_LMU_PARAM")) {
            CmfLmuConfigParam request = parcel(intent.getParcelableExtra(EXTRA), CmfLmuConfigParam.CREATOR);
            Integer value = params.get((int) request.getIndex());
            if (request.getId() == 0x0A00 && value != null) {
                CmfLmuConfigParam reply = new CmfLmuConfigParam();
                reply.setID(request.getId());
                reply.setIndex(request.getIndex());
                reply.setData(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) (int) value});
                answer(context, "RECEIVED_LMU_PARAM", parcel(reply, CmfLmuConfigParam.CREATOR));
            }
        }
    }

    private static void answer(Context context, String action, Parcelable data) {
        Intent intent = new Intent(ACTION + action);
        intent.putExtra(EXTRA, data);
        context.sendBroadcast(intent);
    }

    /** The object as the other side of a process boundary sees it. */
    private static <T extends Parcelable> T parcel(Parcelable p, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            p.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
