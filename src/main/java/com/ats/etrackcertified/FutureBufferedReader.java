package com.ats.etrackcertified;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 *         Wraps a java.io.BufferedReader so that readLine gives up after a timeout.
 *         Each read runs in a java.util.concurrent.FutureTask that is waited on for at most readLineWait.
 */
public class FutureBufferedReader implements BufferedReaderInterface {
    public static final int DEFAULT_READ_LINE_WAIT_SECONDS = 5;
    public static final TimeUnit DEFAULT_READ_LINE_TIME_UNIT = TimeUnit.SECONDS;
    public static final int DEFAULT_NUMBER_THREADS_IN_POOL = 1;

    private static final String LOG_TAG = "FutureBufferedReader";
    private FutureTask<String> futureTask;
    private InputStream inputStream = null;
    private BufferedReader bufferedReader = null;
    private ExecutorService threadPool = null;
    private boolean isThreadPoolLocal = false;
    private int numberThreadsInPool = DEFAULT_NUMBER_THREADS_IN_POOL;
    private int readLineWait = DEFAULT_READ_LINE_WAIT_SECONDS;
    private TimeUnit readLineTimeUnit = DEFAULT_READ_LINE_TIME_UNIT;

    /**
     * A read that timed out keeps running on its reader. It is kept here under that reader, so the
     * next readLine on the same reader, through this wrapper or a new one, waits for it instead of
     * starting a second read, and its line is not lost.
     */
    private static final Map<BufferedReader, FutureTask<String>> pendingTasks = new WeakHashMap<BufferedReader, FutureTask<String>>();

    /**
     * Builds its own single-thread pool, which shutDown will stop.
     */
    public FutureBufferedReader(BufferedReader bufferedReader) {
        this.bufferedReader = bufferedReader;
        this.threadPool = Executors.newFixedThreadPool(numberThreadsInPool);
        isThreadPoolLocal = true;
    }

    /**
     * The numberThreadsInPool argument sizes the pool, but the field keeps the default, so
     * getNumberThreadsInPool still returns 1.
     */
    public FutureBufferedReader(BufferedReader bufferedReader, int numberThreadsInPool) {
        this.bufferedReader = bufferedReader;
        this.threadPool = Executors.newFixedThreadPool(numberThreadsInPool);
        isThreadPoolLocal = true;
    }

    /**
     * The caller's executor is never shut down by this class.
     */
    public FutureBufferedReader(BufferedReader bufferedReader, ExecutorService executorService) {
        this.bufferedReader = bufferedReader;
        this.threadPool = executorService;
        isThreadPoolLocal = false;
    }

    /**
     * Only a pool this object created is shut down; a pool passed in stays usable.
     */
    public void shutDown() {
        if (isThreadPoolLocal) {
            this.threadPool.shutdown();
        }

        futureTask = null;
    }

    /**
     * This method will try to read a line within the readLineWait and return that.  If not, then null will be returned.
     *
     * @return String or null
     */
    @Override
    public String readLine() throws Exception {
        String returnString = null;
        FutureTask<String> pendingTask = null;

        try {
            synchronized (pendingTasks) {
                futureTask = pendingTasks.remove(bufferedReader);
            }
            if (futureTask == null) {
                Log.i(LOG_TAG, "FutureBufferedReader creating new futureTask");

                futureTask = new FutureTask<String>(new ReadLineCallable(bufferedReader));
                Log.i(LOG_TAG, "FutureBufferedReader submitting new futureTask");

                if (isThreadPoolLocal && threadPool.isShutdown()) {
                    threadPool = Executors.newFixedThreadPool(numberThreadsInPool);
                }
                threadPool.submit(futureTask);
            }

            Log.i(LOG_TAG, "FutureBufferedReader waiting on futureTask");

            returnString = futureTask.get(readLineWait, readLineTimeUnit);

            Log.i(LOG_TAG, "FutureBufferedReader futureTask has returned: '" + returnString + "'");
        } catch (TimeoutException e) {
            Log.i(LOG_TAG, "FutureBufferedReader futureTask still pending");

            pendingTask = futureTask;
            returnString = null;
        } catch (Exception e) {
            Log.i(LOG_TAG, "FutureBufferedReader exception: ");

            returnString = null;
        }

        // Runs after every read. With a pool this object created, the next readLine builds a new
        // pool, so such an instance keeps no idle thread between reads.
        shutDown(); // Must waste this threadPool
        if (pendingTask != null) {
            synchronized (pendingTasks) {
                pendingTasks.put(bufferedReader, pendingTask);
            }
        }

        return returnString;
    }

    public int getNumberThreadsInPool() {
        return numberThreadsInPool;
    }

    public int getReadLineWait() {
        return readLineWait;
    }

    public void setReadLineWait(int readLineWait) {
        this.readLineWait = readLineWait;
    }

    public TimeUnit getReadLineTimeUnit() {
        return readLineTimeUnit;
    }

    public void setReadLineTimeUnit(TimeUnit readLineTimeUnit) {
        this.readLineTimeUnit = readLineTimeUnit;
    }

    private class ReadLineCallable implements Callable<String> {
        private BufferedReader bufferedReader;

        public ReadLineCallable(BufferedReader bufferedReader) {
            this.bufferedReader = bufferedReader;
        }

        /**
         * An IOException becomes null, so the caller sees it as end of stream.
         */
        public String call() {
            String returnString;

            try {
                Log.i(LOG_TAG, "ReadLineCallable invoking 'bufferedReader.readLine'");

                returnString = bufferedReader.readLine();

                Log.i(LOG_TAG, "ReadLineCallable returning bufferedReader.readLine = '" + returnString + "'");
            } catch (IOException e) {
                Log.i(LOG_TAG, "ReadLineCallable exception: " + e.getMessage());
                e.printStackTrace();

                returnString = null;
            }

            Log.i(LOG_TAG, "ReadLineCallable.call returning bufferedReader.readLine = '" + returnString + "'");

            return returnString;
        }
    }
}
