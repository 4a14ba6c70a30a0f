/*
 * Holds the RSA session identifiers sent in the login request's security details: device token
 * cookie, session id, event id and a JWT. Every field is public and may be null; the no-argument
 * constructor leaves all four null.
 */
package com.dalsanor.dto.authentication;

public class RsaSessionDto {
   public String deviceTokenCookie;
   public String sessionId;
   public String eventId;
   public String jwt;

   public RsaSessionDto() {
   }

   public String getDeviceTokenCookie() {
      return deviceTokenCookie;
   }

   public String getEventId() {
      return eventId;
   }

   public String getJwt() {
      return jwt;
   }

   public String getSessionId() {
      return sessionId;
   }

   public void setDeviceTokenCookie(String deviceTokenCookie) {
      this.deviceTokenCookie = deviceTokenCookie;
   }

   public void setEventId(String eventId) {
      this.eventId = eventId;
   }

   public void setJwt(String jwt) {
      this.jwt = jwt;
   }

   public void setSessionId(String sessionId) {
      this.sessionId = sessionId;
   }

   @Override
   public String toString() {
      return "RsaSessionDto{" +
            "deviceTokenCookie='" + deviceTokenCookie + '\'' +
            ", sessionId='" + sessionId + '\'' +
            ", eventId='" + eventId + '\'' +
            ", jwt='" + jwt + '\'' +
            '}';
   }

   /**
    * Sets three of the four values; jwt is not a parameter and stays null until setJwt is called.
    */
   public RsaSessionDto(String deviceTokenCookie, String sessionId, String eventId) {
      this.deviceTokenCookie = deviceTokenCookie;
      this.sessionId = sessionId;
      this.eventId = eventId;
   }
}
