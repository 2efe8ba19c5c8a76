/*
 * Holds fixed string values used elsewhere: identifiers for each kind of vehicle-data connection,
 * plus the base addresses, endpoint names, return codes and user messages for REST service calls.
 * Nothing is computed or stored at run time; every member is a public static final String.
 */
package com.ats.etrackcertified.directconnectcommon;

/**
 * Each member is a compile-time constant, so Java copies its value into the classes that use it;
 * changing a value needs those classes recompiled too.
 */
public class ETrackMobileConnectivityConstants
{
   
   /**
    * CONSTANTS - CONNECTIONIDS (ECM Connection Types)
    */
   public static final String ECMCONNECTIONID_GENERIC_VALDELIN = "Generic/Valdelin";
   /**
    * Spelled ValdeLin with a capital L, like the tethered ids below, while the other Bluetooth ids
    * use Valdelin; String.equals is case-sensitive, so the two spellings never match.
    */
   public static final String ECMCONNECTIONID_VALDELIN_BT_AOBRD = "ValdeLin BT AOBRD";
   public static final String ECMCONNECTIONID_VALDELIN_BT_J1939 = "Valdelin BT J1939";
   public static final String ECMCONNECTIONID_VALDELIN_BT_OBDII = "Valdelin BT OBDII";
   public static final String ECMCONNECTIONID_VALDELIN_BT_J1708 = "Valdelin BT J1708";
   public static final String ECMCONNECTIONID_TETHERED_VALDELIN_AOBRD = "Tethered ValdeLin AOBRD";
   public static final String ECMCONNECTIONID_TETHERED_VALDELIN_AOBRD_J1939 = "Tethered ValdeLin AOBRD J1939";
   public static final String ECMCONNECTIONID_TETHERED_VALDELIN_AOBRD_OBDII = "Tethered ValdeLin AOBRD OBDII";
   public static final String ECMCONNECTIONID_TETHERED_VALDELIN_AOBRD_J1708 = "Tethered ValdeLin AOBRD J1708";
   /**
    * Distinct from ECMCONNECTIONID_Valdelin_Serial_Cable below, which lacks the " - Auto" suffix;
    * both must stay separate values.
    */
   public static final String ECMCONNECTIONID_Valdelin_Serial_Cable_Auto = "Valdelin Serial Cable - Auto";
   
   /**
    * These three are all upper case, so only equalsIgnoreCase, not equals, would match them
    * against a mixed-case Valdelin spelling.
    */
   public static final String ECMCONNECTIONID_VALDELIN_PL2303_J1939 = "VALDELIN PL2303 J1939";
   public static final String ECMCONNECTIONID_VALDELIN_PL2303_OBDII = "VALDELIN PL2303 OBDII" ;
   public static final String ECMCONNECTIONID_VALDELIN_PL2303_J1708 = "VALDELIN PL2303 J1708"; 
   
   /**
    * Not the same id as ECMCONNECTIONID_VALDELIN_BT_AOBRD or the other "Valdelin BT" entries; code
    * matching on one will not see the others.
    */
   public static final String ECMCONNECTIONID_VALDELIN_Bluetooth = "Valdelin Bluetooth";
   public static final String ECMCONNECTIONID_VALDELIN_3030 = "Valdelin 3030";
   public static final String ECMCONNECTIONID_VALDELIN_4225_BT = "Valdelin 4225 BT";
   /**
    * The -2 suffix keeps this apart from ECMCONNECTIONID_BAFX_J1939, though a startsWith("BAFX
    * J1939") test would match both.
    */
   public static final String ECMCONNECTIONID_BAFX_J1939_2 = "BAFX J1939-2";
   public static final String ECMCONNECTIONID_BAFX_AOBRD_J1939_2 = "BAFX AOBRD J1939-2";
   /** J1939 */
   public static final String ECMCONNECTIONID_BAFX_J1939 = "BAFX J1939";
   public static final String ECMCONNECTIONID_Valdelin_Serial_Cable = "Valdelin Serial Cable";
   public static final String ECMCONNECTIONID_BAFX_AOBRD_J1939 = "BAFX AOBRD J1939";
   public static final String ECMCONNECTIONID_BAFX_OBDII = "BAFX OBDII";
   public static final String ECMCONNECTIONID_BAFX_AOBRD_OBDII = "BAFX AOBRD OBDII";
   
   /**
    * CMF alone is a prefix of the three protocol variants after it, so only an exact comparison
    * separates it from them; ELM327 and its two variants below work the same way.
    */
   public static final String ECMCONNECTIONID_CMF = "CMF";
   public static final String ECMCONNECTIONID_CMF_J1939 = "CMF J1939";
   public static final String ECMCONNECTIONID_CMF_J1708 = "CMF J1708";
   public static final String ECMCONNECTIONID_CMF_OBDII = "CMF OBDII";
   
