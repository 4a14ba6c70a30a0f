// Stands in for Urban Airship's wallet Pass (not served): the type of a Google Pay pass a wallet request answers
// with (no wallet service answers here, so none is made).
package com.urbanairship.wallet;

public class Pass {
}
