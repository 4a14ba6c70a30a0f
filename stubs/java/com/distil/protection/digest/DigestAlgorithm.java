// Stands in for the Distil bot-protection SDK's digest algorithms: each one hashes with the JVM's MessageDigest.
package com.distil.protection.digest;

import com.distil.protection.d.Receiver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.core2.Mapper;

public enum DigestAlgorithm implements Receiver, Mapper<byte[], byte[]> {
    SHA1("SHA-1"),
    MD5("MD5");

    private final String algorithm;

    DigestAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public MessageDigest getToken() {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] digest(byte[] data) {
        return getToken().digest(data);
    }

    @Override
    public byte[] apply(byte[] data) {
        return digest(data);
    }
}
