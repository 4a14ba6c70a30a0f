// Stands in for the Distil bot-protection SDK's timed-probe key type (so named by its shrinker); Probe is one.
package com.distil.protection.model;

public interface setVerticalScrollbarThumbDrawable {
}
