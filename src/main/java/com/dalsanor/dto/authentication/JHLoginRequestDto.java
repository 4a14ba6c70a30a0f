/*
 * Holds the login request: credentials, security details and MFA status, with authMode starting as
 * MANUAL. The four-argument constructor fills in the credentials and a new SecurityDetails holding
 * an RsaDeviceDto built from the collected device data plus the given session. setPublicKey then
 * adds a key to that same SecurityDetails. Calling setSecurityDetails afterwards replaces the
 * whole object and drops any key or RSA data set before it.
 */
package com.dalsanor.dto.authentication;

import com.dalsanor.dto.thirdparty.RsaCollectionDto;

/**
 * Class used to build the user login request sent to the backend
 */
public class JHLoginRequestDto {

   public CredentialsDto credentials;
   public SecurityDetails securityDetails;
   public MfaStatusDto mfaStatus;
   public String authMode = "MANUAL";

   public JHLoginRequestDto() {
      //defaults
   }

   public String getAuthMode() {
      return authMode;
   }

   public CredentialsDto getCredentials() {
      return credentials;
   }

   public MfaStatusDto getMfaStatus() {
      return mfaStatus;
   }

   public SecurityDetails getSecurityDetails() {
      return securityDetails;
   }

   public void setAuthMode(String authMode) {
      this.authMode = authMode;
   }

   public void setCredentials(CredentialsDto credentials) {
      this.credentials = credentials;
   }

   public void setMfaStatus(MfaStatusDto mfaStatus) {
      this.mfaStatus = mfaStatus;
   }

   /**
    * Creates SecurityDetails on demand, so a key can also be set on a request built with the
    * no-argument constructor; when the object already exists, only publicKey changes and
    * rsaSession and rsaDevice are kept.
    */
   public void setPublicKey(String publicKey) {
      if(securityDetails == null) {
         securityDetails = new SecurityDetails();
      }
      securityDetails.publicKey = publicKey;
   }

   public void setSecurityDetails(SecurityDetails securityDetails) {
      this.securityDetails = securityDetails;
   }

   @Override
   public String toString() {
      return "JHLoginRequestDto{" +
            "credentials=" + credentials +
            ", securityDetails=" + securityDetails +
            ", mfaStatus=" + mfaStatus +
            '}';
   }

   /**
    * rsaCollection must not be null, because RsaDeviceDto reads it at once; rsaSession is stored
    * as given and may be null. mfaStatus stays null and authMode stays MANUAL.
    */
   public JHLoginRequestDto(String username, String password, RsaCollectionDto rsaCollection, RsaSessionDto rsaSession) {
      this.credentials = new CredentialsDto(username, password);
      this.securityDetails = new SecurityDetails();
      this.securityDetails.rsaDevice = new RsaDeviceDto(rsaCollection);
      this.securityDetails.rsaSession = rsaSession;
   }

   /**
    * Non-static inner class, so each new instance needs an enclosing JHLoginRequestDto, as in the
    * outer.new SecurityDetails() form.
    */
   public class SecurityDetails {
      public String publicKey;
      public RsaSessionDto rsaSession;
      public RsaDeviceDto rsaDevice;
   }
}
