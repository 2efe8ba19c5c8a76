/*
 * Serializes the SDK's control traffic with a tracker on one background looper thread. Callers on
 * any thread post requests, statuses and received frames as messages, and the handler writes them
 * out or dispatches them in order. Each outbound request is wrapped in a ReqTuple that records the
 * status type expected back. _sendRequest adds the tuple to mXmitQueue before posting it. An
 * incoming status is matched to the first tuple waiting for that type, which removes the tuple,
 * cancels its timeout and calls its StatusHandler. While a write is in progress, mBusy makes new
 * sends wait in mPendingXmitQueue, and each successful or dropped write pulls the next one off. A
 * separate chain reads the device-information characteristics one at a time and ends by enabling
 * notifications.
 */
package com.pt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 *  This is a placeholder for all incoming and outgoing messages
 *
 */

public class MsgHandlerThread extends HandlerThread{
    public static final String TAG = "PT";
    /**
     * Bound to this thread's looper, so all queue work and frame writes in handleMessage run one
     * at a time.
     */
    Handler mHandler = null;
    /**
     * Device-information characteristic UUIDs, read in list order by the MSG_READ_DIS chain;
     * filled once by the static block at the end of the class.
     */
    final static protected ArrayList<UUID> sDIS_CHARS = new ArrayList<>();
    final Context mContext;
    /**
     * True only while handleMessage is inside writeControlData. _sendRequest and _sendStatus check
     * it under the mPendingXmitQueue lock to decide whether to park a frame or post it at once.
     */
    AtomicBoolean mBusy = new AtomicBoolean();

    public static final int MSG_RX_REQ = 1;  // Rx a request, do ctl based upon against tracker service
    public static final int MSG_RX_STATUS = 2; // Rx a status, match to tx req, run handler, and pop off tx queue.
    public static final int MSG_TX_REQ = 3;    // Tx a request
    public static final int MSG_TX_STATUS = 4; // Tx a status
    public static final int MSG_READ_DIS = 5;  // Drive DIS char read
    public static final int MSG_RX_DIS = 6;    // Process one DIS char
    public static final int MSG_ENABLE_NOTI = 7; // Enable Tx notification on DEV BT
    public static final int MSG_DISABLE_NOTI = 8; // Disable Tx notification on DEV BT
    /**
     * The ReqTuple rides in msg.obj, so the timer for one request can be cancelled without
     * touching the others.
     */
    public static final int MSG_XMIT_REQ_TIMEOUT = 10; // check up tx req timeout queue
    public static final int MSG_XMIT_STATUS_TIMEOUT = 11; // tx status timeout
    public static final int MSG_RESET = 12; // flush instate queues
    /**
     * Stored as the timeout of every tuple that sendStatus builds; MSG_TX_STATUS never schedules a
     * timeout, so the value is only kept.
     */
    public static final int  STATUS_TIME_OUT = 20;

    /**
     * Latest inbound request of type EVENT, stored after any registered handler for it has run.
     */
    protected  BaseRequest mLastEvent = null;

    // struct to hold control requests
    class ReqTuple {
        /**
         * Its mType prefix (R or S) picks the send path in _sendNext when the frame comes out of
         * mPendingXmitQueue.
         */
        public final ControlFrame mFrame;
        /**
         * Compared with an incoming status's mType in MSG_RX_STATUS. For requests it comes from
         * RequestStatusMap; for outgoing statuses it is the status's own type.
         */
        public final String mStatus;
        /**
         * May be null, in which case a matched reply or a timeout is consumed with no callback.
         */
        public final StatusHandler mStatusHandler;
        /**
         * Taken from the static counter sHANDLES; the first tuple after construction gets 0, the
         * next 1, and so on.
         */
        public final Integer handle;
        /**
         * Set only after a successful write and used only in elapsed-time logs; it stays 0 for a
         * request that was dropped.
         */
        public long mTxTS;
        /**
         * In milliseconds; a value of zero or less means no timeout message is scheduled after a
         * successful write.
         */
        public final int mTimeout;

        ReqTuple(ControlFrame frame, String status, StatusHandler statushandler, int timeout){
            mStatus = status;
            mFrame = frame;
            mStatusHandler = statushandler;
            mTimeout = timeout;
            handle = sHANDLES++;
        }

