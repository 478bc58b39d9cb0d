/*
 * Starts the three stand-ins of this folder on this machine: the backend (Backend), the meter
 * (Meter) and the payment gateway (PayGateway), on the ports of the same settings that point the
 * app at them (dianbiao.server, dianbiao.meter.port, dianbiao.pay, set in pom.xml), with their
 * state from seed.json. `mvn compile exec:java` runs main.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandIns {
    public final Backend backend;
    public final Meter meter;
    public final PayGateway gateway;

    private StandIns(JSONObject seed) throws JSONException {
        backend = new Backend(seed);
        meter = new Meter(seed);
        gateway = new PayGateway(seed);
    }

    public static StandIns start() throws IOException, JSONException {
        StandIns standIns = new StandIns(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/seed.json")), StandardCharsets.UTF_8)));
        standIns.backend.start(URI.create(System.getProperty("dianbiao.server")).getPort());
        standIns.meter.start(Integer.getInteger("dianbiao.meter.port"));
        standIns.gateway.start(URI.create(System.getProperty("dianbiao.pay")).getPort());
        return standIns;
    }

    public void stop() throws IOException {
        backend.stop();
        meter.stop();
        gateway.stop();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-ins running: backend, meter, payment gateway (Ctrl-C stops them)");
    }
}
