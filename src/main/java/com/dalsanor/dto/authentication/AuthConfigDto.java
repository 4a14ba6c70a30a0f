package com.dalsanor.dto.authentication;

import com.google.gson.annotations.SerializedName;

/**
 * Class used to map backend authentication configuration
 */
public final class AuthConfigDto {

   /**
    * Enumeration associated with supported identity providers
    */
   public enum IdentityProvider {
      TVG,
      OKTA,
      UNKNOWN
   }

   /**
    * The JSON key is "idp". The field keeps its UNKNOWN default only when that key is absent from
    * the payload.
    */
   @SerializedName("idp")
   public IdentityProvider identityProvider = IdentityProvider.UNKNOWN;

   public IdentityProvider getIdentityProvider() {
      return identityProvider;
   }

   public void setIdentityProvider(IdentityProvider identityProvider) {
      this.identityProvider = identityProvider;
   }
}