        @Override
        public boolean equals(Object obj) {
            // ArrayList.remove(Object) uses this when MSG_RX_STATUS and the timeout case take a
            // tuple out of mXmitQueue.
            ReqTuple rt = (ReqTuple)obj;
            return handle == rt.handle;
        }
    }

    /**
     * Supplies connection state, frame writes, characteristic reads and notification toggles.
     */
    TrackerService mTS;

    /**
     * Resets the handle counter, starts the thread, then builds the handler on its looper.
     * getLooper waits until the started thread has created its looper, so start() must come first.
     */
    public MsgHandlerThread(Context context, TrackerService ts){

        super("MsgHandlerThread");
        sHANDLES = 0;
        mTS = ts;
        mContext = context;
        mBusy.set(false);

        // start msg thread
        start();

        if( mHandler == null)
            mHandler = new Handler(getLooper()){

                @Override
                public void handleMessage(Message msg) {
                    Log.d(TAG, "MH: Msg:" + msg.what + ((mBusy.get() == true) ? ", BUSY":", IDLE"));
                    // ecnomize on no gatt ... (sends, timeouts and resets still run: they handle the disconnected case)
                    if( mTS.isConnected() == false && msg.what != MSG_TX_REQ && msg.what != MSG_TX_STATUS
                            && msg.what != MSG_XMIT_REQ_TIMEOUT && msg.what != MSG_RESET){
                        Log.d(TAG, "MH: Ignore msg, Gatt disconnected");
                        return;
                    }

                    switch (msg.what) {
                        case MSG_RX_REQ: {
                            // Rx a request, do ctl based upon against tracker service
                            BaseRequest request = (BaseRequest) msg.obj;

                            // Finds a handler registered through setReqHandler by request type. A
                            // request with no handler still goes through the event check below.
                            RequestHandler rh = mInboundRequests.get(request.mType);

                            if (rh != null) {
                                rh.onRecv(mContext, request);
                            }

                            // event handling
                            if ( request.mType.equals(BaseRequest.Type.EVENT.value())) {
                                // The event is recorded even when no handler is registered for its
                                // type.
                                mLastEvent = request;
                                EventParam ev = EventParam.fromString(request.getValue(BaseRequest.Key.EVENT));
                                if( ev == EventParam.EV_BLE_ON) {
                                    mTS.mUart.sync();
                                }
                            }

                            break;
                        }
                        case MSG_RX_STATUS: {
                            // Rx a status, match to tx req, run handler, and pop off tx queue.

                            BaseStatus status = (BaseStatus) msg.obj;
                            ReqTuple rxReqTuple = null;

                            // First match wins. Two outstanding requests that expect the same
                            // status type are therefore answered in the order they entered
                            // mXmitQueue.
                            synchronized (mXmitQueue) {
                                for (ReqTuple rt : mXmitQueue) {
                                    if (rt.mStatus.equals(status.mType) == true) {
                                        rxReqTuple = rt;
                                        break;
                                    }
                                }
                            }

                            // No tuple is waiting for this type, for instance because its timeout
                            // already removed it; the status is only logged.
                            if (rxReqTuple == null) {
                                Log.w(TAG, "MH: -?- Rx stale status:"+status.mType);

                            } else {
                                // dispatch status to right handler
                                Log.v(TAG, "MH: --- Rx status:" + status.mType + ", "+(System.currentTimeMillis()-rxReqTuple.mTxTS)+"ms");
                                synchronized (mXmitQueue) {
                                    mXmitQueue.remove(rxReqTuple);
                                }

                                Log.d(TAG, "MH: Remove RT w/handle "+rxReqTuple.handle);

                                // message queue can only remove object itself, not non-conformance
                                mHandler.removeMessages(MSG_XMIT_REQ_TIMEOUT, rxReqTuple);

                                // Runs after the tuple has left mXmitQueue and its pending timeout
                                // message was removed.
                                if (rxReqTuple.mStatusHandler != null) {
                                    rxReqTuple.mStatusHandler.onRecv(mContext, status);
                                }
                            }
                            break;
                        }
                        case MSG_RX_DIS: {
                            // Each completed characteristic read advances the cursor and posts the
                            // next read.
                            dis_pos++;
                            sendEmptyMessage(MSG_READ_DIS);
                            break;
                        }
                        case MSG_TX_REQ: {
                            // Tx a request
                            ReqTuple rxReqTuple = (ReqTuple) msg.obj;
                            String ft = rxReqTuple.mFrame.mType;
                            // Writes only when the UART reports connected. Otherwise the request
                            // is dropped and its timeout is posted at once, so the caller's
                            // onError runs.
                            if( mTS.mUart.isConnected() == true) {
                                // Marks the blocking write so that sends from other threads park
                                // in mPendingXmitQueue. Clearing the flag under that lock keeps it
                                // from changing in the middle of a busy check.
                                mBusy.set(true);
                                boolean status = mTS.writeControlData(rxReqTuple.mFrame.toBytes());
                                synchronized (mPendingXmitQueue) {
                                    mBusy.set(false);
                                }
                                if (status == true) {
                                    Log.d(TAG, "MH: +++ " + ft + " xmitted.");
                                    // Stamped after the write, so the elapsed time logged for the
                                    // reply or the timeout counts from transmission.
                                    rxReqTuple.mTxTS = System.currentTimeMillis();

                                    // for req w/o response will set timeout as zero
                                    if( rxReqTuple.mTimeout > 0) {
                                        // The delayed message carries this exact tuple, so
                                        // MSG_RX_STATUS can remove only this request's timer.
                                        Message mt = mHandler.obtainMessage(MSG_XMIT_REQ_TIMEOUT, rxReqTuple);
                                        mHandler.sendMessageDelayed(mt, rxReqTuple.mTimeout);
                                    }

                                    // fire next pending req, if any
                                    Log.d(TAG, "MH: after sending " + ft + ", Q =" + mPendingXmitQueue.size());
                                    // Starts one parked frame per finished write. _sendNext parks
                                    // it again if mBusy is set; otherwise it posts it behind
                                    // messages already queued.
                                    if (mPendingXmitQueue.size() > 0) {
                                        _sendNext(mPendingXmitQueue.remove(0));
                                    }

                                } else {
                                    Log.d(TAG, "MH: *** retry " + ft);
                                    // retry later
                                    Message m = mHandler.obtainMessage(MSG_TX_REQ, rxReqTuple);
                                    mHandler.sendMessageDelayed(m, 40);
                                }
                            }else {
                                Log.d(TAG, "MH: *** " + ft + " dropped!.");
                                Log.d(TAG, "MH: after sending" + ft + ", TX Q =" + mPendingXmitQueue.size());

                                // A dropped request still frees the link, so the next parked frame
                                // is started.
                                if (mPendingXmitQueue.size() > 0) {
                                    _sendNext(mPendingXmitQueue.remove(0));
                                }
                                // fire xmit timeout
                                Message mt = mHandler.obtainMessage(MSG_XMIT_REQ_TIMEOUT, rxReqTuple);
                                mHandler.sendMessage(mt);
                            }
                            break;
                        }

                        case MSG_TX_STATUS: {
                            // Tx a status
                            ReqTuple rxReqTuple = (ReqTuple) msg.obj;
                            String ft = rxReqTuple.mFrame.mType;

                            // Same write-and-drain flow as MSG_TX_REQ. A status expects no reply,
                            // so it was never put in mXmitQueue, no timeout is scheduled, and a
                            // dropped status is discarded with only a log line.
                            if( mTS.mUart.isConnected() == true) {
                                mBusy.set(true);
                                boolean status = mTS.writeControlData(rxReqTuple.mFrame.toBytes());
                                synchronized (mPendingXmitQueue) {
                                    mBusy.set(false);
                                }

                                if (status == true) {
                                    Log.d(TAG, "MH: +++ " + ft + " xmitted.");

                                    // fire next pending resp, if any
                                    Log.d(TAG, "MH: after sending" + ft + ", TX Q =" + mPendingXmitQueue.size());
                                    if (mPendingXmitQueue.size() > 0) {
                                        _sendNext(mPendingXmitQueue.remove(0));
                                    }

                                } else {
                                    Log.d(TAG, "MH: *** retry " + ft);
                                    // retry later
                                    Message m = mHandler.obtainMessage(MSG_TX_STATUS, rxReqTuple);
                                    mHandler.sendMessageDelayed(m, 40);
                                }
                            }else {
                                Log.d(TAG, "MH: *** " + ft + " dropped!.");
                                Log.d(TAG, "MH: after sending" + ft + ", TX Q =" + mPendingXmitQueue.size());

                                if (mPendingXmitQueue.size() > 0) {
                                    _sendNext(mPendingXmitQueue.remove(0));
                                }
                            }
                            break;
                        }
                        case MSG_READ_DIS: {
                            // The result of this read is expected to come back through onRxChar,
                            // which advances dis_pos and re-enters this case.
                            if (dis_pos < sDIS_CHARS.size()) {
                                mTS.readCharacteristics(Uart.DIS_UUID, sDIS_CHARS.get(dis_pos));
                            } else {
                                // DIS chars all read
                                dis_pos = 0;
                                // default enable notification for now ...
                                sendEmptyMessage(MSG_ENABLE_NOTI);
                            }
                            break;
                        }
                        case MSG_XMIT_REQ_TIMEOUT: {
                            // check up tx req timeout queue
                            ReqTuple rt = (ReqTuple) msg.obj;
                            Log.w(TAG, "MH: ??? Timeout for :" + rt.handle +","+ rt.mFrame.mType +", "+(System.currentTimeMillis()-rt.mTxTS)+"ms");
                            synchronized (mXmitQueue) {
                                // Removing the tuple means a status that arrives later can no
                                // longer be matched to this request.
                                mXmitQueue.remove(rt);
                            }

                            if( rt.mStatusHandler != null){
                                rt.mStatusHandler.onError(mContext);
                            }

                            break;
                        }
                        case MSG_ENABLE_NOTI: {
                            mTS.setTXNotification(true);
                            break;
                        }
                        case MSG_DISABLE_NOTI: {
                            mTS.setTXNotification(false);
                            break;
                        }
                        case MSG_RESET: {
                            // Clears the registered request handlers, so no handler runs for
                            // inbound requests until setReqHandler is called again. The transmit
                            // queues and timeout messages are not touched.
                            mPendingOutboundRequests.clear();
                            mInboundRequests.clear();
                            break;
                        }

                    }
                }
            };
    }

