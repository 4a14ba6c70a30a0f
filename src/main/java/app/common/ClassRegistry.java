/*
 * Keeps a shared set of callback classes marked as registered, stored as map keys with the value
 * true. Callers register or unregister a class through the static instance and query it later with
 * isRegistered.
 */
package app.common;

import java.util.HashMap;

import c.k.w.callbacks.CompletionCallback;

public class ClassRegistry<T extends CompletionCallback> {
    public HashMap<Class<T>, Boolean> registrations = new HashMap<>();
    
    public static ClassRegistry instance = new ClassRegistry();
    
    public static ClassRegistry getInstance() {
        return instance;
    }
    
    /**
     * Returns the previous mapping, so null means the class was not registered before this call.
     */
    public Boolean register(Class<T> itemClass) {
        return registrations.put(itemClass, true);
    }
    
    public Boolean unregister(Class<T> itemClass) {
        return registrations.remove(itemClass);
    }
    
    public boolean isRegistered(Class<T> itemClass) {
        Boolean result = registrations.get(itemClass);
        if (result == null) {
            return false;
        } else {
            return result;
        }
    }
}
