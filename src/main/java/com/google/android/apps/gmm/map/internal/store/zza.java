/*
 * Serves API tile-overlay requests by handing the work to executors instead of doing it on the
 * caller's thread. A request for a key goes through the three-argument zza, which wraps it in a
 * zzd task and runs it on the executor held in field zzh. Results come back through the
 * four-argument zza, which posts the listener call onto that same executor. The no-argument zza
 * instead sends a zzc task to the worker executor zzi. Every such submission passes through
 * zza(Executor, Runnable), which wraps it in zzh. Listeners added through zza(zzk) are kept in
 * zzf_2.
 */
package com.google.android.apps.gmm.map.internal.store;

import com.google.android.libraries.maps.bv.zzbi;
import com.google.android.libraries.maps.bv.zzbk;
import com.google.android.libraries.maps.cb.zzb;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Tile requester for API tile overlays; requests are handed to executors.
 */
public final class zza implements com.google.android.libraries.maps.ca.zzh {

  /**
   * The tile type that zzc() reports and that the static zza uses to build request protos.
   */
  public static final com.google.android.apps.gmm.map.api.model.zzam zza = com.google.android.apps.gmm.map.api.model.zzam.API_TILE_OVERLAY;
  public final com.google.android.libraries.maps.bx.zzc zzd;
  public final zzap zzg;
  public final zzbd zze;
  public final com.google.android.libraries.maps.ca.zzi zzc;
  public final Executor zzh;
  public final Executor zzi;
  public final ReentrantLock zzb_3 = new ReentrantLock();
  public final zzj zzf_2 = new zzj();

  public zza(com.google.android.libraries.maps.ca.zzi tileCache, zzap tileSource, com.google.android.libraries.maps.bx.zzc networkClient, Executor callbackExecutor, Executor workerExecutor, zzbd tileOptions) {
    this.zzc = tileCache;
    this.zzg = tileSource;
    this.zzd = networkClient;
    this.zzh = callbackExecutor;
    this.zzi = workerExecutor;
    this.zze = tileOptions;
  }

  @Override
  public final void zza() {
    zza(zzi, new zzc(this));
  }

  @Override
  public final void zza(final com.google.android.libraries.maps.ca.zzk listener) {
    zzf_2.zza(listener);
  }

  @Override
  public final void zza(com.google.android.apps.gmm.map.api.model.zzaw tilesInfo, List<com.google.android.libraries.maps.bv.zzbg> tiles) {
  }

  @Override
  public final void zza(final com.google.android.libraries.maps.bv.zzbg key, final com.google.android.libraries.maps.cb.zza listener) {
    // Both public overloads end up in the three-argument zza. A plain request is no prefetch.
    zza(key, false, listener);
  }

  @Override
  public final void zza(final com.google.android.libraries.maps.bv.zzbg key, final com.google.android.libraries.maps.cb.zza listener, boolean isPrefetchRequest) {
    zza(key, isPrefetchRequest, listener);
  }

  public final void zza(final com.google.android.libraries.maps.bv.zzbg key, final boolean isPrefetchRequest, final com.google.android.libraries.maps.cb.zza listener) {
    zza(zzh, new zzd(this, key, isPrefetchRequest, listener));
  }

  @Override
  public final boolean zzb(com.google.android.libraries.maps.bv.zzbg key) {
    // Answers false for every key without consulting the cache or the source.
    return false;
  }

  @Override
  public final int zza(float roundZoomFraction) {
    // Calls zzc.zzc() on the tile cache and reports 0 whatever the zoom fraction.
    zzc.zzc();
    return 0;
  }

  @Override
  public final com.google.android.apps.gmm.map.api.model.zzam zzc() {
    return zza;
  }

  @Override
  public final zzbi zzd() {
    return zzbi.zza;
  }

  @Override
  public final String zzb() {
    return null;
  }

  /**
   * Builds a request proto for one key from this class's tile type, zzbi.zza, the zzz value of
   * zza, an empty string and the default locale converted by fb.zzn; the locale is read again on
   * each call.
   */
  public static com.google.android.libraries.maps.dg.zzf.zzb.zza zza(com.google.android.libraries.maps.bv.zzbg key) {
    com.google.android.libraries.maps.dg.zzf.zzb.zza requestProto = (com.google.android.libraries.maps.dg.zzf.zzb.zza) com.google.android.libraries.maps.dg.zzf.zzb.zzn.zzg();

    return requestProto.zza(
        zzbk.zza(
            com.google.android.apps.gmm.map.api.model.zzak.zza(zza),
            zzbi.zza,
            zza.zzz,
            key,
            "",
            com.google.android.libraries.maps.fb.zzn.zza(Locale.getDefault())));
  }

  public final void zza(
      final com.google.android.libraries.maps.bv.zzbg key, final com.google.android.libraries.maps.cb.zza listener, final zzb result, final com.google.android.libraries.maps.bv.zzbh tile) {
    // A null listener skips the post entirely, so nothing is queued on the executor.
    if (listener == null) {
      return;
    }
    zzh.execute(
        () -> {
          if (listener != null) {
            listener.zza(key, result, tile, null);
          }
        });
  }

  public final void zza(Executor executor, final Runnable completionCallback) {
    executor.execute(new zzh(this, completionCallback));
  }
}
