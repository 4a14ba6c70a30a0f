// Stands in for SpongyCastle's X509V3CertificateGenerator under its shrunk name; hands on to the served one.
package h.b.h;

import org.spongycastle.x509.X509V3CertificateGenerator;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

@SuppressWarnings("deprecation")
public class b_2 {
    private final X509V3CertificateGenerator real = new X509V3CertificateGenerator();

    // setSerialNumber
    public void a(BigInteger serialNumber) {
        real.setSerialNumber(serialNumber);
    }

    // setSubjectDN
    public void b(X500Principal subject) {
        real.setSubjectDN(subject);
    }

    // setIssuerDN
    public void a(X500Principal issuer) {
        real.setIssuerDN(issuer);
    }

    // setNotBefore
    public void b(Date date) {
        real.setNotBefore(date);
    }

    // setNotAfter
    public void a(Date date) {
        real.setNotAfter(date);
    }

    // setPublicKey
    public void a(PublicKey key) {
        real.setPublicKey(key);
    }

    // setSignatureAlgorithm
    public void a(String algorithm) {
        real.setSignatureAlgorithm(algorithm);
    }

    // generate
    public X509Certificate a(PrivateKey key) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateEncodingException {
        return real.generate(key);
    }
}
