package com.dalsanor.dto.authentication;

/**
 * Status of the multi-factor challenge, sent along with a login request.
 */
public class MfaStatusDto {

   public String status;

   public MfaStatusDto(String status) {
      this.status = status;
   }

   public String getStatus() {
      return status;
   }

   @Override
   public String toString() {
      return "MfaStatusDto{status='" + status + "'}";
   }
}
