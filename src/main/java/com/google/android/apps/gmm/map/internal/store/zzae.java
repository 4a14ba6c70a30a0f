/*
 * Finds style tables and style transforms by URL, trying in order a memory cache, the zzg_2
 * source, a lazily created cache from zzf and finally bytes from the network provider, and stores
 * any hit back into memory. Table lookups lock on zzn_2 and transform lookups lock on zzo. Each
 * rechecks memory inside its lock so that concurrent callers do not load the same URL twice. The
 * tile-facing zza records the listener, reports how the current map type's table will be obtained,
 * and hands off to zza(zzax, zzak). That method notifies the listener when the current table is
 * ready and starts at most one fetch per call, deduplicated through zze and watched by a 60 second
 * timeout task.
 */
package com.google.android.apps.gmm.map.internal.store;

import com.google.android.libraries.maps.gg.zzb;
import com.google.android.libraries.maps.jv.zzbq;
import com.google.android.libraries.maps.kn.zzcp;
import com.google.android.libraries.maps.lb.zzhf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Looks up style tables and style transforms in memory and in caches, and schedules
 * fetches of tables that are not available yet.
 */
public class zzae implements zzab {
  public final zzb zzc;

  public final com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.cg.zzd> zzh_2;

  public final com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.cg.zzb> zzi_2;

  public final com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.fp.zza> zza_5;

  public final com.google.android.libraries.maps.ie.zzag zzb;

  public final zzao zzl;

  public final com.google.android.libraries.maps.cd.zza zzg_2;

  public final zza zzf;

  /**
   * Transform memory cache; lookups write to it while holding zzo.
   */
  public final com.google.android.libraries.maps.dt.zzm<String, com.google.android.libraries.maps.bv.zzbb> zzm_2;

  public final zzhf.zza zzd_3;

  /**
   * Listener from the latest tile-facing zza call; zza(zzax, zzak) notifies it when the current
   * table is ready.
   */
  public com.google.android.libraries.maps.bv.zzq zzj = null;

  /**
   * Set once that listener has been notified; after that, a missing table is reported as to be
   * updated rather than to be fetched.
   */
  public boolean zzk = false;

  /**
   * Lock for the table memory cache zzl; zzo on the next line plays the same role for transforms.
   */
  public final Object zzn_2 = new Object();
  public final Object zzo = new Object();

  /**
   * URLs whose fetch has been started; guarded by synchronizing on the set itself.
   */
  public final Set<String> zze = new HashSet<>();

  /**
   * Map type whose URL is looked up in the epoch info; it is read and written only through the
   * synchronized zzb() and zza(zzab).
   */
  public com.google.android.libraries.maps.bv.zzab zzp = com.google.android.libraries.maps.bv.zzab.ROADMAP;

  public zzae(
      zzb timeoutScheduler,
      com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.cg.zzd> tableFetcherProvider,
      com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.cg.zzb> networkProvider,
      com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.fp.zza> metricsProvider,
      com.google.android.libraries.maps.ie.zzag sessionConfig,
      com.google.android.libraries.maps.lf.zza<zzaq> memoryCacheProvider,
      com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.ca.zza> cacheProvider,
      zzhf.zza styleConfig) {
    // Builds the transform cache from styleConfig.zzd, the same value the other constructor passes
    // to the table memory cache.
    this(
        timeoutScheduler,
        tableFetcherProvider,
        networkProvider,
        metricsProvider,
        sessionConfig,
        memoryCacheProvider,
        new com.google.android.libraries.maps.dt.zzm<String, com.google.android.libraries.maps.bv.zzbb>(styleConfig.zzd),
        cacheProvider,
        styleConfig);
  }

  public zzae(
      zzb timeoutScheduler,
      com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.cg.zzd> tableFetcherProvider,
      com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.cg.zzb> networkProvider,
      com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.fp.zza> metricsProvider,
      com.google.android.libraries.maps.ie.zzag sessionConfig,
      com.google.android.libraries.maps.lf.zza<zzaq> memoryCacheProvider,
      com.google.android.libraries.maps.dt.zzm<String, com.google.android.libraries.maps.bv.zzbb> styleTransformCache,
      com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.ca.zza> cacheProvider,
      zzhf.zza styleConfig) {
    com.google.android.libraries.maps.fa.zza.zzc();
    // The cache provider is not called here; zza defers creating the cache until a lookup first
    // needs it.
    this.zzf = new zza(cacheProvider);
    this.zzc = timeoutScheduler;
    this.zzh_2 = tableFetcherProvider;
    this.zzi_2 = networkProvider;
    this.zza_5 = metricsProvider;
    this.zzb = sessionConfig;
    // Unlike the deferred cache above, the table memory cache is created right away from its
    // provider.
    this.zzl = new zzao(styleConfig.zzd, memoryCacheProvider.zza());
    this.zzm_2 = styleTransformCache;
    this.zzd_3 = styleConfig;
    this.zzg_2 = new com.google.android.libraries.maps.cd.zza(styleConfig);
    com.google.android.libraries.maps.fa.zza.zzd();
  }

