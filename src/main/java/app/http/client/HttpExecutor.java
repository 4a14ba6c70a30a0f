/*
 * Sends a request described by an HttpRequest through an HttpURLConnection and packs the reply
 * into an app.core2.HttpRequest. The instance apply opens the connection with the injected
 * urlOpener and hands it to the static execute. execute sets the timeouts, the method, headers
 * from params and an optional UTF-8 body. It then reads the input or error stream and records the
 * status, headers and, for HTTPS, the cipher suite and server certificates. The connection is
 * disconnected whether execute returns or throws.
 */
package app.http.client;

import app.bytes.Utf8Holder;
import app.core2.Optional;
import app.core2.ThrowingFunction;
import app.crypto2.KeyedCertificates;
import app.digest.ClientConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public final class HttpExecutor implements ThrowingFunction<HttpRequest,
  app.core2.HttpRequest, IOException> {
  /**
   * Opens each URL with url.openConnection() and casts the result, so a URL whose connection is
   * not HTTP fails with ClassCastException.
   */
  public static final ThrowingFunction<HttpRequest, app.core2.HttpRequest, IOException>
    DEFAULT_REQUESTER = new HttpExecutor(
    new ThrowingFunction<>() {
      @Override
      public HttpURLConnection apply(
        URL url
      ) throws IOException {

        return (HttpURLConnection) (
          url.openConnection());
      }


    }

  );
  /**
   * 75 seconds converts to 75000 milliseconds, which fits in an int.
   */
  public static final int READ_TIMEOUT_MILLIS =
    (int) TimeUnit.SECONDS.toMillis(75L);
  public static final int CONNECT_TIMEOUT_MILLIS =
    (int) TimeUnit.SECONDS.toMillis(75L);

  public final ThrowingFunction<URL, HttpURLConnection, IOException> urlOpener;

  public HttpExecutor(
    ThrowingFunction<URL, HttpURLConnection, IOException> urlOpener
  ) {
    this.urlOpener = urlOpener;
  }

  @ Override public app.core2.HttpRequest apply(
    HttpRequest httpRequest
  ) throws IOException {
    final HttpURLConnection con =
      this.
        urlOpener.
        apply(
          httpRequest.url
        );

    return HttpExecutor.execute(
      con, httpRequest);
  }

  public static ThrowingFunction<HttpRequest, app.core2.HttpRequest,
    IOException> getDefaultRequester() {
    return DEFAULT_REQUESTER;
  }

  public static app.core2.HttpRequest execute(
    HttpURLConnection con,
    HttpRequest httpRequest)
    throws
    IOException
  {
    // Timeouts and the request method must be set before the connection is made, which happens no
    // later than the first stream access below.
    con.setReadTimeout(
      READ_TIMEOUT_MILLIS);
    con.setConnectTimeout(
      CONNECT_TIMEOUT_MILLIS);

    try {
      con.setRequestMethod(
        httpRequest.method.name());

      Iterator<Map.Entry<String, String>>
        it = httpRequest.params.entrySet().iterator();

      // The double negation loops while entries remain; each params entry becomes a request
      // header, and setRequestProperty replaces any earlier value for the same key.
      while (!(
        !it.hasNext())) {
        Map.Entry<String, String> item =
          it.next();

        con.setRequestProperty(
          item.getKey(),
          item.getValue()
        );
      }
      if (httpRequest.body.hasValue()) {
        {
          con.setDoOutput(true);

          // Encoding comes first because fixed-length streaming needs the byte count, not the
          // character count; "é" is one char but two UTF-8 bytes.
          byte[] data =
            httpRequest.
              body.
              getOrThrow().
              getBytes(Utf8Holder.utf8);

          // This must be set before getOutputStream opens the connection.
          con.setFixedLengthStreamingMode(
            data.length
          );
          try (
            final OutputStream outputStream = con
              .getOutputStream();
          ) {
            outputStream
              .write(
                data);
          } catch (
            final NullPointerException theNull) {
            // a NullPointerException mentioning setSoTimeout means no fresh connection was available
            if (!theNull.toString().contains("setSoTimeout")) {
              throw theNull;
            } else {
              throw new IOException(
                "HttpURLConnection could not get a fresh connection. Please retry!",
                theNull);
            }
          }
        }
      }
      InputStream inputStream;

      {
        try {
          // getInputStream throws for error statuses such as 404; the error stream then supplies
          // the server's error body, and it is null when nothing was received.
          inputStream = con.getInputStream();
        } catch (final IOException e) {
          inputStream = con.getErrorStream();
          if (inputStream == null) {
            throw new IOException(
              "No connection or server did not give an error response");
          }
        } catch (final SecurityException e) {

          // Wrapped so that callers only need to handle IOException.
          throw new IOException("Failed to connect to server due to a security exception", e);
        }
      }
      final app.core2.HttpRequest httpResponse;

      try {
        final int responseCode;
        responseCode =
          con.
            getResponseCode();
        boolean success;
        final Optional<KeyedCertificates> maybeSecretPublicKey;
        // Plain HTTP connections carry no cipher suite or certificates, so the value stays empty.
        if (con instanceof HttpsURLConnection) {
          maybeSecretPublicKey =
            Optional.of(
              new KeyedCertificates(
                Optional.ofNullable(
                  ((HttpsURLConnection) con)
                    .getCipherSuite()), ((HttpsURLConnection) con)
                .getServerCertificates()));

        } else {
          maybeSecretPublicKey =
            Optional.empty();

        }
        // Success covers only statuses 200 to 299: 204 gives true, 304 gives false.
        success =
        (responseCode >= 200);

        success &=
        (responseCode < 300);
        httpResponse =
          app.core2.HttpRequest.create(
            responseCode,
            success,
            con
              .getHeaderFields(),
            maybeSecretPublicKey,
            ClientConfig.
              readText(
                inputStream
              )
          );
      } catch (
        final Throwable throwable) {
        // the stream is closed before the failure is passed on
        inputStream.close();

        throw throwable;
      }

      // The stream is closed before the connection is disconnected.
      inputStream.close();

      con.
        disconnect();

      return httpResponse;
    } catch (
      final Throwable throwable) {
      // Any failure, including one rethrown from the inner catch, still disconnects before being
      // passed on unchanged.
      con.
        disconnect();

      throw throwable;
    }
  }
}
