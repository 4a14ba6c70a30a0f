/*
 * Copies device data gathered in an RsaCollectionDto into the nested shape DeviceSpecific then
 * MobileDevice, whose JSON keys "DeviceSpecific" and "MobileDevice" come from @SerializedName. The
 * constructor is the only code that reads the collection. It creates one MobileDevice, attaches
 * it, then fills it field by field, adding a flag beside the compromised and emulator values that
 * says whether each was present. Every MobileDevice field is a nullable wrapper or object, so a
 * value the collection lacks stays null. JHLoginRequestDto places the result in its security
 * details.
 */
package com.dalsanor.dto.authentication;

import com.google.gson.annotations.SerializedName;
import com.dalsanor.dto.thirdparty.RsaCollectionDto;

public class RsaDeviceDto {

   /**
    * Initialised at declaration, so the wrapper exists before the constructor body runs and can
    * receive the MobileDevice there.
    */
   @SerializedName("DeviceSpecific")
   public DeviceSpecific deviceSpecific = new DeviceSpecific();

   /**
    * rsaCollection must be non-null; its getters are called directly, so a null argument throws
    * NullPointerException.
    */
   public RsaDeviceDto(RsaCollectionDto rsaCollection) {
      //primarily for mobile
      MobileDevice device = new MobileDevice();
      // Attaching before filling works because deviceSpecific holds a reference to the same
      // object, so the assignments that follow are visible through it.
      deviceSpecific.setMobileDevice(device);

      device.compromisedField = rsaCollection.getCompromised();
      // The Specified flag mirrors presence: a compromised value of 0 gives 0 and true, while a
      // missing one gives null and false. The emulator pair below follows the same rule.
      device.compromisedFieldSpecified = rsaCollection.getCompromised() != null;
      device.deviceModelField = rsaCollection.getDeviceModel();
      device.deviceMultiTaskingSupportedField = rsaCollection.isMultitaskingSupported();
      device.deviceNameField = rsaCollection.getDeviceName();
      device.deviceSystemNameField = rsaCollection.getDeviceSystemName();
      device.deviceSystemVersionField = rsaCollection.getDeviceSystemVersion();
      device.emulatorField = rsaCollection.getEmulator();
      device.emulatorFieldSpecified = rsaCollection.getEmulator() != null;
      device.hardwareIdField = rsaCollection.getHardwareID();
      device.languagesField = rsaCollection.getLanguages();
      device.osIdField = rsaCollection.getOS_ID();
      device.rsaApplicationkeyField = rsaCollection.getRSA_ApplicationKey();
      device.screenSizeField = rsaCollection.getScreenSize();
      device.wiFiNetworksDataField = rsaCollection.getWiFiNetworksData();
      // Only the first geolocation entry is sent; with three entries, index 0 is kept and the
      // other two are ignored. A null or empty array leaves geolocationField null instead of
      // throwing.
      if(rsaCollection.getGeoLocationInfo() != null && rsaCollection.getGeoLocationInfo().length > 0) {
         device.geolocationField = rsaCollection.getGeoLocationInfo()[0];
      }
   }

   public DeviceSpecific getDeviceSpecific() {
      return deviceSpecific;
   }

   /**
    * Replaces the wrapper as a whole, so the MobileDevice filled in by the constructor is no
    * longer reachable through this object unless the new wrapper holds it.
    */
   public void setDeviceSpecific(DeviceSpecific deviceSpecific) {
      this.deviceSpecific = deviceSpecific;
   }

   /**
    * Prints the nested wrapper through DeviceSpecific.toString and MobileDevice.toString, so the
    * output shows every device field.
    */
   @Override
   public String toString() {
      return "RsaDeviceDto{" +
            "deviceSpecific=" + deviceSpecific +
            '}';
   }



   /**
    * Non-static inner class, so each instance is tied to an enclosing RsaDeviceDto; the field
    * initializer above supplies that instance. mobileDevice is null until set.
    */
   public class DeviceSpecific {
      @SerializedName("MobileDevice")
      public MobileDevice mobileDevice;

      public MobileDevice getMobileDevice() {
         return mobileDevice;
      }

      public void setMobileDevice(MobileDevice mobileDevice) {
         this.mobileDevice = mobileDevice;
      }

      @Override
      public String toString() {
         return "DeviceSpecific{" +
               "mobileDevice=" + mobileDevice +
               '}';
      }
   }

   /**
    * Static nested class holding the flat device values, so it can be created on its own without
    * an RsaDeviceDto. Every field is public and also reachable through a getter and setter pair.
    */
   public static class MobileDevice {
      public Integer compromisedField;
      public Boolean compromisedFieldSpecified;
      public String deviceModelField;
      public Boolean deviceMultiTaskingSupportedField;
      public String deviceNameField;
      public String deviceSystemNameField;
      public Integer deviceSystemVersionField;
      public Integer emulatorField;
      public Boolean emulatorFieldSpecified;
      public RsaCollectionDto.GeoLocationInfo geolocationField;
      public String hardwareIdField;
      public String languagesField;
      public String osIdField;
      public String rsaApplicationkeyField;
      public String screenSizeField;
      public RsaCollectionDto.WiFiNetworksData wiFiNetworksDataField;

