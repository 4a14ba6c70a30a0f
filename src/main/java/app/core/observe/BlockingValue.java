/*
 * Holder whose get blocks until accept has supplied a value. Later accepts replace the value and
 * wake all waiting readers.
 */
package app.core.observe;

import app.core2.Acceptor;
import app.core2.Optional;
import app.core2.Supplier;

public final class BlockingValue<T>
   implements Acceptor<T>, Supplier<T>
{
   public       Optional<T> value = Optional.empty();

   @Override
   public synchronized void accept(T value)
   {
      this.value = Optional.of(value);
      notifyAll();
   }

   @Override
   public synchronized T get()
   {
      while(this.value.isEmpty())
      {
         try
         {
            // An interrupt does not end the wait; the loop waits again while no value is present.
            wait();
         }

         catch (InterruptedException ignored)
         {
         }
      }

      return value.getOrThrow();
   }

}
