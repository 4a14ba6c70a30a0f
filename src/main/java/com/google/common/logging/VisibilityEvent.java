/*
 * Defines a visibility-event message: a state enum keyed by number, fields for a sequence,
 * details, child ids and a count, and a builder that writes into its held instance. The builder
 * starts from the shared default instance and sets a presence bit whenever it sets the sequence.
 * dynamicMethod picks an action by ordinal, such as returning the default instance, a new builder
 * or a lazily created parser. The static initializer creates the default instance before anything
 * else can use it.
 */
package com.google.common.logging;

import com.google.android.libraries.maps.kn.zzat;
import com.google.android.libraries.maps.kn.zzav;
import com.google.android.libraries.maps.kn.zzaw;
import com.google.android.libraries.maps.kn.zzay;
import com.google.android.libraries.maps.kn.zzba;
import com.google.android.libraries.maps.kn.zzch;
import com.google.android.libraries.maps.kn.zzcp;

/**
 * Message carrying a visibility event.
 */
public final class VisibilityEvent extends zzat.zzc<VisibilityEvent, VisibilityEvent.Builder> implements zzch {
  /**
   * Visibility states, each with its number.
   */
  public enum Visibility implements zzaw {
    VISIBILITY_VISIBLE(0),

    VISIBILITY_HIDDEN(1),

    VISIBILITY_REPRESSED_COUNTERFACTUAL(2),

    VISIBILITY_CHILDREN_HIDDEN(3),

    VISIBILITY_REPRESSED_PRIVACY(4);

    /** Returns the state with the given number, or null if there is none. */
    public static VisibilityEvent.Visibility forNumber(int value) {
      // Only 0 through 4 map to a state, so an input such as 5 or -1 returns null and callers must
      // handle that.
      switch (value) {
        case 0: return VISIBILITY_VISIBLE;
        case 1: return VISIBILITY_HIDDEN;
        case 2: return VISIBILITY_REPRESSED_COUNTERFACTUAL;
        case 3: return VISIBILITY_CHILDREN_HIDDEN;
        case 4: return VISIBILITY_REPRESSED_PRIVACY;
        default: return null;
      }
    }

    @Override
    public final int getNumber() {
      // The number comes from the constructor argument, so VISIBILITY_CHILDREN_HIDDEN gives 3, and
      // forNumber(3) gives it back.
      return this.number;
    }

    public static zzay getDescriptor() {
      return zzw.zza_5;
    }

    public final int number;

    private Visibility(int value) {
      number = value;
    }
  }

  public int sequence;
  /**
   * setSequence ORs in bit value 1 here along with the sequence.
   */
  public int presenceBits;
  public com.google.android.libraries.maps.kq.zza details;
  /**
   * Every new instance starts with the same zzav.zzb reference, which is why addChildId checks
   * zza() before writing.
   */
  public zzba childIds = zzav.zzb;
  public int count;
  public zzb$zza visibility;

  public VisibilityEvent() {}

  /**
   * The builder for {@link com.google.common.logging.VisibilityEvent}
   */
  public static final class Builder extends zzat.zzd<VisibilityEvent, VisibilityEvent.Builder> implements zzch {
    public Builder() {
      // Each builder begins from DEFAULT_INSTANCE rather than a fresh message.
      super(VisibilityEvent.DEFAULT_INSTANCE);
    }

    public final VisibilityEvent.Builder setSequence(int value) {
      // Both setters call zzi() before touching the held message.
      zzi();
      VisibilityEvent visibilityEvent = (VisibilityEvent) this.zzb_3;
      // The OR leaves other bits alone, so presenceBits 0 becomes 1, and 6 becomes 7.
      visibilityEvent.presenceBits |= 1;
      visibilityEvent.sequence = value;
      return this;
    }

    public final VisibilityEvent.Builder addChildId(int value) {
      zzi();
      VisibilityEvent visibilityEvent = (VisibilityEvent) this.zzb_3;
      // Copy the shared list before the first write.
      if (!visibilityEvent.childIds.zza()) {
        visibilityEvent.childIds = zzat.zza(visibilityEvent.childIds);
      }
      visibilityEvent.childIds.zzd(value);
      return this;
    }

  }

  /** Runs the message operation selected by the ordinal of {@code method}. */
  @Override
  public final Object dynamicMethod(zzat.zzg method, Object arg0, Object arg1) {
    // Ordinals 0 to 6 are handled, and any other ordinal throws UnsupportedOperationException.
    switch (method.ordinal()) {
      case 0:
        return initialized;

      case 1:
        // A non-null arg0 stores 1 and null stores 0, replacing the starting value 2.
        initialized = (byte) (arg0 == null ? 0 : 1);
        return null;

      case 2:
        return zzat.zza(DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", "", Visibility.getDescriptor(), "", "" });

      case 3:
        return new VisibilityEvent();

      case 4:
        return new Builder();

      case 5:
        return DEFAULT_INSTANCE;

      case 6:
        com.google.android.libraries.maps.kn.zzcp<VisibilityEvent> parser = PARSER;
        // PARSER is read again under the class lock, so threads that race here share one parser
        // instead of each making its own.
        if (parser == null) {
          synchronized (VisibilityEvent.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new zzat.zza<>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;

      default:
        throw new UnsupportedOperationException();
    }
  }

  /** The single default instance of this message. */
  public static final VisibilityEvent DEFAULT_INSTANCE;
  static {
    VisibilityEvent visibilityEvent = new VisibilityEvent();
    // DEFAULT_INSTANCE is assigned before zzat.zza receives the instance.
    DEFAULT_INSTANCE = visibilityEvent;
    zzat.zza(VisibilityEvent.class, visibilityEvent);
  }

  public static volatile com.google.android.libraries.maps.kn.zzcp<VisibilityEvent> PARSER = null;

  public byte initialized = 2;
  public int serializedSize = -1;
}
