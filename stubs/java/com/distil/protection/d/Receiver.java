// Stands in for the Distil bot-protection SDK's digest source (com.distil.protection.d.Receiver):
// getToken() gives a fresh MessageDigest; the algorithms are DigestAlgorithm's.
package com.distil.protection.d;

import com.distil.protection.digest.DigestAlgorithm;

import java.security.MessageDigest;

public interface Receiver {
    Receiver MD5 = DigestAlgorithm.MD5;

    MessageDigest getToken();
}
