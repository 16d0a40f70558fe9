/*
 * Runs in two passes over every AAR folder under the root that has a res directory. The first pass
 * deletes qualifier folders above maxApi and gathers every macro definition into one shared map,
 * so a macro defined in one AAR is also inlined in the others. The second pass removes the
 * definitions and rewrites each XML file. Macros must all be gathered before any file is
 * rewritten, or definitions stripped earlier would be lost.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Rewrites the resources of unpacked AARs (target/aar/NAME/res) so that Debian's aapt (v1) reads them:
 * drops folders for API levels above the framework's, turns {@code <id>} into {@code <item type="id">},
 * inlines {@code <macro>}s, drops formats on android: attrs and duplicate attrs in styleables, makes
 * forward {@code @id/} references {@code @+id/}, and writes fraction dimens as items. Idempotent.
 * Usage: java tools/FixAarRes.java target/aar [maxApi]
 */
public class FixAarRes {
    /**
     * Matches only a version qualifier at the end of a folder name: "values-v31" yields 31 and is
     * deleted under the default limit of 29, while "drawable-v21" stays.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)$");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");

    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args[0]);
        // When no limit is given, folders above level 29 are dropped.
        int maxApi = args.length > 1 ? Integer.parseInt(args[1]) : 29;
        List<Path> resDirs;
        try (Stream<Path> s = Files.list(root)) {
            resDirs = s.map(p -> p.resolve("res")).filter(Files::isDirectory).collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        for (Path res : resDirs) {
            for (Path dir : list(res)) {
                Matcher m = VERSION.matcher(dir.getFileName().toString());
                if (m.find() && Integer.parseInt(m.group(1)) > maxApi) {
                    deleteTree(dir);
                }
            }
            // A macro name seen again in a later file overwrites the earlier body.
            for (Path f : xmlFiles(res)) {
                Matcher m = MACRO.matcher(read(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Path res : resDirs) {
            for (Path f : xmlFiles(res)) {
                String s = read(f), o = s;
                // Qualified folders such as "values-night" count as values folders too.
                boolean values = f.getParent().getFileName().toString().startsWith("values");
                s = MACRO.matcher(s).replaceAll("");
                for (Map.Entry<String, String> e : macros.entrySet()) {
                    // A reference is replaced only when a quote or '<' follows it, so key "a"
                    // leaves "@macro/ab" alone.
                    s = s.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                         .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
                }
                if (values) {
                    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                         .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                    s = FRACTION_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    s = fixStyleables(s);
                } else {
                    // Only layout-like files get this change; values files keep "@id/".
                    s = s.replace("\"@id/", "\"@+id/");
                }
                // Unchanged files are not written again.
                if (!s.equals(o)) Files.write(f, s.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Each declare-styleable is rebuilt on its own, with a fresh seen set, so one attr name may
     * still appear in several styleables; within one, the first occurrence wins.
     */
    static String fixStyleables(String s) {
        Matcher m = STYLEABLE.matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = ATTR.matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            while (a.find()) {
                String name = a.group(1), text = a.group();
                // A later duplicate is dropped by replacing its whole text with the empty string.
                if (!seen.add(name)) text = "";
                else if (name.startsWith("android:")) text = text.replaceAll("\\s+format=\"[^\"]*\"", "");
                // Attr text can hold "$" or "\", which appendReplacement would otherwise read as
                // group references.
                a.appendReplacement(body, Matcher.quoteReplacement(text));
            }
            a.appendTail(body);
            m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(out);
        return out.toString();
    }

    static List<Path> list(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(Files::isDirectory).collect(Collectors.toList());
        }
    }

    static List<Path> xmlFiles(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    static String read(Path f) throws IOException {
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }

    static void deleteTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before their parent folders, which must be empty
            // to delete.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
