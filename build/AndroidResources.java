// Build step run by exec-maven-plugin (JDK only): unpacks the AARs and runs Debian's aapt.
// - each main AAR's classes.jar (and libs/*.jar) goes into target/classes, each test AAR's into target/test-classes;
// - each AAR's res/ is copied to target/aar/<n>/res, with the three rewrites aapt v1 needs;
// - aapt writes R.java for the app, R.txt and target/resources.ap_; each library's R.java is written from its R.txt
//   with the app's ids;
// - target/test-classes/com/android/tools/test_config.properties points Robolectric at the manifest and the .ap_.
// Arguments: basedir, framework-res.apk, main AAR paths, test AAR paths (path-separated).

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;
import java.util.zip.*;

/**
 * Prepares Android resources and classes for a plain JVM build in one run of main. Each AAR goes
 * through unpackAar, which sends its jars to unpackJar (where class files pass through
 * supportToAndroidx) and its res XML to fixXml. aapt then runs over the app's res dirs and the
 * main AARs' res dirs. Its R.txt supplies the ids for each library R.java written by
 * writeLibraryR. The static base and target paths are set first in main and used by every later
 * step. A stamp file holding the AAR lists lets a repeat run skip unpacking and reuse what is
 * already in target/aar.
 */
public class AndroidResources {
    /**
     * Set at the start of main, before any other method reads them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = base.resolve("target");
        String frameworkRes = args[1];
        List<String> main = split(args.length > 2 ? args[2] : "");
        List<String> test = split(args.length > 3 ? args[3] : "");
        // An AAR named in both lists counts as main only, so its classes land once, in
        // target/classes.
        test.removeAll(main);

        Path stamp = target.resolve("aar/.stamp");
        // The key is the main paths, a "--" line, then the test paths; e.g. main [a.aar] and test
        // [b.aar] give "a.aar\n--\nb.aar", so any change to either list or its order makes the run
        // stale.
        String key = String.join("\n", main) + "\n--\n" + String.join("\n", test);
        // The androidx check catches a target/classes that was cleaned while the stamp stayed; in
        // that case everything is unpacked again.
        boolean fresh = Files.exists(stamp) && Files.readString(stamp).equals(key)
                && Files.exists(target.resolve("classes/androidx"));
        List<Path> resDirs = new ArrayList<>();
        Map<Path, String> libPackages = new LinkedHashMap<>();
        // A stale run clears the earlier unpacking and generated R sources, so no file from a
        // dropped AAR survives into this build.
        if (!fresh) {
            deleteTree(target.resolve("aar"));
            deleteTree(target.resolve("generated-sources/r"));
            Files.createDirectories(target.resolve("aar"));
        }
        // Main AAR i always maps to target/aar/i, so on a fresh run the loop re-reads the res,
        // R.txt and manifest left there by the earlier run.
        for (int i = 0; i < main.size(); i++) {
            Path dir = target.resolve("aar/" + i);
            if (!fresh) unpackAar(Paths.get(main.get(i)), dir, target.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            if (Files.exists(dir.resolve("R.txt")) && Files.exists(dir.resolve("AndroidManifest.xml"))) {
                // The library package is the first package attribute found in its manifest; an AAR
                // with no R.txt or no match gets no R class of its own.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) libPackages.put(dir.resolve("R.txt"), m.group(1));
            }
        }
        // Test AARs go to target/aar/t<i> so they never clash with main dirs; only their classes
        // are used, since their res dirs are not passed to aapt.
        for (int i = 0; i < test.size(); i++) {
            if (!fresh) unpackAar(Paths.get(test.get(i)), target.resolve("aar/t" + i), target.resolve("test-classes"));
        }
        // The stamp is written only after every AAR unpacked without an exception, so a failed run
        // is redone in full next time.
        if (!fresh) Files.writeString(stamp, key);

        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("aapt");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // The app's own res dir comes first among the -S dirs, followed by the AAR res dirs in
        // main-list order.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        // Assets are passed only when src/main/assets exists.
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // --output-text-symbols puts R.txt in target/aapt, which is read right after aapt
        // finishes.
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log; a non-zero exit stops the build before
        // any R file is read.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Maps "type name" to the value the app build assigned; e.g. the line "int id title
        // 0x7f080010" gives key "id title" and value "0x7f080010", and the split limit of 4 keeps
        // a styleable array value such as "{ 0x..., 0x... }" whole.
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) ids.put(f[1] + " " + f[2], f[3]);
        }
        Map<String, Map<String, Set<String>>> libraries = new TreeMap<>();
        for (Map.Entry<Path, String> lib : libPackages.entrySet()) {
            // The app's own package is skipped because aapt has already written its R.java into
            // gen.
            if (lib.getValue().equals("ru.ralvaren.ceilings1c")) continue;
            // Libraries sharing a package merge into one R class; TreeMap and TreeSet keep the
            // output sorted and drop identical field lines.
            Map<String, Set<String>> types = libraries.computeIfAbsent(lib.getValue(), k -> new TreeMap<>());
            for (String line : Files.readAllLines(lib.getKey())) {
                String[] f = line.split(" ", 4);
                // A library symbol missing from the app's R.txt gets no field, so each library R
                // holds only ids from this aapt run.
                String value = f.length == 4 ? ids.get(f[1] + " " + f[2]) : null;
                if (value != null) types.computeIfAbsent(f[1], t -> new TreeSet<>())
                        .add("    public static " + f[0] + " " + f[2] + " = " + value + ";\n");
            }
        }
        // One R.java per package, written under gen in the package's directory path.
        for (Map.Entry<String, Map<String, Set<String>>> lib : libraries.entrySet()) writeLibraryR(lib.getKey(), lib.getValue(), gen);

        // Rewritten on every run, fresh or not, so the paths always follow the current basedir.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=ru.ralvaren.ceilings1c\n");
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts every child path before its parent, so each directory is already
            // empty when it is deleted.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        // Blank pieces are dropped, so an empty argument yields an empty list rather than one
        // empty path.
        for (String x : s.split(File.pathSeparator)) if (!x.isBlank()) out.add(x.trim());
        return out;
    }

    /**
     * Only jars, res/ entries, R.txt and the manifest are kept; every other entry is read and
     * dropped. Jars from all AARs unpack into the same classes dir, so a later AAR overwrites a
     * class of the same name.
     */
    static void unpackAar(Path aar, Path dir, Path classes) throws IOException {
        Files.createDirectories(classes);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                String name = entry.getName();
                if (entry.isDirectory()) continue;
                byte[] data = zip.getInputStream(entry).readAllBytes();
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    unpackJar(data, classes);
                } else if (name.startsWith("res/")) {
                    Path out = dir.resolve(name);
                    Files.createDirectories(out.getParent());
                    // Every .xml under res/ passes through fixXml as UTF-8; other files, such as
                    // images, are copied byte for byte.
                    if (name.endsWith(".xml")) data = fixXml(name, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    Files.write(out, data);
                } else if (name.equals("R.txt") || name.equals("AndroidManifest.xml")) {
                    Files.createDirectories(dir);
                    Files.write(dir.resolve(name), data);
                }
            }
        }
    }

    static void unpackJar(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF entries are skipped so jar manifests and signatures don't pile up in
                // the shared classes dir.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                byte[] data = in.readAllBytes();
                // Only .class files are rewritten; resources inside the jar are copied as they
                // are.
                if (e.getName().endsWith(".class")) data = supportToAndroidx(data);
                Path out = classes.resolve(e.getName());
                Files.createDirectories(out.getParent());
                Files.write(out, data);
            }
        }
    }

    /** aapt v1 rejects three things in these AARs' resources; a copy is rewritten. */
    static String fixXml(String name, String xml) {
        // Values files get the first two rewrites and every other res XML gets only the third.
        // Example: <id name="title"/> becomes <item type="id" name="title"/>.
        if (name.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // The lazy match over [\s\S] spans lines and stops at each block's own closing tag, so
            // format is dropped only from android: attrs inside declare-styleable; e.g. both <attr
            // format="color" name="android:textColor"/> and <attr name="android:textColor"
            // format="color"/> become <attr name="android:textColor"/>.
            Matcher m = Pattern.compile("<declare-styleable[\\s\\S]*?</declare-styleable>").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String block = m.group().replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1")
                        .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                // quoteReplacement stops a $ or backslash in the block from being read as a group
                // reference.
                m.appendReplacement(sb, Matcher.quoteReplacement(block));
            }
            m.appendTail(sb);
            return sb.toString();
        }
        // Outside values, each reference "@id/x" becomes "@+id/x", which declares the id where it
        // is used.
        return xml.replaceAll("\"@id/", "\"@+id/");
    }

    /** compact-calendar-view still names the support library: its class references are renamed to AndroidX. */
    static byte[] supportToAndroidx(byte[] c) throws IOException {
        // ISO-8859-1 maps each byte to one char, so this scan of the raw bytes returns classes
        // without the prefix untouched.
        String s = new String(c, StandardCharsets.ISO_8859_1);
        if (!s.contains("android/support/")) return c;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Magic number, then minor and major version, are copied as they are; the constant pool
        // count comes next.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices start at 1, and the loop sizes each entry by its class-file tag, so only
        // tag 1 (Utf8) text changes and every entry keeps its index.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    String u = in.readUTF();
                    // writeUTF writes the new length, so a renamed string may grow or shrink; only
                    // these two prefixes change, and any other android/support name stays as it
                    // is.
                    out.writeUTF(u.replace("android/support/v4/view/GestureDetectorCompat", "androidx/core/view/GestureDetectorCompat")
                            .replace("android/support/annotation/", "androidx/annotation/"));
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and double entries take two pool slots, so the index skips one.
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                default:
                    // An unknown tag can't be sized, so the class is rejected rather than copied
                    // with a shifted pool.
                    throw new IOException("constant pool tag " + tag);
            }
        }
        // The rest of the class refers to the pool only by index, so it is copied unchanged.
        out.write(in.readAllBytes());
        return bytes.toByteArray();
    }

    static void writeLibraryR(String pkg, Map<String, Set<String>> types, Path gen) throws IOException {
        // Fields arrive preformatted from main as "    public static <type> <name> = <value>;"
        // lines, grouped by resource type into nested classes.
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> t : types.entrySet()) {
            src.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String field : t.getValue()) src.append(field);
            src.append("  }\n");
        }
        src.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src.toString());
    }
}
