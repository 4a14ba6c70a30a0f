/*
 * Hashes a string or a byte stream and looks up the stream hash in an array of expected values.
 * Both methods share four static int counters, and most steps add a constant to one of them, keep
 * the sum modulo 128 and use its parity to choose a branch. Because the counters are never reset,
 * which path a call takes depends on all earlier calls. The sums are written with bit identities
 * such as ((a | b) << 1) - (a ^ b), (a ^ b) + ((a & b) << 1) and (a & b) + (a | b), each equal to
 * a + b.
 */
package app.check;

import java.io.BufferedInputStream;
import java.io.IOException;

public final class StreamHasher {
	// Counters updated as a side effect of every call.
	public static int valueA;
	/**
	 * Shared by both methods and kept between calls; a branch chosen by its parity in one call
	 * changes the counters the next call starts from.
	 */
	public static int valueB = 1;
	/**
	 * seed and cursor mostly feed each other: a step reads one, adds a constant and stores the sum
	 * modulo 128 in the other.
	 */
	public static int seed = 1;
	public static int cursor;

	static {
		int base = seed;
		// This equals (base & 0x27) + (base | 0x27), which is base + 0x27. Field initializers run
		// first in textual order, so seed is already 1, step is 40 and cursor starts at 40 with
		// even parity.
		int step = (base & 0x27) - ~(base | 0x27) - 1;
		cursor = step % 128;
		int parity = step % 2;
	}

