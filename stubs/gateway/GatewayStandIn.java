/*
 * Stand-in for the servers the app sends to, which can't be had here: the Inmarsat and Thuraya
 * web gateways, the server behind the Iridium path (VerasatREST) and the mail-collection server
 * (ServerNexusREST). A small working server on the JDK's own HTTP server, on this machine: it
 * checks each request as the app sends it, keeps (and prints) what it accepted, and answers in the
 * form each client of the app reads. The app's url strings point here.
 *
 * Run alone: java stubs/gateway/GatewayStandIn.java [port]   (port 18080 by default)
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

public class GatewayStandIn {

    public static final int PORT = 18080;
    /** Characters a network takes in one message: sender and text (signature included). */
    private static final int MAX_CHARACTERS = 160;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");

    /** What was accepted, one line each: "network number sender: message", or "mail address". */
    public final List<String> accepted = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public GatewayStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        handle("/inmarsat", this::inmarsat);
        handle("/thuraya", this::thuraya);
        handle("/verasat/send", this::iridium);
        handle("/mail", this::mail);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Inmarsat: "to" with "+", "reply_email", "message", "agree"; JSON "code", 0 when accepted. */
    private String inmarsat(Map<String, String> form) {
        String error = check(form.get("to"), "\\+870\\d{9}", form.get("reply_email"), form.get("message"));
        if (error == null && !"true".equals(form.get("agree"))) error = "terms not agreed";
        if (error == null) keep("Inmarsat", form.get("to"), form.get("reply_email"), form.get("message"));
        return json(error == null ? 0 : 1, error);
    }

    /** Thuraya: "msisdn" (8 digits after 88216), "from", "message", "tlength" (characters left). */
    private String thuraya(Map<String, String> form) {
        String error = check(form.get("msisdn"), "\\d{8}", form.get("from"), form.get("message"));
        if (error == null && !String.valueOf(MAX_CHARACTERS - form.get("from").length() - form.get("message").length()).equals(form.get("tlength")))
            error = "wrong tlength";
        if (error == null) keep("Thuraya", "88216" + form.get("msisdn"), form.get("from"), form.get("message"));
        return "<html><body>" + (error == null ? "Your message was sent." : "Error: " + error) + "</body></html>";
    }

    /** Iridium path: "to", "from", "message"; JSON "code" and "desc": 0 sent, -5 sender refused. */
    private String iridium(Map<String, String> form) {
        String error = check(form.get("to"), "8816\\d{8}", form.get("from"), form.get("message"));
        if (error == null) keep("Iridium", form.get("to"), form.get("from"), form.get("message"));
        return json(error == null ? 0 : error.startsWith("sender") ? -5 : -1, error == null ? "sent" : error);
    }

    /** Mail collection: GET "mail"; text beginning "OK" when stored. */
    private String mail(Map<String, String> query) {
        String mail = query.get("mail");
        if (mail == null || !EMAIL.matcher(mail).matches()) return "KO: not an e-mail address";
        keep("mail", mail, null, null);
        return "OK";
    }

    private static String check(String number, String numberPattern, String sender, String message) {
        if (number == null || !number.matches(numberPattern)) return "wrong number";
        if (sender == null || !EMAIL.matcher(sender).matches()) return "sender refused";
        if (message == null || message.trim().isEmpty()) return "empty message";
        if (sender.length() + message.length() > MAX_CHARACTERS) return "message too long";
        return null;
    }

    private void keep(String network, String number, String sender, String message) {
        String line = network + " " + number + (sender == null ? "" : " " + sender + ": " + message);
        accepted.add(line);
        System.out.println("accepted " + line);
    }

    private static String json(int code, String desc) {
        return "{\"code\":" + code + ",\"desc\":\"" + (desc == null ? "" : desc) + "\"}";
    }

    private void handle(String path, Function<Map<String, String>, String> answer) {
        server.createContext(path, exchange -> {
            try {
                byte[] reply = answer.apply(fields(exchange)).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            } finally {
                exchange.close();
            }
        });
    }

    /** The query string's fields, then the form-encoded body's. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int equals = part.indexOf('=');
            if (equals > 0)
                fields.put(URLDecoder.decode(part.substring(0, equals), "UTF-8"), URLDecoder.decode(part.substring(equals + 1), "UTF-8"));
        }
        return fields;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new GatewayStandIn(port);
        System.out.println("Gateway stand-in on http://localhost:" + port + " (/inmarsat, /thuraya, /verasat/send, /mail)");
    }
}
