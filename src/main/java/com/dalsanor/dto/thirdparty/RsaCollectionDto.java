/*
 * Holds one snapshot of device, SIM, network and location attributes as a plain mutable bean.
 * Every property is a public field with a matching getter and setter, so callers can fill it
 * either by direct field access or through the accessors. Two nested static types carry the
 * structured parts: an array of GeoLocationInfo readings and a single WiFiNetworksData record. No
 * method here validates or converts a value; the only logic lies in the two multitasking getters
 * and setters and the toString methods. Fields left unset stay null, including the Integer and
 * Boolean ones.
 */
package com.dalsanor.dto.thirdparty;

import java.util.Arrays;

public class RsaCollectionDto {
    /**
     * Fields are public and keep their capitalised, underscored names. Because callers can assign
     * them directly, a setter is not the only way a value gets in, and no setter runs for values
     * written straight to the field.
     */
    public String RSA_ApplicationKey;
    public String DeviceSystemName;
    public String Languages;
    public String DeviceModel;
    public String HardwareID;
    public String DeviceName;
    public String PhoneNumber;
    public String WiFiMacAddress;
    /**
     * Kept as a String, while GeoLocationInfo.Timestamp is a Long; nothing here parses it, so the
     * text stays exactly as supplied.
     */
    public String TIMESTAMP;
    /**
     * An array, whereas WiFiNetworksData is a single object. It may be null or empty; toString
     * prints it through Arrays.toString, which gives "null" or "[]" in those two cases.
     */
    public GeoLocationInfo[] GeoLocationInfo;
    public String MNC;
    public WiFiNetworksData WiFiNetworksData;
    public String SDK_VERSION;
    /**
     * An Integer, while version-like values such as SDK_VERSION are Strings; toString still prints
     * it inside quotes.
     */
    public Integer DeviceSystemVersion;
    public String MCC;
    public String SIM_ID;
    public String LocationAreaCode;
    public String OS_ID;
    public String ScreenSize;
    public String CellTowerId;
    /**
     * Boxed so that an unset value can stay null; the getter and setter pairs below differ in how
     * they handle that null.
     */
    public Boolean MultitaskingSupported;
    /**
     * Compromised and Emulator are Integers, not Booleans, and nothing in this class limits which
     * numbers they hold.
     */
    public Integer Compromised;
    public Integer Emulator;

    public String getSIM_ID() {
        return SIM_ID;
    }

    public String getRSA_ApplicationKey() {
        return RSA_ApplicationKey;
    }

    public String getDeviceSystemName() {
        return DeviceSystemName;
    }

