/*
 * Turns the caller's request fields into a lowercase hex signature. computeRequestHash reads two
 * string resources and a raw resource, and turns the raw bytes into a key string through readAll
 * and md5Hex. hmacSha256 and toHex then produce the digest. Any exception in that chain leaves the
 * returned value as an empty string.
 */
package app.common;

import android.content.Context;

import com.dalsanor.Application;
import com.dalsanor.vitalitytoday.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashUtils {

    // HMAC-SHA256 of the client credentials and request fields, keyed with the MD5 of the bundled certificate
    public static String computeRequestHash(String name, String surname, String birthDate, String language, String gender) {

        final Context context = Application.getAppContext();

        String clientId  = context.getString(R.string.hash_client_id);
        String secret = context.getString(R.string.hash_client_secret);

        // Fields are joined with no separator in exactly this order; changing the order or any
        // field's text changes the resulting hash.
        final String salt = clientId +
                secret +
                name +
                surname +
                birthDate +
                language +
                gender;

        // Stays empty if reading, digesting or keying throws, and that empty string is what the
        // caller receives.
        String hash = "";
        InputStream inputStream = context.getResources().openRawResource(R.raw.certificate_2021);

        try {
            String key;
            byte[] salt_array = readAll(inputStream);
            // The hex text of the digest, not its raw bytes, becomes the key; hmacSha256 takes its
            // UTF-8 bytes.
            key = md5Hex(salt_array);
            // The joined fields are passed as hmacSha256's input, which is the message, and the
            // digest hex is passed as its salt parameter, which it uses as the key.
            hash = HashUtils.hmacSha256(salt, key);
        } catch (Exception e1) {
            String errorHash = e1.getMessage();
        } finally {
            try {
                // The stream is closed whether or not hashing succeeded.
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        return hash;
    }


    /**
     * Each byte is masked to 0–255 and padded to two lowercase hex digits, so 0x0A gives "0a" and
     * -1 gives "ff"; the output is twice the input length.
     */
    public static String toHex(byte[] input) {
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < input.length; i++) {
            String hex = Integer.toHexString(0xff & input[i]);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    public static String hmacSha256(String input, String salt) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        Mac hmacMd5;

        hmacMd5 = Mac.getInstance("HmacSHA256");
        // The salt argument's UTF-8 bytes form the key, and input's UTF-8 bytes are the message.
        SecretKeySpec secretKey = new SecretKeySpec(salt.getBytes("UTF-8"), "HmacSHA256");
        hmacMd5.init(secretKey);
        final byte[] macResult = hmacMd5.doFinal(input.getBytes("UTF-8"));
        String hash = toHex(macResult);

        String inputLog = "input = " + input;
        String saltLog = "salt = " + salt;
        String hashLog = "hash = " + hash;

        return hash;
    }

    public static String md5Hex(byte[] salt) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(salt, 0, salt.length);
            // Signum 1 makes the digest bytes a non-negative number, which is then printed in base
            // 16.
            BigInteger i = new BigInteger(1,md.digest());
            return i.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] readAll(InputStream input) throws IOException {
        int len;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1; the stream is left open for the caller
        // to close.
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
        return output.toByteArray();
    }

}
