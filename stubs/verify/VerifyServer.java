package verify;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the purchase-verify server, on 127.0.0.1: it reads the posted purchase and answers that it is not paid. */
public class VerifyServer {
  /** Starts on a free port and returns the verify URL. */
  public static String start() throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/google/purchases/verify", new HttpHandler() {
      @Override
      public void handle(HttpExchange ex) throws IOException {
        byte[] out;
        try {
          JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
          out = new JSONObject().put("productId", in.getString("productId"))
              .put("purchaseToken", in.getString("purchaseToken")).put("paid", false).toString().getBytes("UTF-8");
        } catch (JSONException e) {
          throw new IOException(e);
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
          os.write(out);
        }
      }
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/google/purchases/verify";
  }
}
