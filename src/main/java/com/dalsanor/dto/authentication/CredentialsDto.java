package com.dalsanor.dto.authentication;

/**
 * User name and password of a login request.
 */
public class CredentialsDto {

   public String username;

   public String password;

   public CredentialsDto(String username, String password) {
      this.username = username;
      this.password = password;
   }

   @Override
   public String toString() {
      return "CredentialsDto{username='" + username + "'}";
   }
}
