package com.dalsanor.rememberme;

import java.io.Serializable;

/**
 * Remember me state as stored in a file
 */
public class RememberMeFileData implements Serializable {
    /**
     * Each long holds one half of a UUID, so new UUID(uuidMostSigByts, uuidLeastSigBytes) rebuilds
     * it.
     */
    public long uuidMostSigByts;
    public long uuidLeastSigBytes;
    public boolean rememberMeEnabled;
    public byte[] priv;
}