    void reset(){
        // Posted rather than done inline, so the clear happens on the handler thread after the
        // messages already queued.
        mHandler.sendEmptyMessage(MSG_RESET);
    }

    protected void onRxRequest(BaseRequest request) {
        Log.d(TAG, "MHT: Rx Request: "+request.mType);
        // May be called from any thread; the request is dispatched later on the handler thread.
        Message m = mHandler.obtainMessage(MSG_RX_REQ, request);
        mHandler.sendMessage(m);
    }

    /**
     * Routes a parked frame by the first letter of its type. R goes back through _sendRequest,
     * which adds it to mXmitQueue; S goes through _sendStatus; anything else is dropped with a
     * warning.
     */
    private void _sendNext(ReqTuple rt){
        String type = rt.mFrame.mType;
        if( type.startsWith("R")){
            _sendRequest(rt);
        }else if( type.startsWith("S")){
            _sendStatus(rt);
        }else {
            Log.w(TAG, "MH: Unexpected control frame: "+type);
        }
    }

    /**
     * The tuple joins mXmitQueue before its message is posted, so a status arriving right after
     * the write can already find it. While busy, the tuple is only parked, and it joins mXmitQueue
     * when _sendNext resends it.
     */
    private void _sendRequest(ReqTuple rt) {
        synchronized (mPendingXmitQueue) {
            if( mBusy.get() == true){
                // queued up
                Log.e(TAG, "MH: Busy "+rt.mFrame.mType);
                mPendingXmitQueue.add(rt);
            }else {
                synchronized (mXmitQueue) {
                    mXmitQueue.add(rt);
                }
                Log.d(TAG, "MH: sendRequest:RT w/handle "+rt.handle+",from:"+Thread.currentThread().getName());
                Message m = mHandler.obtainMessage(MSG_TX_REQ, rt);
                mHandler.sendMessage(m);
            }
        }
    }