  /**
   * Reports whether the style table of the current map type is available and schedules
   * fetching of the tables that are missing.
   */
  @Override
  public final com.google.android.libraries.maps.hy.zzd.zza.zza_2 zza(
      zzak tileCoordsInfo,
      int zoomLevel,
      com.google.android.libraries.maps.jx.zza.zzb options,
      com.google.android.libraries.maps.bv.zzq listener) {
    // Stored before the lookup so that the zza(zzax, zzak) call at the end can notify it.
    this.zzj = listener;
    boolean styleCoordsAvailable = false;

    // A map type with no entry in the epoch info gives a null URL, which zze treats as
    // unavailable.
    String url = tileCoordsInfo.zza_5.get(zzb());
    zzax styleCoordsFetchRequest;
    if (zze(url) && (url != null)) {
      styleCoordsFetchRequest = new zzax(zzba.STYLE_TABLE, zoomLevel, url, options);
      styleCoordsAvailable = true;
    } else {
      // An INVALID_URL request with the placeholder "invalid" never matches in zza(zzax, zzak), so
      // this call produces no notification, though that method may still schedule the missing
      // table.
      styleCoordsFetchRequest = new zzax(zzba.INVALID_URL, zoomLevel, "invalid", options);
    }

    com.google.android.libraries.maps.hy.zzd.zza.zza_2 styleAvailability;
    if (styleCoordsAvailable) {
      styleAvailability = com.google.android.libraries.maps.hy.zzd.zza.zza_2.AVAILABLE_IN_CACHE;
    } else {
      // Example: a first call for a missing table returns TO_BE_FETCHED_FROM_NETWORK. Once any
      // table has reached a listener, zzk is true and a missing table returns
      // TO_BE_UPDATED_FROM_NETWORK.
      styleAvailability =
          zzk
              ? com.google.android.libraries.maps.hy.zzd.zza.zza_2.TO_BE_UPDATED_FROM_NETWORK
              : com.google.android.libraries.maps.hy.zzd.zza.zza_2.TO_BE_FETCHED_FROM_NETWORK;
    }
    zza(styleCoordsFetchRequest, tileCoordsInfo);
    return styleAvailability;
  }

  @Override
  public final boolean zzb(String url) {
    if (url == null) {
      return false;
    }
    // Checks the transform memory cache, then zzg_2, then the disk cache, then whether the network
    // provider reports true. The first hit answers true, and this call may be the one that creates
    // the disk cache.
    if (zzm_2.zzb(url) != null) {
      return true;
    }
    if (zzg_2.zzb(url)) {
      return true;
    }
    com.google.android.libraries.maps.ca.zzb cache = zzf.zza();
    if (cache != null && cache.zzd(url)) {
      return true;
    }
    if (zzi_2.zza() != null && zzi_2.zza().zza()) {
      return true;
    }
    return false;
  }

  @Override
  public final boolean zza(String url) {
    // Same order as zzb(String), but checks the table memory cache zzl and the table checks of
    // zzg_2 and of the disk cache.
    if (url == null) {
      return false;
    }
    if (zzl.zzb(url) != null) {
      return true;
    }
    if (zzg_2.zza(url)) {
      return true;
    }
    com.google.android.libraries.maps.ca.zzb cache = zzf.zza();
    if (cache != null && cache.zzb(url)) {
      return true;
    }
    if (zzi_2.zza() != null && zzi_2.zza().zza()) {
      return true;
    }
    return false;
  }

