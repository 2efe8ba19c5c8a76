/*
 * Simulates a serial cable line reader from a fixed array of strings. The array is expanded once
 * on the first readLine, repeating each READ_GROUP_START/END block its given number of times.
 * readLine then hands out the expanded lines in order and wraps to the start forever. Lines
 * beginning with the command prefix are not returned: SLEEP=n pauses the read and other commands
 * are skipped. Each returned line costs a commonSleepDelay pause to mimic cable timing.
 */
package com.ats.etrackcertified;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TestBufferedReader implements BufferedReaderInterface {

    private static final String LOG_TAG = "TestBufferedReader";
    public static final String DEFAULT_COMMAND_PREFIX = "//";
    public static final int DEFAULT_COMMON_SLEEP_DELAY = 100;
    public static final String DEFAULT_COMMAND_SLEEP = "SLEEP=";
    public static final String DEFAULT_COMMAND_READ_GROUP_START = "READ_GROUP_START=";
    public static final String DEFAULT_COMMAND_READ_GROUP_END = "READ_GROUP_END";

    /**
     * This is the only value processCommandLine returns, so readLine always moves on to the next
     * line after a command.
     */
    private static final int COMMAND_RETURN_READ_NEXT_LINE = 0;

    private String commandPrefix = DEFAULT_COMMAND_PREFIX;
    private int commonSleepDelay = DEFAULT_COMMON_SLEEP_DELAY;

    private String[] testStrings = null;
    /**
     * Becomes true after the first expansion and nothing resets it, so finalStringsArray keeps the
     * groups as expanded under the prefix in force at that time.
     */
    private boolean finalStringsValid = false;
    private String[] finalStringsArray = null;
    private int finalStringsIndex = 0;

    public TestBufferedReader(String[] testStrings) {
        ConstructorSetup(testStrings, DEFAULT_COMMAND_PREFIX, DEFAULT_COMMON_SLEEP_DELAY);
    }

    public TestBufferedReader(String[] testStrings, String commandPrefix) {
        ConstructorSetup(testStrings, commandPrefix, DEFAULT_COMMON_SLEEP_DELAY);
    }

    public TestBufferedReader(String[] testStrings, String commandPrefix, int commonSleepDelay) {
        ConstructorSetup(testStrings, commandPrefix, commonSleepDelay);
    }

    @Override
    public String readLine() throws Exception {

        boolean mainLoop = true;

        int returnCommand = COMMAND_RETURN_READ_NEXT_LINE;
        String returnLine = "";

        // Needs at least one non-command line in the expanded array; with none, the loop keeps
        // cycling and never returns.
        while (mainLoop) {
            if (!finalStringsValid) {
                explodeFinalStrings(testStrings);
            }

            // Past the end, the index resets to 0 and the loop continues, so the data repeats:
            // with lines a, b the calls return a, b, a, b, ...
            if (finalStringsIndex < finalStringsArray.length) {

                // process the line of simulated serial cable data (or command sleep etc...)
                returnLine = finalStringsArray[finalStringsIndex];
                finalStringsIndex ++;

                // Command lines are consumed and the loop continues, so a "//SLEEP=500" line adds
                // 500 ms before the next data line is returned.
                if (returnLine.startsWith(commandPrefix)) {

                    // A command line, process it
                    returnCommand = processCommandLine(returnLine);

                    if (returnCommand == COMMAND_RETURN_READ_NEXT_LINE) {
                        // This is the only return command currently.
                    }
                } else {
                    // Sleep the thread to simulate a serial cable read delay
                    Thread.sleep(commonSleepDelay);
                    mainLoop = false;
                }
            } else {
                // End of data, restart reads for new string
                finalStringsIndex = 0;
            }
        }

        Log.i(LOG_TAG, "returnLine: " + returnLine);
        return returnLine;
    }

    private void explodeFinalStrings(String[] testStrings) {

        boolean readGroupEnabled = false;
        int readGroupCounter = 0;
        List<String> readGroupLines = null;

        finalStringsValid = false;
        finalStringsArray = null;

        List<String> tempStringsList = new ArrayList<String>();

        for (String tempLine : testStrings) {
            // The count follows the marker: "//READ_GROUP_START=3" loses the prefix, the marker
            // text and newlines, leaving "3". A non-number throws NumberFormatException out of
            // readLine.
            if (tempLine.startsWith(commandPrefix + DEFAULT_COMMAND_READ_GROUP_START)) {

                // Read out the repeat number, clear groupreadlines, set group enabled
                readGroupCounter = Integer.valueOf(tempLine.replace(commandPrefix, "").replace(DEFAULT_COMMAND_READ_GROUP_START, "").replace("\n", ""));
                readGroupEnabled = true;
                readGroupLines = new ArrayList<String>();

            } else if (tempLine.equalsIgnoreCase(commandPrefix + DEFAULT_COMMAND_READ_GROUP_END)) {

                // Expand grouped lines
                // Setup grouped list for output
                for (int idxCount = 0; idxCount < readGroupCounter; idxCount++) {
                    // Move from group buffer to output buffer.
                    for (String tempLine2 : readGroupLines) {
                        // For example, a, //READ_GROUP_START=2, b, c, //READ_GROUP_END, d expands
                        // to a, b, c, b, c, d. The end marker must match the whole line, ignoring
                        // case. A SLEEP line inside a group is copied like data and runs on each
                        // repetition.
                        tempStringsList.add(tempLine2);
                    }
                }

                readGroupEnabled = false;

            } else if (readGroupEnabled) {
                // Store line in grouped lines list
                readGroupLines.add(tempLine);
            } else { // normal lines
                // copy line as normal for output
                tempStringsList.add(tempLine);
            }
        }

        finalStringsArray = new String[tempStringsList.size()];

        for (int idxCount = 0; idxCount < tempStringsList.size(); idxCount++) {
            finalStringsArray[idxCount] = tempStringsList.get(idxCount);
        }

        finalStringsIndex = 0;
        finalStringsValid = true;
    }

    private void ConstructorSetup(String[] testStrings, String commandPrefix, int commonSleepDelay) {
        this.testStrings = testStrings;
        this.commandPrefix = commandPrefix;
        this.commonSleepDelay = commonSleepDelay;
    }

    private int processCommandLine(String readLine) {
        int returnCommand = COMMAND_RETURN_READ_NEXT_LINE;

        // Process special command lines
        if (readLine.startsWith(commandPrefix + DEFAULT_COMMAND_SLEEP)) {
            // Sleep the thread command
            int sleepValue = 0;
            try {
                // Strips the prefix and marker, so "//SLEEP=250" sleeps 250 ms. A non-number is
                // printed and treated as 0, so no sleep happens. An interruption is printed and
                // only ends this sleep.
                sleepValue = Integer.valueOf(readLine.replace(commandPrefix, "")
                                .replace(DEFAULT_COMMAND_SLEEP, "").replace("\n", ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                if (sleepValue > 0) {
                    Thread.sleep(sleepValue);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return returnCommand;
    }

    public String getCommandPrefix() {
        return commandPrefix;
    }

    /**
     * Changing the prefix after the first readLine only changes which expanded lines count as
     * commands; group markers were already resolved with the old prefix.
     */
    public void setCommandPrefix(String commandPrefix) {
        this.commandPrefix = commandPrefix;
    }

    public int getCommonSleepDelay() {
        return commonSleepDelay;
    }

    public void setCommonSleepDelay(int commonSleepDelay) {
        this.commonSleepDelay = commonSleepDelay;
    }
}
