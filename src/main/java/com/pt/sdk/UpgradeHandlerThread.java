/*
 * Runs a firmware upgrade as a state machine on its own background looper. Events posted to
 * mHandler move mState from idle through device-status retrieval, firmware metadata lookup,
 * download and push, handling one entry of mFileList at a time. init() starts the full sequence
 * with a device-status request, while init(String, Long, byte[]) injects one file and jumps
 * straight to pushing it. Each file is announced with FileTransferStart, streamed over the UART as
 * 20-byte frames, and acknowledged by an FT_END request that mFileCompletionHandler handles.
 * Outcomes are broadcast locally and shown in a progress notification; failed(), complete() and
 * notRequired() each quit the looper, after which the handler processes no further events.
 */
package com.pt.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pt.sdk.request.FileTransferStart;
import com.pt.sdk.request.GetDeviceStatus;
import com.pt.ws.AwsClient;
import com.pt.ws.Firmware;
import com.pt.ws.FirmwareMgt;
import com.pt.ws.PtError;
import com.pt.ws.TelemeteryMgt;
import com.pt.ws.VersionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpgradeHandlerThread extends HandlerThread {

    public static final String TAG = "PT";

    /**
     * Event codes carried in Message.what; most cases in handleMessage check them against mState
     * and fail the run with code -8 when the state does not match.
     */
    public final static int EV_START = 0x0;
    public final static int EV_DS_RCVD = 0x1;
    public final static int EV_FW_RCVD = 0x2;
    public final static int EV_FILE_RCVD = 0x3;
    public final static int EV_FILE_PUSH = 0x4;
    public final static int EV_FILE_PUSHED = 0x5;
    public final static int EV_CANCEL = 0x6;
    public final static int EV_EOU =0x7;
    public final static int EV_TIMEOUT = 0xA;
    public final static int EV_UPGRADE_NOT_REQUIRED = 0xB;

    /**
     * The run starts in ST_IDLE, and failed(), complete() and notRequired() all restore it.
     */
    public final static int ST_IDLE = 0x64;
    public final static int ST_DS_RX = 0x65;
    public final static int ST_FW_RX = 0x66;
    public final static int ST_FILE_RX = 0x67;
    public final static int ST_FILE_PUSH = 0x68;

    public static final int NOTI_ID = 1;

    TrackerService mTS = null;
    public Handler mHandler = null;
    public int mProgress = 0;

    protected int mState = ST_IDLE;
    VersionInfo mMainVI = null;
    VersionInfo mBLEVI = null;

    /**
     * Files to push, in order; filled by getFirmware() or the file-injecting init(), and cleared
     * when a run ends.
     */
    ArrayList<Firmware> mFileList = new ArrayList<Firmware>();

    int mFilePos = 0;		// Position on mFileList
    /**
     * Bytes of the current file, written by download() or init(String, Long, byte[]) and read by
     * push() and by every EV_FILE_PUSH step; set to null when a run ends.
     */
    byte[] mFileContent = null;

    /**
     * Either flag stops pushContent() from sending more frames or posting EV_FILE_PUSH; cancel()
     * sets the first, a nonzero FT_END status sets the second.
     */
    boolean mIsCanceled = false;
    boolean mIsAborted = false;
    /**
     * Reply to the last GetDeviceStatus request, or null if that request errored.
     */
    BaseStatus mLastStatus = null;

    NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;

    /**
     * Handles the device's FT_END request after a file has been streamed. A fus value of 0
     * advances with EV_FILE_PUSHED; any other value fails the run with code 6. Both init()
     * overloads register it, and cancel(), failed() and complete() unregister it.
     */
    RequestHandler mFileCompletionHandler = new RequestHandler() {
        @Override
        public void onRecv(@NonNull Context context, @NonNull BaseRequest request) {
            Integer fus = -1;

            fus = Integer.valueOf(request.getValue(BaseRequest.Key.fus));

            // Removed first so the wait armed by pushContent() cannot fire after the device has
            // answered.
            mHandler.removeMessages(EV_TIMEOUT);
            if (fus == 0) {
                mHandler.sendEmptyMessage(EV_FILE_PUSHED);
            }
            else {
                failed(6, "Device upgrade status: " + fus);
                mIsAborted = true;
            }
        }
    };

    /**
     * start() must come before getLooper(), because getLooper() returns null for a thread that is
     * not alive; the handler built on that looper then runs every event on this background thread.
     */
    UpgradeHandlerThread (TrackerService ts) {
        super("UpgradeHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        start();
        Log.i(TAG, "UHT: Starting ...");
        mTS = ts;

        // Progress notification
        Context context = mTS.mUartService.getApplicationContext();
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mProgress = 0;

        // Guarded cases act only in their expected state. EV_FILE_PUSH and EV_CANCEL act in any
        // state, and EV_TIMEOUT is dropped silently unless a push is waiting for its
        // acknowledgement.
        mHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case EV_START:
                        if (mState == ST_IDLE) {
                            getDeviceStatus();
                        }
                        else {
                            failed(-8, "Unhandled: State: " + mState + ", Event: " + msg.what);
                        }
                        break;

                    case EV_DS_RCVD:
                        if (mState == ST_DS_RX) {
                            // Posted even when the status request errored, in which case
                            // mLastStatus is null.
                            TelemeteryMgt.post(mTS.mUart.mBluetoothDeviceAddress, mLastStatus, mTS.mModel.mDevInfo);
                            getFirmware();
                        }
                        else {
                            failed(-8, "Unhandled: State: " + mState + ", Event: " + msg.what);
                        }
                        break;

                    case EV_FW_RCVD:
                        if (mState == ST_FW_RX) {
                            mState = ST_FILE_RX;
                            if (mFilePos < mFileList.size()) {
                                Firmware fw = mFileList.get(mFilePos);
                                download(fw);
                            }
                        }
                        else {
                            Log.w(TAG, "UHT: Unhandled: State: " + mState + ", Event: " + msg.what);
                            failed(-8, "Unhandled: State: " + mState + ", Event: " + msg.what);
                        }
                        break;

                    case EV_FILE_RCVD:
                        if (mState == ST_FILE_RX) {
                            mState = ST_FILE_PUSH;
                            // mFilePos indexes the file whose bytes are held in mFileContent.
                            Firmware fw = mFileList.get(mFilePos);
                            push(fw, mFileContent);
                        }
                        else {
                            Log.w(TAG, "UHT: Unhandled: State: " + mState + ", Event: " + msg.what);
                            failed(-8, "Unhandled: State: " + mState + ", Event: " + msg.what);
                        }
                        break;

                    case EV_FILE_PUSH:
                        pushContent(mFileContent);
                        break;

                    // Has two roles. In ST_FILE_PUSH it is the device's acknowledgement: it
                    // advances mFilePos and either re-posts itself in ST_FILE_RX or posts EV_EOU.
                    // In ST_FILE_RX it downloads the file at mFilePos. With two files, the ack of
                    // file 0 sets mFilePos to 1 and re-posts, that event downloads file 1, and the
                    // ack of file 1 sets mFilePos to 2, equal to the size, so EV_EOU follows.
                    case EV_FILE_PUSHED:
                        if (mState == ST_FILE_PUSH) {
                            mFilePos++;
                            if (mFilePos < mFileList.size()) {
                                mState = ST_FILE_RX;
                                mHandler.sendEmptyMessage(EV_FILE_PUSHED);
                            }
                            else {
                                mHandler.sendEmptyMessage(EV_EOU);
                            }
                        }
                        else if (mState == ST_FILE_RX) {
                            if (mFilePos < mFileList.size()) {
                                Firmware fw = mFileList.get(mFilePos);
                                download(fw);
                            }
                        }
                        else {
                            Log.w(TAG, "UHT: Unhandled: State: " + mState + ", Event: " + msg.what);
                            failed(-8, "Unhandled: State: " + mState + ", Event: " + msg.what);
                        }
                        break;

                    case EV_TIMEOUT:
                        if (mState == ST_FILE_PUSH) {
                            failed(8, "No file ack from device");
                        }
                        break;

                    case EV_UPGRADE_NOT_REQUIRED:
                        if (mState == ST_FW_RX) {
                            notRequired();
                        }
                        else {
                            Log.w(TAG, "UHT: Unhandled: State: " + mState + ", Event: " + msg.what);
                            failed(-8, "Unhandled: State: " + mState + ", Event: " + msg.what);
                        }
                        break;

                    case EV_EOU:
                        if (mState == ST_FILE_PUSH) {
                            // All files pushed and acknowledged; end the upgrade
                            Log.i(TAG, "UHT: EOU");
                            complete();
                        }
                        else {
                            Log.w(TAG, "UHT: Unhandled: State: " + mState + ", Event: " + msg.what);
                            failed(-8, "Unhandled: State: " + mState + ", Event: " + msg.what);
                        }
                        break;

                    // complete() sees the mIsCanceled flag that cancel() set, so no completion
                    // broadcast is sent.
                    case EV_CANCEL:
                        Log.i(TAG, "UHT: Cancel, State:" + mState);
                        complete();
                        break;

                    default:
                        Log.w(TAG, "UHT: Unhandled: State: " + mState + ", Event: " + msg.what);
                }
            }
        };
    }

    /**
     * The reply path and the error path both post EV_DS_RCVD, so a missing status does not stop
     * the upgrade; only the stored mLastStatus differs.
     */
    void getDeviceStatus() {
        Log.i(TAG, "UHT: Get Device Status ");
        mState = ST_DS_RX;
        mTS.sendRequest(new GetDeviceStatus(), new StatusHandler() {
            @Override
            public void onRecv(@NonNull Context context, @NonNull BaseStatus status) {
                mLastStatus = status;
                mHandler.sendEmptyMessage(UpgradeHandlerThread.EV_DS_RCVD);
            }
            @Override
            public void onError(@NonNull Context context) {
                mLastStatus = null;
                mHandler.sendEmptyMessage(UpgradeHandlerThread.EV_DS_RCVD);
            }
        }, 500);
    }

    /**
     * Fails with code 3 at the first missing device-info field, then queries FirmwareMgt on this
     * thread. A null list fails with code 6, an empty list ends the run as not required, and
     * otherwise every entry is appended to mFileList before EV_FW_RCVD is posted.
     */
    void getFirmware() {
        Log.i(TAG, "UHT: Get Firmware ");
        mState = ST_FW_RX;
        if (mTS.getDeviceInfo() == null) {
            failed(3, "Device information is not available.");
        }
        else if (mTS.getDeviceInfo().product == null) {
            failed(3, "Device information: missing product name");
        }
        else if (mTS.getDeviceInfo().SN == null) {
            failed(3, "Device information: missing serial");
        }
        else if (mTS.getDeviceInfo().mvi == null) {
            failed(3, "Device information: missing mvi");
        }
        else if (mTS.getDeviceInfo().bvi == null) {
            failed(3, "Device information: missing bvi");
        }
        else {
            mMainVI = mTS.getDeviceInfo().mvi;
            mBLEVI = mTS.getDeviceInfo().bvi;

            Log.i(TAG, "Main Version Info:" + mMainVI.text +"," + mMainVI.level);
            Log.i(TAG, "BLE Version Info:" + mBLEVI.text +"," + mBLEVI.level);

            PtError err = new PtError();
            List<Firmware> lfw = FirmwareMgt.get(mTS.mUart.mBluetoothDeviceAddress, mTS.getDeviceInfo(), err);
            if ( lfw == null) {
                failed(6, "Firmware metadata retrieval failed.");
                Log.w(TAG, "PT WS Error" + err.toString());
            }
            else if (lfw.isEmpty()) {
                mHandler.sendEmptyMessage(UpgradeHandlerThread.EV_UPGRADE_NOT_REQUIRED);
            }
            else {
                for (Firmware fw : lfw) {
                    Log.d(TAG, "Model:" + fw.model + "," + fw.versionLabel +"," + fw.versionLevel +"," + fw.url);
                    mFileList.add(fw);
                }
                mHandler.sendEmptyMessage(UpgradeHandlerThread.EV_FW_RCVD);
            }
        }
    }

    void download(Firmware fw) {
        Log.i(TAG, "UHT: download: " + fw.url);
        Uri uri = Uri.parse("http://" + fw.url);

        if (!uri.isAbsolute()) {
            failed(6, "Firmware downloaded failed:malformed url");
            return;
        }
        mBuilder.setContentTitle("Upgrade")
                .setContentText("Download " + uri.getLastPathSegment() + "...")
                .setSmallIcon(R.mipmap.ic_push);
        mNotifyManager.notify(NOTI_ID, mBuilder.build());
        AwsClient aws = new AwsClient();
        mFileContent = aws.getFile(fw.url);
        if (mFileContent == null || mFileContent.length <= 0) {
            failed(6, "Firmware downloaded failed:size < 0");
            return;
        }
        // No event is posted once quit() has ended the thread.
        if (isAlive()) {
            mHandler.sendEmptyMessage(EV_FILE_RCVD);
        }
    }

    /**
     * Packs the frame header: bit 7 marks the last frame, bits 5-6 hold seq and bits 0-4 hold the
     * data length. pushContent() keeps seq below 4 and len at most 19, so the fields do not
     * overlap. For example, eof true, seq 2 and len 7 give 0x80 | 0x40 | 0x07 = 0xC7.
     */
    byte getFrameHdr(boolean eof, int seq, int len) {
        int hdr = eof ? 0x80 : 0x00;

        hdr |= len;
        hdr |= (seq << 5);

        return (byte)hdr;
    }

    public byte[] pull(int fileId) {
        return null;
    }

    /**
     * Announces the file with its type, its last path segment as the name, and its byte length.
     * Streaming starts only when the device answers with code 0; a nonzero code or an error fails
     * the run. pushContent() is called directly from the status callback, so the first frame is
     * written on whichever thread delivers that reply, and later frames go through EV_FILE_PUSH.
     */
    public void push(Firmware fw, byte[] data) {
        // Copied into a final local so the anonymous handler can capture it.
        final byte[] fdata = data;
        Log.i(TAG, "UHT: push: " + fw.url + " of size: " + data.length);
        Log.d(TAG, "UHT: push: Thread:" + Thread.currentThread().getName());
        Uri uri = Uri.parse("http://" + fw.url);

        String fn = uri.getLastPathSegment();

        mBuilder.setContentTitle("Upgrade")
                .setContentText("Copying " + fn + "...")
                .setSmallIcon(R.mipmap.ic_push);
        mNotifyManager.notify(NOTI_ID, mBuilder.build());

        int length = data.length;
        FileTransferStart fts = new FileTransferStart(fw.type.toString(), fn, length);

        // Each file is sent from its beginning
        mIndex = 0;

        mTS.sendRequest(fts, new StatusHandler() {
            @Override
            public void onRecv(@NonNull Context context, @NonNull BaseStatus status) {
                Log.d(TAG, "UHT: onRecv: SFS");
                if (status.getCode() == 0) {
                    pushContent(fdata);
                }
                else {
                    failed(6, "SFS status:" + status.getCode());
                }

            }

            @Override
            public void onError(@NonNull Context context) {
                failed(8, "SFS timeout!");
            }
        }, 2000);
    }

    /**
     * Both values are in milliseconds: the pause pushContent() takes on older platforms, and how
     * long it waits for the FT_END acknowledgement before EV_TIMEOUT fires.
     */
    private final static long KK_THROTTLE = 150;
    private final static long RFE_WAIT_TO = 15*1000;

    /**
     * Streaming cursor shared across EV_FILE_PUSH steps. mIndex is the next byte to send and
     * mSendleft the size of the current frame. mSeq is the frame sequence, and mNseq counts frames
     * so that progress is reported on the first frame and on every tenth.
     */
    int mSendleft = 0;
    int mIndex = 0;
    int mSeq = 0;
    int mNseq = 0;

    /**
     * Sends one frame per call and re-posts EV_FILE_PUSH for the next, so other events can
     * interleave between frames. When mIndex reaches the length, it reports 100% and arms
     * EV_TIMEOUT; a set cancel or abort flag ends the loop without doing either. For a 45-byte
     * file the frames carry bytes 0-18, 19-37 and 38-44, the last one with eof; mIndex then
     * reaches 57 and the loop ends.
     */
    void pushContent(byte[] data) {

        int length = data.length;
        boolean eof;
        if ((mIndex >= length) || mIsCanceled || mIsAborted) {
            if ((mIndex >= length) && !mIsCanceled && !mIsAborted) {
                mBuilder.setProgress(length, length, false);
                mNotifyManager.notify(NOTI_ID, mBuilder.build());
                emitProgressNotifications(100);
                Log.i(TAG, "UHT: File pushed. wait for acknowledgement ...");
                mHandler.sendEmptyMessageDelayed(EV_TIMEOUT, RFE_WAIT_TO);
            }
            else {
                Log.e(TAG, "UHT: >>>>>>");
            }

            return;
        }
        // An interrupted thread sends and posts nothing, which halts the loop.
        if (isInterrupted()) {
            Log.w(TAG, "UHT: interupted");
        } else {

            mSendleft = length - mIndex;
            if (mSendleft > 19) {
                mSendleft = 19;
                eof = false;
            } else {
                eof = true;
            }

            // Wrapping before use keeps mSeq in 0-3 for the 2-bit header field and mNseq in 0-9.
            mSeq = mSeq % 4;
            mNseq = mNseq % 10;
            // Frame: 1 header byte followed by up to 19 data bytes
            byte[] send = new byte[20];
            send[0] = getFrameHdr(eof, mSeq++, mSendleft);
            // The frame is always 20 bytes, so the unused tail of a short last frame stays zero.
            System.arraycopy(Arrays.copyOfRange(data, mIndex, mIndex + mSendleft), 0, send, 1, mSendleft);

            if (mTS.mUart.writeRXBinCharacteristicSync(send) == false) {
                failed(6, "Write error");
                return;
            }

            if (mNseq == 0) {
                // Notification Update
                mBuilder.setProgress(length, mIndex, false);
                mNotifyManager.notify(NOTI_ID, mBuilder.build());
                emitProgressNotifications((int) (mIndex * 100.0F / length));
            }

            mNseq++;

            // On KitKat and earlier, mSeq is 1 right after a frame with sequence 0, so the pause
            // comes once every four frames.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
                try {
                    if (mSeq == 1) {
                        Thread.sleep(KK_THROTTLE);
                    }
                } catch (InterruptedException e) {
                }
            }
            // Advance past the data bytes just sent
            mIndex = mIndex + 19;
            // After a short last frame, mIndex has moved past the length, and the next call treats
            // that as the end of the file.
            if (!mIsCanceled && !mIsAborted) {
                mHandler.sendEmptyMessage(EV_FILE_PUSH);
            }
        }
    }

    /**
     * Resets the flags and the streaming cursor, registers the FT_END handler and posts EV_START,
     * which is accepted only in ST_IDLE.
     */
    public void init () {
        mIsAborted = false;
        mIsCanceled = false;
        mProgress = 0;
        mSendleft = 0;
        mIndex = 0;
        mSeq = 0;
        mNseq = 0;
        mTS.setReqHandler(BaseRequest.Type.FT_END, mFileCompletionHandler);
        mHandler.sendEmptyMessage(UpgradeHandlerThread.EV_START);

        // Start Notification Bar
        mBuilder.setContentTitle("Upgrade")
                .setContentText("Download in progress ...")
                .setSmallIcon(R.mipmap.ic_push);
        mNotifyManager.notify(NOTI_ID, mBuilder.build());
        emitNotifications("com.pt.FUP.ACTION_UPLOAD_PROGRESS");
    }

    /**
     * Skips the status, metadata and download steps: the supplied bytes become mFileContent, and a
     * single Firmware gets the url "/" + fileName, so the pushed name is fileName. Setting
     * ST_FILE_RX sends the posted EV_FILE_RCVD straight to push(), and after the acknowledgement
     * EV_EOU completes the run.
     */
    public void init (String fileName, Long filetype, byte[] content) {
        mIsAborted = false;
        mIsCanceled = false;
        mProgress = 0;
        mSendleft = 0;
        mIndex = 0;
        mSeq = 0;
        mNseq = 0;
        mTS.setReqHandler(BaseRequest.Type.FT_END, mFileCompletionHandler);

        mFileContent = content;
        Firmware fw = new Firmware();
        fw.type = filetype;
        fw.url = "/" + fileName;
        mFileList.add(fw);

        mState = ST_FILE_RX;
        mHandler.sendEmptyMessage(UpgradeHandlerThread.EV_FILE_RCVD);

        // Start Notification Bar
        mBuilder.setContentTitle("Upgrade")
                .setContentText("Recieved " + fileName + ".")
                .setSmallIcon(R.mipmap.ic_push);
        mNotifyManager.notify(NOTI_ID, mBuilder.build());
    }
    /**
     * Unregisters the FT_END handler, sets mIsCanceled to stop pushContent(), interrupts the
     * thread, and posts EV_CANCEL only while the thread is alive, so complete() can end the run.
     */
    public void cancel() {
        mTS.setReqHandler(BaseRequest.Type.FT_END, null);
        mIsCanceled = true;
        interrupt();
        if (isAlive() ) {
            mHandler.sendEmptyMessage(EV_CANCEL);
        }
        Log.d(TAG, "UHT: canceled.");
    }

    /**
     * Broadcasts ACTION_UPLOAD_FAILED with the code and cause, removes the notification, quits the
     * looper and resets the run state. It is called from the request and status callbacks as well
     * as from the handler thread.
     */
    void failed(Integer code, String cause) {
        Log.w(TAG, "UHT: Failed, Error:" + code + ", cause:" + cause);
        mTS.setReqHandler(BaseRequest.Type.FT_END, null);

        emitErrorNotification(code, cause);

        mNotifyManager.cancel(NOTI_ID);
        // After quit() the looper delivers no further messages, so any queued frame or timeout is
        // dropped.
        quit();
        mState = ST_IDLE;
        mFileList.clear();
        mFileContent = null;
    }

    /**
     * Same teardown as failed(), but it broadcasts ACTION_UPLOAD_COMPLETED instead, except after a
     * cancel.
     */
    void complete() {
        mTS.setReqHandler(BaseRequest.Type.FT_END, null);

        if (!mIsCanceled) {
            emitNotifications("com.pt.FUP.ACTION_UPLOAD_COMPLETED");
        }

        mNotifyManager.cancel(NOTI_ID);
        quit();
        mState = ST_IDLE;
        mFileList.clear();
        mFileContent = null;
        Log.i(TAG, "UHT: completed.");
    }

    /**
     * Same teardown as complete(), but it broadcasts ACTION_UPGRADE_NOT_REQUIRED.
     */
    void notRequired() {
        if (!mIsCanceled) {
            emitNotifications("com.pt.FUP.ACTION_UPGRADE_NOT_REQUIRED");
        }

        mNotifyManager.cancel(NOTI_ID);
        quit();
        mState = ST_IDLE;
        mFileList.clear();
        mFileContent = null;
        Log.i(TAG, "UHT: Upgrade not required.");
    }

    /**
     * Outcomes go through LocalBroadcastManager, so only receivers in this app's process see them.
     */
    private void emitNotifications(String action) {
        final Intent intent = new Intent (action);
        Context context = mTS.mUartService.getApplicationContext();
        LocalBroadcastManager.getInstance (context).sendBroadcast (intent);
    }

    /**
     * pv is a percentage; pushContent() passes the truncated value of mIndex * 100 / length, so 38
     * of 45 bytes gives 84.
     */
    private void emitProgressNotifications(Integer pv) {
        final Intent intent = new Intent ("com.pt.FUP.ACTION_UPLOAD_PROGRESS");
        intent.putExtra ("progress", pv);
        Context context = mTS.mUartService.getApplicationContext();
        LocalBroadcastManager.getInstance (context).sendBroadcast (intent);
    }

    /**
     * errorCode and errorCause carry the values passed to failed().
     */
    private void emitErrorNotification(Integer code, String cause) {
        final Intent intent = new Intent ("com.pt.FUP.ACTION_UPLOAD_FAILED");
        intent.putExtra("errorCode", code);
        intent.putExtra("errorCause", cause);
        Context context = mTS.mUartService.getApplicationContext();
        LocalBroadcastManager.getInstance (context).sendBroadcast (intent);
    }
};