  @Override
  public final com.google.android.libraries.maps.bv.zzau zza(final String url, com.google.android.libraries.maps.bv.zzab type,
      com.google.android.libraries.maps.jx.zza.zzb options) {
    // A null URL is logged with the map type's zzp value and yields null rather than throwing.
    if (url == null) {
      com.google.android.libraries.maps.fb.zzm.zzb(
          "url for Legend config %s not available. Should check isTableAvailable method first.",
          type.zzp);
      return null;
    }

    // Try memory cache first.
    com.google.android.libraries.maps.bv.zzau styleTable = zzl.zza(url);
    // Lock-free fast path. A miss is checked again inside zzn_2, since another thread may have
    // filled the cache in the meantime.
    if (styleTable != null) {
      return styleTable;
    }

    // Synchronize changes to the memory cache.
    synchronized (zzn_2) {
      // try memory cache one more time
      styleTable = zzl.zza(url);
      if (styleTable != null) {
        return styleTable;
      }

      // zzf also stores a hit into zzl. Java monitors are reentrant, so taking zzn_2 again there
      // on this thread does not block.
      com.google.android.libraries.maps.ca.zzf entry = zzf(url);
      if (entry == null || entry.zza == null) {
        try {
          if (false) {
            throw (IOException) null;
          }
          // fall back to the lazily created cache
          com.google.android.libraries.maps.ca.zzb cache = zzf.zza();
          if (cache != null) {
            entry = cache.zza(url);
          }
        } catch (IOException ioe) {
          com.google.android.libraries.maps.fb.zzm.zza();
          zza_5.zza().zza(com.google.android.libraries.maps.fq.zzi.zzah);
          int errorCode = com.google.android.libraries.maps.fq.zzh.CACHE_READ_FAILED.zzh;
        } catch (OutOfMemoryError err) {
          // On running out of memory, the table memory cache is emptied and the disk read is
          // retried once through zzc, which swallows a second failure and returns null.
          zzl.zza();
          entry = zzc(url);
        }
      }

      // Reached only when no earlier source produced an entry with a non-null zza field. A
      // zero-length response leaves entry null, so nothing is cached.
      if ((entry == null || entry.zza == null) && zzi_2.zza() != null) {
        try {
          byte[] response = zzi_2.zza().zzb();
          // Ignore empty responses.
          if (response.length != 0) {
            com.google.android.libraries.maps.bv.zzau table =
                com.google.android.libraries.maps.bv.zzaw.zza(response,
                    options,
                    zzd_3);
            entry = new com.google.android.libraries.maps.ca.zzf(table, response, options);
          }
        } catch (IOException ioe) {
          com.google.android.libraries.maps.fb.zzm.zza();
          zza_5.zza().zza(com.google.android.libraries.maps.fq.zzi.zzah);
          int errorCode = com.google.android.libraries.maps.fq.zzh.PARSE_FAILED.zzh;
        }
      }

      // Only an entry that holds a parsed table is cached and returned; otherwise the method falls
      // through to null.
      if (entry != null && entry.zza != null) {
        zzl.zza(url, entry);
        return entry.zza;
      }
    }

    return null;
  }

  @Override
  public final com.google.android.libraries.maps.bv.zzbb zza(String url, int p) {
    if (url == null) {
      // Mirrors the table lookup for transforms, using zzo and zzm_2. The epoch p appears only in
      // this log message.
      com.google.android.libraries.maps.fb.zzm.zzb(
          "url for epoch %s not available. Should check isStyleTransformsAvailable method first.",
          Integer.valueOf(p));
      return null;
    }

    // Try memory cache first.
    com.google.android.libraries.maps.bv.zzbb styleTransform = zzm_2.zza(url);
    if (styleTransform != null) {
      return styleTransform;
    }

    // Synchronize changes to the memory cache.
    synchronized (zzo) {
      // try memory cache one more time
      styleTransform = zzm_2.zza(url);
      if (styleTransform != null) {
        return styleTransform;
      }

      styleTransform = zzg(url);
      if (styleTransform == null) {
        try {
          if (false) {
            throw (IOException) null;
          }
          // fall back to the lazily created cache
          com.google.android.libraries.maps.ca.zzb cache = zzf.zza();
          if (cache != null) {
            styleTransform = cache.zzc(url);
          }
        } catch (IOException ioe) {
          com.google.android.libraries.maps.fb.zzm.zza();
        } catch (OutOfMemoryError err) {
          // Clears the transform cache and retries the disk read through zzd, which returns null
          // if it fails again.
          zzm_2.zza();
          styleTransform = zzd(url);
        }
      }

      if (styleTransform == null && zzi_2.zza() != null) {
        try {
          if (false) {
            throw (IOException) null;
          }
          byte[] response = zzi_2.zza().zzb();
          // Ignore empty responses.
          if (response.length != 0) {
            // The network bytes are parsed with the zzbq protobuf parser and wrapped. A parse
            // error surfaces as an IOException, so it is logged and the result stays null.
            zzbq table = (zzbq) ((zzcp) zzbq.zzb.dynamicMethod(
                com.google.android.libraries.maps.kn.zzat.zzg.GET_PARSER, null, null))
                .zza(new ByteArrayInputStream(response));
            styleTransform = new com.google.android.libraries.maps.bv.zzbb(table);
          }
        } catch (IOException ioe) {
          com.google.android.libraries.maps.fb.zzm.zza();
        }
      }

      if (styleTransform != null) {
        zzm_2.zzb(url, styleTransform);
        return styleTransform;
      }
    }

    return null;
  }