	/**
	 * Computes a rolling 64-bit hash of the string's characters.
	 */
	public static long hashString(final String s) {
		int step;
		int parity;
		int base;
		int left;
		int right;
		int mix;
		int carry;
		int shifted;
		int negated;

		// Java's % keeps the sign of step, so a negative sum gives a negative counter and an odd
		// negative step leaves -1. Every parity test here compares with 0, so all odd values are
		// treated alike.
		step = seed + 75;
		cursor = step % 128;
		if (step % 2 != 0) {
			;
		}
		base = cursor;
		left = base & ~0x55 | ~base & 0x55;
		right = -(-((base & 0x55) << 1));
		step = (left ^ right) + ((right & left) << 1);
		seed = step % 128;
		parity = step % 2;
		int fallback = 0;
		base = seed;
		step = ((base | 0x77) << 1) - (base ^ 0x77);
		cursor = step % 128;
		parity = step % 2;
		base = valueA;
		left = base & ~0x21;
		right = (base & 0 | ~base & ~0) & 0x21;
		mix = left & right | left ^ right;
		carry = -(-((base & 0x21) << 1));
		// mix is base ^ 0x21 and carry is (base & 0x21) << 1, so step is valueA + 0x21. With
		// valueA still 0, valueB becomes 33, which is odd, so the block below is skipped.
		step = (~carry & mix | ~mix & carry) + ((carry & mix) << 1);
		valueB = step % 128;
		parity = step % 2;
		// marker starts at 39, and the non-null branch can only set it to 0. A non-null string
		// therefore never gives 28, so the hashing loop always runs for it. The value 28 is set
		// only in the null branch, where it skips the loop and reaches the 0L return.
		int marker = 39;
		if (parity == 0) {
			base = seed;
			left = base & 0x19;
			step = left - ~-(-(base ^ 0x19 | left)) - 1;
			cursor = step % 128;
			if (step % 2 != 0) {
				;
			}
		}

		if (s == null) {
			base = seed;
			left = base | 0x5d;
			step = (left << 1) - (~(base & 0x5d) & left);
			cursor = step % 128;
			if (step % 2 != 0) {
				;
			}
			base = seed;
			step = (base & ~0x39 | ~base & 0x39) - ~-(-((base & 0x39) << 1)) - 1;
			cursor = step % 128;
			if ((step % 2 != 0 ? 31 : 68) == 68) {
				marker = 28;
			} else {
				marker = 0;
			}
		} else {
			base = cursor;
			left = base & 7;
			right = (base | 7) & ~left;
			mix = left << 1;
			step = ((right | mix) << 1) - (right ^ mix);
			seed = step % 128;
			// step is cursor + 7. With cursor 24 on a first call it is 31, which is odd, so marker
			// stays 39.
			if ((step % 2 == 0 ? 1 : 0) == 1) {
				marker = 0;
			}
		}

		if (marker != 28) {
			base = cursor;
			left = base & 0xf;
			right = (base | 0xf) & ~left;
			mix = -(-(left << 1));
			step = (right ^ mix) + ((right & mix) << 1);
			seed = step % 128;
			if (step % 2 == 0) {
				;
			}
			// For an empty string the first check finds index 0 not below length 0, so the loop
			// ends at once with hash 0.
			long hash = 0L;
			int index = 0;
			while (true) {
				int done;
				// done is 0 while characters remain and 1 once index reaches the length. The
				// counter updates in both arms touch neither hash nor index.
				if (index < s.length()) {
					base = seed;
					step = ((base | 0x59) << 1) - (base ^ 0x59);
					cursor = step % 128;
					if (step % 2 != 0) {
						;
					}
					base = seed;
					left = base & 0x6f;
					right = (base ^ 0x6f | left) << 1;
					mix = -((base | 0x6f) & ~left);
					step = (right & mix) + (mix | right);
					cursor = step % 128;
					if (step % 2 != 0) {
						;
					}
					done = 0;
				} else {
					base = cursor;
					step = (base ^ 0x37) + ((base & 0x37) << 1);
					seed = step % 128;
					parity = step % 2;
					base = seed;
					left = base & 0x2d;
					right = -(-(base ^ 0x2d | left));
					step = (left & right) + (right | left);
					cursor = step % 128;
					parity = step % 2;
					base = seed;
					left = (base & 0x50) + (base | 0x50);
					step = ~left + ((left & ~0) << 1);
					cursor = step % 128;
					parity = step % 2;
					done = 1;
				}

				if (done != 1) {
					base = valueB;
					left = base & ~0x5f | ~base & 0x5f;
					right = -(-((base & 0x5f) << 1));
					step = (left ^ right) + ((right & left) << 1);
					valueA = step % 128;
					parity = step % 2;
					base = cursor;
					if (parity != 0) {
						left = base & 0x1d;
						right = -(-(base ^ 0x1d | left));
						step = (left & right) + (right | left);
						seed = step % 128;
						parity = step % 2;
						base = seed;
						left = base & 0x33;
						step = ((base | 0x33) & ~left) + (left << 1);
						cursor = step % 128;
						if (step % 2 != 0) {
							;
						}
					} else {
						step = (base ^ 0x33) + ((base & 0x33) << 1);
						seed = step % 128;
						parity = step % 2;
					}

					// The character is read before index is advanced, so hashing starts at
					// position 0.
					char current = s.charAt(index);
					// These lines compute index + 1 without +. Example: index 3 gives left 1,
					// right 2, mix 3, carry 1, and the result (2 | 1) + 1 = 4.
					left = index & 1;
					right = (index | 1) & ~left;
					mix = -(-(right & left | right ^ left));
					carry = left & mix;
					index = (mix ^ left | carry) + carry;
					// The hash is shifted left 5 bits, bits 27 and up are XORed back in after an
					// arithmetic shift right by 27, and then the character is XORed in. Example:
					// "ab" gives 97, then 97 << 5 = 3104, and 3104 ^ 98 = 3138.
					hash = hash << 5 ^ (~0x7ffffffL & hash) >> 27 ^ current;

					base = cursor;
					left = base ^ 0x29;
					right = (base & 0x29 | left) << 1;
					mix = -left;
					step = ((right | mix) << 1) - (right ^ mix);
					seed = step % 128;
					parity = step % 2;
					base = cursor;
					step = (base & 0x76) + (base | 0x76) - 1;
					seed = step % 128;
					skip: {
						if ((step % 2 == 0 ? 0 : 1) != 1) {
							base = valueB;
							left = base & 0x63;
							// left % 1 is always 0, so right is 0 and valueA becomes 0. Since
							// right << 2 is then 0, this arm always breaks out of skip.
							right = left % 1 >>> ((base | 0x63) & ((left | 0xffffffff) & ~(left & ~0)));
							valueA = right << 25482;
							if (right << 2 == 0) {
								break skip;
							}
						} else {
							base = valueB;
							left = base & 7;
							right = ~left;
							mix = base | 7;
							carry = right & mix;
							shifted = (carry & left | carry ^ left) << 1;
							negated = -(mix & (left & 0 | right & ~0));
							// shifted is (base | 7) << 1 and negated is -(base ^ 7), so step is
							// valueB + 7. With valueB 1 that is 8, which is even and breaks out of
							// skip.
							step = (shifted ^ negated) + ((negated & shifted) << 1);
							valueA = step % 128;
							if (step % 2 == 0) {
								break skip;
							}
						}
						base = cursor;
						left = base & 0x13;
						right = base | 0x13;
						step = ((left | right) << 1) - (right ^ left);
						seed = step % 128;
						if (step % 2 == 0) {
							;
						}
					}
					base = cursor;
					left = base & 0x1b;
					right = (base ^ 0x1b | left) << 1;
					mix = -((base | 0x1b) & ~left);
					step = ((right | mix) << 1) - (mix ^ right);
					seed = step % 128;
					if (step % 2 == 0) {
						;
					}
					continue;
				}

				// This step is seed + 81.
				step = seed + 83 - 1 - 1;
				cursor = step % 128;
				parity = step % 2;
				base = valueB;
				step = ((base | 0x5b) << 1) - (base ^ 0x5b);
				valueA = step % 128;
				parity = step % 2;
				base = seed;
				if (parity != 0) {
					step = ((base | 0xc) << 1) - (base ^ 0xc) - 1;
					cursor = step % 128;
					// When valueB + 0x5b is odd, this step is seed + 11. If it is odd, the
					// conditional yields fallback (0), which differs from 1, so the call below
					// runs and no value is returned. An even step returns the hash.
					if ((step % 2 == 0 ? 1 : fallback) != 1) {
						// Deliberately throws a NullPointerException.
						((StreamHasher) null).baseHashCode();
						return hash;
					}
					return hash;
				}
				left = base ^ 0x21;
				right = (base & 0x21) << 1;
				step = ((left | right) << 1) - (right ^ left);
				cursor = step % 128;
				parity = step % 2;
				return hash;
			}
		}

		// Reached only when s is null and marker is 28, because every exit from the hashing loop
		// returns. The counters are updated and 0 is returned without hashing.
		base = valueB;
		left = base & ~0xf;
		right = ~base & 0xf;
		mix = left | right;
		carry = base & 0xf;
		shifted = (carry & mix | mix ^ carry) << 1;
		negated = -(left & right | left ^ right);
		step = ((shifted | negated) << 1) - (shifted ^ negated);
		valueA = step % 128;
		if (step % 2 != 0) {
			step = cursor + 19;
			seed = step % 128;
			parity = step % 2;
			step = cursor + 112 - 1;
			seed = step % 128;
			parity = step % 2;
		}
		return 0L;
	}

