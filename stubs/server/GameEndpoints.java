package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in endpoints of the game's own server (game.example) for the game shell: nativeUrl.php gives
 * the game URL for the bundle id that it is sent. A test's own call may take a bundle off line
 * (test/offline), so that the shell falls back to its built-in URL.
 */
public class GameEndpoints {

    private static final Map<String, Boolean> OFFLINE = new ConcurrentHashMap<>();

    public static void register() {
        StandInServer.on("game.example/nativeUrl.php", request -> {
            String bundleId = request.param("bundleid", "");
            if (!bundleId.matches("[A-Za-z][\\w]*(\\.[A-Za-z][\\w]*)+")) {
                throw new StandInServer.Status(400, "{\"msg\":\"bad bundleid\"}");
            }
            if (OFFLINE.containsKey(bundleId)) {
                throw new StandInServer.Status(404, "{\"msg\":\"no game for " + bundleId + "\"}");
            }
            Map<String, Object> reply = new java.util.LinkedHashMap<>();
            reply.put("bundleid", bundleId);
            reply.put("game_url", "https://game.example/h5/" + bundleId.replace('.', '_') + "/index.html");
            return reply;
        });
        // test-only: offline=1 takes the bundle's game off line, offline=0 brings it back
        StandInServer.on("game.example/test/offline", request -> {
            String bundleId = request.param("bundleid", "");
            if ("1".equals(request.param("offline"))) {
                OFFLINE.put(bundleId, true);
            } else {
                OFFLINE.remove(bundleId);
            }
            return "{\"offline\":" + OFFLINE.containsKey(bundleId) + "}";
        });
    }
}