  @Override
  public final Iterable<com.google.android.libraries.maps.bv.zzau> zza() {
    // The lock covers only obtaining the iterable from zzl, not the caller's later iteration over
    // it.
    synchronized (zzn_2) {
      return zzl.zzf();
    }
  }

  @Override
  public final void zza(int epoch) {
    // Passes the epoch on to zzg_2 only; the memory caches here are not cleared.
    zzg_2.zza(epoch);
  }

  @Override
  public final synchronized void zza(com.google.android.libraries.maps.bv.zzab type) {
    zzp = type;
  }

  public final synchronized com.google.android.libraries.maps.bv.zzab zzb() {
    return zzp;
  }

  /**
   * Disk-cache table read used after memory has been freed. Any IOException or OutOfMemoryError
   * yields null, and so does a cache that was never created.
   */
  public final com.google.android.libraries.maps.ca.zzf zzc(String url) {
    try {
      if (false) {
        throw (IOException) null;
      }
      com.google.android.libraries.maps.ca.zzb cache = zzf.zza();
      if (cache != null) {
        return cache.zza(url);
      }
    } catch (IOException | OutOfMemoryError err) {
      // Ignore and fall through.
    }
    return null;
  }

  public final com.google.android.libraries.maps.bv.zzbb zzd(String url) {
    try {
      if (false) {
        throw (IOException) null;
      }
      com.google.android.libraries.maps.ca.zzb cache = zzf.zza();
      if (cache != null) {
        return cache.zzc(url);
      }
    } catch (IOException | OutOfMemoryError err) {
      // Ignore and fall through.
    }
    return null;
  }

  public final boolean zze(String url) {
    if (url == null) {
      return false;
    }
    return zza(url);
  }

  /**
   * Reads the table for a URL from {@link #zzg_2} and puts it into the memory cache.
   */
  public final com.google.android.libraries.maps.ca.zzf zzf(String url) {
    // Hits are written into zzl under zzn_2, so this method works whether or not the caller
    // already holds the table lock.
    try {
      com.google.android.libraries.maps.ca.zzf styleTable = zzg_2.zzc(url);
      if (styleTable != null) {
        synchronized (zzn_2) {
          zzl.zza(url, styleTable);
        }
      }
      return styleTable;
    } catch (IOException e) {
      com.google.android.libraries.maps.fb.zzm.zzb("Error parsing global style table - %s : %s", url,
          e);
      return null;
    }
  }

  /**
   * Reads the style transform for a URL from {@link #zzg_2} and puts it into the memory cache.
   */
  public final com.google.android.libraries.maps.bv.zzbb zzg(String url) {
    com.google.android.libraries.maps.bv.zzbb styleTransform = zzg_2.zzd(url);
    if (styleTransform != null) {
      synchronized (zzo) {
        zzm_2.zzb(url, styleTransform);
      }
    }
    return styleTransform;
  }

