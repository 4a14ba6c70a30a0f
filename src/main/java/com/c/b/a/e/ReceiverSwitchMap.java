/*
 * Builds two int tables once, in the static initializer, that turn a StateHolder constant's
 * ordinal into a small case number: DEFAULT of Kind maps to 1, and PRIMARY, SECONDARY and TERTIARY
 * of Receiver map to 1, 2 and 3, with every other slot left at 0. Each entry is written in its own
 * labeled block, and after a successful write the block runs integer steps on the four static
 * counters. The counters carry over from block to block, so each block's values depend on every
 * block that ran before it.
 */
package com.c.b.a.e;

/**
 * Ordinal lookup tables for switches over the {@code StateHolder} enums.
 * The arithmetic around each entry only updates the index counters.
 */
public final class ReceiverSwitchMap {
    /**
     * Sized from Kind.values(), so every Kind ordinal is a valid index; a slot with no case stays
     * 0.
     */
    public static final int[] $SwitchMap$com$app$client$core$state$StateHolder$Kind;
    public static final int[] $SwitchMap$com$app$client$core$state$StateHolder$Receiver;
    /**
     * The start values, 1 and 1 here with nextIndex and tempIndex at 0, seed the first block's
     * steps; changing them changes every later counter value.
     */
    public static int currentIndex = 1;
    public static int lastIndex = 1;
    public static int nextIndex;
    public static int tempIndex;

