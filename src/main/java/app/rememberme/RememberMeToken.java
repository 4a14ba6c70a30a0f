/*
 * Output of loadRememberMeToken: the hex key and its RSA-encrypted hex form.
 */
package app.rememberme;

public class RememberMeToken {
	public String key;
	public String encryptedSecret;
}