	/**
	 * Hashes the stream byte by byte and returns the 1-based position of the
	 * first entry in the array equal to the running hash, or 0 when none matches.
	 */
	public static int matchStream(final BufferedInputStream stream, final long[] hashes) {
		int step;
		int parity;
		int base;
		int left;
		int right;
		int mix;
		int carry;
		int shifted;
		int negated;
		int doubled;

		base = cursor;
		step = (base & 0x73) + (base | 0x73);
		seed = step % 128;
		parity = step % 2;
		base = cursor;
		// The left operand is (cursor | 0x3f) << 1 and the right is cursor ^ 0x3f, so step is
		// cursor + 0x3f.
		step = ((base ^ 0x3f | base & 0x3f) << 1) - (~base & 0x3f | base & ~0x3f);
		seed = step % 128;
		parity = step % 2;
		base = valueA;
		left = base & ~0x13 | ~base & 0x13;
		right = base & 0x13;
		shifted = (left & right | left ^ right) << 1;
		negated = -((base ^ 0x13 | right) & (right & 0 | ~right & ~0));
		carry = shifted & negated;
		mix = (negated | shifted) & ~carry;
		doubled = -(-(carry << 1));
		step = ((mix | doubled) << 1) - (mix ^ doubled);
		valueB = step % 128;
		if (step % 2 == 0) {
			step = cursor + 9;
			seed = step % 128;
			parity = step % 2;
		} else {
			left = cursor + 69 - 1;
			step = (left & ~0) + (left | 0xffffffff);
			seed = step % 128;
			if (step % 2 == 0) {
				;
			}
		}

		// hash lives across all bytes. After each byte it is updated and then compared with the
		// array entries from the start.
		long hash = 0L;
		while (true) {
			int again = 0;
			int read;
			try {
				// read yields 0 to 255, or -1 at end of stream. An IOException leaves the loop as
				// end of stream does, and both reach the final return of 0.
				read = stream.read();
			} catch (IOException e) {
				break;
			}
			if (read != -1) {
				base = cursor;
				step = (base & ~0x61 | ~base & 0x61) + ((base & 0x61) << 1);
				seed = step % 128;
				int mode;
				chosen: {
					fallbackPath: {
						if ((step % 2 == 0 ? 0 : 1) != 0) {
							base = valueB;
							left = base & 0x2f;
							right = (base | 0x2f) & ~left;
							mix = right & left | right ^ left;
							step = (left ^ mix) + ((mix & left) << 1);
							valueA = step % 128;
							if (step % 2 == 0) {
								break fallbackPath;
							}
						} else {
							base = valueB;
							left = base & ~0x2b;
							right = ~(base & ~0) & (base | 0xffffffff) & 0x2b;
							step = (left ^ right | left & right) << (base & 0x3c);
							valueA = step / 10740;
							if (step << 2 == 0) {
								break fallbackPath;
							}
						}
						step = cursor + 75;
						seed = step % 128;
						if (step % 2 == 0) {
							;
						}
						base = cursor;
						left = base ^ 0xd;
						right = (base & 0xd) << 1;
						step = (left & right) + (right | left);
						seed = step % 128;
						// The two lines above make step cursor + 13. mode becomes 52 when that is
						// odd and 9 when it is even; the other labelled path sets 47.
						mode = (step % 2 == 0 ? 84 : 7) != 84 ? 52 : 9;
						base = seed;
						left = (base ^ 0x5b | base & 0x5b) << 1;
						right = -(base & ~0x5b | ~base & 0x5b);
						step = (left ^ right) + ((right & left) << 1);
						cursor = step % 128;
						if (step % 2 != 0) {
							;
						}
						break chosen;
					}
					base = cursor;
					left = base & 0x77;
					right = base | 0x77;
					step = ((left | right) << 1) - (right ^ left);
					seed = step % 128;
					parity = step % 2;
					mode = 47;
				}

				if (mode != 52) {
					// Modes 9 and 47 shift left 5, XOR in the byte and keep the low 30 bits.
					// Example: bytes 65 then 66 give 65, then 2080 ^ 66 = 2146.
					hash = (hash << 5 ^ (char) read) & 0x3fffffffL;
					base = seed;
					left = base | 0x1f;
					right = left << 1;
					mix = -(~(base & 0x1f) & left);
					step = (right ^ mix) + ((mix & right) << 1);
					cursor = step % 128;
					parity = step % 2;
				} else {
					// Mode 52 subtracts the byte from hash << 4 and multiplies by 1073741823
					// without a mask, so the product can exceed 30 bits and wrap in the long.
					hash = ((hash << 4) - (char) read) * 1073741823L;
					base = cursor;
					left = base & 0x4b;
					step = left + (base ^ 0x4b | left);
					seed = step % 128;
					if (step % 2 == 0) {
						;
					}
				}

				base = valueB;
				left = ((base | 3) << 1) - (base ^ 3);
				// left is valueB + 3, and ((left | -1) << 1) - ~left - 1 works out to left - 2. So
				// step is valueB + 1; for example, valueB 1 makes valueA 2.
				step = ((left | 0xffffffff) << 1) - ~left - 1;
				valueA = step % 128;
				int flag;
				if (step % 2 != 0) {
					base = seed;
					left = base & 0x2d;
					right = (base | 0x2d) & ~left;
					mix = -(-(left << 1));
					step = (right & mix) + (right | mix);
					cursor = step % 128;
					if ((step % 2 != 0 ? 0 : 1) == 0) {
						flag = 0;
					} else {
						flag = 1;
					}
				} else {
					base = cursor;
					left = (base | 0x6d) << 1;
					right = -(~base & 0x6d | base & ~0x6d);
					step = (left & right) + (right | left);
					seed = step % 128;
					if (step % 2 != 0) {
						flag = 0;
					} else {
						flag = 1;
					}
				}

				if (flag != 0) {
					step = cursor + 110 - 1;
					seed = step % 128;
					if (step % 2 == 0) {
						;
					}
				} else {
					base = seed;
					left = base & ~0x6b | ~base & 0x6b;
					right = (base & 0x6b) << 1;
					step = (left ^ right) + ((right & left) << 1);
					cursor = step % 128;
					parity = step % 2;
				}

				int index = 0;
				while (true) {
					int more;
					if (index < hashes.length) {
						base = seed;
						left = base ^ 0x4f;
						right = (base & 0x4f) << 1;
						step = ((left | right) << 1) - (left ^ right);
						cursor = step % 128;
						// step is seed + 0x4f. An odd step sets more to 0, which ends this byte's
						// scan even if entries remain.
						if ((step % 2 != 0 ? 18 : 58) == 58) {
							more = 1;
						} else {
							more = 0;
						}
					} else {
						base = cursor;
						left = base | 0x59;
						right = left << 1;
						mix = -(~(base & 0x59) & left);
						step = (right & mix) + (right | mix);
						seed = step % 128;
						parity = step % 2;
						base = cursor;
						step = (~base & 0x67 | base & ~0x67) + ((base & 0x67) << 1);
						seed = step % 128;
						parity = step % 2;
						base = cursor;
						left = base ^ 0x33;
						right = (base & 0x33 | left) << 1;
						mix = -left;
						step = ((right | mix) << 1) - (right ^ mix);
						seed = step % 128;
						if (step % 2 == 0) {
							;
						}
						more = 0;
					}
					if (more == 0) {
						break;
					}

					long candidate = hashes[index];
					int outcome;
					if (hash == candidate) {
						step = seed + 43 - 1 - 1;
						cursor = step % 128;
						// A match sets outcome to 68 or 65. A mismatch sets 47 when cursor + 0x41
						// is even and 58 when it is odd. Every value except 58 returns below, so
						// the scan moves on only with 58.
						outcome = (step % 2 != 0 ? 1 : 0) != 0 ? 68 : 65;
					} else {
						base = cursor;
						left = base & 0x41;
						step = left + (base ^ 0x41 | left);
						seed = step % 128;
						outcome = (step % 2 == 0 ? 26 : 1) != 1 ? 47 : 58;
					}

					if (outcome != 58) {
						base = valueA;
						left = base & 0x21;
						right = base ^ 0x21;
						mix = -(-(right & left | right ^ left));
						step = (left ^ mix) - ~((mix & left) << 1) - 1;
						valueB = step % 128;
						if (step % 2 != 0) {
							base = seed;
							left = base & 0x29;
							right = base ^ 0x29 | left;
							step = ((left | right) << 1) - (right ^ left);
							cursor = step % 128;
							parity = step % 2;
						}
						// (index & 1) + (index | 1) equals index + 1: index 2 gives 0 + 3 = 3 and
						// index 3 gives 1 + 3 = 4. This makes the result 1-based, leaving 0 for no
						// match.
						return (index & 1) + (index | 1);
					}

					left = index & 1;
					right = ~left & (index | 1);
					shifted = (right & left | right ^ left) << 1;
					negated = -((left | index ^ 1) & (~(left & ~0) & (left | 0xffffffff)));
					carry = shifted & negated;
					mix = (negated | shifted) & ~carry;
					doubled = carry << 1;
					// These lines add 1 to index: shifted is twice (index + 1) for even index and
					// twice index for odd, and negated is the matching -(index + 1) or -(index -
					// 1). Example: index 4 gives 10 - 5 = 5.
					index = (mix & doubled) + (mix | doubled);
					base = cursor;
					left = base ^ 0x2d;
					step = ((base & 0x2d | left) << 1) - left;
					seed = step % 128;
					next: {
						if ((step % 2 == 0 ? 32 : 34) != 34) {
							left = valueA >>> 19;
							// valueA >>> 19 is below 2^13, and a shift by 32273 uses only its low
							// five bits (17), so valueB is always 0 here. left << 4 is zero only
							// for valueA from 0 to 524287.
							valueB = left >>> 32273;
							if (left << 4 != 0) {
								break next;
							}
						} else {
							left = valueA + 116;
							step = ~left + ((left & ~0) << 1);
							valueB = step % 128;
							if (step % 2 != 0) {
								break next;
							}
						}
						base = seed;
						step = (base ^ 1) + ((base & 1) << 1);
						cursor = step % 128;
						parity = step % 2;
						base = seed;
						step = ((base ^ 0x5f | base & 0x5f) << 1) - (~base & 0x5f | base & ~0x5f);
						cursor = step % 128;
						if (step % 2 != 0) {
							;
						}
						continue;
					}
					base = cursor;
					step = ((base ^ 5 | base & 5) << 1) - ~-(~base & 5 | base & ~5) - 1;
					seed = step % 128;
					parity = step % 2;
					base = cursor;
					step = ((base | 0x59) << 1) - (base ^ 0x59);
					seed = step % 128;
					if (step % 2 == 0) {
						;
					}
				}

				base = seed;
				left = base & ~0x23 | ~base & 0x23;
				right = (base & 0x23) << 1;
				step = ((left | right) << 1) - (right ^ left);
				cursor = step % 128;
				settled: {
					delayed: {
						if ((step % 2 != 0 ? 1 : 0) != 0) {
							base = valueA;
							left = ((base ^ 0x3d) >> 0) / ((base | 0xffffffff) & ~(base & ~0) & 0x3d | base & ~0x3d);
							right = left & 0x211a;
							mix = -(-(left ^ 0x211a | right));
							valueB = ((right | mix) << 1) - (right ^ mix);
							if (left % 3 != 0) {
								break delayed;
							}
						} else {
							base = valueA;
							left = base & 0x6f;
							right = ~left & (base | 0x6f);
							mix = base & ~0x6f;
							carry = (~base & ~0 | base & 0) & 0x6f;
							step = ((left & right | right ^ left) << 1) - (carry & mix | mix ^ carry);
							valueB = step % 128;
							if (step % 2 != 0) {
								break delayed;
							}
						}
						base = seed;
						left = base & 0x17;
						step = left - ~(base ^ 0x17 | left) - 1;
						cursor = step % 128;
						parity = step % 2;
						break settled;
					}
					base = cursor;
					left = ((base | 0x1e) << 1) - (base ^ 0x1e);
					step = ((left | 0xffffffff) << 1) - ~left;
					seed = step % 128;
					if (step % 2 == 0) {
						;
					}
					again = 1;
				}
				// Whether or not again is set, control goes back to read the next byte. Only end
				// of stream or an IOException leaves the outer loop.
				if (again != 0) {
					continue;
				}
				base = cursor;
				left = base & 0x59;
				step = left - ~(base ^ 0x59 | left) - 1;
				seed = step % 128;
				parity = step % 2;
				continue;
			}
			// Reached when read returned -1.
			base = seed;
			step = (base ^ 0x2d) + ((base & 0x2d) << 1);
			cursor = step % 128;
			if (step % 2 != 0) {
				;
			}
			break;
		}

		// After the loop the counters are updated and 0 is returned. This also covers an empty
		// stream and an empty array, since the scan never enters with length 0.
		base = seed;
		left = base & ~0x53 | ~base & 0x53;
		right = (base & 0x53) << 1;
		step = (left & right) + (right | left);
		cursor = step % 128;
		parity = step % 2;
		base = valueB;
		left = base & 0x19;
		right = ~left & (base | 0x19);
		shifted = (right & left | right ^ left) << 1;
		negated = -((base ^ 0x19 | left) & (~(left & ~0) & (left | 0xffffffff)));
		mix = ~negated & shifted | ~shifted & negated;
		carry = -(-((negated & shifted) << 1));
		step = ((mix | carry) << 1) - (carry ^ mix);
		valueA = step % 128;
		int marker;
		if (step % 2 != 0) {
			base = cursor;
			left = base & 0x61;
			right = base ^ 0x61 | left;
			step = (left & right) + (right | left);
			seed = step % 128;
			marker = (step % 2 == 0 ? 56 : 24) != 24 ? 82 : 31;
		} else {
			step = cursor + 86 - 1;
			seed = step % 128;
			parity = step % 2;
			base = cursor;
			left = base ^ 0x65;
			right = (base & 0x65 | left) << 1;
			mix = -left;
			step = ((right | mix) << 1) - (right ^ mix);
			seed = step % 128;
			marker = (step % 2 == 0 ? 32 : 71) != 32 ? 22 : 11;
			base = cursor;
			left = base & 0x53;
			right = (base | 0x53) & ~left;
			mix = left << 1;
			step = (right ^ mix) + ((right & mix) << 1);
			seed = step % 128;
			if (step % 2 == 0) {
				;
			}
		}
		return 0;
	}

	/**
	 * Returns the hash code from Object's implementation for this instance. The only call in the
	 * code is the one on a null reference in hashString.
	 */
	private int baseHashCode() {
		return super.hashCode();
	}
}
