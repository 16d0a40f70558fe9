import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * After aapt has written the app's R.java: makes its nested classes non-final, and writes for each
 * library package (read from each unpacked AAR's manifest) an R whose nested classes extend the
 * app's, so library bytecode finds its fields.
 * Usage: java tools/LibRClasses.java target/generated-sources/r com.example.app target/aar
 */
public class LibRClasses {
    static final Pattern NESTED = Pattern.compile("public static final class (\\w+) \\{");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        Path gen = Paths.get(args[0]);
        String app = args[1];
        Path appR = gen.resolve(app.replace('.', '/')).resolve("R.java");
        String r = new String(Files.readAllBytes(appR), StandardCharsets.UTF_8);
        List<String> nested = new ArrayList<>();
        Matcher m = NESTED.matcher(r);
        while (m.find()) nested.add(m.group(1));
        r = NESTED.matcher(r).replaceAll("public static class $1 {");
        Files.write(appR, r.getBytes(StandardCharsets.UTF_8));

        Set<String> packages = new TreeSet<>();
        try (Stream<Path> s = Files.list(Paths.get(args[2]))) {
            for (Path manifest : s.map(p -> p.resolve("AndroidManifest.xml")).filter(Files::exists).collect(Collectors.toList())) {
                Matcher p = PACKAGE.matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
                if (p.find() && !p.group(1).equals(app)) packages.add(p.group(1));
            }
        }
        for (String pkg : packages) {
            StringBuilder b = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String n : nested) b.append("    public static final class ").append(n)
                    .append(" extends ").append(app).append(".R.").append(n).append(" {}\n");
            b.append("}\n");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, b.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
