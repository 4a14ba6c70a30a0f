/*
 * Base class for one SharedPreferences key, named by a preferences file and a key, which it
 * removes with apply, an asynchronous write. Each constructed instance adds itself to a
 * process-wide Collection singleton, and eraseAll walks that singleton to remove every registered
 * key.
 */
package com.dalsanor.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 Base class for a shared preference key. Every instance registers itself in Collection,
 so that all keys can be erased at once.
 */
public abstract class Preference {



    //region Fields
    public String prefsName;
    public String key;
    public Context context;
    //endregion


    public Preference(final String prefsName, final String key, final Context context) {
        this.prefsName = prefsName;
        this.key = key;
        this.context = context;
        // Registration runs before any subclass constructor body. Creating two instances for the
        // same key lists it twice, so eraseAll removes it twice.
        Preference.Collection.get().register(this);
    }

    public void erase() {
        removeKey(prefsName, key);
    }

    public SharedPreferences getPreferences(String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void removeKey(String prefsName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().remove(key).apply();
    }


    public static class Collection extends CopyOnWriteArrayList<Preference> {

        //region Instance
        public static Collection instance;


        /**
         * Creates the singleton lazily, checking for null twice around a lock on a string literal.
         */
        public static Collection get() {
            if (instance == null) {
                synchronized ("Prefs.Collection.SynObject") {
                    if (instance == null) {
                        instance = new Collection();
                    }
                }
            }

            return instance;
        }
        //endregion

        //region Methods

        public void eraseAll() {
            // Iterates the singleton rather than this list. The copy-on-write iterator works on a
            // snapshot, so preferences registered during the loop are not erased by it.
            Iterator<Preference> iterator = Collection.get().iterator();
            while (iterator.hasNext()) {
                Preference next = iterator.next();
                next.erase();
            }
        }

        public void register(Preference pref) {
            if (pref != null) {
                Collection.get().add(pref);
            }
        }
        //endregion
    }
}
