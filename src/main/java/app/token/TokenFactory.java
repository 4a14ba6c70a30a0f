/*
 * Turns a Holder and a byte array into a ShortKey built from a single canonical string. Parts are
 * appended in a fixed order: the result of decoding the bytes, then a nested chunk holding the
 * request built from the holder's source and its serialized settings, then parameters from the
 * tracker given at construction. Because the order is fixed, equal inputs give equal strings.
 */
package app.token;

import app.auth.ParamMapBuilder;
import app.auth.RequestRecord;
import app.auth.TokenRecord;
import app.bytes.ByteChunks;
import app.bytes.Holder;
import app.cache.key.ShortKey;
import app.crypto2.KeyedCertificates;
import app.core2.BinaryFunction;
import app.timing.DurationTracker;

public final class TokenFactory implements BinaryFunction {

    public static int counter;

    private final DurationTracker settings;

    public TokenFactory(DurationTracker settings) {
        this.settings = settings;
    }

    /**
     * The first argument must be a Holder and the second a byte array, or the casts throw
     * ClassCastException.
     */
    @Override
    public final Object apply(Object o, Object o2) {
        Holder v = (Holder) o;
        byte[] k = (byte[]) o2;
        ByteChunks outer = ByteChunks.create();
        outer.append(KeyedCertificates.decode(k));
        // The request and the serialized settings are grouped in their own chunk before being
        // appended to the outer one.
        ByteChunks inner = ByteChunks.create();
        inner.append(RequestRecord.buildRequest(v.source));
        inner.append(TokenRecord.serialize(v.settings));
        outer.append(inner.getBuilder());
        // Uses the constructor's tracker, so two factories with different trackers give different
        // keys for the same arguments.
        outer.append(ParamMapBuilder.buildParams(settings));
        String canonical = outer.getBuilder().toString();
        ShortKey key = new ShortKey(canonical);
        int current = counter;
        int combined = current | 0x17;
        int doubled = combined << 1;
        int negated = -(~(current & 0x17) & combined);
        int sum = (doubled & negated) + (negated | doubled);
        int bucket = sum % 128;
        int parity = sum % 2;
        return key;
    }

}
