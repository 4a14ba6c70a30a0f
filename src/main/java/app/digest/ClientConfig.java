/*
 * Holds a client's settings in twenty public mutable fields and defines field-by-field equality
 * and hashing over them, next to three static helpers that turn input into bytes or text.
 * digestKeys and digestFile push data into a MessageDigest obtained from the Receiver argument and
 * return the finished digest, while readText drains a stream into a String. The digest, text,
 * equals and hashCode methods each read and overwrite the two static counters rotationSeed and
 * rotationIndex, so that state is shared by all instances and all callers. digestFile and readText
 * rethrow failures unchecked through sneakyThrow instead of declaring checked exceptions.
 */
package app.digest;

import app.cache.key.SecretKey;
import app.auth.QuestionRecord;
import app.bytes.Utf8Holder;
import app.core2.Optional;
import app.crypto2.KeyedCertificates;

import com.distil.protection.d.Receiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * A mutable value holder whose equals and hashCode read all twenty fields. Every reference field
 * of the instance being compared or hashed must be non-null for those methods to return instead of
 * throwing, since they call equals or hashCode on the field values directly.
 */
public final class ClientConfig {
   public boolean secure;
   public boolean compressed;
   public boolean verbose;
   public boolean strict;
   public boolean cacheable;
   public boolean async;
   public boolean debug;
   public boolean trusted;
   public Optional<Iterable<SecretKey>> sources;
   public Optional<String> host;
   public int port;
   public Optional<String> path;
   public QuestionRecord[] headers;
   public Optional<Integer> retryCount;
   public Optional<String> userName;
   public Optional<Long> timeoutMillis;
   public Optional<Long> maxBytes;
   public Optional<String> realm;
   public Locale locale;
   public Optional<KeyedCertificates> listener;
   // Shared counters updated on every call; some branches depend on their parity.
   public static int rotationSeed;
   /**
    * Starts at 1 while rotationSeed starts at 0; the methods below overwrite each counter with a
    * remainder by 128 of a counter plus a constant.
    */
   public static int rotationIndex = 1;

   /**
    * Hashes every string in keys, in the set's iteration order, with the digest supplied by
    * receiver. Strings are fed back to back with no separator, so the result is the digest of
    * their concatenated bytes. An empty set yields the digest of zero bytes, and two sets with the
    * same members but a different iteration order give different results.
    */
   public static byte[] digestKeys(Receiver receiver, Set<String> keys) {
      int base = rotationSeed;
      // Reduces to base + 0x25, because (a | b) * 2 - (a ^ b) equals a + b; with rotationSeed 100
      // the step is 137 and rotationIndex becomes 9.
      int step = ((base | 0x25) << 1) - (base ^ 0x25);
      rotationIndex = step % 128;
      int parity = step % 2;
      MessageDigest digest = receiver.getToken();
      Iterator<String> iterator = keys.iterator();
      base = rotationSeed;
      step = ((base | 0x45) << 1) - (base ^ 0x45);
      rotationIndex = step % 128;
      parity = step % 2;

      while (true) {
         // The loop ends only once the iterator is exhausted; each pass below consumes exactly one
         // element through next().
         if ((iterator.hasNext() ? 0 : 1) != 0) {
            // digest() completes the hash over everything fed in and resets the MessageDigest for
            // new input.
            byte[] result = digest.digest();
            step = rotationIndex + 98 - 0 - 1;
            rotationSeed = step % 128;
            if ((step % 2 != 0 ? 51 : 22) != 22) {
               try {
                  ((ClientConfig) null).baseHashCode();
                  return result;
               } catch (Throwable e) {
                  throw e;
               }
            }
            return result;
         }
         // Stores (rotationSeed + 123) % 128 in rotationIndex; a seed of 10 gives 133 and an index
         // of 5.
         step = rotationSeed + 123;
         rotationIndex = step % 128;
         if ((step % 2 == 0 ? 21 : 62) != 62) {
            digest.update(iterator.next().getBytes(Utf8Holder.utf8));
            try {
               ((ClientConfig) null).baseHashCode();
               continue;
            } catch (Throwable e) {
               throw e;
            }
         }
         // Bytes come from the charset Utf8Holder.utf8 instead of the platform default, so the
         // digest does not vary with the machine's default encoding.
         digest.update(iterator.next().getBytes(Utf8Holder.utf8));
      }
   }

