/*
 * Debug logging whose tag names the calling code, found by walking a fresh stack trace.
 */
package app.core.log;

import android.util.Log;

public final class Logger2
{
   /** Tag of the first stack frame outside this class, as class:method:line. */
   public static String callerTag()
   {
      final Exception e = new Exception();
      for(int i = 0; i < e.getStackTrace().length; i++)
      {
         final StackTraceElement s = e.getStackTrace()[i];
         // Frames of this class, such as callerTag and logDebug themselves, are skipped. An empty
         // string is returned if every frame belongs here.
         if(!s.getClassName().equals(Logger2.class.getName()))
         {
            return (s.getClassName() + ':' + s.getMethodName() + ':'
               + s.getLineNumber());
         }
      }
      return "";
   }

   public static void logDebug(String message)
   {
      Log.println(Log.DEBUG,callerTag(),message);
   }
}
