package com.ats.etrackcertified.util;

import java.math.BigInteger;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ByteUtils
{
    // Static class
    /**
     * Double -> Double converts decimal degree format to decimal minute format.
     * Example: -65.87666666667 -> -6552.6 This was performed mainly for
     * preparing latitude and longitude for being converted into bytes.
     *
     * @param decVal Double containing decimal degree format.
     * @return Decimal minute format.
     */
    public static double DecToDMS(double decVal)
    {
        double outVal = 0;
        double DMSVal = 0;
        double remainder = decVal;
        int signVal = ((decVal < 0) ? -1 : 1);

        remainder *= signVal;
        // This works on the magnitude so floor truncates toward zero for negatives. For
        // -65.876667, floor(65.876667) = 65, and 0.876667 * 60 = 52.6, which gives 6552.6 and then
        // -6552.6.
        outVal = Math.floor(remainder);
        remainder = remainder - outVal;
        DMSVal = outVal * 100 + remainder * 60;

        return DMSVal * signVal;
    }

    /**
     * Converts DMS to decimal (ex -6552.6 -> -65.876667). This was
     * mainly used
     * for the parsing of decoded latitudes and longitudes.
     *
     * @param DMSVal Double containing decimal minute format. Passing anything
     *               other than the previous will return bogus data.
     * @return Decimal degree format of the passed value.
     */
    public static double DMSToDec(double DMSVal)
    {
        double outVal = 0;
        double decVal = 0;
        double remainder = DMSVal;
        int signVal = ((DMSVal < 0) ? -1 : 1);

        remainder *= signVal;
        outVal = remainder / 100;
        outVal = Math.floor(outVal);
        decVal = remainder - (outVal * 100); // get minutes
        decVal = decVal / 60; // convert to degrees
        decVal = decVal + outVal;

        return decVal * signVal;
    }

    /**
     * The Date that is "missing" the +0000 "Z" specification may be converted
     * to a Date at UTC by using this function. This assumes that inDefaultTimeZone
     * is actually set in the default timezone.
     *
     * @param inDefaultTimeZone Date expressed in the default time zone.
     * @return Date at UTC
     */
    public static Date DefaultTimeZoneToUTC(Date inDefaultTimeZone)
    {
        SimpleTimeZone stz = new SimpleTimeZone(
                SimpleTimeZone.getDefault().getRawOffset(), 
                SimpleTimeZone.getDefault().getID());
        GregorianCalendar g = new GregorianCalendar(stz);
        g.setTime(inDefaultTimeZone);
        // The offset comes from the default zone at this instant, so daylight saving is included.
        return new Date(g.getTime().getTime()
                - TimeZone.getDefault().getOffset(inDefaultTimeZone.getTime()));
    }

    /**
     * Converts two bytes into a short, without regard to signedness.
     *
     * @param b0 most significant byte (byte 0, bigendian)
     * @param b1 least significant byte (byte 1, bigendian)
     * @return Java signed short (in two's complement)
     */
    public static short ShortFromBytes(byte b0, byte b1)
    {
        // The masks stop sign-extension, so (0xFF, 0xFE) gives 0xFFFE and casts to -2.
        return (short)((((int)b0 & 0xff) << 8) + ((int)b1 & 0xff));
    }

    /**
     * Concatenates three byte arrays.
     *
     * @param b1 First byte array.
     * @param b2 Second byte array.
     * @param b3 Third byte array.
     * @return Concatenated byte array.
     */
    public static byte[] concatBytes(byte[] b1, byte[] b2, byte[] b3)
    {
        byte[] sum = new byte[b1.length + b2.length + b3.length];
        System.arraycopy(b1, 0, sum, 0, b1.length);
        System.arraycopy(b2, 0, sum, b1.length, b2.length);
        System.arraycopy(b3, 0, sum, b1.length + b2.length, b3.length);
        return sum;
    }

    public static byte[] concatBytes(byte[] b1, byte[] b2)
    {
        byte[] sum = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, sum, 0, b1.length);
        System.arraycopy(b2, 0, sum, b1.length, b2.length);
        return sum;
    }

    // GETS A SUB-ARRAY OF BYTES
    public static byte[] getSubBytes(byte[] source, int start, int length)
    {
        byte[] b = new byte[length];
        // System.arraycopy throws if start + length exceeds source.length or if either is
        // negative.
        System.arraycopy(source, start, b, 0, length);
        return b;
    }

    /**
     * Converts a byte array into its unsigned decimal form.
     *
     * @param bytes Byte array to return as a decimal.
     * @return Decimal form of the passed byte array (unsigned).
     */
    public static double bytesToDecimal(byte[] bytes)
    {
        double d = 0.0;
        for (int i = 0; i < bytes.length; i++)
            d = d * 256.0 + (bytes[i] & 0xFF);

        return d;
    }

    /**
     * Converts a byte array into its unsigned decimal form.
     *
     * @param bytes  Byte array to return as a decimal.
     * @param signed Ignored; the result is always unsigned.
     * @return Decimal form of the byte array (unsigned).
     */
    public static double bytesToDecimal(byte[] bytes, boolean signed)
    {
        double d = ByteUtils.bytesToDecimal(bytes);
        return d;
    }

    /**
     * Converts a byte array into its unsigned long form.
     *
     * @param bytes Byte array to return as a long.
     * @return Long form of the passed byte array (unsigned).
     */
    public static long bytesToLong(byte[] bytes)
    {
        // For 8 bytes whose top bit is set, the unsigned value exceeds Long.MAX_VALUE and comes
        // back with the same 64 bits. An empty array gives "" and throws NumberFormatException.
        return new BigInteger(ByteUtils.toCompactHexString(bytes), 16).longValue();
    }

    /**
     * Converts a byte array into its long form.
     *
     * @param bytes  Byte array to return as a long.
     * @param signed When false and the leading bit is set, the value is read
     *               as two's complement.
     * @return Long form of the byte array based on passed signedness.
     */
    public static long bytesToLong(byte[] bytes, boolean signed)
    {
        long l = ByteUtils.bytesToLong(bytes);

        // The sign bit is taken from the first byte only. When the flag is false, subtracting
        // 2^(8*n) reinterprets it as two's complement: {0xFF, 0xFE} gives 65534 - 65536 = -2; for
        // 8 bytes 2^64 wraps to 0. With the flag true the unsigned value is returned unchanged.
        if (bytes[0] >> (7) != 0 && !signed)
            // convert from unsigned to signed
            // under the assumption that any leading
            // byte with bit 7 high was from an int
            // without bit 31 high. For this case,
            // the same bit is a sign bit!!
            l -= (1L << (bytes.length * 8 - 1)) << 1;
        return l;
    }

    /**
     * Swaps the endianness of an integer.
     *
     * @param i Integer to swap the endianness of.
     * @return The passed integer with the endianness swapped.
     */
    public static int swapEndian(int i)
    {
        // The masks discard sign-extension from the >> shifts. For example, 0x11223344 becomes
        // 0x44332211.
        return ((i << 24) & 0XFF000000) + ((i << 8) & 0X00FF0000)
                + ((i >> 8) & 0X0000FF00) + ((i >> 24) & 0X000000FF);

    }

    /**
     * Swaps the endianness of a short.
     *
     * @param i int to swap the endianness of.
     * @return The passed int with the endianness swapped.
     */
    public static int swapEndianShort(int i)
    {
        // Only the low 16 bits of i are swapped, for example 0x1234 becomes 0x3412. Bits above 16
        // are masked out of the result.
        return ((i << 8) & 0XFF00) + ((i >> 8) & 0X00FF);
    }

    public static int bytesToInteger(byte[] b)
    {
        int d = 0;
        for (int i = 0; i < b.length; i++)
        {
            // Int shift rules apply here, so at most four bytes fit. A four-byte input
            // with bit 31 set comes out negative.
            d += (b[i] & 0xFF) << (((b.length - i - 1) * 8));
        }
        return d;
    }

    // BYTE CONVERSIONS
    public static byte[] intToBytes(int value)
    {
        // BigInteger.toByteArray is minimal two's complement, so the length varies from 1 to 4
        // bytes: 127 gives {0x7F}, 128 gives {0x00, 0x80}, -1 gives {0xFF}. Use intTo4Bytes when a
        // fixed width is needed.
        BigInteger bi = new BigInteger(String.valueOf(value));
        return bi.toByteArray();
    }

    public static final byte[] intTo2Bytes(int value)
    {
        byte[] b = new byte[2];

        b[0] = (byte) ((value >> 8) & 0xFF);
        b[1] = (byte) (value & 0xFF);

        return b;
    }

    public static final byte[] intTo4Bytes(int value)
    {
        byte[] b = new byte[4];

        b[0] = (byte) ((value >> 24) & 0xFF);
        b[1] = (byte) ((value >> 16) & 0xFF);
        b[2] = (byte) ((value >> 8) & 0xFF);
        b[3] = (byte) ((value >> 0) & 0xFF);

        return b;
    }

    public static final byte[] longTo4Bytes(long value)
    {
        byte[] b = new byte[4];

        // Only the low 32 bits of value are written, and higher bits are dropped.
        b[0] = (byte) ((value >> 24) & 0xFF);
        b[1] = (byte) ((value >> 16) & 0xFF);
        b[2] = (byte) ((value >> 8) & 0xFF);
        b[3] = (byte) ((value >> 0) & 0xFF);

        return b;
    }

    public static final byte[] longTo6Bytes(long value)
    {
        byte[] b = new byte[6];

        // Only the low 48 bits are written, big-endian.
        b[0] = (byte) ((value >> 40) & 0xFF);
        b[1] = (byte) ((value >> 32) & 0xFF);
        b[2] = (byte) ((value >> 24) & 0xFF);
        b[3] = (byte) ((value >> 16) & 0xFF);
        b[4] = (byte) ((value >> 8) & 0xFF);
        b[5] = (byte) ((value >> 0) & 0xFF);

        return b;
    }

    public static final byte[] longTo8Bytes(long value)
    {
        byte[] b = new byte[8];

        b[0] = (byte) ((value >> 56) & 0xFF);
        b[1] = (byte) ((value >> 48) & 0xFF);
        b[2] = (byte) ((value >> 40) & 0xFF);
        b[3] = (byte) ((value >> 32) & 0xFF);
        b[4] = (byte) ((value >> 24) & 0xFF);
        b[5] = (byte) ((value >> 16) & 0xFF);
        b[6] = (byte) ((value >> 8) & 0xFF);
        b[7] = (byte) ((value >> 0) & 0xFF);

        return b;
    }

    // Converts a byte array to a hex string.
    public static String toCompactHexString(byte[] packet)
    {
        String s = "";

        if (packet == null)
            s = "<Null packet>";
        else
        {
            StringBuffer buff = new StringBuffer();

            for (int j = 0; j < packet.length; j++)
            {
                // Values below 0x10 are padded with "0", so every byte produces exactly two
                // characters. bytesToLong and toBytes rely on this.
                if ((packet[j] & 0xFF) > 0x0F)
                    buff.append(Integer.toHexString((packet[j]) & 0xFF).toUpperCase());
                else
                    buff.append("0" + Integer.toHexString((packet[j]) & 0xFF).toUpperCase());
            }

            s = buff.toString();
        }
        return s;
    }

    // Converts a byte into a hex string.
    public static String toString(byte b)
    {
        return ((b & 0xFF) > 0xF ? "0x"
                + Integer.toHexString((b) & 0xFF).toUpperCase() + " " : "0x0"
                + Integer.toHexString((b) & 0xFF).toUpperCase() + " ");
    }

    // Converts a byte array to a string of hex formatted data.
    public static String toString(byte[] packet)
    {
        String s = "";

        if (packet == null)
            s = "<Null packet>";
        else
        {
            StringBuffer buff = new StringBuffer();

            for (int j = 0; j < packet.length; j++)
            {
                if ((packet[j] & 0xFF) > 0x0F)
                    buff.append("0x" + Integer.toHexString((packet[j]) & 0xFF).toUpperCase() + " ");
                else
                    buff.append("0x0" + Integer.toHexString((packet[j]) & 0xFF).toUpperCase() + " ");
            }

            s = buff.toString();
        }
        return s;
    }

    /**
     * Converts a byte array to a string of hex formatted data, placing new lines every #lineLimit bytes.
     *
     * @param packet    The byte array to be printed as hex data.
     * @param lineLimit The amount of data segments per line.
     * @return The hex data string.
     */
    public static String toString(byte[] packet, int lineLimit)
    {
        String s = "";

        if (packet == null)
            s = "<Null packet>";
        else
        {
            StringBuffer buff = new StringBuffer();

            for (int j = 0; j < packet.length; j++)
            {
                // A newline goes before every lineLimit-th byte except the first. A lineLimit of 0
                // throws ArithmeticException.
                if (j > 0 && (j % lineLimit) == 0)
                    buff.append("\n");

                if ((packet[j] & 0xFF) > 0x0F)
                    buff.append("0x" + Integer.toHexString((packet[j]) & 0xFF).toUpperCase() + " ");
                else
                    buff.append("0x0" + Integer.toHexString((packet[j]) & 0xFF).toUpperCase() + " ");
            }

            s = buff.toString();
        }
        return s;
    }

    // Converts a String of data in hex format to a byte array.
    public static byte[] toBytes(String byteString)
    {
        byte[] gpbBytes = new byte[0];

        if (byteString != null && byteString.length() > 0)
        {
            // The length is expected to be even. For an odd length the last substring call runs
            // past the end and throws StringIndexOutOfBoundsException. Null or empty input returns
            // an empty array.
            gpbBytes = new byte[byteString.length() / 2];

            for (int i = 0; i < byteString.length(); i += 2)
            {
                int j = Integer.parseInt(byteString.substring(i, i + 2), 16);

                gpbBytes[i / 2] = (byte) j;
            }
        }
        return gpbBytes;
    }

    // Calculates the CRC for a byte array.
    public static int compute_CRC(byte[] msg)
    {
        return compute_CRC(msg, msg.length);
    }

    // Calculates the CRC for a byte array.
    public static int compute_CRC(byte[] msg, int length)
    {
        // msg[0] is read even when length is 0, so an empty array throws
        // ArrayIndexOutOfBoundsException. Processing starts with crc 0.
        int crc = fast_crc_ccitt(msg[0], 0);
        for (int index = 1; index < length; index++)
            crc = fast_crc_ccitt(msg[index], crc);
        // Only the low 16 bits are kept.
        return 0xffff & crc;
    }

    // CRCS
    private static int crc_ccitt(int b_in, int crc)
    {
        int s, b;

        b = (b_in & 0xFF);
        s = b ^ (crc & 0xFF);
        s ^= (s << 4);
        // This is the table-free per-byte CCITT step. build_crc_table stores its result for each
        // byte value with crc 0.
        s = (crc >> 8) ^ (s << 8) ^ (s << 3) ^ (s >> 4);

        return 0xffff & s;
    }

    private static int[] crc_table = new int[256];
    /**
     * The table is built lazily on first use. The flag is never set to true, so the table is
     * rebuilt on every byte. There is no synchronization between threads.
     */
    private static boolean crc_table_valid = false;

    private static int fast_crc_ccitt(byte b_in, int crc)
    {
        int b = (b_in & 0xFF);
        if (!crc_table_valid)
            build_crc_table();

        // Table-driven form: the low byte of crc is XORed with the input to pick an entry, which
        // is then XORed with crc shifted right by 8.
        int tbl_index = (crc & 0xFF) ^ b;
        return 0xffff & ((crc >> 8) ^ crc_table[tbl_index]);
    }

    private static void build_crc_table()
    {
        for (int index = 0; index < 256; index++)
            crc_table[index] = crc_ccitt(index, 0);
    }
}