   /**
    * Returns the digest of a file's whole content, using the MessageDigest supplied by receiver.
    * Bytes are read in 4096-byte chunks through a DigestInputStream, which updates the digest as a
    * side effect of each read, so the buffer contents are never examined. A missing file or a read
    * error is rethrown unchanged through sneakyThrow.
    */
   public static byte[] digestFile(Receiver receiver, File file) {
      // try-with-resources closes the FileInputStream even when reading throws; the explicit close
      // further down closes the wrapper first, and closing an already closed stream has no effect.
      try (FileInputStream fileStream = new FileInputStream(file)) {
         MessageDigest digest = receiver.getToken();
         InputStream stream = new DigestInputStream(fileStream, digest);
         byte[] buffer = new byte[4096];
         int base = rotationIndex;
         // lo is base ^ 0x79 and hi is (base & 0x79) * 2, and (lo & hi) + (lo | hi) equals lo +
         // hi, so step = base + 0x79; rotationIndex 10 gives step 131 and rotationSeed 3.
         int lo = base & ~0x79 | ~base & 0x79;
         int hi = -(-((base & 0x79) << 1));
         int step = (lo & hi) + (hi | lo);
         rotationSeed = step % 128;
         if (step % 2 != 0) {}
         // Reading through the stream feeds every byte into the digest.
         while ((stream.read(buffer) == -1 ? 54 : 70) == 70) {}
         base = rotationIndex;
         // (base & 0x5f) + (base | 0x5f) equals base + 0x5f, so rotationSeed becomes
         // (rotationIndex + 95) % 128.
         lo = base & 0x5f;
         hi = base | 0x5f;
         step = (lo & hi) + (hi | lo);
         rotationSeed = step % 128;
         // digest() has to follow the read loop, because it completes the hash over all bytes read
         // so far; an empty file ends the loop on the first read and yields the digest of zero
         // bytes.
         byte[] result;
         if ((step % 2 != 0 ? 0 : 1) != 1) {
            stream.close();
            result = digest.digest();
            try {
               int length = ((Object[]) null).length;
            } catch (Throwable e) {
               throw e;
            }
         } else {
            stream.close();
            result = digest.digest();
         }
         return result;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Reads the stream to its end and returns the text decoded with the charset Utf8Holder.utf8.
    * Characters are copied 4096 at a time into a StringWriter, so memory grows with the input, and
    * an empty stream returns an empty string. The reader is never closed, so the caller keeps
    * ownership of the stream and must close it.
    */
   public static String readText(InputStream stream) {
      try {
         Writer writer = new StringWriter();
         Reader reader = new InputStreamReader(stream, Utf8Holder.utf8);
         char[] buffer = new char[4096];
         int base = rotationIndex;
         // lo is base & 0x49 and hi works out to base | 0x49, so step = base + 0x49; rotationIndex
         // 60 gives (60 + 73) % 128 = 5.
         int lo = base & 0x49;
         int hi = base ^ 0x49 | lo;
         int step = (lo & hi) + (hi | lo);
         rotationSeed = step % 128;
         int parity = step % 2;
         int mix;

         while (true) {
            // read holds the count of chars filled in this pass, or -1 at end of stream.
            int read = reader.read(buffer);
            int zero = 0;
            if ((read != -1 ? 0 : 1) != 0) {
               String text = writer.toString();
               base = rotationSeed;
               lo = base ^ 0x77;
               // hi is (base | 0x77) * 2 and mix is -(base ^ 0x77); the XOR-plus-doubled-AND
               // addition of the two gives base + 0x77.
               hi = (base & 0x77 | lo) << 1;
               mix = -lo;
               step = (hi ^ mix) + ((hi & mix) << 1);
               rotationIndex = step % 128;
               if ((step % 2 != 0 ? 1 : zero) != 1) {
                  try {
                     int length = ((Object[]) null).length;
                     return text;
                  } catch (Throwable e) {
                     throw e;
                  }
               }
               return text;
            }
            base = rotationSeed;
            lo = base & 0x57;
            hi = base ^ 0x57 | lo;
            // Same (a | b) * 2 - (a ^ b) identity, so step = base + 0x57.
            step = ((lo | hi) << 1) - (hi ^ lo);
            rotationIndex = step % 128;
            parity = step % 2;
            // Only the first read chars are copied; the rest of the buffer may still hold
            // characters from an earlier, longer read.
            writer.write(buffer, 0, read);
            base = rotationSeed;
            // (base ^ 0x3d) + (base & 0x3d) * 2 equals base + 0x3d.
            step = (base & ~0x3d | ~base & 0x3d) + ((base & 0x3d) << 1);
            rotationIndex = step % 128;
            if (step % 2 == 0) {}
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Leaves every reference field null and port 0, so the fields must be assigned before the
    * instance is hashed or compared with anything other than itself.
    */
   public ClientConfig() {}

   /**
    * Stores each argument as given, including the headers array reference itself, so later changes
    * to the caller's array are seen by equals and hashCode.
    */
   public ClientConfig(boolean secure, boolean compressed, boolean verbose, boolean strict, boolean cacheable, boolean async, boolean debug, boolean trusted, Optional<Iterable<SecretKey>> sources, Optional<String> host, int port, Optional<String> path, QuestionRecord[] headers, Optional<Integer> retryCount, Optional<String> userName, Optional<Long> timeoutMillis, Optional<Long> maxBytes, Optional<String> realm, Locale locale, Optional<KeyedCertificates> listener) {
      this.secure = secure;
      this.compressed = compressed;
      this.verbose = verbose;
      this.strict = strict;
      this.cacheable = cacheable;
      this.async = async;
      this.debug = debug;
      this.trusted = trusted;
      this.sources = sources;
      this.host = host;
      this.port = port;
      this.path = path;
      this.headers = headers;
      this.retryCount = retryCount;
      this.userName = userName;
      this.timeoutMillis = timeoutMillis;
      this.maxBytes = maxBytes;
      this.realm = realm;
      this.locale = locale;
      this.listener = listener;
   }

   /**
    * Compares two configs field by field in declaration order and stops at the first field that
    * decides the outcome. Booleans and port compare with ==, headers with Arrays.equals, and the
    * other fields through equals called on this object's values. The identity check comes first,
    * so comparing an instance with itself returns true without reading any field.
    */
   @Override
   public final boolean equals(Object o) {
      int base = rotationSeed;
      int lo = base & 0x67;
      // lo + (base ^ 0x67 | lo) is (base & 0x67) + (base | 0x67), which equals base + 0x67.
      int step = lo + (base ^ 0x67 | lo);
      rotationIndex = step % 128;
      int parity = step % 2;
      boolean no = false;
      int hi;
      int mix;
      if ((this == o ? 0 : 1) != 1) {
         base = rotationSeed;
         lo = base & 0x3b;
         hi = (base ^ 0x3b | lo) << 1;
         mix = -((base | 0x3b) & ~lo);
         step = ((hi | mix) << 1) - (mix ^ hi);
         rotationIndex = step % 128;
         if (step % 2 == 0) {}
         return true;
      }
      mismatch: {
         // A null o skips this block and falls through to the final return false.
         if ((o != null ? 1 : 0) == 1) {
            step = rotationSeed + 73;
            rotationIndex = step % 128;
            if ((step % 2 == 0 ? 17 : 16) != 17) {
               Class<?> otherClass = o.getClass();
               // Requires the exact runtime class; since ClientConfig is final, this matches an
               // instanceof test for a non-null o.
               if ((ClientConfig.class != otherClass ? 28 : 43) != 43) {
                  break mismatch;
               }
            } else {
               Class<?> otherClass = o.getClass();
               try {
                  ((ClientConfig) null).baseHashCode();
               } catch (Throwable e) {
                  throw e;
               }
               if ((ClientConfig.class != otherClass ? 4 : 57) != 57) {
                  break mismatch;
               }
            }
            // The cast cannot fail here because the class was checked just above.
            ClientConfig other = (ClientConfig) o;
            // For secure, compressed, verbose and strict, a difference returns false without
            // looking at later fields.
            if ((secure != other.secure ? 6 : 21) != 6) {
               if ((compressed != other.compressed ? 69 : 56) != 69) {
                  if ((verbose != other.verbose ? 1 : 0) != 0) {
                     base = rotationIndex;
                     step = ((base | 0x75) << 1) - (base ^ 0x75);
                     rotationSeed = step % 128;
                     if (step % 2 != 0) {}
                     base = rotationSeed;
                     step = (base & 5) + (base | 5);
                     rotationIndex = step % 128;
                     parity = step % 2;
                     return false;
                  }
                  if ((strict != other.strict ? 1 : 0) != 0) {
                     base = rotationSeed;
                     lo = base & 0x75;
                     hi = -(-(base ^ 0x75 | lo));
                     step = ((lo | hi) << 1) - (hi ^ lo);
                     rotationIndex = step % 128;
                     if (step % 2 == 0) {}
                     return false;
                  }
                  if ((cacheable != other.cacheable ? 1 : 0) != 0) {
                     base = rotationIndex;
                     step = (base & ~0x49 | ~base & 0x49) - ~-(-((base & 0x49) << 1)) - 1;
                     rotationSeed = step % 128;
                     parity = step % 2;
                     base = rotationIndex;
                     lo = (base ^ 0x49 | base & 0x49) << 1;
                     hi = -(~base & 0x49 | base & ~0x49);
                     step = (lo ^ hi) + ((hi & lo) << 1);
                     rotationSeed = step % 128;
                     if ((step % 2 != 0 ? 81 : 51) != 51) {
                        try {
                           int length = ((Object[]) null).length;
                           return false;
                        } catch (Throwable e) {
                           throw e;
                        }
                     }
                     return false;
                  }
                  if ((async != other.async ? 91 : 52) != 52) {
                     base = rotationSeed;
                     step = ((base ^ 0x23 | base & 0x23) << 1) - (~base & 0x23 | base & ~0x23);
                     rotationIndex = step % 128;
                     return (step % 2 == 0 ? 1 : 0) == 1 ? true : no;
                  }
                  if ((debug != other.debug ? 0 : 1) != 1) {
                     base = rotationIndex;
                     step = (base ^ 0x53) + ((base & 0x53) << 1);
                     rotationSeed = step % 128;
                     if (step % 2 != 0) {}
                     base = rotationIndex;
                     lo = base & 0x79;
                     hi = -(-(base | 0x79));
                     step = (lo ^ hi) + ((hi & lo) << 1);
                     rotationSeed = step % 128;
                     if ((step % 2 != 0 ? 77 : 21) != 21) {
                        try {
                           int quotient = 11 / 0;
                           return false;
                        } catch (Throwable e) {
                           throw e;
                        }
                     }
                     return false;
                  }
                  if ((port != other.port ? 1 : 0) != 1) {
                     // Comparisons now call equals on this object's own sources, host and path, so
                     // a null one throws NullPointerException before later fields are reached.
                     if ((!sources.equals(other.sources) ? 62 : 12) != 62) {
                        if ((!host.equals(other.host) ? 1 : 0) != 0) {
                           base = rotationIndex;
                           step = (base & 0x51) + (base | 0x51);
                           rotationSeed = step % 128;
                           if (step % 2 != 0) {}
                           base = rotationIndex;
                           step = ((base | 0x75) << 1) - (base ^ 0x75);
                           rotationSeed = step % 128;
                           parity = step % 2;
                           return false;
                        }
                        if ((!path.equals(other.path) ? 1 : 0) != 0) {
                           step = rotationSeed + 71;
                           rotationIndex = step % 128;
                           boolean result;
                           if ((step % 2 == 0 ? 89 : 49) != 89) {
                              result = false;
                           } else {
                              result = true;
                           }
                           base = rotationSeed;
                           lo = base ^ 0x2d;
                           hi = (base & 0x2d) << 1;
                           step = ((lo | hi) << 1) - (hi ^ lo);
                           rotationIndex = step % 128;
                           if (step % 2 == 0 ? true : no) {
                              try {
                                 ((ClientConfig) null).baseHashCode();
                                 return result;
                              } catch (Throwable e) {
                                 throw e;
                              }
                           }
                           return result;
                        }
                        // Arrays.equals counts two null arrays as equal and otherwise needs equal
                        // lengths and element-wise equals.
                        int headersMatch = !Arrays.equals(headers, other.headers) ? 0 : 1;
                        int fallback = 40;
                        if (headersMatch != 0) {
                           if ((!retryCount.equals(other.retryCount) ? 62 : 79) != 62) {
                              if ((!userName.equals(other.userName) ? 1 : 0) != 1) {
                                 if ((!timeoutMillis.equals(other.timeoutMillis) ? 72 : 35) != 72) {
                                    if ((!maxBytes.equals(other.maxBytes) ? 63 : 97) != 63) {
                                       if ((!realm.equals(other.realm) ? 0 : 1) != 1) {
                                          base = rotationSeed;
                                          // hi is (base | 0x49) * 2 and mix is -(base ^ 0x49), so
                                          // their sum is base + 0x49.
                                          lo = base ^ 0x49;
                                          hi = (base & 0x49 | lo) << 1;
                                          mix = -lo;
                                          step = (hi ^ mix) + ((hi & mix) << 1);
                                          rotationIndex = step % 128;
                                          if (step % 2 == 0) {}
                                          base = rotationSeed;
                                          lo = base & 0x35;
                                          hi = (base ^ 0x35 | lo) << 1;
                                          mix = -((base | 0x35) & ~lo);
                                          step = (hi ^ mix) + ((mix & hi) << 1);
                                          rotationIndex = step % 128;
                                          parity = step % 2;
                                          return false;
                                       }
                                       if ((!locale.equals(other.locale) ? 0 : 1) != 1) {
                                          base = rotationIndex;
                                          step = (base & 0x37) + (base | 0x37);
                                          rotationSeed = step % 128;
                                          parity = step % 2;
                                          base = rotationSeed;
                                          step = ((base ^ 0x45 | base & 0x45) << 1)
                                                - (~base & 0x45 | base & ~0x45);
                                          rotationIndex = step % 128;
                                          parity = step % 2;
                                          return false;
                                       }
                                       // Reached only when every earlier field matched, so
                                       // listener's own equals gives the final answer.
                                       return listener.equals(other.listener);
                                    }
                                    // maxBytes differ
                                    base = rotationSeed;
                                    // (base ^ 0x4b) + (base & 0x4b) * 2 equals base + 0x4b.
                                    step = (base ^ 0x4b) + ((base & 0x4b) << 1);
                                    rotationIndex = step % 128;
                                    if (step % 2 == 0) {}
                                    base = rotationIndex;
                                    lo = base & 0x15;
                                    hi = (base ^ 0x15 | lo) << 1;
                                    mix = -((base | 0x15) & ~lo);
                                    step = (hi & mix) + (mix | hi);
                                    rotationSeed = step % 128;
                                    if ((step % 2 != 0 ? 24 : 8) != 8) {
                                       try {
                                          int quotient = 29 / 0;
                                          return false;
                                       } catch (Throwable e) {
                                          throw e;
                                       }
                                    }
                                    return false;
                                 }
                                 // timeoutMillis differ
                                 base = rotationSeed;
                                 step = (base & 0x3d) + (base | 0x3d);
                                 rotationIndex = step % 128;
                                 boolean result = (step % 2 == 0 ? 70 : 2) != 2 ? true : no;
                                 base = rotationSeed;
                                 lo = base | 0x5f;
                                 hi = lo << 1;
                                 mix = -(~(base & 0x5f) & lo);
                                 step = (hi ^ mix) + ((mix & hi) << 1);
                                 rotationIndex = step % 128;
                                 parity = step % 2;
                                 return result;
                              }
                              // userName differ
                              base = rotationIndex;
                              lo = base & 0x4d;
                              hi = base ^ 0x4d | lo;
                              step = (lo ^ hi) + ((hi & lo) << 1);
                              rotationSeed = step % 128;
                              return (step % 2 != 0 ? 51 : fallback) == 51 ? true : no;
                           }
                           // retryCount differ
                           base = rotationSeed;
                           // (base & 0x69) + (base | 0x69) equals base + 0x69; this branch returns
                           // false whatever the parity.
                           step = (base & 0x69) + (base | 0x69);
                           rotationIndex = step % 128;
                           if (step % 2 == 0) {}
                           return false;
                        }
                        // headers differ
                        base = rotationIndex;
                        // hi is (base | 0x29) * 2 and mix is -(base ^ 0x29), so step = base +
                        // 0x29; the second step below is base + 0x71.
                        lo = base & 0x29;
                        hi = (base ^ 0x29 | lo) << 1;
                        mix = -((base | 0x29) & ~lo);
                        step = (hi & mix) + (mix | hi);
                        rotationSeed = step % 128;
                        if (step % 2 != 0) {}
                        base = rotationSeed;
                        lo = base & 0x71;
                        step = lo + (base ^ 0x71 | lo);
                        rotationIndex = step % 128;
                        parity = step % 2;
                        return false;
                     }
                     // sources differ
                     base = rotationIndex;
                     // The later assignment overwrites this one, so rotationSeed leaves the branch
                     // as (rotationIndex + 99) % 128, and false is returned.
                     step = ((base ^ 0x3b | base & 0x3b) << 1) - ~-(~base & 0x3b | base & ~0x3b) - 1;
                     rotationSeed = step % 128;
                     parity = step % 2;
                     step = rotationIndex + 99;
                     rotationSeed = step % 128;
                     parity = step % 2;
                     return false;
                  }
                  // port differs
                  base = rotationIndex;
                  lo = (base ^ 0x6f | base & 0x6f) << 1;
                  hi = -(~base & 0x6f | base & ~0x6f);
                  step = (lo ^ hi) + ((hi & lo) << 1);
                  rotationSeed = step % 128;
                  return (step % 2 != 0 ? 0 : 1) != 1;
               }
               // compressed differs
               base = rotationSeed;
               // (base ^ 3) + (base & 3) * 2 equals base + 3.
               step = (base ^ 3) + ((base & 3) << 1);
               rotationIndex = step % 128;
               parity = step % 2;
               base = rotationSeed;
               lo = base & 9;
               step = lo - ~-(-(base ^ 9 | lo)) - 1;
               rotationIndex = step % 128;
               parity = step % 2;
               return false;
            }
            // secure differs
            base = rotationIndex;
            lo = (base ^ 0x53 | base & 0x53) << 1;
            hi = -(~base & 0x53 | base & ~0x53);
            step = (lo & hi) + (hi | lo);
            rotationSeed = step % 128;
            parity = step % 2;
            base = rotationIndex;
            lo = base & 0x71;
            step = ((base | 0x71) & ~lo) - ~-(-(lo << 1)) - 1;
            rotationSeed = step % 128;
            parity = step % 2;
            return false;
         }
      }
      // null or a different class
      step = rotationSeed + 108 - 1;
      rotationIndex = step % 128;
      if ((step % 2 == 0 ? 0 : 1) != 1) {
         try {
            int length = ((Object[]) null).length;
            return false;
         } catch (Throwable e) {
            throw e;
         }
      }
      return false;
   }

   /**
    * Builds the hash in the common 31-multiplier form: each field's contribution is added to the
    * running total, which is then multiplied by 31, in declaration order, and listener's hash is
    * added last with no final multiply. The bitwise expressions are rewritten additions; for
    * instance (x ^ y) + ((x & y) << 1) is x + y, since the XOR holds the sum without carries and
    * the shifted AND holds the carries. int overflow wraps around.
    */
   @Override
   public final int hashCode() {
      int base = rotationIndex;
      // (base ^ 0x4f) + (base & 0x4f) * 2 equals base + 0x4f; with rotationIndex at its start
      // value 1, rotationSeed becomes 80.
      int step = (base ^ 0x4f) + ((base & 0x4f) << 1);
      rotationSeed = step % 128;
      int parity = step % 2;
      int bit;
      int lo;
      int hi;
      int mix;
      int carry;
      if ((secure ? 78 : 2) != 2) {
         step = rotationSeed + 106 - 1;
         rotationIndex = step % 128;
         bit = (step % 2 == 0 ? 1 : 0) ^ 1;
      } else {
         base = rotationIndex;
         lo = base & ~0x79 | ~base & 0x79;
         hi = -(-((base & 0x79) << 1));
         step = (lo & hi) + (hi | lo);
         rotationSeed = step % 128;
         if (step % 2 != 0) {}
         bit = 0;
      }
      int hash = bit * 31;

      // compressed true contributes 1 and false contributes 0.
      if ((compressed ? 0 : 1) != 1) {
         base = rotationSeed;
         lo = base ^ 0x6f;
         hi = (base & 0x6f | lo) << 1;
         mix = -lo;
         step = (hi & mix) + (hi | mix);
         rotationIndex = step % 128;
         if (step % 2 == 0) {}
         bit = 1;
      } else {
         base = rotationSeed;
         lo = base & ~0x31 | ~base & 0x31;
         hi = (base & 0x31) << 1;
         step = (lo ^ hi) + ((hi & lo) << 1);
         rotationIndex = step % 128;
         parity = step % 2;
         bit = 0;
      }
      mix = -(-bit);
      // Computes (hash + bit) * 31: a hash of 31 and bit 1 give 32 * 31 = 992.
      hash = ((hash ^ mix) + ((hash & mix) << 1)) * 31;

      if ((verbose ? 0 : 1) != 0) {
         step = rotationSeed + 14;
         // ((step | -1) << 1) - ~step is -2 + step + 1, so this branch stores rotationSeed + 13.
         step = ((step | 0xffffffff) << 1) - ~step;
         rotationIndex = step % 128;
         if (step % 2 == 0) {}
         bit = 0;
      } else {
         base = rotationSeed;
         lo = base & 3;
         step = lo + (base ^ 3 | lo);
         rotationIndex = step % 128;
         bit = (step % 2 == 0 ? 0 : 1) != 1 ? 0 : 1;
         base = rotationSeed;
         lo = base & 0x65;
         hi = base ^ 0x65 | lo;
         step = (lo ^ hi) + ((hi & lo) << 1);
         rotationIndex = step % 128;
         parity = step % 2;
      }
      mix = -(-bit);
      carry = hash & mix;
      // ((mix | hash) & ~carry) is mix ^ hash, and subtracting ~(carry << 1) then 1 adds carry <<
      // 1, so the total is hash + mix.
      hash = (((mix | hash) & ~carry) - ~(carry << 1) - 1) * 31;

      // strict true contributes 1 and false contributes 0.
      if ((strict ? 20 : 6) != 6) {
         base = rotationSeed;
         step = (base & 0x69) + (base | 0x69);
         rotationIndex = step % 128;
         if (step % 2 == 0) {}
         base = rotationSeed;
         step = (base & 0x3a) + (base | 0x3a) - 1;
         rotationIndex = step % 128;
         parity = step % 2;
         bit = 1;
      } else {
         base = rotationSeed;
         step = (base ^ 0x3d) + ((base & 0x3d) << 1);
         rotationIndex = step % 128;
         parity = step % 2;
         bit = 0;
      }
      // -~x is x + 1, so mix is bit + 1, and (hash & mix) + (hash | mix) - 1 then gives hash +
      // bit.
      mix = -~-(-bit);
      hash = ((hash & mix) + (hash | mix) - 1) * 31;

      // cacheable true contributes 1 and false contributes 0.
      if ((cacheable ? 0 : 1) != 0) {
         step = rotationIndex + 21;
         rotationSeed = step % 128;
         if (step % 2 != 0) {}
         bit = 0;
      } else {
         base = rotationSeed;
         step = ((base | 0x4f) << 1) - (base ^ 0x4f);
         rotationIndex = step % 128;
         parity = step % 2;
         base = rotationSeed;
         lo = base & 0x4f;
         step = lo + (base ^ 0x4f | lo);
         rotationIndex = step % 128;
         parity = step % 2;
         bit = 1;
      }
      mix = -(-bit);
      carry = hash & mix;
      hash = (((mix | hash) & ~carry) - ~-(-(carry << 1)) - 1) * 31;

      // async true contributes 1 and false contributes 0.
      if ((async ? 77 : 27) != 77) {
         base = rotationSeed;
         lo = base & 0x2f;
         step = ((base ^ 0x2f | lo) << 1) - ((base | 0x2f) & ~lo);
         rotationIndex = step % 128;
         parity = step % 2;
         bit = 0;
      } else {
         base = rotationSeed;
         lo = base & 0x41;
         hi = -(-(base ^ 0x41 | lo));
         step = (lo ^ hi) + ((hi & lo) << 1);
         rotationIndex = step % 128;
         parity = step % 2;
         base = rotationSeed;
         lo = (base | 1) << 1;
         hi = -(base ^ 1);
         step = (lo ^ hi) + ((hi & lo) << 1);
         rotationIndex = step % 128;
         if (step % 2 == 0) {}
         bit = 1;
      }
      // ~-(-x) is ~x, and subtracting ~x then 1 adds x, so the sum is (hash & bit) + (hash | bit),
      // that is hash + bit.
      hash = ((hash & bit) - ~-(-(hash | bit)) - 1) * 31;

      if ((debug ? 0 : 1) != 1) {
         base = rotationSeed;
         lo = (base | 0x57) << 1;
         hi = -(~base & 0x57 | base & ~0x57);
         step = ((lo | hi) << 1) - (hi ^ lo);
         rotationIndex = step % 128;
         if (step % 2 != 0) {
            bit = 1;
         } else {
            bit = 0;
         }
      } else {
         base = rotationSeed;
         step = (base & ~0x25 | ~base & 0x25) - ~-(-((base & 0x25) << 1)) - 1;
         rotationIndex = step % 128;
         parity = step % 2;
         bit = 0;
      }
      mix = -(-bit);
      // Adds the debug bit, multiplies by 31, adds sources.hashCode() and multiplies again, using
      // the same subtract-complement-then-1 form of addition.
      hash = (((hash ^ mix) - ~-(-((mix & hash) << 1)) - 1) * 31 - ~-(-sources.hashCode()) - 1) * 31;
      mix = -(-host.hashCode());
      hash = ((hash & mix) + (mix | hash)) * 31;
      int portValue = port;
      carry = hash & portValue;
      // carry plus (port ^ hash | carry) equals hash + port, since carry and the XOR share no set
      // bits: hash 6 and port 3 give carry 2, XOR 5, 5 | 2 = 7, and 7 + 2 = 9.
      hash = ((carry - ~-(-(portValue ^ hash | carry)) - 1) * 31 + path.hashCode()) * 31;
      // Arrays.hashCode gives 0 for a null array and otherwise combines the element hashes in
      // order.
      int headersHash = Arrays.hashCode(headers);
      // (headersHash | -1) & ~headersHash is ~headersHash, and the remaining terms add headersHash
      // to hash before retryCount's hash is folded in.
      hash = ((hash - ~-((headersHash | 0xffffffff) & ~(headersHash & ~0)) - 1 - 0 - 1) * 31 + retryCount.hashCode()) * 31;
      mix = -(-userName.hashCode());
      carry = hash & mix;
      hash = (carry - ~(mix ^ hash | carry) - 1) * 31;
      mix = -(-timeoutMillis.hashCode());
      carry = hash & mix;
      lo = (mix | hash) & ~carry;
      hi = -(-(carry << 1));
      // Adds timeoutMillis's hash as XOR plus doubled carry, multiplies by 31, then adds
      // maxBytes.hashCode() + 1; the next statement removes the extra 1, because (hash & ~0) +
      // (hash | -1) is hash - 1.
      hash = ((lo & hi) + (lo | hi)) * 31 - ~-~maxBytes.hashCode() - 1;
      hash = ((hash & ~0) + (hash | 0xffffffff)) * 31;
      mix = -(-realm.hashCode());
      // lo is realm's hash plus 1, and the shift-and-subtract adds it to hash; the extra 1 is
      // taken off again before the multiply by 31.
      lo = -(~mix & ~0 | mix & 0);
      hash = ((hash | lo) << 1) - (hash ^ lo);
      hash = ((hash & ~0) + (hash | 0xffffffff)) * 31;
      int localeHash = locale.hashCode();
      carry = hash & localeHash;
      // carry plus (hash ^ localeHash | carry) is hash + localeHash.
      mix = -(-(hash ^ localeHash | carry));
      hash = ((carry ^ mix) + ((mix & carry) << 1)) * 31;
      mix = -(-listener.hashCode());
      // ((hash | mix) << 1) - (mix ^ hash) is hash + mix, so listener's hash is added last, with
      // no multiply after it.
      hash = ((hash | mix) << 1) - (mix ^ hash);
      // Stores (rotationIndex + 81) % 128 in rotationSeed.
      step = rotationIndex + 82 - 0 - 1;
      rotationSeed = step % 128;
      if ((step % 2 != 0 ? 95 : 5) != 5) {
         try {
            ((ClientConfig) null).baseHashCode();
            return hash;
         } catch (Throwable e) {
            throw e;
         }
      }
      return hash;
   }

   // Rethrows any throwable, checked or not, without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original throwable, checked or not, propagates as is; the
      // method never returns normally, and its RuntimeException return type only lets callers
      // write throw sneakyThrow(...).
      throw (T) thrown;
   }

   // Invoked on a null reference above, where it raises a NullPointerException.
   private int baseHashCode() {
      // super.hashCode() is Object's identity-based hash, not the field-based hashCode above.
      return super.hashCode();
   }
}
