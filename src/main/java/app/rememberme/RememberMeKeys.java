/*
 * Receives the hex key and hex public key from saveRememberMe.
 */
package app.rememberme;

public class RememberMeKeys {
	public String key;
	public String publicKey; // public key

}
