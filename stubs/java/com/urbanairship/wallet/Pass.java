// Stands in for Urban Airship's wallet Pass (not served): a Google Pay pass, given by its id and public URL.
package com.urbanairship.wallet;

public class Pass {
    private final String id;
    private final String publicUrl;

    public Pass(String id, String publicUrl) {
        this.id = id;
        this.publicUrl = publicUrl;
    }

    public String getId() {
        return id;
    }

    public String getPublicUrl() {
        return publicUrl;
    }
}
