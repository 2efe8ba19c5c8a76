/*
 * Runs a diagnostics dump exchange with the device on its own background thread, driven as a state
 * machine by messages posted to mHandler. init installs the dump request handler and posts
 * EV_START; startDiags sends a StartDiags request, and once its status arrives the machine waits
 * for dump chunks, each acknowledged and appended to dd. An empty chunk ends the dump, and
 * complete URL-decodes it, uploads it through DiagsMgt and broadcasts the file name; an unexpected
 * event, timeout or upload error goes through failed, which broadcasts an error. Both endings quit
 * the thread.
 */
package com.pt.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pt.sdk.request.StartDiags;
import com.pt.sdk.status.AckDiagDump;
import com.pt.ws.DiagsMgt;
import com.pt.ws.PtError;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DiagsHandlerThread extends HandlerThread {

    public static final String TAG = "PT";

    TrackerService mTS = null;
    public Handler mHandler = null;
    /**
     * Collects the raw payload of every chunk; decoding waits until the end, so a percent escape
     * split across two chunks still decodes.
     */
    final StringBuilder dd = new StringBuilder();

    public static final int ST_IDLE=100;
    public static final int ST_RDS_RX=101;
    public static final int ST_RDD_RX=102;

    /**
     * Moves from ST_IDLE to ST_RDS_RX in startDiags, to ST_RDD_RX when the start status arrives,
     * and back to ST_IDLE in failed or complete.
     */
    protected int mState = ST_IDLE;

    /**
     * Milliseconds of silence allowed after the start status and between dump chunks.
     */
    private static final long RDD_WAIT_TO=10000l;

    public static final int EV_START = 0;
    public static final int EV_RDS_RCVD=1;
    public static final int EV_RDD_RCVD=2;
    public static final int EV_RDD_COMPLETED=3;
    public static final int EV_TIMEOUT=4;

    boolean mIsCanceled=false;
    boolean mIsAborted=false;

    DiagsHandlerThread(TrackerService ts) {
        super("DiagsHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        // start must come before getLooper, which the handler below is bound to.
        start();
        Log.i (TAG, "DHT: Starting ...");
        mTS=ts;
        mTS.mUartService.getApplicationContext();
        mHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "ST:"+mState+",EV:"+msg.what);
                switch (msg.what) {
                case EV_START:
                    if (mState == ST_IDLE ) {
                        startDiags();
                    } else {
                        failed (-8,"Unhandled: State: "+mState+", Event: "+msg.what);
                    }
                    break;
                case EV_RDS_RCVD:
                    if (mState == ST_RDS_RX ) {
                        mState = ST_RDD_RX;
                    } else {
                        failed (-8, "Unhandled: State: "+mState+", Event: "+msg.what);
                    }
                    break;
                // A timeout in ST_IDLE, such as one left over after a finished dump, is ignored.
                case EV_TIMEOUT:
                    if (mState == ST_RDS_RX ) {
                        failed(8, "No Diag ack from device");
                    } else if (mState == ST_RDD_RX) {
                        failed(8, "No Dump from device");
                    }
                    break;
                case EV_RDD_RCVD:
                    if (mState == ST_RDD_RX ) {
                        // Restart the inactivity timeout for the next dump chunk
                        mHandler.removeMessages(EV_TIMEOUT);
                        mHandler.sendEmptyMessageDelayed(EV_TIMEOUT, RDD_WAIT_TO);
                    } else {
                        failed (-8, "Unhandled: State: "+mState+", Event: "+msg.what);
                    }
                    break;
                case EV_RDD_COMPLETED:
                    if (mState == ST_RDD_RX ) {
                        // Cancels the pending inactivity timeout so it cannot fire after the dump
                        // has been handled.
                        mHandler.removeMessages(EV_TIMEOUT);
                        complete();
                    } else {
                        failed (-8, "Unhandled: State: "+mState+", Event: "+msg.what);
                    }
                    break;
                default:
                    Log.w (TAG, "DHT: Unhandled: State: "+mState+", Event: "+msg.what);
                }
            }
        };


    }

    void startDiags() {
        Log.i (TAG, "DHT: StartDiags ");
        mState=ST_RDS_RX;
        // A reply posts EV_RDS_RCVD and arms the first timeout, while an error posts EV_TIMEOUT at
        // once, which in ST_RDS_RX fails with "No Diag ack from device".
        mTS.sendRequest(
                new StartDiags(),
                new StatusHandler() {
                    @Override
                    public void onRecv(@NonNull Context context, @NonNull BaseStatus status) {
                        Log.i(TAG, "Diag started ...");
                        status.getCode();
                        mHandler.sendEmptyMessage(EV_RDS_RCVD);
                        mHandler.sendEmptyMessageDelayed(EV_TIMEOUT, RDD_WAIT_TO);
                    }

                    @Override
                    public void onError(@NonNull Context context) {
                        mHandler.sendEmptyMessage(EV_TIMEOUT);
                    }
                }, 2000);
    }

    public void init () {

        mIsAborted = false;
        mIsCanceled = false;
        // Installed before EV_START is posted, so chunks that follow the start status already have
        // a handler.
        mTS.setReqHandler(BaseRequest.Type.DIAGS_DUMP, mDiagDumpHandler);
        mHandler.sendEmptyMessage(EV_START);

    }

    void failed (Integer code,  String cause) {
        Log.w (TAG, "DHT: Failed, Error:"+code+", cause:"+cause);
        // Clearing the dump handler first stops further chunks from being acknowledged or
        // appended.
        mTS.setReqHandler(BaseRequest.Type.DIAGS_DUMP, null);
        emitErrorNotification(code, cause);
        // Once the looper quits, later messages to mHandler are not delivered, so any pending
        // timeout is dropped.
        this.quit();
        mState = ST_IDLE;
    }

    void complete () {


        try {
            // quit lets the current message finish, so the upload below still runs on this thread.
            this.quit();
            String dump = URLDecoder.decode(dd.toString(), "UTF-8");
            Date now = new Date();
            // The time uses hyphens instead of colons and Z adds a numeric zone offset, so the
            // name reads "<date>T<hh-mm-ss><offset>_<serial>.log".
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ssZ");
            String date = fmt.format(now);
            String dfn = date + "_" + mTS.mModel.mDevInfo.SN + ".log";

            new DiagsMgt();
            PtError err = DiagsMgt.put(dfn, dump);
            // A cancel flag set during the dump, or any HTTP status other than 200, turns the
            // result into a failure broadcast.
            if (mIsCanceled == false && err.statusCode.intValue() == 200) {
                emitNotifications("com.pt.FUP.ACTION_DIAG_DUMP_COMPLETED", dfn);
            } else {
                failed(1, "PT WS Failure:" + err.statusCode);
            }
        } catch (Exception ex) {
            Log.w (TAG, ex.fillInStackTrace());
            failed(1, "PT WS Failure:" + ex);
        }
        mState = ST_IDLE;
        Log.i (TAG, "DHT: completed.");
    }

    RequestHandler mDiagDumpHandler = new RequestHandler() {
        @Override
        public void onRecv(@NonNull Context context, @NonNull BaseRequest request) {
            String seq = request.getValue(BaseRequest.Key.SEQ);
            String payload = request.getValue(BaseRequest.Key.PAYLOAD);
            Log.d (TAG,"Diag dump:"+seq+", payload len"+payload.length());
            // Every chunk, empty or not, is acknowledged with code 0 and its own sequence number
            // before it is handled.
            mTS.sendStatus(new AckDiagDump(0, seq));
            // An empty payload marks the end of the dump
            if (payload.length()>0) {
                dd.append(payload);
                mHandler.sendEmptyMessage(EV_RDD_RCVD);
            } else {
                mHandler.sendEmptyMessage(EV_RDD_COMPLETED);
            }
        }
    };

    private void emitNotifications(String action, String dfn) {
        final Intent intent = new Intent(action);
        intent.putExtra("filename", dfn);
        final Context c = mTS.mUartService.getApplicationContext();
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    private void emitErrorNotification(Integer code, String cause) {
        final Intent intent = new Intent("com.pt.FUP.ACTION_DIAG_DUMP_FAILED");
        intent.putExtra("errorCode", code);
        intent.putExtra("errorCause", cause);
        final Context c = mTS.mUartService.getApplicationContext();
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }


}
