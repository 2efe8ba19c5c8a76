package com.ats.etrackcertified;

/***
 * Interface used to create different types of readers
 */
interface BufferedReaderInterface {

    /**
     * Returns the next line of input. Implementations may throw any exception.
     */
    String readLine() throws Exception;
}
