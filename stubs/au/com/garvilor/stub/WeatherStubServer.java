/*
 * Answers come from a seeded model of places.csv rather than from measured weather, so the same
 * place, local day and pinned test time always give the same figures, where the live services
 * report readings that change as new observations arrive.
 */
package au.com.garvilor.stub;

/*
 * Stand-in for the weather web services the app calls (every host under .example): the JSON
 * weather API, the radar animator and its frame and map-layer images, the map tiles and the WMS
 * capabilities, the XML bundle feeds, account login and push registration, synoptic and webcam
 * images, the help and feedback pages and the audience ping. One JDK HttpServer on 127.0.0.1
 * (port 80, or the system property stub.port), dispatching on the Host header and path. Every answer is computed
 * from the request and the current time over the places in places.csv beside this file.
 * stubs/hosts maps the hosts to 127.0.0.1 (run the JVM with -Djdk.net.hosts.file=stubs/hosts).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class WeatherStubServer implements HttpHandler {

    /**
     * Level answered for a valid login: a registered, non-paying account. The paid "pro" level
     * (245 and up) is never answered.
     */
    static final int FREE_LEVEL = 100;

    private static HttpServer server;
    private static volatile String radarOutage;
    private static volatile String testFailingFeed;
    private static volatile Long testTime;
    private static final Map<String, String> REGISTRATIONS = new ConcurrentHashMap<String, String>();

    static final class Place {
        String type, code, name, state, district, tz, radarCode, radarName;
        double lat, lon, elevation;
        boolean coastal;
    }

    private final List<Place> places;

    WeatherStubServer(List<Place> places) {
        this.places = places;
    }

    // ------------------------------------------------------------------ start / stop

    /**
     * Starts the one instance of this JVM (address from stub.address, default 127.0.0.1; port from
     * stub.port, default 80); later calls do nothing.
     */
    public static synchronized void start() {
        start(Integer.getInteger("stub.port", 80));
    }

    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), port), 50);
            s.createContext("/", new WeatherStubServer(loadPlaces()));
            s.setExecutor(Executors.newFixedThreadPool(8, new java.util.concurrent.ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "weather-stub");
                    t.setDaemon(true);
                    return t;
                }
            }));
            s.start();
            server = s;
        } catch (IOException e) {
            throw new IllegalStateException("Stand-in weather service could not listen on port " + port, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 80));
        System.out.println("Stand-in weather service on 127.0.0.1:" + server.getAddress().getPort());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            stop();
        }
    }

    /**
     * For tests only: the radar site (code) that is down; its animator answers the frames it had
     * before the outage began two hours ago, not current (null = every site up).
     */
    public static void setRadarOutageForTests(String radarCode) {
        radarOutage = radarCode;
    }

    /** For tests only: JSON API requests that carry this query key (e.g. "obs") answer an error; null = none. */
    public static void setFailingFeedForTests(String queryKey) {
        testFailingFeed = queryKey;
    }

    /** For tests only: the time every answer is computed for (null = the current time). */
    public static void setTimeForTests(Long millis) {
        testTime = millis;
    }

    /** For tests only: push registrations so far, registration id to "type/code" (empty when none given). */
    public static Map<String, String> getRegistrationsForTests() {
        return Collections.unmodifiableMap(REGISTRATIONS);
    }

    static List<Place> loadPlaces() throws IOException {
        InputStream in = WeatherStubServer.class.getResourceAsStream("places.csv");
        if (in == null) {
            File f = new File(System.getProperty("stub.dir", "stubs"), "au/com/garvilor/stub/places.csv");
            in = new FileInputStream(f);
        }
        List<Place> list = new ArrayList<Place>();
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] c = line.split(",", -1);
                Place p = new Place();
                p.type = c[0]; p.code = c[1]; p.name = c[2]; p.state = c[4];
                p.lat = Double.parseDouble(c[5]); p.lon = Double.parseDouble(c[6]);
                p.elevation = Double.parseDouble(c[7]); p.district = c[8]; p.tz = c[9];
                p.coastal = "1".equals(c[10]); p.radarCode = c[11]; p.radarName = c[12];
                list.add(p);
            }
        } finally {
            r.close();
        }
        return list;
    }

    // ------------------------------------------------------------------ dispatch

    static final class Reply {
        int status = 200;
        String type;
        byte[] body;
        int maxAge = 60;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String type, String text) {
            Reply r = new Reply(type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            r.status = status;
            return r;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.US);
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            reply = dispatch(host, path, q);
        } catch (RuntimeException e) {
            reply = Reply.text(500, "text/plain", "error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "max-age=" + reply.maxAge);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    Reply dispatch(String host, String path, Map<String, String> q) {
        Long pinned = testTime;
        long now = pinned != null ? pinned : System.currentTimeMillis();
        if (host.equals("data.forecast.example") || host.equals("data.radar.example")) {
            if (path.startsWith("/json/animator")) {
                return animator(q, now);
            } else if (path.startsWith("/json")) {
                return jsonApi(q, now);
            } else if (path.startsWith("/xml/")) {
                return xmlFeed(path, q, now);
            } else if (path.startsWith("/images/")) {
                return frameImage(path);
            } else if (path.startsWith("/maplayers/")) {
                return mapLayer(path);
            }
        } else if (host.equals("account.forecast.example")) {
            if (path.startsWith("/json/login")) {
                return login(q);
            } else if (path.startsWith("/json/push")) {
                return push(q);
            }
        } else if (host.equals("otf.skycast.example") || host.equals("otf.mapimages.example")) {
            return otfTile(path);
        } else if (host.equals("geo.maps.example") || host.equals("geo.skymaps.example")) {
            String request = q.containsKey("request") ? q.get("request") : q.get("REQUEST");
            if ("getCapabilities".equalsIgnoreCase(request)) {
                return capabilities(now);
            }
            // GetMap: the layer picks the picture; the box and the layer's time stamp move its shapes
            String layer = String.valueOf(q.get("LAYERS"));
            return png(tile(layer.contains("borders") ? "borders" : layer.contains("sat") ? "satellite" : "radar", 256, 256,
                    String.valueOf(q.get("BBOX")).hashCode() & 0xff, 0, 0, minutes(layer)));
        } else if (host.endsWith(".geo.skymaps.example")) {
            return jpeg(tile("satellite", 256, 256, intOf(q.get("x"), 0), intOf(q.get("y"), 0),
                    intOf(q.get("zoom"), 0), 0));
        } else if (host.equals("images.forecast.example")) {
            return pictures(path, now);
        } else if (host.equals("ping.audience.example")) {
            Reply r = Reply.text(200, "text/plain", "OK");
            r.maxAge = 0;
            return r;
        } else if (host.startsWith("help.") || host.equals("apps.skycast.example") || host.equals("feedback.survey.example")) {
            String title = path.replaceAll(".*/", "").replaceAll("^\\d+-", "").replace('-', ' ');
            return Reply.text(200, "text/html", "<html><head><title>" + esc(title) + "</title></head><body><h1>"
                    + esc(title) + "</h1><p>Stand-in page for " + esc(host + path) + ".</p></body></html>");
        }
        // video.example and anything unknown
        return Reply.text(404, "text/plain", "not found: " + host + path);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                q.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    // ------------------------------------------------------------------ places

    Place find(String type, String code) {
        for (Place p : places) {
            if (p.code.equalsIgnoreCase(code) && (type == null || p.type.equalsIgnoreCase(type)
                    || ("SKI".equalsIgnoreCase(type) && p.type.equals("SNOW")))) {
                return p;
            }
        }
        return null;
    }

    Place nearest(String type, double lat, double lon) {
        Place best = null;
        double bestD = 0.5 * 0.5 * 2;
        for (Place p : places) {
            if (type != null && !p.type.equalsIgnoreCase(type)) {
                continue;
            }
            double d = (p.lat - lat) * (p.lat - lat) + (p.lon - lon) * (p.lon - lon);
            if (d <= bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** A place named by the XML feeds: type and code, name and state, or code alone. */
    Place findLoose(String a, String b) {
        for (Place p : places) {
            if ((p.type.equalsIgnoreCase(a) && p.code.equalsIgnoreCase(b))
                    || (p.name.equalsIgnoreCase(a) && p.state.equalsIgnoreCase(b))) {
                return p;
            }
        }
        return find(null, a);
    }

    Place radarSite(String code) {
        for (Place p : places) {
            if (code.equals(p.radarCode) && "APLOC".equals(p.type)) {
                return p;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the weather model

    static double rnd(String key) {
        return new Random(key.hashCode() * 31L + 17).nextDouble();
    }

    static final String[] PRECIS = {"Sunny.", "Mostly sunny.", "Mostly cloudy.", "Cloudy.", "Shower or two.",
            "Showers.", "Rain.", "Possible thunderstorm."};
    /** Icon names of the app's icon sets (icons.WeatherIcons), one a sky of PRECIS; night uses the same names. */
    static final String[] ICONS = {"sunny", "mostly_sunny", "mostly_cloudy", "cloudy", "shower",
            "showers", "rain", "possible_thunderstorm"};
    static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW",
            "WSW", "W", "WNW", "NW", "NNW"};

    static final class Day {
        double min, max;
        int rainProb, windDir, windSpeed, sky;
        boolean snow;
    }

    /** The weather of a place on a local day, the same for every request of that day. */
    static Day day(Place p, LocalDate date) {
        Day d = new Day();
        String key = p.code + date;
        // Southern-hemisphere season: warmest around day 15, coldest around day 196.
        double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.0);
        double base = 31 - (Math.abs(p.lat) - 25) * 0.7 - p.elevation / 160.0;
        d.max = Math.round(base - 7 * (1 - season) + 6 * (rnd(key + "max") - 0.5));
        d.min = Math.round(d.max - (p.coastal ? 7 : 12) - 3 * rnd(key + "min"));
        d.sky = (int) (rnd(key + "sky") * PRECIS.length);
        d.rainProb = Math.min(95, d.sky * 13 + (int) (rnd(key + "rain") * 10));
        d.windDir = (int) (rnd(key + "wdir") * 16);
        d.windSpeed = 5 + (int) (rnd(key + "wspd") * (p.coastal ? 35 : 25));
        d.snow = d.min <= 1 && d.rainProb >= 40;
        return d;
    }

    static double tempAt(Place p, LocalDateTime t) {
        Day d = day(p, t.toLocalDate());
        double hour = t.getHour() + t.getMinute() / 60.0;
        // Warmest at 15:00, coldest at 03:00.
        double f = 0.5 + 0.5 * Math.cos(2 * Math.PI * (hour - 15) / 24);
        return Math.round((d.min + (d.max - d.min) * f) * 10) / 10.0;
    }

    /** Relative humidity at a temperature of a day: highest in the cool of the morning and under cloud. */
    static int humidity(Day w, double temp) {
        return (int) Math.max(15, Math.min(98, 85 - (temp - w.min) * 3 + w.sky * 4));
    }

    static double dewPoint(Day w, double temp) {
        return Math.round((temp - (100 - humidity(w, temp)) / 5.0) * 10) / 10.0;
    }

    /** The day's peak UV index: the season's sun less the day's cloud. */
    static int uv(Place p, LocalDate date) {
        return (int) Math.max(1, Math.round(12 * Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.0) * 0.45 + 7 - day(p, date).sky));
    }

    static String uvText(int uv) {
        return uv >= 8 ? "Very High" : uv >= 6 ? "High" : uv >= 3 ? "Moderate" : "Low";
    }

    /** The UV index at a time: the day's peak on a sine from sunrise to sunset, 0 at night. */
    static int uvAt(Place p, LocalDateTime t) {
        LocalDateTime rise = sun(p, t.toLocalDate(), true), set = sun(p, t.toLocalDate(), false);
        if (t.isBefore(rise) || t.isAfter(set)) {
            return 0;
        }
        return (int) Math.round(uv(p, t.toLocalDate()) * Math.sin(Math.PI * ChronoUnit.MINUTES.between(rise, t)
                / ChronoUnit.MINUTES.between(rise, set)));
    }

    /** From and to of the UV alert, while that sine is 3 or more (to ten minutes); null on a day below 3. */
    static LocalDateTime[] uvAlert(Place p, LocalDate date) {
        int uv = uv(p, date);
        if (uv < 3) {
            return null;
        }
        LocalDateTime rise = sun(p, date, true), set = sun(p, date, false);
        long from = Math.round(ChronoUnit.MINUTES.between(rise, set) * Math.asin(3.0 / uv) / Math.PI / 10) * 10;
        return new LocalDateTime[]{rise.plusMinutes(from), set.minusMinutes(from)};
    }

    /** Seas from the day's wind; swell from the day before's wind, from the opposite quarter. */
    static String seas(Place p, LocalDate date) {
        Day w = day(p, date), before = day(p, date.minusDays(1));
        double swell = Math.round(5 + before.windSpeed / 2.5) / 10.0;
        return "Seas: " + Math.round(5 + w.windSpeed / 2.0) / 10.0 + " metres.\nSwell: " + COMPASS[(before.windDir + 8) % 16]
                + " " + swell + " to " + (Math.round(swell * 10) + 5) / 10.0 + " metres.";
    }

    static LocalDateTime sun(Place p, LocalDate date, boolean rise) {
        double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 172) / 365.0);
        // Day length from about 10 h (June) to 14.4 h (December) at these latitudes.
        double half = (12.2 - 2.2 * season) / 2;
        ZoneId zone = ZoneId.of(p.tz);
        double noon = 12.2 + (p.lon < 145 ? 0.6 : 0)
                + (zone.getRules().isDaylightSavings(date.atStartOfDay(zone).toInstant()) ? 1 : 0);
        double h = rise ? noon - half : noon + half;
        return date.atStartOfDay().plusMinutes(Math.round(h * 60));
    }

    static int moonPhase(LocalDate date) {
        long days = ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 6), date);
        return (int) (((days % 30 + 30) % 30) * 28 / 30);
    }

    static final DateTimeFormatter JSON_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+0000'");
    static final DateTimeFormatter XML_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static String jt(LocalDateTime t) {
        return JSON_TIME.format(t);
    }

    static LocalDateTime local(Place p, long now) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(now), ZoneId.of(p.tz));
    }

    // ------------------------------------------------------------------ JSON API

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    static Map<String, Object> loc(Place p) {
        return obj("code", p.code, "type", p.type, "name", p.name, "state", p.state, "tz", p.tz);
    }

    Reply jsonApi(Map<String, String> q, long now) {
        List<Object> locations = new ArrayList<Object>();
        Map<String, Object> root = obj("api_version", "1.0", "metadata", obj("response_time", jt(LocalDateTime.ofInstant(
                Instant.ofEpochMilli(now), ZoneOffset.UTC))), "countries",
                Collections.singletonList(obj("code", "AU", "name", "Australia", "locations", locations)));
        String failing = testFailingFeed;
        if (failing != null && q.containsKey(failing)) {
            Reply r = Reply.text(503, "application/json", json(obj("error", true,
                    "error_message", "Feed unavailable: " + failing)));
            r.maxAge = 0;
            return r;
        }
        if (q.containsKey("news")) {
            root.put("news", news(now));
            return json(root, 600);
        }
        String type = q.get("lt");
        List<Place> asked = new ArrayList<Place>();
        if (q.containsKey("summary")) {
            asked.add(find("SNOW", "ALPINE"));
            for (Place r : places) {
                if ("SNOW".equals(r.type) && !r.code.equals("ALPINE")) {
                    asked.add(r);
                }
            }
        } else if (q.containsKey("lat") && q.containsKey("lon")) {
            asked.add(nearest(type, dbl(q.get("lat")), dbl(q.get("lon"))));
        } else if (q.get("lc") != null) {
            for (String code : q.get("lc").split(",")) {
                asked.add(find(type, code.trim()));
            }
        }
        if (asked.isEmpty() || asked.contains(null)) {
            Reply r = Reply.text(404, "application/json", json(obj("error", true,
                    "error_message", "Unknown location: " + type + " " + q.get("lc"))));
            r.maxAge = 0;
            return r;
        }
        for (Place p : asked) {
            locations.add(details(p, q, now));
        }
        return json(root, q.containsKey("cb") ? 0 : 60);
    }

    Map<String, Object> details(Place p, Map<String, String> q, long now) {
        Map<String, Object> d = loc(p);
        LocalDateTime t = local(p, now);
        LocalDate today = t.toLocalDate();
        if (q.containsKey("obs")) {
            List<Object> list = new ArrayList<Object>();
            list.add(conditions(p, t.truncatedTo(ChronoUnit.HOURS).plusMinutes(t.getMinute() / 30 * 30), now));
            for (Place o : places) {
                if (o != p && o.state.equals(p.state) && "APLOC".equals(o.type) && list.size() < 3) {
                    list.add(conditions(o, local(o, now).truncatedTo(ChronoUnit.HOURS), now));
                }
            }
            d.put("conditions", list);
        }
        if (q.containsKey("fc") || q.containsKey("pf")) {
            int days = Math.max(1, Math.min(10, intOf(q.get("fc"), 7)));
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < days; i++) {
                list.add(forecast(p, today.plusDays(i)));
            }
            d.put("local_forecasts", obj("related_location", loc(p), "forecasts", list));
            if ("SNOW".equals(p.type)) {
                d.put("snow", snowForecasts(p, today, days));
            }
        }
        if (q.containsKey("pdf") || q.containsKey("pf")) {
            List<Object> list = new ArrayList<Object>();
            LocalDateTime h = t.truncatedTo(ChronoUnit.HOURS).plusHours(1);
            for (int i = 0; i < 24; i++, h = h.plusHours(1)) {
                list.add(pointForecast(p, h));
            }
            d.put("part_day_forecasts", obj("related_location", loc(p), "type", "hourly",
                    "detail_level", "1hr", "forecasts", list));
        }
        if (q.containsKey("dist")) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < 4; i++) {
                Day w = day(p, today.plusDays(i));
                list.add(obj("date", jt(today.plusDays(i).atStartOfDay()), "precis", districtText(w)));
            }
            d.put("district_forecasts", obj("related_location", obj("code", p.district, "type", "DIST",
                    "name", p.district, "state", p.state), "forecasts", list));
        }
        if ("radar".equals(q.get("images"))) {
            Map<String, Object> rel = p.radarCode.isEmpty()
                    ? obj("code", p.state, "type", "STATE", "name", p.name, "state", p.state)
                    : obj("code", p.radarCode, "type", "RADAR", "name", p.radarName, "state", p.state);
            d.put("images", Collections.singletonList(obj("related_location", rel)));
        } else if ("synoptic".equals(q.get("images"))) {
            d.put("images", synoptic(now));
        }
        if (q.containsKey("marine") && p.coastal) {
            Day w = day(p, today);
            d.put("marine_forecast", obj("related_location", obj("code", p.code + "M", "type", "COAST",
                    "name", p.district + " Coast", "state", p.state), "full_text",
                    "Winds: " + COMPASS[w.windDir] + " " + (w.windSpeed / 2) + " to " + (w.windSpeed / 2 + 10)
                            + " knots.\n" + seas(p, today) + "\nWeather: " + PRECIS[w.sky]));
        }
        if (q.containsKey("tides") && p.coastal) {
            d.put("tides", obj("related_location", obj("code", p.code + "T", "type", "TIDE", "name",
                    p.name + " Harbour", "state", p.state, "tz", p.tz), "list", tides(p, today)));
        }
        if (q.containsKey("warn")) {
            List<Object> warnings = warnings(p, t);
            d.put("warnings", obj("count", warnings.size(), "current_warnings", warnings));
        }
        if (q.containsKey("hist")) {
            history(d, p, t);
        }
        if (q.containsKey("rd")) {
            rainDates(d, p, today, t);
        }
        if (q.containsKey("snow") || q.containsKey("summary")) {
            snow(d, p, t, q.containsKey("summary"));
        }
        return d;
    }

    Map<String, Object> conditions(Place p, LocalDateTime t, long now) {
        Day w = day(p, t.toLocalDate());
        double temp = tempAt(p, t);
        double earlier = tempAt(p, t.minusHours(1));
        int rh = humidity(w, temp);
        double dew = dewPoint(w, temp);
        int wind = Math.max(0, w.windSpeed - 6 + (t.getHour() % 5) * 3);
        double rain = w.sky >= 4 ? Math.round(w.rainProb / 20.0 * Math.min(1, t.getHour() / 15.0) * 10) / 10.0 : 0;
        Instant utc = t.atZone(ZoneId.of(p.tz)).toInstant();
        return obj("related_location", loc(p), "timestamp", utc.toEpochMilli(), "tz", p.tz,
                "utc_time", jt(LocalDateTime.ofInstant(utc, ZoneOffset.UTC)), "local_time", jt(t), "time_zone", p.tz,
                "temperature", temp, "feels_like", Math.round((temp - wind / 10.0) * 10) / 10.0, "dew_point", dew,
                "relative_humidity", rh, "wind_direction", w.windDir * 22, "wind_direction_compass", COMPASS[w.windDir],
                "wind_speed", wind, "wind_gust", wind + 9, "rainfall_since_9am", rain, "rainfall_last_hour",
                rain > 0 ? 0.2 : 0.0, "pressure", 1013.0 + 8 - w.sky * 2.5,
                "trend", obj("temperature", Math.round((temp - earlier) * 10) / 10.0, "dew_point",
                        Math.round((dew - dewPoint(day(p, t.minusHours(1).toLocalDate()), earlier)) * 10) / 10.0,
                        "pressure", w.sky > 4 ? -0.4 : 0.3));
    }

    Map<String, Object> forecast(Place p, LocalDate date) {
        Day w = day(p, date);
        LocalDateTime[] alert = uvAlert(p, date);
        DateTimeFormatter clock = DateTimeFormatter.ofPattern("h:mma", Locale.US);
        int phase = moonPhase(date);
        LocalDateTime moonrise = date.atStartOfDay().plusMinutes(6 * 60 + phase * 51L % (24 * 60));
        return obj("date", jt(date.atStartOfDay()), "precis", w.snow ? "Snow showers." : PRECIS[w.sky],
                "icon_filename", (w.snow ? "snow" : ICONS[w.sky]) + ".png", "icon_phrase", w.snow ? "Snow" : PRECIS[w.sky].replace(".", ""),
                "min", (int) w.min, "max", (int) w.max, "rain_prob", w.rainProb,
                "rain_range", w.rainProb < 30 ? "0mm" : w.rainProb < 60 ? "0-2mm" : "2-10mm",
                "uv_text", uvText(uv(p, date)), "uv_alert", alert == null ? null
                        : (clock.format(alert[0]) + " to " + clock.format(alert[1])).toLowerCase(Locale.US),
                "pollen_text", w.windSpeed > 25 ? "High" : "Low",
                "fire_danger_rating", w.max >= 32 && w.rainProb < 30 ? "Very High" : w.max >= 26 ? "High" : "Low-Moderate",
                "sunrise", jt(sun(p, date, true)), "sunset", jt(sun(p, date, false)),
                "moonrise", jt(moonrise), "moonset", jt(moonrise.plusHours(12).plusMinutes(25)),
                "moon_phase_num", ((ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 6), date) % 30 + 30) % 30) * 2,
                "forecast_9am", pointForecast(p, date.atTime(9, 0)), "forecast_3pm", pointForecast(p, date.atTime(15, 0)));
    }

    Map<String, Object> pointForecast(Place p, LocalDateTime h) {
        Day w = day(p, h.toLocalDate());
        Instant utc = h.atZone(ZoneId.of(p.tz)).toInstant();
        boolean night = h.isBefore(sun(p, h.toLocalDate(), true)) || h.isAfter(sun(p, h.toLocalDate(), false));
        double temp = tempAt(p, h);
        return obj("timestamp", jt(h), "tz", p.tz, "utc_time", jt(LocalDateTime.ofInstant(utc, ZoneOffset.UTC)),
                "local_time", jt(h), "time_zone", p.tz, "temperature", (int) Math.round(temp), "precis", PRECIS[w.sky],
                "rain_prob", w.rainProb, "rate", w.sky >= 5 ? 0.5f : 0f, "icon_phrase", PRECIS[w.sky].replace(".", ""),
                "icon_filename", (night && w.sky == 0 ? "clear" : ICONS[w.sky]) + ".png",
                "uv_index", uvAt(p, h), "time", String.format(Locale.US, "%02d:00", h.getHour()),
                "dew_point", (int) Math.round(temp - 6), "relative_humidity", 60 + w.sky * 4,
                "wind_direction", w.windDir * 22, "wind_direction_compass", COMPASS[w.windDir], "wind_speed", w.windSpeed);
    }

    static String districtText(Day w) {
        return PRECIS[w.sky] + " Winds " + COMPASS[w.windDir] + " " + w.windSpeed / 2 + " to " + (w.windSpeed / 2 + 15)
                + " km/h. Daytime temperatures in the " + (w.max >= 25 ? "high " : w.max >= 18 ? "low " : "") + "teens to "
                + (int) w.max + ".";
    }

    List<Object> tides(Place p, LocalDate today) {
        List<Object> list = new ArrayList<Object>();
        // Tides come 50 minutes later a day of the moon's phase and later along the coast to the west;
        // the range is widest at new and full moon, and the day's wind raises the sea.
        int phase = moonPhase(today);
        long offset = phase * 50L + Math.round((152 - p.lon) * 6);
        double range = 0.8 + 0.6 * Math.abs(Math.cos(2 * Math.PI * phase / 14.0)), mean = 0.8 + day(p, today).windSpeed / 100.0;
        for (int i = 0; i < 8; i++) {
            LocalDateTime t = today.atStartOfDay().plusMinutes(offset + i * 372L);
            boolean high = i % 2 == 0;
            Instant utc = t.atZone(ZoneId.of(p.tz)).toInstant();
            // of each day's two highs and two lows, the second is smaller
            double height = mean + (high ? 1 : -1) * range / 2 * (i % 4 < 2 ? 1 : 0.85);
            list.add(obj("type", high ? "high" : "low", "height", Math.round(height * 10) / 10.0,
                    "day_name", t.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.US),
                    "zulu_time", jt(LocalDateTime.ofInstant(utc, ZoneOffset.UTC)), "local_time", jt(t), "tz", p.tz));
        }
        return list;
    }

    /** Issued 40 to 110 minutes before the request (the stronger the day's wind, the earlier), at a minute set by its direction. */
    static LocalDateTime issued(Place p, LocalDateTime t) {
        Day w = day(p, t.toLocalDate());
        return t.minusMinutes(30 + 2 * w.windSpeed).truncatedTo(ChronoUnit.HOURS).plusMinutes(2 * w.windDir);
    }

    List<Object> warnings(Place p, LocalDateTime t) {
        List<Object> list = new ArrayList<Object>();
        LocalDate today = t.toLocalDate();
        Day w = day(p, today);
        String issued = jt(issued(p, t));
        if (p.coastal || "STATE".equals(p.type)) {
            String speed = (w.windSpeed / 2 + 15) + " to " + (w.windSpeed / 2 + 25) + " knots";
            list.add(obj("id", "W" + p.state + today.getDayOfYear() + "1", "type", "CWIND", "description",
                    "Marine Wind Warning", "summary", "<p>Strong winds of <b>" + speed + "</b> for " + esc(p.district)
                            + " coastal waters.</p>", "full_text", COMPASS[w.windDir] + " winds " + speed
                            + " are expected along the coast today.", "issued", obj("local_time", issued)));
        }
        if (w.rainProb >= 60 || "STATE".equals(p.type) || "SNOW".equals(p.type) && w.min <= 0) {
            boolean snow = "SNOW".equals(p.type);
            list.add(obj("id", "W" + p.state + today.getDayOfYear() + "2", "type", snow ? "SNW" : "SEVTS",
                    "description", snow ? "Snow Warning for Alpine Areas" : "Severe Thunderstorm Warning",
                    "summary", "<p>" + (snow ? "Snow falling to " + (int) (1200 + w.min * 100) + " metres" :
                            "Heavy rainfall and damaging winds") + " for the " + esc(p.district) + " district.</p>",
                    "full_text", "Issued for people in the " + p.district + " district. Chance of rain " + w.rainProb + "%.",
                    "issued", obj("local_time", issued)));
        }
        return list;
    }

    void history(Map<String, Object> d, Place p, LocalDateTime t) {
        List<Object> hist = new ArrayList<Object>();
        LocalDateTime h = t.truncatedTo(ChronoUnit.HOURS);
        long now = h.atZone(ZoneId.of(p.tz)).toInstant().toEpochMilli();
        // The last 24 hourly readings, newest first (the chart draws the list from its end).
        for (int i = 0; i < 24; i++) {
            hist.add(conditions(p, h.minusHours(i), now));
        }
        d.put("historical_observation", hist);
        List<Object> days = new ArrayList<Object>();
        double rainSum = 0, coldest = 99, hottest = -99, sumMax = 0, sumMin = 0, wettest = 0;
        String coldestDay = null, hottestDay = null, wettestDay = null;
        LocalDate first = t.toLocalDate().withDayOfMonth(1);
        for (LocalDate day = first; !day.isAfter(t.toLocalDate()); day = day.plusDays(1)) {
            Day w = day(p, day);
            double rain = w.sky >= 4 ? w.rainProb / 10.0 : 0;
            // anomalies against the same day a year earlier, as the XML feed gives them
            Day norm = day(p, day.minusYears(1));
            days.add(obj("date", jt(day.atStartOfDay()), "min", w.min, "max", w.max, "min_anomaly", w.min - norm.min,
                    "max_anomaly", w.max - norm.max, "rainfall", rain));
            rainSum += rain;
            if (wettestDay == null || rain > wettest) {
                wettest = rain;
                wettestDay = jt(day.atStartOfDay());
            }
            if (w.min < coldest) {
                coldest = w.min;
                coldestDay = jt(day.atStartOfDay());
            }
            if (w.max > hottest) {
                hottest = w.max;
                hottestDay = jt(day.atStartOfDay());
            }
            sumMax += w.max;
            sumMin += w.min;
        }
        // The same month a year earlier stands for the long-term average.
        double normRain = 0;
        for (LocalDate day = first.minusYears(1); day.getMonth() == first.getMonth(); day = day.plusDays(1)) {
            Day w = day(p, day);
            normRain += w.sky >= 4 ? w.rainProb / 10.0 : 0;
        }
        // The records: the coldest, hottest and wettest day of this month in the last fifty years and so far.
        double lowest = coldest, highest = hottest, wettestRecord = wettest;
        String lowestDay = coldestDay, highestDay = hottestDay, wettestRecordDay = wettestDay;
        for (int years = 1; years <= 50; years++) {
            for (LocalDate day = first.minusYears(years); day.getMonth() == first.getMonth(); day = day.plusDays(1)) {
                Day w = day(p, day);
                double rain = w.sky >= 4 ? w.rainProb / 10.0 : 0;
                if (w.min < lowest) {
                    lowest = w.min;
                    lowestDay = jt(day.atStartOfDay());
                }
                if (w.max > highest) {
                    highest = w.max;
                    highestDay = jt(day.atStartOfDay());
                }
                if (rain > wettestRecord) {
                    wettestRecord = rain;
                    wettestRecordDay = jt(day.atStartOfDay());
                }
            }
        }
        int n = days.size();
        d.put("daily_observations", obj("related_location", loc(p), "month_name",
                first.getMonth().getDisplayName(java.time.format.TextStyle.FULL, Locale.US), "observations", days));
        Day w = day(p, t.toLocalDate());
        d.put("daily_extremes", obj("related_location", loc(p), "extremes", Arrays.<Object>asList(
                obj("type", "Min temp", "value", w.min, "local_time", jt(sun(p, t.toLocalDate(), true))),
                obj("type", "Max temp", "value", w.max, "local_time", jt(t.toLocalDate().atTime(15, 0))),
                obj("type", "Highest gust", "value", w.windSpeed + 12, "local_time", jt(t.toLocalDate().atTime(13, 30))))));
        String y = jt(first.atStartOfDay());
        d.put("almanac", obj("related_location", loc(p), "periods", Arrays.<Object>asList(
                obj("code", "MTD", "elements", Arrays.<Object>asList(
                        alm("Temperature", "coldest", "this month", coldest, coldestDay),
                        alm("Temperature", "hottest", "this month", hottest, hottestDay),
                        alm("Temperature", "average max", "this month", Math.round(sumMax / n * 10) / 10.0, y),
                        alm("Temperature", "average max", "long term", day(p, first.minusYears(1)).max, y),
                        alm("Temperature", "average min", "this month", Math.round(sumMin / n * 10) / 10.0, y),
                        alm("Temperature", "average min", "long term", day(p, first.minusYears(1)).min, y),
                        alm("Rainfall", "so far", "this month", Math.round(rainSum * 10) / 10.0, y),
                        alm("Rainfall", "wettest", "this month", wettest, wettestDay),
                        alm("Rainfall", "average", "long term", Math.round(normRain * 10) / 10.0, y))),
                obj("code", "Extremes", "elements", Arrays.<Object>asList(
                        alm("Extreme", "lowest", null, lowest, lowestDay),
                        alm("Extreme", "highest", null, highest, highestDay),
                        alm("Extreme", "wettest", null, wettestRecord, wettestRecordDay))))));
    }

    static Map<String, Object> alm(String type, String name, String period, double value, String date) {
        return obj("type", type, "name", name, "period", period, "value", value, "date", date,
                "year", date.substring(0, 4) + "-01-01T00:00:00+0000");
    }

    void rainDates(Map<String, Object> d, Place p, LocalDate today, LocalDateTime t) {
        String[] classes = {"Very unlikely", "Unlikely", "Slight chance", "Possible", "Likely", "Very likely", "Almost certain"};
        List<Object> list = new ArrayList<Object>();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        for (int i = 0; i < 28; i++) {
            LocalDate day = monday.plusDays(i);
            int code = Math.min(6, day(p, day).rainProb / 15);
            list.add(obj("date", jt(day.atStartOfDay()), "day", day.getDayOfWeek().getValue(), "code", code,
                    "description", classes[code]));
        }
        d.put("forecast_rain_dates", obj("related_location", loc(p), "forecasts", list));
        d.put("scripts", Collections.singletonList(obj("type", "rain_dates", "text",
                "The chance of rain on each day of the next four weeks at " + p.name
                        + ", from the long-range outlook. Days further ahead are less certain.",
                "issued", obj("local_time", jt(today.atTime(6, 0))))));
    }

    Map<String, Object> snowForecasts(Place p, LocalDate today, int days) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < days; i++) {
            LocalDate day = today.plusDays(i);
            Day w = day(p, day);
            list.add(obj("date", jt(day.atStartOfDay()), "day_name",
                    day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.US),
                    "precis", w.snow ? "Snow showers." : PRECIS[w.sky], "icon_filename", w.snow ? "snow" : ICONS[w.sky],
                    "snow_level", String.valueOf(Math.max(0, (int) (1300 + w.min * 100)) / 100 * 100),
                    "wind", COMPASS[w.windDir] + " " + (w.windSpeed + 10) + " km/h",
                    "visibility", w.sky >= 4 ? "Poor" : "Good", "likely_snowfall", w.snow ? (w.rainProb / 10) + "-" + (w.rainProb / 5) + "cm" : "0cm",
                    "rain_prob", w.rainProb));
        }
        return obj("related_location", loc(p), "forecasts", list);
    }

    void snow(Map<String, Object> d, Place p, LocalDateTime t, boolean summary) {
        LocalDate today = t.toLocalDate();
        if (summary && !p.code.equals("ALPINE")) {
            // a resort of the state summary: its forecast for today
            d.put("local_forecasts", obj("related_location", loc(p), "forecasts",
                    Collections.singletonList(forecast(p, today))));
            return;
        }
        if (summary) {
            StringBuilder text = new StringBuilder("Alpine snow summary. ");
            for (Place r : places) {
                if ("SNOW".equals(r.type) && !r.code.equals("ALPINE")) {
                    Day w = day(r, today);
                    text.append(r.name).append(": ").append(w.snow ? "snow showers" : PRECIS[w.sky].toLowerCase(Locale.US)
                            .replace(".", "")).append(", ").append((int) w.min).append(" to ").append((int) w.max).append(". ");
                }
            }
            d.put("scripts", Collections.singletonList(obj("type", "alpine_summary", "text", text.toString().trim(),
                    "issued", obj("local_time", jt(today.atTime(6, 0))))));
            d.put("snow", snowForecasts(p, today, 7));
            return;
        }
        // Season depth grows from June to a September peak, zero outside June-October.
        int month = today.getMonthValue();
        double depth = month >= 6 && month <= 10 ? Math.round((60 + p.elevation / 20) * Math.sin(Math.PI * (today.getDayOfYear() - 152) / 153.0)) : 0;
        Day w = day(p, today);
        List<Object> lifts = new ArrayList<Object>();
        String[] names = {"Village Chair", "Summit Quad", "Valley T-Bar", "Ridge Express", "Beginners Carpet"};
        int open = 0;
        // the alpine region is no resort: it reports no lifts and no cams
        boolean resort = !p.code.equals("ALPINE");
        for (int i = 0; resort && i < names.length; i++) {
            boolean on = depth > 20 + i * 10 && w.windSpeed < 40;
            open += on ? 1 : 0;
            lifts.add(obj("name", names[i], "status", on ? "Open" : "Closed"));
        }
        List<Object> cams = new ArrayList<Object>();
        for (int i = 1; resort && i <= 3; i++) {
            cams.add(obj("url", "http://images.forecast.example/webcams/" + p.code + "_" + i + ".png"));
        }
        d.put("snow_report", obj("resort_summary", depth > 0 ? p.name + " is open with " + open + " lifts running." :
                        p.name + " is outside the snow season.", "snow_conditions", depth > 0 ? (w.snow ? "Fresh powder" : "Packed powder") : "None",
                "road_conditions", w.snow ? "Chains must be carried." : "Roads open, carry chains in winter.",
                "snow_cover", depth > 40 ? "Good" : depth > 0 ? "Patchy" : "None", "average_snow_depth", depth,
                "new_snow_depth", depth > 0 && w.snow ? w.rainProb / 10.0 : 0.0, "lifts_open", open, "lifts", resort ? lifts : null, "cams", resort ? cams : null));
    }

    List<Object> synoptic(long now) {
        List<Object> list = new ArrayList<Object>();
        LocalDateTime base = LocalDateTime.ofInstant(Instant.ofEpochMilli(now), ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS);
        for (int i = 0; i < 5; i++) {
            LocalDateTime valid = base.plusHours(12L * i);
            String stamp = valid.format(DateTimeFormatter.ofPattern("yyyyMMddHH"));
            list.add(obj("url", "http://images.forecast.example/synoptic/" + stamp + ".png",
                    "text", i == 0 ? "Analysis chart" : "Forecast chart +" + (12 * i) + " hours",
                    "valid_time", jt(valid.plusHours(10))));
        }
        return list;
    }

    /** Three stories from today's weather: the alpine region, the warmest town and the wettest one. */
    Map<String, Object> news(long now) {
        LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(now), ZoneId.of("Australia/Sydney")).truncatedTo(ChronoUnit.HOURS);
        LocalDate today = t.toLocalDate();
        Place alps = find("SNOW", "ALPINE"), warmest = null, wettest = null;
        for (Place p : places) {
            if ("APLOC".equals(p.type) && (warmest == null || day(p, today).max > day(warmest, today).max)) {
                warmest = p;
            }
            if ("APLOC".equals(p.type) && (wettest == null || day(p, today).rainProb > day(wettest, today).rainProb)) {
                wettest = p;
            }
        }
        Day a = day(alps, today), w = day(warmest, today), r = day(wettest, today);
        String[][] items = {
                {(a.snow ? "Snow" : PRECIS[a.sky].replace(".", "")) + " in the Alps today", "Alpine resorts can expect "
                        + (int) a.min + " to " + (int) a.max + " degrees. " + districtText(a)},
                {"Top of " + (int) w.max + " degrees at " + warmest.name, districtText(w)},
                {r.rainProb + "% chance of rain at " + wettest.name, districtText(r)}};
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < items.length; i++) {
            list.add(obj("item_number", String.valueOf(i + 1), "headline", items[i][0], "byline", "Weather desk",
                    "text", items[i][1], "create_time", jt(t.minusHours(3L * i + 1))));
        }
        return obj("items", list);
    }

    // ------------------------------------------------------------------ radar animator

    Reply animator(Map<String, String> q, long now) {
        String lt = q.containsKey("lt") ? q.get("lt") : "";
        String lc = q.containsKey("lc") ? q.get("lc").toLowerCase(Locale.US) : "";
        double[] domain;
        if ("wzcountry".equals(lt) && "aus".equals(lc)) {
            domain = new double[]{112, -44, 42, 34};
        } else if ("wzstate".equals(lt) && stateDomain(lc) != null) {
            domain = stateDomain(lc);
        } else if (lt.matches("radarz?z?") && radarSite(q.get("lc")) != null) {
            // a site's area: 128 km (radarz), halved at 64 km (radarzz), doubled at 256 km (radar)
            Place site = radarSite(q.get("lc"));
            double scale = "radarzz".equals(lt) ? 0.5 : "radar".equals(lt) ? 2 : 1;
            domain = new double[]{site.lon - 2.6 * scale, site.lat - 1.95 * scale, 5.2 * scale, 3.9 * scale};
        } else {
            Reply r = Reply.text(404, "application/json", json(obj("error", true, "error_message", "Unknown radar " + lt + " " + lc)));
            r.maxAge = 0;
            return r;
        }
        int scope = Math.max(30, Math.min(720, intOf(q.get("scope"), 60)));
        String md = q.containsKey("md") ? q.get("md") : "640x480";
        long step = 10 * 60000L;
        boolean down = lt.startsWith("radar") && lc.equals(radarOutage);
        long last = (now - (down ? 120 : 5) * 60000L) / step * step;
        Map<String, Object> root = obj("frames", frames("radar", lt, lc, md, last, scope, step),
                "domain_world", obj("x", domain[0], "y", domain[1], "w", domain[2], "h", domain[3]),
                "minimum_age_seconds", (now - last) / 1000, "current", !down);
        Map<String, Object> extras = obj();
        if (q.containsKey("xli")) {
            extras.put("lig", obj("frames", frames("lightning", lt, lc, md, last, scope, step)));
        }
        if (q.containsKey("xobf")) {
            extras.put("obf", obj("frames", frames("obf", lt, lc, md, last, scope, 30 * 60000L)));
        }
        if (q.containsKey("xsat")) {
            extras.put("sat", obj("frames", frames("satellite", lt, lc, md, last, scope, 30 * 60000L)));
        }
        root.put("extras", extras);
        return json(root, 60);
    }

    static double[] stateDomain(String state) {
        if ("nsw".equals(state)) {
            return new double[]{140.5, -38, 14, 10.5};
        } else if ("vic".equals(state)) {
            return new double[]{140.5, -39.5, 9.5, 7.1};
        }
        return null;
    }

    static List<Object> frames(String layer, String lt, String lc, String md, long last, int scope, long step) {
        List<Object> list = new ArrayList<Object>();
        long first = last - (scope * 60000L) / step * step;
        for (long t = first / step * step; t <= last; t += step) {
            String stamp = DateTimeFormatter.ofPattern("yyyyMMddHHmm").format(LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneOffset.UTC));
            list.add(obj("image", "http://data.radar.example/images/" + layer + "/" + lt + "/" + lc + "/" + stamp + "_" + md + ".png",
                    "timestamp", t, "timestamp_string", DateTimeFormatter.ofPattern("h:mma EEE d MMM", Locale.US)
                            .format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.of("Australia/Sydney")))));
        }
        return list;
    }

    // ------------------------------------------------------------------ XML feeds

    Reply xmlFeed(String path, Map<String, String> q, long now) {
        Place p = findLoose(q.get("loc") == null ? "" : q.get("loc"), q.get("state") == null ? "" : q.get("state"));
        if (p == null) {
            Reply r = Reply.text(404, "text/xml", "<?xml version=\"1.0\"?><error>Unknown location</error>");
            r.maxAge = 0;
            return r;
        }
        LocalDateTime t = local(p, now);
        LocalDate today = t.toLocalDate();
        String rel = "<related_location type=\"" + esc(p.type) + "\" code=\"" + esc(p.code) + "\" name=\"" + esc(p.name)
                + "\" state=\"" + esc(p.state) + "\"><lat>" + p.lat + "</lat><long>" + p.lon + "</long><elevation>"
                + p.elevation + "</elevation></related_location>";
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weather>\n");
        if (path.startsWith("/xml/history")) {
            x.append("<historical_observations>").append(rel);
            LocalDateTime h = t.truncatedTo(ChronoUnit.HOURS);
            for (int i = 47; i >= 0; i--) {
                x.append(xmlConditions("historical_observation", p, h.minusMinutes(30L * i), ""));
            }
            x.append("</historical_observations>\n<daily_observations>").append(rel);
            for (LocalDate day = today.withDayOfMonth(1); !day.isAfter(today); day = day.plusDays(1)) {
                Day w = day(p, day);
                Day norm = day(p, day.minusYears(1));
                x.append("<daily_observation><date>").append(day).append("</date><temp_min_c>").append(w.min)
                        .append("</temp_min_c><temp_max_c>").append(w.max).append("</temp_max_c><temp_min_anomaly_c>")
                        .append(w.min - norm.min).append("</temp_min_anomaly_c><temp_max_anomaly_c>").append(w.max - norm.max)
                        .append("</temp_max_anomaly_c><rainfall_mm period=\"24hrs to 9am\">").append(w.sky >= 4 ? w.rainProb / 10.0 : 0)
                        .append("</rainfall_mm></daily_observation>");
            }
            Day w = day(p, today);
            x.append("</daily_observations>\n<extremes>").append(rel)
                    .append("<extreme type=\"Min temp\" value=\"").append(w.min).append("\"><obs_time_local>")
                    .append(XML_TIME.format(sun(p, today, true))).append("</obs_time_local></extreme>")
                    .append("<extreme type=\"Max temp\" value=\"").append(w.max).append("\"><obs_time_local>")
                    .append(XML_TIME.format(today.atTime(15, 0))).append("</obs_time_local></extreme>")
                    .append("<extreme type=\"Highest gust\" value=\"").append(w.windSpeed + 12).append("\"><obs_time_local>")
                    .append(XML_TIME.format(today.atTime(13, 30))).append("</obs_time_local></extreme></extremes>\n<almanac>")
                    .append(rel);
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            history(json, p, t);
            for (Object period : (List<?>) ((Map<?, ?>) json.get("almanac")).get("periods")) {
                x.append("<almanac_period code=\"").append(((Map<?, ?>) period).get("code")).append("\">");
                for (Object e : (List<?>) ((Map<?, ?>) period).get("elements")) {
                    x.append(almanacElement((Map<?, ?>) e));
                }
                x.append("</almanac_period>");
            }
            x.append("</almanac>\n");
        } else {
            x.append("<forecasts>").append(rel);
            for (int i = 0; i < 7; i++) {
                LocalDate day = today.plusDays(i);
                Day w = day(p, day);
                x.append("<forecast day=\"").append(i).append("\"><day_name>")
                        .append(day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.US))
                        .append("</day_name><date>").append(day).append("</date><temp_min_c>").append((int) w.min)
                        .append("</temp_min_c><temp_max_c>").append((int) w.max).append("</temp_max_c><precis>")
                        .append(esc(PRECIS[w.sky])).append("</precis><icon filename=\"").append(ICONS[w.sky])
                        .append(".png\"/><prob_precip>").append(w.rainProb).append("</prob_precip><rain_range_text>")
                        .append(w.rainProb < 30 ? "0mm" : "1-5mm").append("</rain_range_text><frost_risk_text>")
                        .append(w.min <= 2 ? "Moderate" : "Nil").append("</frost_risk_text><uv index=\"").append(uv(p, day));
                LocalDateTime[] alert = uvAlert(p, day);
                if (alert != null) {
                    x.append("\" from=\"").append(XML_TIME.format(alert[0])).append("\" to=\"").append(XML_TIME.format(alert[1]));
                }
                x.append("\">").append(uvText(uv(p, day))).append("</uv><pollen>").append(w.windSpeed > 25 ? "High" : "Low")
                        .append("</pollen><sunrise time=\"").append(XML_TIME.format(sun(p, day, true)))
                        .append("\"/><sunset time=\"").append(XML_TIME.format(sun(p, day, false)))
                        .append("\"/><moon_phase phase_num=\"").append(moonPhase(day)).append("\"/>");
                for (int hour = 9; hour <= 15; hour += 6) {
                    x.append("<point_forecast time=\"").append(String.format(Locale.US, "%02d:00", hour))
                            .append("\"><wind_dir_degrees>").append(w.windDir * 22).append("</wind_dir_degrees><wind_dir_compass>")
                            .append(COMPASS[w.windDir]).append("</wind_dir_compass><wind_speed_kph>").append(w.windSpeed)
                            .append("</wind_speed_kph></point_forecast>");
                }
                x.append("</forecast>");
            }
            x.append("</forecasts>\n<district_forecasts>");
            for (int i = 0; i < 4; i++) {
                x.append("<district_forecast period=\"").append(i).append("\"><related_location type=\"DIST\" code=\"")
                        .append(esc(p.district)).append("\" name=\"").append(esc(p.district)).append("\" state=\"")
                        .append(p.state).append("\"/><period_name>").append(today.plusDays(i).getDayOfWeek()
                        .getDisplayName(java.time.format.TextStyle.FULL, Locale.US)).append("</period_name><precis>")
                        .append(esc(districtText(day(p, today.plusDays(i))))).append("</precis></district_forecast>");
            }
            x.append("</district_forecasts>\n");
            x.append(xmlConditions("conditions", p, t.truncatedTo(ChronoUnit.HOURS), "<distance>0</distance><bearing>0</bearing>"));
            x.append("\n<images>");
            if (p.radarCode.isEmpty()) {
                x.append("<image type=\"radar\"><related_location type=\"STATE\" code=\"").append(p.state)
                        .append("\" name=\"").append(esc(p.name)).append("\"/></image>");
            } else {
                x.append("<image type=\"radar\"><related_location type=\"RADAR\" code=\"").append(p.radarCode)
                        .append("\" name=\"").append(esc(p.radarName)).append("\"/></image>");
            }
            x.append("</images>\n<warnings>");
            for (Object o : warnings(p, t)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> wm = (Map<String, Object>) o;
                x.append("<warning id=\"").append(wm.get("id")).append("\" type=\"").append(esc((String) wm.get("description")))
                        .append("\" type_code=\"").append(wm.get("type")).append("\"><issue_time_local tz=\"").append(p.tz)
                        .append("\">").append(XML_TIME.format(issued(p, t))).append("</issue_time_local><expire_time_local>")
                        .append(XML_TIME.format(issued(p, t).plusDays(1))).append("</expire_time_local><short_text>")
                        .append(esc((String) wm.get("description"))).append("</short_text><long_text>")
                        .append(esc((String) wm.get("full_text"))).append("</long_text><url>http://help.forecast-app.example/warnings/")
                        .append(wm.get("id")).append("</url></warning>");
            }
            x.append("</warnings>\n<news>");
            @SuppressWarnings("unchecked")
            List<Object> items = (List<Object>) news(now).get("items");
            for (Object o : items) {
                @SuppressWarnings("unchecked")
                Map<String, Object> n = (Map<String, Object>) o;
                x.append("<news_item item_num=\"").append(n.get("item_number")).append("\" type=\"news\" source=\"Weather desk\">")
                        .append("<title>").append(esc((String) n.get("headline"))).append("</title><byline>Weather desk</byline>")
                        .append("<dateline date=\"").append(((String) n.get("create_time")).substring(0, 19)).append("\"/>")
                        .append("<text>").append(esc((String) n.get("text"))).append("</text><creditline>Stand-in</creditline>")
                        .append("<copyright>Example</copyright><link type=\"news\" description=\"Full story\" url=\"http://help.forecast-app.example/news/")
                        .append(n.get("item_number")).append("\"/></news_item>");
            }
            x.append("</news>\n<point_forecasts>").append(rel);
            LocalDateTime h = t.truncatedTo(ChronoUnit.HOURS).plusHours(1);
            for (int i = 0; i < 24; i++, h = h.plusHours(1)) {
                Day w = day(p, h.toLocalDate());
                double temp = tempAt(p, h);
                x.append("<point_forecast index=\"").append(i).append("\" time=\"").append(XML_TIME.format(h))
                        .append("\"><temp_c>").append(Math.round(temp)).append("</temp_c><dp_c>").append(Math.round(temp - 6))
                        .append("</dp_c><rh>").append(60 + w.sky * 4).append("</rh><precis>").append(esc(PRECIS[w.sky]))
                        .append("</precis><icon filename=\"").append(ICONS[w.sky]).append(".png\"/><prob_precip>").append(w.rainProb)
                        .append("</prob_precip><rain_rate_mm>").append(w.sky >= 5 ? "0.5" : "0").append("</rain_rate_mm><uv index=\"")
                        .append(uvAt(p, h)).append("\"/>")
                        .append("<wind_dir_degrees>").append(w.windDir * 22).append("</wind_dir_degrees><wind_dir_compass>")
                        .append(COMPASS[w.windDir]).append("</wind_dir_compass><wind_speed_kph>").append(w.windSpeed)
                        .append("</wind_speed_kph></point_forecast>");
            }
            x.append("</point_forecasts>\n<ad_providers><ad_provider code=\"1\" priority=\"1\" name=\"house\"/>")
                    .append("<ad_provider code=\"2\" priority=\"2\" name=\"network\"/></ad_providers>\n");
            if (p.coastal) {
                Day w = day(p, today);
                x.append("<marine_forecast><related_location type=\"COAST\" code=\"").append(p.code).append("M\" name=\"")
                        .append(esc(p.district)).append(" Coast\" state=\"").append(p.state).append("\"/><date>")
                        .append(XML_TIME.format(today.atTime(4, 10))).append("</date><validity>Until midnight</validity><long_text>Winds: ")
                        .append(COMPASS[w.windDir]).append(' ').append(w.windSpeed / 2).append(" to ").append(w.windSpeed / 2 + 10)
                        .append(" knots. ").append(seas(p, today).replace('\n', ' ')).append("</long_text></marine_forecast>\n<tides><related_location type=\"TIDE\" code=\"")
                        .append(p.code).append("T\" name=\"").append(esc(p.name)).append(" Harbour\" state=\"").append(p.state).append("\"/>");
                for (Object o : tides(p, today)) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> tide = (Map<String, Object>) o;
                    x.append("<tide><tide_type>").append(tide.get("type")).append("</tide_type><tide_height_m>")
                            .append(tide.get("height")).append("</tide_height_m><time>")
                            .append(((String) tide.get("local_time")).substring(0, 19)).append("</time></tide>");
                }
                x.append("</tides>\n");
            }
        }
        x.append("</weather>\n");
        return Reply.text(200, "text/xml", x.toString());
    }

    String xmlConditions(String element, Place p, LocalDateTime t, String extra) {
        Map<String, Object> c = conditions(p, t, 0);
        @SuppressWarnings("unchecked")
        Map<String, Object> trend = (Map<String, Object>) c.get("trend");
        return "<" + element + "><related_location type=\"" + esc(p.type) + "\" code=\"" + esc(p.code) + "\" name=\""
                + esc(p.name) + "\" state=\"" + esc(p.state) + "\"/><obs_time_local>" + XML_TIME.format(t)
                + "</obs_time_local><obs_time_utc>" + ((String) c.get("utc_time")).substring(0, 19) + "</obs_time_utc><temp_c>"
                + c.get("temperature") + "</temp_c><feels_like_c>" + c.get("feels_like") + "</feels_like_c><dp_c>"
                + c.get("dew_point") + "</dp_c><rh>" + c.get("relative_humidity") + "</rh><pressure_qnh_hpa>" + c.get("pressure")
                + "</pressure_qnh_hpa><rainfall_mm period=\"since 9am\">" + c.get("rainfall_since_9am")
                + "</rainfall_mm><rainfall_mm period=\"last hour\">" + c.get("rainfall_last_hour") + "</rainfall_mm><wind_dir_compass>"
                + c.get("wind_direction_compass") + "</wind_dir_compass><wind_speed_kph>" + c.get("wind_speed")
                + "</wind_speed_kph><wind_gust_kph>" + c.get("wind_gust") + "</wind_gust_kph>"
                // current conditions carry their trend; history rows are flat, as parser.HistoricalObsHandler reads them
                + ("conditions".equals(element) ? "<trend><temp_c>" + trend.get("temperature") + "</temp_c><dp_c>"
                + trend.get("dew_point") + "</dp_c><pressure_qnh_hpa>" + trend.get("pressure") + "</pressure_qnh_hpa></trend>" : "")
                + extra + "</" + element + ">";
    }

    /** An element of the JSON almanac as the XML feed writes it. */
    static String almanacElement(Map<?, ?> e) {
        String date = (String) e.get("date");
        return "<almanac_element type=\"" + e.get("type") + "\" subtype=\"" + e.get("name") + "\" period=\""
                + (e.containsKey("period") ? e.get("period") : "on record") + "\" value=\"" + e.get("value")
                + "\" date=\"" + date.substring(0, 10) + "\" year=\"" + date.substring(0, 4) + "\"/>";
    }

    Reply capabilities(long now) {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WMT_MS_Capabilities version=\"1.1.1\">"
                + "<Service><Name>OGC:WMS</Name><Title>Stand-in map server</Title></Service><Capability><Layer><Title>Layers</Title>");
        long step = 30 * 60000L;
        long last = (now - 20 * 60000L) / step * step;
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
        for (String base : new String[]{"wztssa:sat_bom_ir", "wztssa:radar"}) {
            for (long t = last - 12 * step; t <= last; t += step) {
                x.append("<Layer queryable=\"1\"><Name>").append(base).append('_')
                        .append(f.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneOffset.UTC)))
                        .append("</Name><SRS>EPSG:900913</SRS></Layer>");
            }
        }
        x.append("<Layer queryable=\"1\"><Name>wztssa:sat_borders</Name></Layer></Layer></Capability></WMT_MS_Capabilities>");
        return Reply.text(200, "application/vnd.ogc.wms_xml", x.toString());
    }

    // ------------------------------------------------------------------ login and push

    Reply login(Map<String, String> q) {
        String user = q.get("u");
        String pass = q.get("p");
        Map<String, Object> answer;
        // Any username is accepted with any password of four or more characters that differs from
        // the username. No account is looked up, unlike a real login service, which checks the
        // stored credentials. Every successful login gets FREE_LEVEL.
        if (user == null || pass == null || user.isEmpty() || pass.isEmpty()) {
            answer = obj("error", true, "error_message", "Please enter your username and password.");
        } else if (pass.length() < 4 || pass.equalsIgnoreCase(user)) {
            answer = obj("error", true, "error_message", "The username or password is incorrect.");
        } else {
            answer = obj("error", false, "error_message", "", "user", obj("username", user, "access_level", FREE_LEVEL));
        }
        Reply r = Reply.text(200, "application/json", json(answer));
        r.maxAge = 0;
        return r;
    }

    Reply push(Map<String, String> q) {
        String id = q.get("id");
        int result;
        if (id == null || id.isEmpty()) {
            result = 1;
        } else if ("register".equals(q.get("action"))) {
            String type = q.get("lt");
            String code = q.get("lc");
            if (type != null && code != null && find(type, code) == null) {
                result = 2;
            } else {
                // Registrations live only in this map for the life of the JVM, and nothing here
                // ever sends a push message, unlike a push service, which delivers notifications
                // to the devices registered with it.
                REGISTRATIONS.put(id, type == null || code == null ? "" : type + "/" + code);
                result = 0;
            }
        } else if ("unregister".equals(q.get("action"))) {
            REGISTRATIONS.remove(id);
            result = 0;
        } else {
            result = 1;
        }
        Reply r = Reply.text(200, "application/json", json(obj("result", result)));
        r.maxAge = 0;
        return r;
    }

    // ------------------------------------------------------------------ images

    Reply frameImage(String path) {
        // /images/<layer>/<lt>/<lc>/<yyyyMMddHHmm>_<WxH>.png
        String[] parts = path.split("/");
        if (parts.length < 6) {
            return Reply.text(404, "text/plain", "not found");
        }
        String name = parts[5].replace(".png", "");
        int us = name.indexOf('_');
        String[] size = us > 0 ? name.substring(us + 1).split("x") : new String[]{"640", "480"};
        int w = intOf(size[0], 640), h = intOf(size[1], 480);
        Reply r = png(tile(parts[2], Math.min(w, 1280), Math.min(h, 960), parts[4].hashCode() & 0xff, 0, 0, minutes(name)));
        r.maxAge = 3600;
        return r;
    }

    Reply mapLayer(String path) {
        // /maplayers/<set>/<terrain|borders|locations>/<kind>_<zoom>_<code>_<WxH>.(jpg|png)
        String file = path.substring(path.lastIndexOf('/') + 1);
        String[] parts = file.replaceAll("\\.(jpg|png)$", "").split("_");
        String[] size = parts[parts.length - 1].split("x");
        int w = Math.min(intOf(size[0], 640), 1280), h = Math.min(intOf(size.length > 1 ? size[1] : "", 480), 960);
        String kind = parts[0];
        BufferedImage img = tile(kind, w, h, file.hashCode() & 0xff, 0, 0, 0);
        Reply r = file.endsWith(".jpg") ? jpeg(img) : png(img);
        r.maxAge = 86400;
        return r;
    }

    Reply otfTile(String path) {
        // /otfimage/timestamped/<layer...>/<yyyyMMddHHmm>/<options...>/<x>/<y>/<z>/image.png
        String[] parts = path.split("/");
        int n = parts.length;
        if (n < 6) {
            return Reply.text(404, "text/plain", "not found");
        }
        String layer = path.contains("lightning") ? "lightning" : path.contains("observationfield") ? "obf" : "radar";
        Reply r = png(tile(layer, 256, 256, intOf(parts[n - 4], 0), intOf(parts[n - 3], 0), intOf(parts[n - 2], 0), minutes(path)));
        r.maxAge = 3600;
        return r;
    }

    Reply pictures(String path, long now) {
        if (path.startsWith("/synoptic/")) {
            return png(tile("synoptic", 640, 480, path.hashCode() & 0xff, 0, 0, 0));
        } else if (path.startsWith("/webcams/")) {
            Reply r = png(tile("webcam", 320, 240, path.hashCode() & 0xff, 0, 0,
                    LocalDateTime.ofInstant(Instant.ofEpochMilli(now), ZoneId.of("Australia/Sydney")).getHour()));
            r.maxAge = 300;
            return r;
        }
        return Reply.text(404, "text/plain", "not found");
    }

    /** The minute of the day of the first yyyyMMddHHmm time stamp in a path or name (0 without one). */
    static long minutes(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{8}(\\d{2})(\\d{2})").matcher(text);
        return m.find() ? Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2)) : 0;
    }

    /** A picture of plain shapes for one kind of image; seed, x, y, z and minutes move the shapes. */
    static BufferedImage tile(String kind, int w, int h, int x, int y, int z, long minutes) {
        boolean opaque = kind.equals("terrain") || kind.equals("satellite") || kind.equals("synoptic") || kind.equals("webcam");
        BufferedImage img = new BufferedImage(w, h, opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Random r = new Random(kind.hashCode() * 7919L + x * 31L + y * 17L + z);
        int shift = (int) (minutes % 60) * w / 240;
        if (kind.equals("terrain")) {
            g.setColor(new Color(0xC8D9A6));
            g.fillRect(0, 0, w, h);
            // sea to the east of a coast, and a range of hills, placed by the site and area asked for
            int coast = w / 2 + r.nextInt(w / 2);
            g.setColor(new Color(0x9DB6D6));
            g.fillRect(coast, 0, w - coast, h);
            g.setColor(new Color(0xB59F7A));
            g.fillOval(r.nextInt(Math.max(1, coast - w / 3)), r.nextInt(h * 2 / 3), w / 3, h / 3);
        } else if (kind.equals("borders")) {
            g.setColor(new Color(60, 60, 60, 200));
            g.setStroke(new BasicStroke(2));
            g.drawLine(r.nextInt(w), 0, r.nextInt(w), h);
            g.drawLine(0, r.nextInt(h), w, r.nextInt(h));
        } else if (kind.equals("locations")) {
            g.setColor(Color.BLACK);
            for (int i = 0; i < 6; i++) {
                g.fillOval(r.nextInt(Math.max(1, w - 8)), r.nextInt(Math.max(1, h - 8)), 8, 8);
            }
        } else if (kind.equals("radar")) {
            Color[] rain = {new Color(0, 150, 255, 170), new Color(0, 200, 80, 190), new Color(255, 200, 0, 200), new Color(230, 30, 30, 210)};
            for (int i = 0; i < 5; i++) {
                int cx = (r.nextInt(w) + shift) % w, cy = r.nextInt(h), s = w / 10 + r.nextInt(w / 6 + 1);
                for (int k = 0; k < rain.length; k++) {
                    int ks = s * (rain.length - k) / rain.length;
                    g.setColor(rain[k]);
                    g.fillOval(cx - ks / 2, cy - ks / 3, ks, ks * 2 / 3);
                }
            }
        } else if (kind.equals("lightning")) {
            g.setColor(new Color(255, 230, 0));
            for (int i = 0; i < 8; i++) {
                int cx = (r.nextInt(w) + shift) % w, cy = r.nextInt(h);
                g.drawLine(cx - 4, cy - 4, cx + 4, cy + 4);
                g.drawLine(cx - 4, cy + 4, cx + 4, cy - 4);
            }
        } else if (kind.equals("obf")) {
            for (int i = 0; i < 4; i++) {
                g.setColor(new Color(255, 120 + i * 30, 60, 70));
                g.fillRect(0, i * h / 4, w, h / 4);
            }
        } else if (kind.equals("satellite")) {
            g.setColor(new Color(0x1B2433));
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(220, 220, 225));
            for (int i = 0; i < 6; i++) {
                int s = w / 8 + r.nextInt(w / 4 + 1);
                g.fillOval((r.nextInt(w) + shift) % w - s / 2, r.nextInt(h) - s / 4, s, s / 2);
            }
        } else if (kind.equals("synoptic")) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(0x333333));
            int cx = w / 3 + r.nextInt(w / 3), cy = h / 3 + r.nextInt(h / 3);
            for (int i = 1; i <= 6; i++) {
                g.drawOval(cx - i * 40, cy - i * 28, i * 80, i * 56);
            }
            g.setColor(new Color(0x1E56C8));
            g.setStroke(new BasicStroke(3));
            g.drawLine(w - w / 5, 0, w - w / 3, h);
        } else if (kind.equals("webcam")) {
            boolean day = minutes >= 7 && minutes < 18;
            g.setColor(day ? new Color(0x8EC5F0) : new Color(0x0F1A33));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.fillPolygon(new int[]{0, w / 3 + x % 40, w * 2 / 3, w}, new int[]{h, h / 4, h / 2, h}, 4);
            g.setColor(new Color(0x2F5D2F));
            g.fillRect(0, h * 5 / 6, w, h / 6);
        } else {
            g.setColor(new Color(0, 0, 0, 0));
            g.fillRect(0, 0, w, h);
        }
        g.dispose();
        return img;
    }

    static Reply png(BufferedImage img) {
        return image(img, "png", "image/png");
    }

    static Reply jpeg(BufferedImage img) {
        return image(img, "jpg", "image/jpeg");
    }

    static Reply image(BufferedImage img, String format, String type) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Reply r = new Reply(type, out.toByteArray());
        r.maxAge = 600;
        return r;
    }

    // ------------------------------------------------------------------ JSON text

    static Reply json(Map<String, Object> root, int maxAge) {
        Reply r = Reply.text(200, "application/json", json(root));
        r.maxAge = maxAge;
        return r;
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, v);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    static void writeJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                sb.append(first ? "" : ",");
                first = false;
                writeJson(sb, e.getKey());
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<Object>) v) {
                sb.append(first ? "" : ",");
                first = false;
                writeJson(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        } catch (NullPointerException e) {
            return fallback;
        }
    }

    static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
