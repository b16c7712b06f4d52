/*
 * Stand-in for the orchestrator API server that both validation plugins POST to (token,
 * face enrollment, ID-scan match and fingerprint validation). The real server is not to be had;
 * this one listens on a loopback port and computes each answer from the request with the app's
 * own model classes and Gson. It runs as a plain JVM process, so it logs to standard output.
 *
 * Start: mvn -q exec:java -Dexec.mainClass=orchestrator.OrchestratorApiServer -Dexec.args=PORT
 * Paths (any prefix before them is allowed, e.g. a base URL path with an environment marker):
 * POST .../token, .../enrollment, .../match, .../validation
 */
package orchestrator;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import is.ionic.facetec.models.Attachment;
import is.ionic.facetec.models.ContentItem;
import is.ionic.facetec.models.DigitalIdentity;
import is.ionic.facetec.models.RequestEnrollment;
import is.ionic.facetec.models.RequestMatchIdScan;
import is.ionic.facetec.models.RequestToken;
import is.ionic.facetec.models.ResponseEnrollment;
import is.ionic.facetec.models.ResponseMatchIdScan;
import is.ionic.facetec.models.ResponseToken;
import tdp.app.col.veridium.models.RequestValidation;
import tdp.app.col.veridium.models.ResponseValidation;
import tdp.app.col.veridium.utils.ConstantesVeridium;

public class OrchestratorApiServer {
    private final Gson gson = new Gson();
    /** Face scans enrolled so far, by national id. */
    private final Map<String, String> enrolled = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: OrchestratorApiServer PORT");
            System.exit(2);
        }
        HttpServer server = new OrchestratorApiServer().start(Integer.parseInt(args[0]));
        System.out.println("Orchestrator API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts listening on the loopback address; port 0 takes a free one. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        System.out.println("[orchestrator] " + exchange.getRequestMethod() + " " + path
                + " UNICA-PID=" + exchange.getRequestHeaders().getFirst("UNICA-PID") + " body=" + body.length() + " chars");
        int code;
        Object answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
                answer = error("METHOD", "Only POST is served");
            } else if (path.endsWith("/token")) {
                code = 200;
                answer = token(gson.fromJson(body, RequestToken.class));
            } else if (path.endsWith("/enrollment")) {
                answer = enrollment(gson.fromJson(body, RequestEnrollment.class));
                code = answer instanceof JsonObject ? 400 : 200;
            } else if (path.endsWith("/match")) {
                answer = match(gson.fromJson(body, RequestMatchIdScan.class));
                code = answer instanceof JsonObject ? 404 : 200;
            } else if (path.endsWith("/validation")) {
                answer = validation(exchange.getRequestHeaders().getFirst("Host") + path, gson.fromJson(body, RequestValidation.class));
                code = answer instanceof JsonObject ? 401 : 200;
            } else {
                code = 404;
                answer = error("PATH", "No such path: " + path);
            }
        } catch (JsonParseException | NullPointerException e) {
            code = 400;
            answer = error("BODY", "Malformed request body: " + e.getMessage());
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        System.out.println("[orchestrator] -> " + code + " " + new String(out, StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private ResponseToken token(RequestToken request) {
        ResponseToken response = new ResponseToken();
        response.setSessionToken(UUID.randomUUID().toString());
        response.setTraceId(traceId(request.getRelatedParty().getNationalId()));
        return response;
    }

    /** Keeps the face scan under the national id and answers a scan result derived from it. */
    private Object enrollment(RequestEnrollment request) {
        String nationalId = request.getRelatedParty().getNationalId();
        String faceScan = item(request.getDigitalIdentity(), "faceScan");
        if (nationalId == null || faceScan == null || faceScan.isEmpty()) {
            return error("ENROLLMENT", "faceScan and relatedParty.nationalId are required");
        }
        enrolled.put(nationalId, faceScan);
        ResponseEnrollment response = new ResponseEnrollment();
        response.setScanResult(sha256("face:" + faceScan));
        response.setTraceId(traceId(nationalId));
        return response;
    }

    /** Matches an ID scan only for a national id enrolled before. */
    private Object match(RequestMatchIdScan request) {
        String nationalId = request.getRelatedParty().getNationalId();
        String idScan = item(request.getDigitalIdentity(), "idScan");
        if (idScan == null && request.getAttachment() != null) {
            idScan = value(request.getAttachment(), "idScan");
        }
        String faceScan = nationalId == null ? null : enrolled.get(nationalId);
        if (faceScan == null) {
            return error("MATCH", "No enrollment for nationalId " + nationalId);
        }
        if (idScan == null || idScan.isEmpty()) {
            return error("MATCH", "idScan is required");
        }
        ResponseMatchIdScan response = new ResponseMatchIdScan();
        response.setScanResult(sha256("id:" + faceScan + ":" + idScan));
        response.setTraceId(traceId(nationalId));
        return response;
    }

    /**
     * Decrypts biometricTemplate with the key and IV of the environment the request's host and path
     * name (the same markers startValidation looks for in the base URL) and checks the DNI item.
     */
    private Object validation(String url, RequestValidation request) {
        String key = ConstantesVeridium.AesPasswordKeyProd;
        String iv = ConstantesVeridium.AesInitializeVectorProd;
        if (url.contains(ConstantesVeridium.BaseUrlDev)) {
            key = ConstantesVeridium.AesPasswordKeyDev;
            iv = ConstantesVeridium.AesInitializeVectorDev;
        } else if (url.contains(ConstantesVeridium.BaseUrlQa)) {
            key = ConstantesVeridium.AesPasswordKeyQa;
            iv = ConstantesVeridium.AesInitializeVectorQa;
        }
        String nationalId = request.getRelatedParty().getNationalId();
        String template = item(request.getDigitalIdentity(), "biometricTemplate");
        String dni = item(request.getDigitalIdentity(), "DNI");
        String wsq;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            wsq = new String(cipher.doFinal(Base64.getDecoder().decode(template)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return error("VALIDATION", "biometricTemplate does not decrypt: " + e);
        }
        if (dni == null || !dni.equals(nationalId)) {
            return error("VALIDATION", "DNI " + dni + " is not relatedParty.nationalId " + nationalId);
        }
        System.out.println("[orchestrator] validation: template of " + wsq.length() + " chars for " + nationalId);
        ResponseValidation response = new ResponseValidation();
        response.setTraceId(traceId(nationalId + ":" + sha256(wsq)));
        return response;
    }

    private static String item(DigitalIdentity identity, String key) {
        return identity == null || identity.getAttachment() == null ? null : value(identity.getAttachment(), key);
    }

    private static String value(Attachment attachment, String key) {
        if (attachment.getContent() != null) {
            for (ContentItem item : attachment.getContent()) {
                if (key.equals(item.getKey())) {
                    return item.getValue();
                }
            }
        }
        return null;
    }

    private static JsonObject error(String code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        return json;
    }

    /** A fresh trace id: a random UUID prefixed with a digest of what the request was about. */
    private static String traceId(String about) {
        return sha256(String.valueOf(about)).substring(0, 8) + "-" + UUID.randomUUID();
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