    static {
        $SwitchMap$com$app$client$core$state$StateHolder$Kind = new int[StateHolder.Kind.values().length];
        // outcome is set only in the TERTIARY block, where it picks which final counter step runs.
        int outcome = 0;
        kindEntry: {
            // If DEFAULT is absent from Kind at run time, the ordinal access throws
            // NoSuchFieldError; the slot stays 0 and this block's counter steps are skipped.
            try {
                $SwitchMap$com$app$client$core$state$StateHolder$Kind[StateHolder.Kind.DEFAULT.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                break kindEntry;
            }
            // With the starting lastIndex of 1, start is 56 and nextIndex becomes 56; % 128 keeps
            // each counter below 128 in magnitude.
            int start = lastIndex + 55;
            nextIndex = start % 128;
            if (start % 2 != 0) {
            }
            int next = nextIndex;
            // shared holds the bits next has in common with 0x55 and merged is next | 0x55, so
            // total equals next + 0x55: for 56 that is 16 + 125 = 141, making lastIndex 13.
            int shared = next & 0x55;
            int merged = -(-(next ^ 0x55 | shared));
            int total = (shared & merged) + (merged | shared);
            lastIndex = total % 128;
            kindMixDone: {
                kindMixFallback: {
                    // An odd total selects the first branch, so the traced 141 takes it.
                    if ((total % 2 == 0 ? 0 : 1) != 0) {
                        int current = currentIndex;
                        // These steps compute currentIndex + 0x33 from (current | 0x33) << 1 and a
                        // negated xor: from 1 they give 102 and -50, so result and tempIndex are
                        // 52.
                        int doubled = (current | 0x33) << 1;
                        int common = current & 0x33;
                        int negated = -((current ^ 0x33 | common) & (~(common & ~0) & (common | 0xffffffff)));
                        int overlap = doubled & negated;
                        int result = ((negated | doubled) & ~overlap) - ~-(-(overlap << 1)) - 1;
                        tempIndex = result % 128;
                        // An even result, 52 on the traced path, jumps past the 0x77 and 0x39
                        // steps to the 0x53 steps after this labeled block.
                        if (result % 2 == 0) {
                            break kindMixFallback;
                        }
                    } else {
                        int current = currentIndex;
                        int common = current & 0x58;
                        int quotient = common / 0;
                        int negated = -(current ^ 0x58 | common);
                        int overlap = quotient & negated;
                        int combined = negated ^ quotient | overlap;
                        int result = (overlap & combined) + (combined | overlap);
                        tempIndex = result * 21053;
                        if (result >>> 5 == 0) {
                            break kindMixFallback;
                        }
                    }
                    // Runs when the chosen branch does not break out; it adds 0x77 and then 0x39,
                    // and breaking kindMixDone skips the 0x53 steps.
                    int last = lastIndex;
                    int common = last & 0x77;
                    int sum = common - ~-(-(last ^ 0x77 | common)) - 1;
                    nextIndex = sum % 128;
                    int sumParity = sum % 2;
                    int nextValue = nextIndex;
                    int shiftedSum = ((nextValue | 0x39) << 1) - (nextValue ^ 0x39);
                    lastIndex = shiftedSum % 128;
                    int shiftedParity = shiftedSum % 2;
                    break kindMixDone;
                }
                int last = lastIndex;
                // doubled is (last | 0x53) << 1 and negated is -(last ^ 0x53), so sum is last +
                // 0x53: from 13, 190 and -94 give nextIndex 96.
                int doubled = (last ^ 0x53 | last & 0x53) << 1;
                int negated = -(~last & 0x53 | last & ~0x53);
                int sum = ((doubled | negated) << 1) - (negated ^ doubled);
                nextIndex = sum % 128;
                if (sum % 2 != 0) {
                }
            }
            int nextValue = nextIndex;
            // (x ^ k) + ((x & k) << 1) equals x + k; here 96 + 0x25 gives 133, so lastIndex is 5
            // when the Kind block ends.
            int sum = (nextValue ^ 0x25) + ((nextValue & 0x25) << 1);
            lastIndex = sum % 128;
            int sumParity = sum % 2;
        }
        // Each Receiver entry has its own labeled block, so a constant missing at run time skips
        // only that block and its steps.
        $SwitchMap$com$app$client$core$state$StateHolder$Receiver = new int[StateHolder.Receiver.values().length];
        receiverPrimary: {
            try {
                $SwitchMap$com$app$client$core$state$StateHolder$Receiver[StateHolder.Receiver.PRIMARY.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                break receiverPrimary;
            }
            int next = nextIndex;
            // Adds 0x5f to nextIndex: on the traced path 96 + 95 = 191 makes lastIndex 63, and
            // adding 0x75 then gives 180 and nextIndex 52.
            int sum = (next ^ 0x5f) + ((next & 0x5f) << 1);
            lastIndex = sum % 128;
            int sumParity = sum % 2;
            int last = lastIndex;
            int shared = last & 0x75;
            int merged = -(-(last ^ 0x75 | shared));
            int total = (shared & merged) + (merged | shared);
            nextIndex = total % 128;
            int path;
            primaryMixDone: {
                primaryMixFallback: {
                    // The test is the reverse of the Kind block's: an even total, 180 here, runs
                    // the first branch.
                    if ((total % 2 != 0 ? 0 : 1) != 0) {
                        int temp = tempIndex;
                        // For temp 52, common is 0 and either is 125, so result is (125 << 1) -
                        // 125 = 125; currentIndex becomes 125, and the odd result breaks to the
                        // fallback steps.
                        int common = temp & 0x49;
                        int either = -(-(temp ^ 0x49 | common));
                        int overlap = common & either;
                        int result = ((common ^ either | overlap) << 1) - ((either | common) & ~overlap);
                        currentIndex = result % 128;
                        if (result % 2 != 0) {
                            break primaryMixFallback;
                        }
                    } else {
                        int temp = tempIndex;
                        int low = temp & 0x38;
                        int common = temp & 0x7c;
                        int either = -(-((temp ^ 0x7c | common) & ~common));
                        int result = (low & either) + (either | low);
                        currentIndex = result * 26717;
                        if (result >>> 4 != 0) {
                            break primaryMixFallback;
                        }
                    }
                    // Runs when the branch did not break; it adds 0x57, then 0x33, then 87, and
                    // sets path to 0 so the 0x49 step follows.
                    int lastValue = lastIndex;
                    int common = lastValue & 0x57;
                    int either = (lastValue | 0x57) & ~common;
                    int carry = -(-(common << 1));
                    int result = (either ^ carry) + ((either & carry) << 1);
                    nextIndex = result % 128;
                    int resultParity = result % 2;
                    int lastAgain = lastIndex;
                    int added = (lastAgain & 0x33) + (lastAgain | 0x33);
                    nextIndex = added % 128;
                    int addedParity = added % 2;
                    int step = nextIndex + 87;
                    lastIndex = step % 128;
                    if (step % 2 == 0) {
                    }
                    path = 0;
                    break primaryMixDone;
                }
                // Each of the three steps adds to the same nextIndex, so only the last write to
                // lastIndex counts: 52 + 0x39 = 109.
                int nextValue = nextIndex;
                int added = (nextValue ^ 0x63) + ((nextValue & 0x63) << 1);
                lastIndex = added % 128;
                int addedParity = added % 2;
                int nextAgain = nextIndex;
                int common = nextAgain & 0x67;
                int either = nextAgain ^ 0x67 | common;
                int result = ((common | either) << 1) - (either ^ common);
                lastIndex = result % 128;
                int resultParity = result % 2;
                int nextThird = nextIndex;
                int flipped = nextThird ^ 0x39;
                int carry = -(-((nextThird & 0x39) << 1));
                int combined = (flipped ^ carry) + ((carry & flipped) << 1);
                lastIndex = combined % 128;
                int combinedParity = combined % 2;
                path = 1;
            }
            // path records which route ran; path 1 adds 0x7b to lastIndex, giving 109 + 123 = 232
            // and nextIndex 104 on the traced path.
            if (path != 1) {
                int lastValue = lastIndex;
                int common = lastValue & 0x49;
                int added = common + (lastValue ^ 0x49 | common);
                nextIndex = added % 128;
                if (added % 2 != 0) {
                }
            } else {
                int lastValue = lastIndex;
                int added = (lastValue & 0x7b) + (lastValue | 0x7b);
                nextIndex = added % 128;
                if (added % 2 != 0) {
                }
            }
        }
        receiverSecondary: {
            try {
                $SwitchMap$com$app$client$core$state$StateHolder$Receiver[StateHolder.Receiver.SECONDARY.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                break receiverSecondary;
            }
            int last = lastIndex;
            // flipped is last ^ 1 and carry is (last & 1) << 1, so total is last + 1; from 109,
            // nextIndex becomes 110.
            int flipped = last & ~1 | ~last & 1;
            int carry = -(-((last & 1) << 1));
            int total = (flipped & carry) + (carry | flipped);
            nextIndex = total % 128;
            int totalParity = total % 2;
        }
        receiverTertiary: {
            try {
                $SwitchMap$com$app$client$core$state$StateHolder$Receiver[StateHolder.Receiver.TERTIARY.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
                break receiverTertiary;
            }
            int last = lastIndex;
            // Both steps start from lastIndex, so the second overwrites the first: 109 + 63 = 172
            // leaves nextIndex 44.
            int sum = (last ^ 0x39) + ((last & 0x39) << 1);
            nextIndex = sum % 128;
            int sumParity = sum % 2;
            int step = lastIndex + 63;
            nextIndex = step % 128;
            int stepParity = step % 2;
            int current = currentIndex;
            // upper and lower together form current ^ 0x5f, and adding (current & 0x5f) << 1 gives
            // current + 0x5f: 125 yields 220 and tempIndex 92.
            int upper = current & ~0x5f;
            int lower = (current & 0 | ~current & ~0) & 0x5f;
            int total = (upper & lower | upper ^ lower) + ((current & 0x5f) << 1);
            tempIndex = total % 128;
            // An odd total takes the first branch and sets outcome to 1; the traced 220 is even,
            // so the else branch runs.
            if (total % 2 != 0) {
                int lastValue = lastIndex;
                int doubled = ((lastValue | 0x69) << 1) - (lastValue ^ 0x69);
                nextIndex = doubled % 128;
                if (doubled % 2 != 0) {
                }
                int lastAgain = lastIndex;
                int shifted = ((lastAgain | 0x1f) << 1) - (~lastAgain & 0x1f | lastAgain & ~0x1f);
                nextIndex = shifted % 128;
                int shiftedParity = shifted % 2;
                outcome = 1;
            } else {
                int next = nextIndex;
                // Adds 0x4d to nextIndex (44 + 77 = 121, so lastIndex is 121); lastIndex + 0x6a -
                // 1 then gives 226 and nextIndex 98.
                int doubled = (next & 0x4d) + (next | 0x4d);
                lastIndex = doubled % 128;
                if (doubled % 2 == 0) {
                }
                int lastValue = lastIndex;
                int shifted = ((lastValue | 0x6a) << 1) - (lastValue ^ 0x6a) - 1;
                nextIndex = shifted % 128;
                if (shifted % 2 != 0) {
                }
            }
            // outcome 1 stores nextIndex + 29 in lastIndex, and outcome 0 stores lastIndex + 0x6f
            // in nextIndex; the traced run ends with nextIndex 104 and lastIndex 121.
            if (outcome != 0) {
                int advanced = nextIndex + 29;
                lastIndex = advanced % 128;
                int advancedParity = advanced % 2;
            } else {
                int lastValue = lastIndex;
                int doubled = ((lastValue | 0x6f) << 1) - (lastValue ^ 0x6f);
                nextIndex = doubled % 128;
                int doubledParity = doubled % 2;
            }
        }
    }

}
