package app.common;

import android.text.method.MovementMethod;

/**
 * The movement method that makes links in HTML text open on tap: ExternalLinkMovement.
 */
public final class ClickableLinkMovementMethod {

    private ClickableLinkMovementMethod() {
    }

    public static MovementMethod getInstance() {
        return ExternalLinkMovement.getInstance();
    }
}