  /**
   * Notifies the listener if the request's table is still the current one. Then it picks at most
   * one table to fetch and starts that fetch unless its URL is already in zze.
   */
  public final void zza(zzax request, zzak epochInfo) {
    int zoomLevel = request.zzc;
    com.google.android.libraries.maps.jx.zza.zzb options = request.zzd;
    String url = request.zzb;
    // The URL is read again for the current map type, which may have changed through zza(zzab)
    // since the request was built.
    String newUrl = epochInfo.zza_5.get(zzb());
    if (request.zza != zzba.INVALID_URL
        && !url.equals("invalid")
        && newUrl != null
        && url.equals(newUrl)) {
      // The requested table is the current one: notify the listener.
      com.google.android.libraries.maps.bv.zzq tileListener = zzj;
      if (tileListener != null) {
        tileListener.zza(zoomLevel);
        // zzk is set only when a listener existed; without one, availability keeps being reported
        // as to be fetched.
        zzk = true;
      }
    }

    Set<zzax> tilesToFetch = new HashSet<>();

    // Returns after the notification but before any fetch, so with no options nothing is
    // scheduled.
    if (options == null) {
      return;
    }

    // When the current table is present or has no URL, the code scans for other missing tables;
    // otherwise it fetches the current one. Example: if the current type maps to an available u1
    // and a flagged type maps to a missing u2, u2 is chosen; if u1 were missing, u1 would be
    // chosen directly.
    if (zze(newUrl) || newUrl == null) {
      // Fetch the first flagged table that is not available yet.
      Iterator<Map.Entry<com.google.android.libraries.maps.bv.zzab, String>> iterator = epochInfo.zza_5.entrySet().iterator();
      zzax styleTableToFetch = null;
      while (iterator.hasNext()) {
        Map.Entry<com.google.android.libraries.maps.bv.zzab, String> tableEntry = iterator.next();
        // Only map types whose zzs flag is set are considered, and the scan stops at the first
        // missing table in the map's iteration order.
        if (!tableEntry.getKey().zzs) {
          continue;
        }
        String tableUrlToFetch = tableEntry.getValue();
        if (!zza(tableUrlToFetch)) {
          styleTableToFetch =
              new zzax(zzba.STYLE_TABLE, zoomLevel, tableUrlToFetch, options);
          break;
        }
      }
      if (styleTableToFetch != null) {
        tilesToFetch.add(styleTableToFetch);
      }
    } else {
      tilesToFetch.add(new zzax(zzba.STYLE_TABLE, zoomLevel, newUrl, options));
    }

    if (!tilesToFetch.isEmpty()) {
      // Filter out tables already being fetched.
      Set<com.google.android.libraries.maps.ch.zzb> fetchFutures = new HashSet<>();
      synchronized (zze) {
        for (zzax tileToFetch : tilesToFetch) {
          // add returns false for a URL already in flight, so a repeated call starts no second
          // fetch for it.
          if (zze.add(tileToFetch.zzb)) {
            String tableUrlToFetch = tileToFetch.zzb;
            com.google.android.libraries.maps.ch.zzb fetchFuture =
                zzh_2
                    .zza()
                    .zza(
                        tableUrlToFetch,
                        null,
                        new zzag(this, tableUrlToFetch, tileToFetch, epochInfo),
                        true);
            zza_5.zza().zza(com.google.android.libraries.maps.fq.zzi.zzad);
            fetchFutures.add(fetchFuture);
          }
        }
      }

      for (com.google.android.libraries.maps.ch.zzb fetchFuture : fetchFutures) {
        // If every future reports done through zza(), no timeout is needed. The first unfinished
        // future attaches the callback to all futures and arms a single timeout, and the break
        // stops this from happening twice.
        if (!fetchFuture.zza()) {
          zza_5.zza().zza(com.google.android.libraries.maps.fq.zzi.zzac);
          zzaf callback = new zzaf(this, fetchFutures);
          for (com.google.android.libraries.maps.ch.zzb fetchFuture1 : fetchFutures) {
            fetchFuture1.zza(callback);
          }
          // Schedule a task for the pending fetches after 60 seconds.
          com.google.android.libraries.maps.fc.zzn.zza(
              zzb.zza(
                  new zzah(this, fetchFutures), 60L, TimeUnit.SECONDS),
              zzb);
          break;
        }
      }
    }
  }

  /**
   * Creates the cache on first use.
   */
  public final class zza {
    public final com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.ca.zza> zza_5;
    public com.google.android.libraries.maps.ca.zzb zzb = null;
    public boolean zzc = false;

    public zza(com.google.android.libraries.maps.lf.zza<com.google.android.libraries.maps.ca.zza> cacheProvider) {
      this.zza_5 = cacheProvider;
    }

    /**
     * Synchronized so that concurrent first lookups create the cache only once.
     */
    public final synchronized com.google.android.libraries.maps.ca.zzb zza() {
      if (zzc) {
        return zzb;
      }
      com.google.android.libraries.maps.fa.zza.zzc();
      try {
        zzb = zza_5.zza().zza(zzae.this.zzc, zzae.this.zzd_3);
      } finally {
        // zzc is set in finally, so creation is attempted only once. If the provider throws, that
        // caller sees the exception and every later call returns null.
        zzc = true;
        com.google.android.libraries.maps.fa.zza.zzd();
      }
      return zzb;
    }
  }
}
