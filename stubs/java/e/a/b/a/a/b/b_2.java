// Stands in for a shrunk hex encoder from an outside library: b(bytes) gives the lower-case hex string.
package e.a.b.a.a.b;

public class b_2 {
    public static String b(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte value : data) {
            hex.append(Character.forDigit((value >> 4) & 0xf, 16)).append(Character.forDigit(value & 0xf, 16));
        }
        return hex.toString();
    }
}