    /**
     * Throws IllegalArgumentException when RequestStatusMap has no entry, or an empty one, for the
     * request type, because the reply could then never be matched. The timeout is in milliseconds,
     * and 0 sends the request without a timeout.
     */
    protected void sendRequest(BaseRequest request, StatusHandler sh, int timeout){
        Log.d(TAG, "MH: Tx Request: "+request.mType);

        String st = RequestStatusMap.REQ_STATUS_MAP.get(request.mType);
        if( TextUtils.isEmpty(st)  == true){
            // no mapped status, not go
            throw new IllegalArgumentException("Request has no matching status defined!");
        }

        ReqTuple rt = new ReqTuple(request, st, sh, timeout);
        _sendRequest(rt);
    }

    protected void cancelAllRequests(){
        synchronized (mXmitQueue) {
            // Forgets every outstanding request; a status that still arrives for one is logged as
            // stale.
            mXmitQueue.clear();
        }
        // With no object argument, every pending timeout is removed, so no StatusHandler gets
        // onError for the cancelled requests. Parked frames and queued MSG_TX_REQ messages stay.
        mHandler.removeMessages(MSG_XMIT_REQ_TIMEOUT);
    }

    protected void onRxStatus(BaseStatus status) {
        Log.d(TAG, "MH: Rx Status:  "+status.mType+",S="+status.getValue(BaseStatus.Key.STATUS)+","+status.getKV().size());
        // Hands the status to the handler thread, where it is matched against mXmitQueue.
        Message m = mHandler.obtainMessage(MSG_RX_STATUS, status);
        mHandler.sendMessage(m);
    }

