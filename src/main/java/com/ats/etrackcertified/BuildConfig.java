package com.ats.etrackcertified;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ats.etrackcertified";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "eTrackCertifiedDriver1";
  public static final int VERSION_CODE = 445;
  public static final String VERSION_NAME = "2.1.445";
  // Fields from build type: release
  public static final boolean showInfoReleasePackageName = false;
  public static final boolean showInfoReleaseApplicationID = false;
  // Fields from product flavor: eTrackCertifiedDriver1
  public static final String CERTIFIED_APPLICATION_ID = "com.ats.etrackcertified";
  public static final String ELDREGISTRATIONID = "ATS001";
  public static final String ProductName = "e-Track";
  public static final String DriverType = "Driver1";
  public static final String ProductType = "Certified";
  public static final String ecmlinkIdentifier = "com.ats.etrackcertified";
  public static final String oldECMLinkIdentifier = "com.ats.etrackecmlink";
  public static final String screenOrientation = "landscape";
  public static final boolean useAndroidGPS = true;
  public static final String REST_SERVICE_BASE_URL_DEV = "https://dev.rest-host.example/ATSRS/svc1.svc/";
  public static final String REST_SERVICE_BASE_URL_PROD = "https://prod.rest-host.example/ATSRS/svc1.svc/";
}
