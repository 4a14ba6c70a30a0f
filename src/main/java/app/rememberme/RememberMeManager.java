/*
 * Keeps a remember-me record in an app-private file, named by a string resource, as a
 * Java-serialized RememberMeFileData. saveRememberMe creates a random UUID and derives a
 * 32-hex-character key from it. It also generates an RSA key pair, encrypts the private key with
 * AES under a PBKDF2-derived key, writes the record, and hands back the key and public key through
 * RememberMeKeys. loadRememberMeToken reads the same file and rebuilds the key from the stored
 * UUID halves. It then decrypts the private key and returns the key plus its RSA encryption under
 * that private key, so it only yields data after a save.
 */
package app.rememberme;

import android.content.Context;
import android.content.res.Resources;

import com.dalsanor.rememberme.RememberMeFileData;
import com.dalsanor.vitalitytoday.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class RememberMeManager {
    /**
     * Salt and password feed PBKDF2 in both save and load; if either changes, files written
     * earlier no longer decrypt, and load then leaves encryptedSecret null.
     */
    public static byte[] salt = "vitality.rememberme.salt".getBytes();
    static public char[] password = "vitality.rememberme.key".toCharArray();

    public static boolean isRememberMeEnabled(Context context) {
        File file = context.getFileStreamPath(context.getResources().getString(R.string.remember_me_info));
        boolean rememberMe = false;
        if (file.exists()) {
            try {
                FileInputStream fis = context.getApplicationContext().openFileInput(context.getResources().getString(R.string.remember_me_info));
                // The buffer is sized from the file length, and the whole file is taken to be one
                // serialized object.
                byte[] bytes = new byte[(int) file.length()];
                fis.read(bytes);

                ByteArrayInputStream byteIs = new ByteArrayInputStream(bytes);
                ObjectInput inputStream = new ObjectInputStream(byteIs);
                RememberMeFileData data = (RememberMeFileData) inputStream.readObject();
                // Stays false when the file is missing or any of the caught read or
                // deserialization errors occurs.
                rememberMe = data.rememberMeEnabled;
                fis.close();
                inputStream.close();
                byteIs.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return rememberMe;
    }

    public static byte[] encryptAes(byte[] key, byte[] raw) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        // The bare "AES" transformation takes the provider's default mode and padding; decryptAes
        // uses the same string so the two match.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(raw);
    }

    public static void saveRememberMe(boolean rememberMe, Context context, RememberMeKeys rememberMeKeys) {
        File file = context.getFileStreamPath(context.getResources().getString(R.string.remember_me_info));
        // The old file is deleted first, so disabling or a failed write leaves no record and
        // isRememberMeEnabled returns false.
        if (file.exists()) {
            file.delete();
        }
        if (rememberMe && rememberMeKeys != null) {
            RememberMeFileData rememberMeFileData = new RememberMeFileData();

            UUID uuid = UUID.randomUUID();

            // Each UUID half becomes 8 big-endian bytes, the ByteBuffer default.
            byte[] uuidUpper = ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(uuid.getMostSignificantBits()).array();
            byte[] uuidLower = ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(uuid.getLeastSignificantBits()).array();
            byte[] xored = new byte[uuidLower.length + uuidUpper.length];


            byte[]  secretString = "android_id".getBytes();

            // The unmodified lower half is captured here, before the loop below XORs uuidLower in
            // place, so the file stores the raw UUID and load repeats the XOR itself.
            long vv = ByteBuffer.wrap(uuidLower).getLong();
            rememberMeFileData.uuidMostSigByts = ByteBuffer.wrap(uuidUpper).getLong();
            rememberMeFileData.uuidLeastSigBytes = vv;


            // secretString is 10 bytes and uuidLower is 8, so only the first 8 bytes are XORed.
            for (int i = 0; i < uuidLower.length && i < secretString.length; i++) {
                uuidLower[i] = (byte) (uuidLower[i] ^ secretString[i]);
            }

            // The result is 16 bytes, the XORed lower half followed by the upper half, which toHex
            // turns into 32 hex characters.
            for (int i = 0; i < uuidLower.length; i++) {
                xored[i] = uuidLower[i];
            }
            for (int j = 0; j < uuidUpper.length; j++) {
                xored[uuidLower.length + j] = uuidUpper[j];
            }

            rememberMeKeys.key = toHex(xored);


            KeyPairGenerator kpg = null;
            try {
                kpg = KeyPairGenerator.getInstance("RSA");
                // A 2048-bit RSA key pair; the private key stays in the file, and the hex public
                // key goes back to the caller.
                kpg.initialize(2048);
                KeyPair kp = kpg.generateKeyPair();


                rememberMeFileData.priv = kp.getPrivate().getEncoded();
                rememberMeKeys.publicKey = toHex(kp.getPublic().getEncoded());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            rememberMeFileData.rememberMeEnabled = rememberMe;


            ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
            try {
                SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

                // 1000 PBKDF2 iterations with a 256-bit output give a 32-byte AES key;
                // loadRememberMeToken derives the same key with identical parameters.
                KeySpec spec2 = new PBEKeySpec(password, salt, 1000, 256);
                SecretKey tmp = factory.generateSecret(spec2);

                // The plain private key is replaced by its AES ciphertext before serialization, so
                // only the encrypted form reaches the file.
                rememberMeFileData.priv = encryptAes(tmp.getEncoded(), rememberMeFileData.priv);

                FileOutputStream fos = context.getApplicationContext().openFileOutput(context.getResources().getString(R.string.remember_me_info), Context.MODE_PRIVATE);
                // The record is serialized into memory first and then written to the MODE_PRIVATE
                // file in one write.
                ObjectOutput out = new ObjectOutputStream(byteOs);
                out.writeObject(rememberMeFileData);
                fos.write(byteOs.toByteArray());
                fos.close();
                out.close();
                byteOs.close();


            } catch (IOException e) {
                // Failures are not reported to the caller; since the old file is already gone, the
                // record is simply absent.
                e.getMessage();
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (rememberMeKeys != null) {
            // When remember-me is off, the caller's key fields are cleared to match the deleted
            // file.
            rememberMeKeys.publicKey = null;
            rememberMeKeys.key = null;
        }
    }


    public static void loadRememberMeToken(Context context, RememberMeToken rememberMeToken) {
        if (rememberMeToken == null) {
            return;
        }

        // Both outputs are reset first, so any failure below leaves the caller with nulls rather
        // than stale values.
        rememberMeToken.encryptedSecret = null;
        rememberMeToken.key = null;

        File file = context.getFileStreamPath(context.getResources().getString(R.string.remember_me_info));

        if (file.exists()) {
            try {
                FileInputStream fis = context.getApplicationContext().openFileInput(context.getResources().getString(R.string.remember_me_info));
                byte[] bytes = new byte[(int) file.length()];
                fis.read(bytes);
                ByteArrayInputStream byteIs = new ByteArrayInputStream(bytes);
                fis.close();
                ObjectInput inputStream = new ObjectInputStream(byteIs);
                RememberMeFileData data = (RememberMeFileData) inputStream.readObject();

                inputStream.close();

                // Repeats saveRememberMe's derivation step for step on the stored UUID halves, so
                // the result equals the key that save returned; both copies must change together.
                byte[] uuidUpper = ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(data.uuidMostSigByts).array();
                byte[] uuidLower = ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(data.uuidLeastSigBytes).array();
                byte[] xored = new byte[uuidLower.length + uuidUpper.length];

                byte[] secretString = "android_id".getBytes();

                for (int i = 0; i < uuidLower.length && i < secretString.length; i++) {
                    uuidLower[i] = (byte) (uuidLower[i] ^ secretString[i]);
                }

                for (int i = 0; i < uuidLower.length; i++) {
                    xored[i] = uuidLower[i];
                }
                for (int j = 0; j < uuidUpper.length; j++) {
                    xored[uuidLower.length + j] = uuidUpper[j];
                }


                rememberMeToken.key = toHex(xored);


                try {
                    SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

                    KeySpec spec2 = new PBEKeySpec(password, salt, 1000, 256);
                    SecretKey tmp = factory.generateSecret(spec2);

                    // decryptAes returns null on bad padding; the key spec below then fails, the
                    // inner catch swallows it, and encryptedSecret stays null while key stays set.
                    data.priv = decryptAes(tmp.getEncoded(), data.priv);


                    PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(data.priv);
                    KeyFactory kf = KeyFactory.getInstance("RSA");
                    PrivateKey privk = kf.generatePrivate(spec);

                    // Encrypting with the private key under PKCS#1 padding gives, for a 2048-bit
                    // key, 256 bytes (512 hex characters); the 32-byte key text fits within the
                    // padding limit.
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, privk);

                    byte[] cipherData = cipher.doFinal(rememberMeToken.key.getBytes());
                    rememberMeToken.encryptedSecret = toHex(cipherData);
                } catch (Exception e) {
                    e.getMessage();
                }


            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Each byte is masked to 0..255 and 256 is added, giving three hex digits that start with 1;
     * dropping that digit keeps a zero-padded pair. Example: 0x0A gives 266, "10a", "0a"; -1 gives
     * 511, "1ff", "ff".
     */
    static public String toHex(byte[] buf) {
        String res = "";
        for (byte aBuf : buf) {
            res = res + Integer.toString(256 + (0xFF & aBuf), 16).substring(1);
        }
        return res;
    }

    /**
     * Returns null instead of throwing when padding does not match, as happens when the derived
     * key differs from the one used to encrypt.
     */
    public static byte[] decryptAes(byte[] key, byte[] cipher) throws InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher1 = Cipher.getInstance("AES");
        cipher1.init(Cipher.DECRYPT_MODE, skeySpec);
        try {
            return cipher1.doFinal(cipher);
        } catch (BadPaddingException e) {
            return null;
        }
    }
}
