package app.core.util;

import android.text.method.MovementMethod;

import app.common.ExternalLinkMovement;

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
