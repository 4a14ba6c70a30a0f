/*
 * Produces the string used as the database encryption key by signing the device's instance ID with
 * an RSA private key held in the Android key store. getEncryptionKey asks getPrivateKey for the
 * key, which loads it under a fixed alias or, when it is absent or unreadable, has
 * createPrivateKey generate one and store it with a self-signed certificate. Any exception along
 * the way makes getEncryptionKey return the fixed fallback constant instead.
 */
package app.security;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;
import com.dalsanor.vitalitytoday.R;

import org.spongycastle.x509.X509V3CertificateGenerator;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

import java.security.cert.CertificateEncodingException;

public class EncryptionKeyProvider {

    private final static String SIGN_ALG = "SHA256withRSA";
    private final static String CERTIFICATE_SIGN_ALG = "SHA256WithRSA";
    private final static String ANDROID_KEY_STORE = "AndroidKeyStore";
    private final static String KEY_ALIAS = "db_encryption_private_key";
    // fallback returned when the key cannot be derived
    private final static String ENCRYPTION_KEY = "dummy_encryption_key_3";

    public static EncryptionKeyProvider instance = new EncryptionKeyProvider();

    public static EncryptionKeyProvider getInstance() {
        return instance;
    }

    public final PrivateKey getPrivateKey(Context context) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, SignatureException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The Android key store takes a null load parameter and needs no password.
        keyStore.load(null);
        PrivateKey key = null;
        try {
            key = (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
        } catch (UnrecoverableEntryException e) {
            e.getMessage();
        }
        // An unreadable entry leaves key null and is replaced by a freshly generated one, which
        // produces different signatures from the old key.
        return key == null ? createPrivateKey(context, keyStore) : key;
    }

    public String getEncryptionKey(Context context) {
        try {
            PrivateKey privateKey = getPrivateKey(context);
            String instanceId = InstanceID.getInstance(context).getId();
            // SHA256withRSA signing is deterministic, so the same key and instance ID give the
            // same bytes on every call. The signature is as long as the key modulus: 2048 bits
            // gives 256 bytes.
            byte[] sign = sign(privateKey, instanceId.getBytes());
            // The signature bytes become a String through the platform default charset; the key,
            // the instance ID, the algorithm and this decoding must all stay the same for later
            // calls to return the same string.
            return new String(sign);
        } catch (Exception e) {
            e.getMessage();
        }
        return ENCRYPTION_KEY;
    }

    public final PrivateKey createPrivateKey(Context context, KeyStore keyStore) throws InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, SignatureException, CertificateEncodingException {
        // The pair is generated in software and then imported into the key store by setKeyEntry
        // below.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");

        kpg.initialize(2048, new SecureRandom());
        KeyPair kp = kpg.generateKeyPair();
        Calendar notBefore = Calendar.getInstance();
        Calendar notAfter = Calendar.getInstance();
        // The certificate is valid for one month from the moment the key is created.
        notAfter.add(Calendar.MONTH, 1);
        // self-signed certificate stored with the private key
        X509V3CertificateGenerator certificateGenerator = new X509V3CertificateGenerator();
        X500Principal principal = new X500Principal("CN=" + context.getString(R.string.app_name));
        certificateGenerator.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        certificateGenerator.setSubjectDN(principal);
        certificateGenerator.setIssuerDN(principal);
        certificateGenerator.setNotBefore(notBefore.getTime());
        certificateGenerator.setNotAfter(notAfter.getTime());
        certificateGenerator.setPublicKey(kp.getPublic());
        certificateGenerator.setSignatureAlgorithm(CERTIFICATE_SIGN_ALG);
        // setKeyEntry requires a certificate chain for a private key; one self-signed certificate,
        // with the same principal as subject and issuer, fills it.
        Certificate[] chain = new Certificate[1];
        chain[0] = certificateGenerator.generate(kp.getPrivate());

        // Stored without a password, matching the null password passed to getKey when it is read
        // back.
        keyStore.setKeyEntry(KEY_ALIAS, kp.getPrivate(), null, chain);
        return kp.getPrivate();
    }

    public final byte[] sign(PrivateKey key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
        Signature sig = Signature.getInstance(SIGN_ALG);
        sig.initSign(key);
        sig.update(data);
        return sig.sign();
    }

}
