// Stands in for Glide's entry point under its other shrunk name (c.b.a.c_2); all of it is Glide's.
package c.b.a;

public class c_2 extends Glide {
}