    /**
     * Unlike _sendRequest, nothing is added to mXmitQueue, since no reply is awaited.
     */
    private void _sendStatus(ReqTuple rt) {
        synchronized (mPendingXmitQueue) {
            if( mBusy.get() == true){
                // queued up
                Log.w(TAG, "MH: Busy "+rt.mFrame.mType);
                mPendingXmitQueue.add(rt);
            }else {
                Message m = mHandler.obtainMessage(MSG_TX_STATUS, rt);
                mHandler.sendMessage(m);
            }
        }
    }

    protected void sendStatus(BaseStatus status){
        Log.d(TAG, "MH: Tx Status: "+status.mType);
        // Uses the status's own type as the expected type and sets no handler, because nothing
        // answers a status.
        ReqTuple rt = new ReqTuple(status, status.mType, null, STATUS_TIME_OUT);
        _sendStatus(rt);
    }

    protected void setReqHandler(String type, RequestHandler rh){
        // A later registration for the same type replaces the earlier one.
        mInboundRequests.put(type, rh);
    }

    protected void initDeviceModel(){
    }

    // enable / disable notif on remote request
    protected void setNotification(boolean flag){
        // Posted so the toggle runs on the handler thread in order with the other traffic.
        mHandler.sendEmptyMessage(flag == true? MSG_ENABLE_NOTI: MSG_DISABLE_NOTI);
    }

    protected void onRxChar(){
        // Each call advances the DIS read chain by one characteristic.
        mHandler.sendEmptyMessage(MSG_RX_DIS);
    }

    // persistent control queue
    protected HashMap<String, RequestHandler> mInboundRequests = new HashMap<>();

    // temporary outbound queue
    protected HashMap<String, StatusHandler> mPendingOutboundRequests = new HashMap<>();

    /**
     * Static, so every instance shares it; the constructor resets it to 0.
     */
    static int sHANDLES = 0;

    // tx queue
    ArrayList<ReqTuple> mXmitQueue = new ArrayList<>();
    /**
     * Frames parked while a write was in progress, taken out from index 0 so they go in FIFO
     * order. The list is also the lock around every mBusy check and clear.
     */
    ArrayList<ReqTuple> mPendingXmitQueue = new ArrayList<>();

    /**
     * Index of the next DIS characteristic to read; only the handler thread changes it.
     */
    int dis_pos = 0;

    static {
        // The order here is the order of the reads: manufacturer name, then model, then firmware
        // revision.
        sDIS_CHARS.add(Uart.MAUNF_NAME_CHAR_UUID);
        sDIS_CHARS.add(Uart.MODEL_CHAR_UUID);
        sDIS_CHARS.add(Uart.FW_REV_CHAR_UUID);
    }

}