   public static final String ECMCONNECTIONID_WVA = "WVA";
   public static final String ECMCONNECTIONID_ELM325 = "ELM325";
   public static final String ECMCONNECTIONID_ELM327_J1939 = "ELM327 J1939";
   public static final String ECMCONNECTIONID_ELM327_OBDII = "ELM327 OBDII";
   public static final String ECMCONNECTIONID_ELM327 = "ELM327";
   
   public static final String ECMCONNECTIONID_GPSCertifiedData = "GPSCertifiedData";

   
   public static final String ECMCONNECTIONID_AOBRD = "AOBRD";
   
   public static final String ECMCONNECTIONID_CYNTRX = "CyntrX";
   public static final String ECMCONNECTIONID_MOREY = "MOREY";
   public static final String ECMCONNECTIONID_MOCO = "MO-CO";
   public static final String ECMCONNECTIONID_ST20 = "ST20";
   public static final String ECMCONNECTIONID_PT30 = "PT-30";
   public static final String ECMCONNECTIONID_PT30_J1708 = "PT-30 J1708";
   public static final String ECMCONNECTIONID_PT30_J1939 = "PT-30 J1939";
   public static final String ECMCONNECTIONID_PT30_OBDII = "PT-30 OBDII";
   
   public static final String ECMCONNECTIONID_SUNTECH = "Suntech";
   
   public static final String ECMCONNECTIONID_GENX_Bluetooth = "GENX Bluetooth";
   /**
    * The value says SERIAL CABLE, not TETHERED as the field name and the three tethered protocol
    * variants below do.
    */
   public static final String ECMCONNECTIONID_GENX_TETHERED = "GENX SERIAL CABLE";
   public static final String ECMCONNECTIONID_GENX_TETHERED_J1939 = "GENX TETHERED J1939";
   public static final String ECMCONNECTIONID_GENX_TETHERED_J1708 = "GENX TETHERED J1708";
   public static final String ECMCONNECTIONID_GENX_TETHERED_OBDII = "GENX TETHERED OBDII";
   public static final String ECMCONNECTIONID_GENX_J1939 = "GENX J1939";
   public static final String ECMCONNECTIONID_GENX_OBDII = "GENX OBDII";
   public static final String ECMCONNECTIONID_GENX_J1708 = "GENX J1708";
   
   /**
    * Holds PT-AOBRD without the 30 that the three PT-30 AOBRD variants beneath carry, so it is not
    * a prefix of them.
    */
   public static final String ECMCONNECTIONID_PT30_AOBRD = "PT-AOBRD";
   public static final String ECMCONNECTIONID_PT30_AOBRD_J1708 = "PT-30 AOBRD J1708";
   public static final String ECMCONNECTIONID_PT30_AOBRD_J1939 = "PT-30 AOBRD J1939";
   public static final String ECMCONNECTIONID_PT30_AOBRD_OBDII = "PT-30 AOBRD OBDII";
   
   public static final String ECMCONNECTIONID_MANUAL_LOG = "Manual Log";
   
   /**
    * CONSTANTS - OTHER USED STRINGS
    */
   // STRINGS USED FOR REST CALLS
   public static final String REST_SERVICE_BASE_URL_DEV = "https://dev.service.example/RS/svc1.svc/";
   /**
    * Both base addresses end in a slash and the endpoint names carry none, so base plus endpoint
    * name forms a full service path.
    */
   public static final String REST_SERVICE_BASE_URL_PROD = "https://service.example/RS/svc1.svc/";
   public static final String RESTCALL_ENDPOINT_GET_GET_GPS_CERTIFIED_DATA = "GETGPSCertifiedData2";
   /**
    * The \n escapes split this text over three lines when it is shown unchanged.
    */
   public static final String CONNECTION_ERROR_HTTP = "An error has occurred! \nThis may be due to connection difficulties. \n Please try again later!";
   
   /**
    * This and the logout code share the ERR: prefix, so a test on the prefix alone cannot tell
    * them apart.
    */
   public static final String RESTCALL_JSON_RETURNCODE_ERR_VERSION = "ERR:VERSION";
   public static final String RESTCALL_JSON_RETURNCODE_UNSUCCESSFUL = "";
   public static final String RESTCALL_JSON_RETURNCODE_MUST_LOGOUT = "ERR:LOGOUT";
   public static final String RESTCALL_JSON_RETURNMSG_UNSUCCESSFUL = "Unsuccessful attempt to process!";
   public static final String RESTCALL_ENDPOINT_ECM_RECEIVE = "ECMReceive";
   public static final String RESTCALL_ENDPOINT_GET_LAST_ELD_TRANS_NUMBER = "Get_LastELDTransNumber";

}
