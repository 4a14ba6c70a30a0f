/*
 * Keeps one string under a fixed key in SharedPreferences. create wraps that single store as both
 * the writer and the reader of a ConvertingPipe, which converts values with the given marshal and
 * extract mappers.
 */
package app.core.prefs;

import android.content.SharedPreferences;

import app.core2.Acceptor;
import app.core2.Mapper;
import app.core2.Optional;
import app.core2.Supplier;
import app.pipeline.ConvertingPipe;

public final class PreferenceStore
   implements Acceptor<String>, Supplier<Optional<String>>
{
   public final SharedPreferences preferences;

   public final String                key;

   public PreferenceStore(
      SharedPreferences preferences, String key)
   {
      this.preferences = preferences;
      this.key         = key;
   }

   public static <T> ConvertingPipe<T,String,String>
   create(
      SharedPreferences         preferences,
      Mapper<T,String>          marshal,
      Mapper<String,Optional<T>>  extract,
      String                      key)
   {
      final PreferenceStore store = new PreferenceStore(preferences,key);

      return new ConvertingPipe<>(store,store,marshal,extract);
   }

   @Override
   public void accept(String value)
   {
      // apply updates the in-memory preferences at once and writes to disk in the background, so
      // get sees the new value immediately.
      preferences.edit().putString(key,value).apply();
   }

   @Override
   public Optional<String> get()
   {
      // An absent key gives an empty Optional.
      return Optional.ofNullable(preferences.getString(key,null));
   }
}
