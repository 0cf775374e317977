/* A stand-in for the app's server (see StandInServer): its data folder, stubs/data, and the list work its replies share. */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The JSON files and pictures of the data folder; each server reads its own copy, so what it changes is its own. */
public final class Data {

    private final File dir;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();

    Data(File dir) {
        this.dir = dir;
    }

    /** The rows of {@code name.json}, an array of objects. */
    public synchronized List<JSONObject> rows(String name) {
        return tables.computeIfAbsent(name, key -> {
            try {
                JSONArray array = new JSONArray(new String(Files.readAllBytes(new File(dir, key + ".json").toPath()), StandardCharsets.UTF_8));
                List<JSONObject> rows = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    rows.add(array.getJSONObject(i));
                }
                return rows;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("stand-in data " + key + ".json", e);
            }
        });
    }

    /** The first row of the table whose field has this value, or null. */
    public JSONObject find(String name, String field, String value) {
        for (JSONObject row : rows(name)) {
            if (row.optString(field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    public List<JSONObject> where(String name, Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows(name)) {
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** A file of the data folder by its path as the app asks for it, or null. */
    public File file(String path) throws IOException {
        File file = new File(dir, path).getCanonicalFile();
        if (!file.getPath().startsWith(dir.getCanonicalPath() + File.separator) || !file.isFile()) {
            return null;
        }
        return file;
    }

    /** A picture of the data folder as api16006 and api10120 send it: [n][n padding bytes][the JPEG, its first three bytes garbled]. */
    public byte[] garbledPicture(String path) throws IOException {
        File file = file(path);
        if (file == null) {
            return new byte[0];
        }
        byte[] jpeg = Files.readAllBytes(file.toPath());
        int padding = 1 + path.length() % 7;
        byte[] reply = new byte[1 + padding + jpeg.length];
        reply[0] = (byte) padding;
        for (int i = 1; i <= padding; i++) {
            reply[i] = (byte) (i * 37);
        }
        System.arraycopy(jpeg, 0, reply, 1 + padding, jpeg.length);
        reply[1 + padding] = 0;
        reply[2 + padding] = 0;
        reply[3 + padding] = 0;
        return reply;
    }

    /** Page {@code page} (from 1) of {@code size} rows, each cut to the fields named, as a JSON array; "" past the end. */
    public static String page(List<JSONObject> rows, int page, int size, String... fields) throws JSONException {
        int from = Math.max(page - 1, 0) * size;
        if (from >= rows.size()) {
            return "";
        }
        return only(rows.subList(from, Math.min(from + size, rows.size())), fields);
    }

    /** The rows, each cut to the fields named (all fields where none is named), as a JSON array; "" where there is none. */
    public static String only(List<JSONObject> rows, String... fields) throws JSONException {
        if (rows.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.put(only(row, fields));
        }
        return array.toString();
    }

    public static JSONObject only(JSONObject row, String... fields) throws JSONException {
        if (fields.length == 0) {
            return row;
        }
        JSONObject cut = new JSONObject();
        for (String field : fields) {
            cut.put(field, row.opt(field));
        }
        return cut;
    }

    /** Sorts the rows by a numeric field, the highest first. */
    public static List<JSONObject> byNumberDescending(List<JSONObject> rows, String field) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JSONObject row) -> row.optLong(field)).reversed());
        return sorted;
    }
}
