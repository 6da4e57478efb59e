// Stand-in for Google's Slides API and OAuth token server, which these machines can't reach.
// Serves one presentation JSON file on localhost: java stubs/server/slides/SlidesStandIn.java PORT FILE
package slides;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class SlidesStandIn {
  private static final int WIDTH = 320, HEIGHT = 180;
  private final Set<String> tokens = ConcurrentHashMap.newKeySet();
  private final List<String> pageIds = new ArrayList<>();
  private final byte[] presentation;
  private final String presentationId, root;
  private final HttpServer server;
  private final String json;
  private int at;

  public SlidesStandIn(int port, Path file) throws IOException {
    presentation = Files.readAllBytes(file);
    json = new String(presentation, UTF_8);
    Map<?, ?> parsed = (Map<?, ?>) value();
    presentationId = (String) parsed.get("presentationId");
    for (Object slide : (List<?>) parsed.get("slides")) {
      pageIds.add((String) ((Map<?, ?>) slide).get("objectId"));
    }
    root = "http://localhost:" + port + "/";
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  /** The solid colour of a page's thumbnail: a light one, set apart by the page id. */
  public static int colour(String pageId) {
    return 0xff808080 | pageId.hashCode() * 0x9e3779b1 >>> 8;
  }

  private void handle(HttpExchange x) throws IOException {
    String[] path = x.getRequestURI().getPath().substring(1).split("/");
    if (path[0].equals("token")) {
      Map<String, String> form = form(new String(x.getRequestBody().readAllBytes(), UTF_8));
      if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(form.get("grant_type")) || !form.containsKey("assertion")) {
        send(x, 400, "{\"error\":\"invalid_grant\"}".getBytes());
      } else {
        // Any grant with an assertion gets a token; unlike Google's token server, the JWT is never
        // verified.
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        // Tokens stay valid until the server stops, whatever expires_in says.
        send(x, 200, ("{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}").getBytes());
      }
    } else if (path[0].equals("png") && path.length == 2 && pageIds.contains(path[1])) {
      // A solid 320x180 image in the page's colour(), not a render of the slide as the Slides API
      // gives.
      BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
      for (int i = 0; i < WIDTH * HEIGHT; i++) {
        image.setRGB(i % WIDTH, i / WIDTH, colour(path[1]));
      }
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      x.getResponseHeaders().set("Content-Type", "image/png");
      send(x, 200, png.toByteArray());
    } else if (path.length < 3 || !path[0].equals("v1") || !path[1].equals("presentations")) {
      send(x, 404, "{}".getBytes());
    } else if (!tokens.contains(path.length == 3
        ? String.valueOf(x.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "")
        : String.valueOf(form(x.getRequestURI().getRawQuery()).get("access_token")))) {
      send(x, 401, "{\"error\":{\"code\":401}}".getBytes());
    } else if (!path[2].equals(presentationId)) {
      send(x, 404, "{}".getBytes());
    } else if (path.length == 3) {
      // The file goes back as it is; query options such as fields, which the Slides API honours,
      // are ignored.
      send(x, 200, presentation);
    } else if (path.length == 6 && path[3].equals("pages") && pageIds.contains(path[4]) && path[5].equals("thumbnail")) {
      // Only contentUrl is returned, without the width and height the Slides API adds, and
      // thumbnail size options are ignored.
      send(x, 200, ("{\"contentUrl\":\"" + root + "png/" + path[4] + "\"}").getBytes());
    } else {
      send(x, 404, "{}".getBytes());
    }
  }

  private static Map<String, String> form(String body) {
    Map<String, String> form = new LinkedHashMap<>();
    for (String pair : body == null ? new String[0] : body.split("&")) {
      String[] kv = pair.split("=", 2);
      form.put(URLDecoder.decode(kv[0], UTF_8),
          kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
    }
    return form;
  }

  private static void send(HttpExchange x, int status, byte[] body) throws IOException {
    if (!x.getResponseHeaders().containsKey("Content-Type")) {
      x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    }
    x.sendResponseHeaders(status, body.length);
    x.getResponseBody().write(body);
    x.close();
  }

  /** Reads one JSON value at {@code at}: objects, arrays and strings; other literals as their text. */
  private Object value() {
    skip(" \t\r\n");
    char c = json.charAt(at++);
    if (c == '{' || c == '[') {
      Map<String, Object> map = new LinkedHashMap<>();
      List<Object> list = new ArrayList<>();
      for (skip(" \t\r\n,"); json.charAt(at) != (c == '{' ? '}' : ']'); skip(" \t\r\n,")) {
        Object item = value();
        if (c == '{') {
          skip(" \t\r\n:");
          map.put((String) item, value());
        } else {
          list.add(item);
        }
      }
      at++;
      return c == '{' ? map : list;
    }
    if (c == '"') {
      StringBuilder text = new StringBuilder();
      for (char ch; (ch = json.charAt(at++)) != '"'; ) {
        if (ch == '\\') {
          ch = json.charAt(at++);
          if (ch == 'u') {
            ch = (char) Integer.parseInt(json.substring(at, at + 4), 16);
            at += 4;
          } else {
            ch = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(ch));
          }
        }
        text.append(ch);
      }
      return text.toString();
    }
    int start = at - 1;
    while (",}] \t\r\n".indexOf(json.charAt(at)) < 0) {
      at++;
    }
    return json.substring(start, at);
  }

  private void skip(String chars) {
    while (chars.indexOf(json.charAt(at)) >= 0) {
      at++;
    }
  }

  public static void main(String[] args) throws IOException {
    new SlidesStandIn(Integer.parseInt(args[0]), Path.of(args[1]));
    System.out.println("Slides stand-in on http://localhost:" + args[0] + "/");
  }
}
