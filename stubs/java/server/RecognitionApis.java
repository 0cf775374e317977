/* A stand-in for the app's server (see StandInServer): recognising a written, photographed or cut character. */
package server;

import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * No real recogniser: the picture sent is compared with the data's character pictures (chars.json Path), both cut to
 * the ink's bounding box and scaled to a small grey grid, by their mean pixel difference; the closest ones are answered,
 * with a likeness of 1 for the same picture falling to 0 at a difference of {@link #UNLIKE}.
 */
final class RecognitionApis {

    private static final int GRID = 32;
    private static final double UNLIKE = 0.4;
    private static final float INK = 0.4f;

    private RecognitionApis() {
    }

    static void register(StandInServer server) {
        Map<String, float[]> shapes = new HashMap<>();
        // a photographed or written character (Base64 of a picture) → the closest character, and the font of its book
        server.api("10129", request -> {
            List<JSONObject> closest = closest(server, shapes, request.get(0));
            if (closest.isEmpty()) {
                return "";
            }
            JSONObject best = closest.get(0);
            String likeness = String.format(Locale.ROOT, "%.4f", best.getDouble("likeness"));
            return new JSONObject().put("tradChar", best.getString("trad")).put("simChar", best.getString("simp"))
                    .put("prob", likeness).put("font", server.catalogue.book(best.getString("bookId")).getString("font"))
                    .put("fontProb", likeness).toString();
        });
        // a character cut from a page (Base64 PNG) → the four closest characters
        server.api("11129", request -> {
            List<JSONObject> closest = closest(server, shapes, request.get(0));
            if (closest.size() < 4) {
                return "";
            }
            JSONObject reply = new JSONObject();
            for (int i = 1; i <= 4; i++) {
                JSONObject guess = closest.get(i - 1);
                reply.put("tradChar" + i, guess.getString("trad")).put("simpChar" + i, guess.getString("simp"))
                        .put("prob" + i, String.format(Locale.ROOT, "%.4f", guess.getDouble("likeness")));
            }
            return reply.toString();
        });
        // the dictionary rows of a character: page&size&char&sort(1 热度, 2 年代)&font(1 all, 2–6)&dynasty(1 all, else from it on)
        server.api("16036", request -> {
            String character = request.get(2);
            int font = request.number(4, 1);
            int dynasty = request.number(5, 1);
            List<JSONObject> rows = server.data.where("chars", row -> {
                JSONObject book = server.catalogue.book(row.optString("bookId"));
                return (row.optString("trad").equals(character) || row.optString("simp").equals(character))
                        && (font == 1 || book.optInt("fontId") == font)
                        && (dynasty == 1 || book.optInt("dynastyId") >= dynasty);
            });
            Comparator<JSONObject> byTimes = Comparator.comparingLong((JSONObject row) -> row.optLong("times")).reversed();
            if (request.number(3, 1) == 2) {
                rows.sort(Comparator.comparingInt((JSONObject row) -> server.catalogue.book(row.optString("bookId"))
                        .optInt("dynastyId")).thenComparing(byTimes));
            } else {
                rows.sort(byTimes);
            }
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : rows) {
                items.add(server.catalogue.dictItem(row));
            }
            return Data.page(items, request.number(0, 1), request.number(1, 20));
        });
    }

    /** One row a character (its closest picture, with "likeness"), the closest first; none for a picture with no ink. */
    private static List<JSONObject> closest(StandInServer server, Map<String, float[]> shapes, String base64) throws Exception {
        float[] sent;
        try {
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            sent = picture == null ? null : shape(picture);
        } catch (IllegalArgumentException | IOException e) {
            sent = null;
        }
        if (sent == null) {
            return new ArrayList<>();
        }
        Map<String, JSONObject> byChar = new LinkedHashMap<>();
        for (JSONObject row : server.data.rows("chars")) {
            String path = row.getString("Path");
            if (!shapes.containsKey(path)) {
                File file = server.data.file(path);
                shapes.put(path, file == null ? null : shape(ImageIO.read(file)));
            }
            if (shapes.get(path) == null) {
                continue;
            }
            double likeness = Math.max(0, 1 - difference(sent, shapes.get(path)) / UNLIKE);
            JSONObject best = byChar.get(row.getString("trad"));
            if (best == null || likeness > best.getDouble("likeness")) {
                byChar.put(row.getString("trad"), Data.only(row, "id", "bookId", "trad", "simp").put("likeness", likeness));
            }
        }
        List<JSONObject> found = new ArrayList<>(byChar.values());
        found.sort(Comparator.comparingDouble((JSONObject row) -> row.optDouble("likeness")).reversed());
        return found;
    }

    /**
     * The picture's ink on a GRID×GRID grey grid (0 paper … 1 ink), cut to the ink's bounding square. The paper is the
     * picture's border: black on white, white on black and ink on a transparent ground come out the same; null where
     * there is no ink.
     */
    private static float[] shape(BufferedImage picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        List<Double> border = new ArrayList<>();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int argb = picture.getRGB(x, y);
                if ((x == 0 || y == 0 || x == width - 1 || y == height - 1) && argb >>> 24 >= 128) {
                    border.add(grey(argb));
                }
            }
        }
        double[] sorted = border.stream().mapToDouble(Double::doubleValue).sorted().toArray();
        double paper = sorted.length == 0 ? -1 : sorted[sorted.length / 2];
        float[] ink = new float[width * height];
        float most = 0;
        for (int i = 0; i < ink.length; i++) {
            int argb = picture.getRGB(i % width, i / width);
            double alpha = (argb >>> 24) / 255.0;
            ink[i] = (float) (paper < 0 ? alpha : alpha * Math.abs(grey(argb) - paper) / 255);
            most = Math.max(most, ink[i]);
        }
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int i = 0; i < ink.length; i++) {
            ink[i] = most > 0 ? ink[i] / most : 0;
            if (most > 0.1f && ink[i] > INK) {
                left = Math.min(left, i % width);
                right = Math.max(right, i % width);
                top = Math.min(top, i / width);
                bottom = Math.max(bottom, i / width);
            }
        }
        if (right < 0) {
            return null;
        }
        int side = Math.max(right - left, bottom - top) + 1;
        int offsetX = (side - (right - left + 1)) / 2;
        int offsetY = (side - (bottom - top + 1)) / 2;
        BufferedImage square = new BufferedImage(side, side, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                square.getRaster().setSample(x - left + offsetX, y - top + offsetY, 0, Math.round(ink[y * width + x] * 255));
            }
        }
        BufferedImage small = new BufferedImage(GRID, GRID, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D graphics = small.createGraphics();
        graphics.drawImage(square.getScaledInstance(GRID, GRID, Image.SCALE_AREA_AVERAGING), 0, 0, null);
        graphics.dispose();
        float[] grid = new float[GRID * GRID];
        for (int i = 0; i < grid.length; i++) {
            grid[i] = small.getRaster().getSample(i % GRID, i / GRID, 0) / 255f;
        }
        return grid;
    }

    private static double grey(int argb) {
        return ((argb >> 16 & 255) * 299 + (argb >> 8 & 255) * 587 + (argb & 255) * 114) / 1000.0;
    }

    private static double difference(float[] a, float[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return sum / a.length;
    }
}
