package themeapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Stand-in for the theme API server, on loopback: /api/version answers VERSION with the md5, size
 * and url of APK, served with Range support; /api/detail?objectId=ID the JSON that DETAILS holds.
 * java stubs/themeapi/ThemeApiServer.java PORT APK VERSION DETAILS
 */
public class ThemeApiServer
{
  public static HttpServer start(int port, File apk, int version, File details) throws Exception
  {
    Properties themes = new Properties();
    try (Reader reader = Files.newBufferedReader(details.toPath()))
    {
      themes.load(reader);
    }
    byte[] data = Files.readAllBytes(apk.toPath());
    String md5 = String.format("%032x",
        new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    HttpServer server =
        HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/api/version", exchange -> send(exchange, 200, "{\"version\":" + version
        + ",\"md5\":\"" + md5 + "\",\"size\":" + data.length + ",\"url\":\"http://"
        + exchange.getRequestHeaders().getFirst("Host") + "/launcher.apk\"}"));
    server.createContext("/api/detail", exchange ->
    {
      String theme = themes.getProperty(URLDecoder.decode(("&" + exchange.getRequestURI().getRawQuery())
          .replaceFirst("^.*&objectId=([^&]*).*$", "$1"), StandardCharsets.UTF_8));
      send(exchange, theme == null ? 404 : 200, theme == null ? "" : theme);
    });
    server.createContext("/launcher.apk", exchange ->
    {
      String range = exchange.getRequestHeaders().getFirst("Range");
      int from = range == null ? 0 : Integer.parseInt(range.replaceAll("^bytes=(\\d+)-.*$", "$1"));
      exchange.getResponseHeaders().set("Content-Range",
          "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
      send(exchange, range == null ? 200 : from > 0 && from >= data.length ? 416 : 206,
          Arrays.copyOfRange(data, Math.min(from, data.length), data.length));
    });
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    return server;
  }

  private static void send(HttpExchange exchange, int code, String body) throws IOException
  {
    send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange exchange, int code, byte[] body) throws IOException
  {
    exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody())
    {
      out.write(body);
    }
  }

  public static void main(String[] args) throws Exception
  {
    start(Integer.parseInt(args[0]), new File(args[1]), Integer.parseInt(args[2]),
        new File(args[3]));
    System.out.println("Theme API on http://localhost:" + args[0] + "/api");
  }
}
