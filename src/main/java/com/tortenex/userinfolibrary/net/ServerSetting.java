/*
 * An OkHttp interceptor that rewrites each request's scheme, host and port to the server named by
 * the gamemaster.server property. The path, query, method, headers and body stay as they were.
 */
package com.tortenex.userinfolibrary.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server setting: when the system property "gamemaster.server" names a server (e.g.
 * "http://host:port"), every request goes to it instead, keeping its path and query. Without it
 * the addresses in the code stand.
 */
public final class ServerSetting implements Interceptor {
  public static final String PROPERTY = "gamemaster.server";

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    // The property is read on every request, so setting or clearing it between requests takes
    // effect at once, without rebuilding the client.
    String server = System.getProperty(PROPERTY);
    HttpUrl target = server == null ? null : HttpUrl.parse(server);
    // When the property is missing or cannot be parsed, HttpUrl.parse gives null and the request
    // is sent unchanged.
    if (target == null) {
      return chain.proceed(request);
    }
    HttpUrl url = request.url().newBuilder()
        .scheme(target.scheme())
        .host(target.host())
        .port(target.port())
        .build();
    return chain.proceed(request.newBuilder().url(url).build());
  }
}
