/*
 * Holds one daily log: its date, a Bitmap image of it, and when that image was read, with plain
 * getters and setters and a toString for logging.
 */
package com.ats.etrackcertified.model;

import android.graphics.Bitmap;

import java.util.Date;

public class DriverDailyLogBean {

   private Date logDate = null;
   private Bitmap logBitMap = null;
   private Date bitmapDateTimeRead = null;

   public DriverDailyLogBean() {
   }

   /**
    * Stores the given references directly, with no checks, so any argument may be null.
    */
   public DriverDailyLogBean(Date theLogDate, Bitmap theLogBitmap,
         Date theBitMapDateTimeRead) {
      super();
      this.logDate = theLogDate;
      this.logBitMap = theLogBitmap;
      this.bitmapDateTimeRead = theBitMapDateTimeRead;
   }

   public Date getLogDate() {
      return logDate;
   }

   public void setLogDate(Date theLogDate) {
      this.logDate = theLogDate;
   }

   public Bitmap getLogBitMap() {
      return logBitMap;
   }

   public void setLogBitMap(Bitmap logBitMap) {
      this.logBitMap = logBitMap;
   }

   public Date getBitmapDateTimeRead() {
      return bitmapDateTimeRead;
   }

   public void setBitmapDateTimeRead(Date bitmapDateTimeRead) {
      this.bitmapDateTimeRead = bitmapDateTimeRead;
   }

   /**
    * Prints only whether the bitmap is set, as "defined" or "null", never its contents; the label
    * reads LoginBean rather than this class's name.
    */
   @Override
   public String toString() {
      String bitMapStatus = "defined";
      if (logBitMap == null) {
         bitMapStatus = "null";
      }

      String loginBeanText = "LoginBean [logDate=" + logDate + ", logBitmap="
            + bitMapStatus + ", bitMapDateTimeRead="
            + bitmapDateTimeRead + "]";

      return loginBeanText;
   }

}
