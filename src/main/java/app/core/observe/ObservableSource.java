/*
 * Shares one fetched value among many observers. The state holds either a value with an expiry or
 * the observers waiting for the next fetch. subscribe hands a still-valid value straight to the
 * observer and otherwise queues it. A Dispatcher run on the executor then fetches from the source
 * and delivers to every queued observer. Subscribing to the initial empty list never schedules a
 * fetch, so flush must run first.
 */
package app.core.observe;

import app.cache.key.Either;
import app.cache.key.ExpiringValue;
import app.core2.Acceptor;
import app.core2.Supplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class ObservableSource<T>
   implements Acceptor<Acceptor<ExpiringValue<T>>>
{
   // Either the current value or the observers waiting for one
   public final AtomicReference<Either<ExpiringValue<T>,List<Acceptor<ExpiringValue<T>>>>>
      state = new AtomicReference<>(Either.rightOf(Collections.emptyList()));

   public final Runnable              drain;
   public final Supplier<Long>        clock;

   public ObservableSource(
      Supplier<ExpiringValue<T>> source,
      Executor                   executor,
      Supplier<Long>             clock)
   {
      this.clock = clock;
      drain = () -> scheduleDrain(executor,source);
   }

   @Override
   public void accept(Acceptor<ExpiringValue<T>> observer)
   {
      subscribe(observer);
   }

   private void scheduleDrain(
      Executor                   executor,
      Supplier<ExpiringValue<T>> source)
   {
      executor.execute(new Dispatcher(source));
   }

   public final ObservableSource<T> flush()
   {
      drain.run();
      return this;
   }

   public final void subscribe(Acceptor<ExpiringValue<T>> observer)
   {
      boolean needsDrain = false;

      Either<ExpiringValue<T>,List<Acceptor<ExpiringValue<T>>>> oldState;
      Either<ExpiringValue<T>,List<Acceptor<ExpiringValue<T>>>> newState;
      // If another thread changed the state in the meantime, the compare-and-set fails and the
      // whole decision is redone from the new state.
      do
      {
         oldState = state.get();

         if(oldState.isPresent())
         {
            final boolean isCurrent =
               oldState.left.getOrThrow().isValidAt(clock.get());

            if(isCurrent)
            {
               // Delivered on the caller's thread, leaving the state unchanged.
               observer.accept(oldState.left.getOrThrow());
               return;
            }
            else
            {
               // Stale value: start a new observer list and fetch again
               newState = Either.rightOf(Collections.singletonList(observer));
               needsDrain = true;
            }
         }
         else{
            final List<Acceptor<ExpiringValue<T>>> subscribers =
               oldState.right.getOrThrow();

            final List<Acceptor<ExpiringValue<T>>> updated =
               new ArrayList<>(subscribers.size() + 1);

            updated.addAll(subscribers);
            updated.add(observer);

            newState = Either.rightOf(updated);
            // A list means a fetch is already pending, or flush has not yet run, so no new drain
            // is scheduled.
            needsDrain = false;
         }
      }
      while(!state.compareAndSet(oldState,newState));

      if(needsDrain){
         // Runs only after the compare-and-set succeeds, so the observer is already in the list
         // the Dispatcher will take.
         drain.run();
      }
   }

   public final class Dispatcher
      implements Runnable
   {
      public final Supplier<ExpiringValue<T>> source;

      public Dispatcher(Supplier<ExpiringValue<T>> source)
      {
         this.source = source;
      }

      private Boolean matches(ExpiringValue<T> value)
      {
         return value.isValidAt(clock.get());
      }

      @Override
      public void run()
      {
         // An extra drain, such as one from flush, does nothing while the stored value is still
         // valid.
         if(!state.get().left.map(l -> matches(l)).orValue(false))
         {
            final ExpiringValue<T> value = source.get();

            final Iterator<Acceptor<ExpiringValue<T>>> iterator =
               state.getAndSet(Either.leftOf(value)).right.orValue(Collections.emptyList()).iterator();

            while (iterator.hasNext())
            {
               iterator.next().accept(value);
            }
         }
      }
   }
}