    public String getLanguages() {
        return Languages;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public String getHardwareID() {
        return HardwareID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public WiFiNetworksData getWiFiNetworksData() {
        return WiFiNetworksData;
    }

    public String getWiFiMacAddress() {
        return WiFiMacAddress;
    }

    public GeoLocationInfo[] getGeoLocationInfo() {
        return GeoLocationInfo;
    }

    public String getTIMESTAMP() {
        return TIMESTAMP;
    }

    public String getMNC() {
        return MNC;
    }

    public String getSDK_VERSION() {
        return SDK_VERSION;
    }

    public Boolean getMultitaskingSupported() {
        return MultitaskingSupported;
    }

    /**
     * Unboxes the field, so it throws NullPointerException while MultitaskingSupported is still
     * null. getMultitaskingSupported returns the boxed value, which lets the caller see the unset
     * case.
     */
    public boolean isMultitaskingSupported() {
        return MultitaskingSupported;
    }

    public Integer getDeviceSystemVersion() {
        return DeviceSystemVersion;
    }

    public String getMCC() {
        return MCC;
    }


    public String getLocationAreaCode() {
        return LocationAreaCode;
    }

    public String getOS_ID() {
        return OS_ID;
    }

    public String getScreenSize() {
        return ScreenSize;
    }

    public String getCellTowerId() {
        return CellTowerId;
    }

    public Integer getCompromised() {
        return Compromised;
    }

    public Integer getEmulator() {
        return Emulator;
    }

    public void setRSA_ApplicationKey(String RSA_ApplicationKey) {
        this.RSA_ApplicationKey = RSA_ApplicationKey;
    }

    public void setDeviceSystemName(String deviceSystemName) {
        DeviceSystemName = deviceSystemName;
    }

    public void setLanguages(String languages) {
        Languages = languages;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public void setHardwareID(String hardwareID) {
        HardwareID = hardwareID;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setWiFiMacAddress(String wiFiMacAddress) {
        WiFiMacAddress = wiFiMacAddress;
    }

    public void setTIMESTAMP(String TIMESTAMP) {
        this.TIMESTAMP = TIMESTAMP;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show up through
     * getGeoLocationInfo and toString.
     */
    public void setGeoLocationInfo(GeoLocationInfo[] geoLocationInfo) {
        GeoLocationInfo = geoLocationInfo;
    }

    public void setMNC(String MNC) {
        this.MNC = MNC;
    }

    public void setWiFiNetworksData(WiFiNetworksData wiFiNetworksData) {
        WiFiNetworksData = wiFiNetworksData;
    }

    public void setSDK_VERSION(String SDK_VERSION) {
        this.SDK_VERSION = SDK_VERSION;
    }

    public void setDeviceSystemVersion(Integer deviceSystemVersion) {
        DeviceSystemVersion = deviceSystemVersion;
    }

    public void setMCC(String MCC) {
        this.MCC = MCC;
    }

    public void setSIM_ID(String SIM_ID) {
        this.SIM_ID = SIM_ID;
    }

    /**
     * A call with a primitive argument binds to this overload and autoboxes the value. A call that
     * passes null or a Boolean variable binds to the Boolean overload below, and that overload is
     * the only setter that can put null back into the field.
     */
    public void setMultitaskingSupported(boolean multitaskingSupported) {
        MultitaskingSupported = multitaskingSupported;
    }

    public void setMultitaskingSupported(Boolean multitaskingSupported) {
        MultitaskingSupported = multitaskingSupported;
    }

    public void setLocationAreaCode(String locationAreaCode) {
        LocationAreaCode = locationAreaCode;
    }

    public void setOS_ID(String OS_ID) {
        this.OS_ID = OS_ID;
    }

    public void setScreenSize(String screenSize) {
        ScreenSize = screenSize;
    }

    public void setCellTowerId(String cellTowerId) {
        CellTowerId = cellTowerId;
    }

    public void setCompromised(Integer Compromised) {
        this.Compromised = Compromised;
    }

    public void setEmulator(Integer Emulator) {
        this.Emulator = Emulator;
    }

    @Override
    public String toString() {
        // Fields print in an order of their own, not in declaration order. Strings and most
        // numbers are wrapped in single quotes, so a null HardwareID shows as HardwareID='null'
        // and Emulator 1 as Emulator='1'. MultitaskingSupported, GeoLocationInfo and
        // WiFiNetworksData are printed without quotes.
        return "RsaCollectionDto{" +
                "TIMESTAMP='" + TIMESTAMP + '\'' +
                ", HardwareID='" + HardwareID + '\'' +
                ", SIM_ID='" + SIM_ID + '\'' +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                ", GeoLocationInfo=" + Arrays.toString(GeoLocationInfo) +
                ", DeviceModel='" + DeviceModel + '\'' +
                ", MultitaskingSupported=" + MultitaskingSupported +
                ", DeviceName='" + DeviceName + '\'' +
                ", DeviceSystemName='" + DeviceSystemName + '\'' +
                ", DeviceSystemVersion='" + DeviceSystemVersion + '\'' +
                ", Languages='" + Languages + '\'' +
                ", WiFiMacAddress='" + WiFiMacAddress + '\'' +
                ", WiFiNetworksData=" + WiFiNetworksData +
                ", CellTowerId='" + CellTowerId + '\'' +
                ", LocationAreaCode='" + LocationAreaCode + '\'' +
                ", RSA_ApplicationKey='" + RSA_ApplicationKey + '\'' +
                ", MCC='" + MCC + '\'' +
                ", MNC='" + MNC + '\'' +
                ", OS_ID='" + OS_ID + '\'' +
                ", SDK_VERSION='" + SDK_VERSION + '\'' +
                ", Compromised='" + Compromised + '\'' +
                ", Emulator='" + Emulator + '\'' +
                '}';
    }


    /**
     * One location reading. Longitude and Latitude are kept as text, the accuracy, altitude and
     * status values are Integers, and the reading time is a Long, so no numeric conversion happens
     * here. All fields start null.
     */
    static public class GeoLocationInfo {
        public String Longitude;
        public String Latitude;
        public Integer HorizontalAccuracy;
        public Integer Altitude;
        public Integer AltitudeAccuracy;
        public Long Timestamp;
        public Integer Status;


        public Integer getAltitude() {
            return Altitude;
        }

        public Integer getAltitudeAccuracy() {
            return AltitudeAccuracy;
        }

        public Integer getHorizontalAccuracy() {
            return HorizontalAccuracy;
        }

        public String getLatitude() {
            return Latitude;
        }

        public String getLongitude() {
            return Longitude;
        }

        public Integer getStatus() {
            return Status;
        }

        public Long getTimestamp() {
            return Timestamp;
        }

        public void setAltitude(Integer altitude) {
            Altitude = altitude;
        }

        public void setAltitudeAccuracy(Integer altitudeAccuracy) {
            AltitudeAccuracy = altitudeAccuracy;
        }

        public void setHorizontalAccuracy(Integer horizontalAccuracy) {
            HorizontalAccuracy = horizontalAccuracy;
        }

        public void setLatitude(String latitude) {
            Latitude = latitude;
        }

        public void setLongitude(String longitude) {
            Longitude = longitude;
        }

        public void setStatus(Integer status) {
            Status = status;
        }

        public void setTimestamp(Long timestamp) {
            Timestamp = timestamp;
        }

        @Override
        public String toString() {
            // Every value, numbers included, goes inside single quotes, so an Altitude of 12
            // prints as Altitude='12' and a null one as Altitude='null'.
            return "GeoLocationInfo{" +
                    "Longitude='" + Longitude + '\'' +
                    ", Latitude='" + Latitude + '\'' +
                    ", HorizontalAccuracy='" + HorizontalAccuracy + '\'' +
                    ", Altitude='" + Altitude + '\'' +
                    ", AltitudeAccuracy='" + AltitudeAccuracy + '\'' +
                    ", Timestamp='" + Timestamp + '\'' +
                    ", Status='" + Status + '\'' +
                    '}';
        }
    }

    /**
     * The single record the outer WiFiNetworksData field points to. SignalStrength is its only
     * numeric field, and all four fields stay null until set.
     */
    static public class WiFiNetworksData {
        public Integer SignalStrength;
        public String Channel;
        public String BBSID;
        public String SSID;

        public String getBBSID() {
            return BBSID;
        }

        public String getChannel() {
            return Channel;
        }

        public Integer getSignalStrength() {
            return SignalStrength;
        }

        public String getSSID() {
            return SSID;
        }

        public void setBBSID(String BBSID) {
            this.BBSID = BBSID;
        }

        public void setChannel(String channel) {
            Channel = channel;
        }

        public void setSignalStrength(Integer signalStrength) {
            SignalStrength = signalStrength;
        }

        public void setSSID(String SSID) {
            this.SSID = SSID;
        }

        @Override
        public String toString() {
            // Unlike the GeoLocationInfo output, SignalStrength is printed without quotes while
            // the three strings are quoted, so an unset strength shows as SignalStrength=null.
            return "WiFiNetworksData{" +
                    "SignalStrength=" + SignalStrength +
                    ", Channel='" + Channel + '\'' +
                    ", BBSID='" + BBSID + '\'' +
                    ", SSID='" + SSID + '\'' +
                    '}';
        }
    }

}
