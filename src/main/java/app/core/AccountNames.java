/*
 * Builds one string from the device's accounts. Each account's name and type are collected, sorted
 * and de-duplicated, then passed with Receiver.MD5 to ClientConfig.digestKeys, and the result is
 * encoded by KeyedCertificates.encode. Sorting keeps the result independent of the order
 * getAccounts returns.
 */
package app.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;

import app.core2.ConcatenatedIterable;
import app.core2.Mapper;
import app.core2.Supplier;
import app.core2.TransformedIterable;
import app.crypto2.KeyedCertificates;
import app.digest.ClientConfig;

import com.distil.protection.d.Receiver;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public final class AccountNames
      implements Supplier<String>
{
   public final AccountManager accountManager;

   public AccountNames(AccountManager accountManager)
   {
      this.accountManager = accountManager;
   }

   public static Supplier<String> create(AccountManager accountManager)
   {
      return new AccountNames(accountManager);
   }

   @Override
   @SuppressLint("MissingPermission")
   public String get()
   {
      // A null name or type becomes an empty string, because a naturally ordered TreeSet throws on
      // null. Each account yields two entries.
      final Mapper<Account,Iterable<String>> mapper = account ->
         Arrays.asList(
            account.name != null ? account.name : "",
            account.type != null ? account.type : "");

      Account[] accounts = accountManager.getAccounts();
      // With no accounts the set stays empty, and the digest is taken over nothing.
      if(accounts == null)
      {
         accounts = new Account[0];
      }

      final Iterable<String> names = ConcatenatedIterable.flatten(
         TransformedIterable.transform(mapper, accounts));

      // Sorted so the digest does not depend on the account order
      final Set<String> sorted = new TreeSet<>();
      for(String name : names)
      {
         // Duplicates collapse, so two accounts of type x add x only once.
         sorted.add(name);
      }

      return KeyedCertificates.encode(ClientConfig.digestKeys(Receiver.MD5, sorted));
   }
}