      public Integer getCompromisedField() {
         return compromisedField;
      }

      public Boolean getCompromisedFieldSpecified() {
         return compromisedFieldSpecified;
      }

      public String getDeviceModelField() {
         return deviceModelField;
      }

      public Boolean getDeviceMultiTaskingSupportedField() {
         return deviceMultiTaskingSupportedField;
      }

      public String getDeviceNameField() {
         return deviceNameField;
      }

      public String getDeviceSystemNameField() {
         return deviceSystemNameField;
      }

      public Integer getDeviceSystemVersionField() {
         return deviceSystemVersionField;
      }

      public Integer getEmulatorField() {
         return emulatorField;
      }

      public Boolean getEmulatorFieldSpecified() {
         return emulatorFieldSpecified;
      }

      public RsaCollectionDto.GeoLocationInfo getGeolocationField() {
         return geolocationField;
      }

      public String getHardwareIdField() {
         return hardwareIdField;
      }

      public String getLanguagesField() {
         return languagesField;
      }

      public String getOsIdField() {
         return osIdField;
      }

      public String getRsaApplicationkeyField() {
         return rsaApplicationkeyField;
      }

      public String getScreenSizeField() {
         return screenSizeField;
      }

      public RsaCollectionDto.WiFiNetworksData getWiFiNetworksDataField() {
         return wiFiNetworksDataField;
      }

      public void setCompromisedField(Integer compromisedField) {
         this.compromisedField = compromisedField;
      }

      public void setCompromisedFieldSpecified(Boolean compromisedFieldSpecified) {
         this.compromisedFieldSpecified = compromisedFieldSpecified;
      }

      public void setDeviceModelField(String deviceModelField) {
         this.deviceModelField = deviceModelField;
      }

      public void setDeviceMultiTaskingSupportedField(Boolean deviceMultiTaskingSupportedField) {
         this.deviceMultiTaskingSupportedField = deviceMultiTaskingSupportedField;
      }

      public void setDeviceNameField(String deviceNameField) {
         this.deviceNameField = deviceNameField;
      }

      public void setDeviceSystemNameField(String deviceSystemNameField) {
         this.deviceSystemNameField = deviceSystemNameField;
      }

      public void setDeviceSystemVersionField(Integer deviceSystemVersionField) {
         this.deviceSystemVersionField = deviceSystemVersionField;
      }

      public void setEmulatorField(Integer emulatorField) {
         this.emulatorField = emulatorField;
      }

      public void setEmulatorFieldSpecified(Boolean emulatorFieldSpecified) {
         this.emulatorFieldSpecified = emulatorFieldSpecified;
      }

      public void setGeolocationField(RsaCollectionDto.GeoLocationInfo geolocationField) {
         this.geolocationField = geolocationField;
      }

      public void setHardwareIdField(String hardwareIdField) {
         this.hardwareIdField = hardwareIdField;
      }

      public void setLanguagesField(String languagesField) {
         this.languagesField = languagesField;
      }

      public void setOsIdField(String osIdField) {
         this.osIdField = osIdField;
      }

      public void setRsaApplicationkeyField(String rsaApplicationkeyField) {
         this.rsaApplicationkeyField = rsaApplicationkeyField;
      }

      public void setScreenSizeField(String screenSizeField) {
         this.screenSizeField = screenSizeField;
      }

      public void setWiFiNetworksDataField(RsaCollectionDto.WiFiNetworksData wiFiNetworksDataField) {
         this.wiFiNetworksDataField = wiFiNetworksDataField;
      }

      @Override
      public String toString() {
         // String values and deviceSystemVersionField are wrapped in single quotes, so a missing
         // one prints as 'null'.
         return "MobileDevice{" +
               "compromisedField=" + compromisedField +
               ", compromisedFieldSpecified=" + compromisedFieldSpecified +
               ", deviceModelField='" + deviceModelField + '\'' +
               ", deviceMultiTaskingSupportedField=" + deviceMultiTaskingSupportedField +
               ", deviceNameField='" + deviceNameField + '\'' +
               ", deviceSystemNameField='" + deviceSystemNameField + '\'' +
               ", deviceSystemVersionField='" + deviceSystemVersionField + '\'' +
               ", emulatorField=" + emulatorField +
               ", emulatorFieldSpecified=" + emulatorFieldSpecified +
               ", geolocationField=" + geolocationField +
               ", hardwareIdField='" + hardwareIdField + '\'' +
               ", languagesField='" + languagesField + '\'' +
               ", osIdField='" + osIdField + '\'' +
               ", rsaApplicationkeyField='" + rsaApplicationkeyField + '\'' +
               ", screenSizeField='" + screenSizeField + '\'' +
               ", wiFiNetworksDataField=" + wiFiNetworksDataField +
               '}';
      }
   }
}
