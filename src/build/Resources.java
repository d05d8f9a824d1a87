/*
 * Prepares the Android build from args[0]. Each AAR in target/aars is unpacked, its classes are
 * added to target/classes or target/test-classes, and its rewritten res/ joins the aapt overlay
 * list. The app's resources are then pinned to the ids in the hand-written R.java before aapt
 * runs. The order matters: pin() writes target/gen-res/values before aapt reads it, and the id
 * check reads the R.java that aapt has just generated. The static base and target paths are set in
 * main and read by every other method, so main must run first.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven before compiling: puts the AARs' classes on the class path, copies their
 * res/ with the rewrites Debian's aapt needs, pins every app resource to its id in R.java
 * (public.xml), runs aapt and fails where an id differs, and writes Robolectric's test config.
 */
public class Resources {
    static final String PKG = "com.lanrotor.callchatbot";
    static final Pattern R_CLASS = Pattern.compile("class (\\w+) \\{");
    static final Pattern R_FIELD = Pattern.compile("int (\\w+) ?= ?(0x[0-9a-fA-F]+);");
    static Path base, target;

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory, and aapt runs with it as its working directory, so the
        // relative paths in aaptArgs resolve against it.
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        List<String> aaptArgs = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", "target/gen-res", "-S", "src/main/res"));
        Set<String> packages = new TreeSet<>();
        List<Path> aars;
        // The AARs are sorted so that their -S overlays and class copies come in the same order on
        // every run.
        try (Stream<Path> s = Files.list(target.resolve("aars"))) { aars = s.sorted().collect(Collectors.toList()); }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replace(".aar", "");
            Path dir = target.resolve("aar/" + name);
            unzip(aar, dir);
            Path classes = dir.resolve("classes.jar");
            // AARs whose name starts with androidx.test unpack into test-classes and all others
            // into classes; a file already there from an earlier jar is replaced.
            if (Files.exists(classes)) unzip(classes, target.resolve(name.startsWith("androidx.test") ? "test-classes" : "classes"));
            if (Files.isDirectory(dir.resolve("res"))) {
                copyRes(dir.resolve("res"), target.resolve("aar-res/" + name));
                aaptArgs.addAll(List.of("-S", "target/aar-res/" + name));
            }
            Path rtxt = dir.resolve("R.txt");
            // An AAR with a non-empty R.txt has its manifest package passed to --extra-packages,
            // so aapt writes an R class for that package as well.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        // This must run before aapt, because it writes the public.xml and ids.xml that aapt reads
        // through -S target/gen-res.
        Map<String, String> pinned = pin();
        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        aaptArgs.addAll(List.of("--extra-packages", String.join(":", packages), "-J", "target/generated-sources/aapt",
                "-F", "target/resources.ap_"));
        Process p = new ProcessBuilder(aaptArgs).directory(base.toFile()).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path appR = gen.resolve(PKG.replace('.', '/') + "/R.java");
        Map<String, String> given = ids(Files.readString(appR));
        for (Map.Entry<String, String> e : pinned.entrySet()) {
            // equalsIgnoreCase absorbs differences in hex case. A pinned name missing from the
            // generated R gives null here, which never matches, so it fails as well.
            if (!e.getValue().equalsIgnoreCase(given.get(e.getKey())))
                throw new IllegalStateException(e.getKey() + " is " + given.get(e.getKey()) + ", R.java says " + e.getValue());
        }
        Files.delete(appR);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The file is written into test-classes so that it sits on the test class path, and both
        // paths in it are absolute.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_") + "\nandroid_custom_package=" + PKG + "\n");
    }

    /** Writes public.xml and ids.xml for every R.java entry whose resource exists; returns those pins. */
    static Map<String, String> pin() throws IOException {
        Map<String, String> rIds = ids(Files.readString(base.resolve("src/main/java/" + PKG.replace('.', '/') + "/R.java")));
        Path res = base.resolve("src/main/res");
        Map<String, String> existing = new TreeMap<>();
        Set<String> declaredIds = new TreeSet<>();
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The resource type is the folder name up to its first dash, so drawable-hdpi
                // gives drawable and values-v21 gives values.
                String type = f.getParent().getFileName().toString().split("-")[0];
                String text = f.toString().endsWith(".xml") ? Files.readString(f) : "";
                if (type.equals("values")) {
                    // Matches a tag whose name attribute follows a space. For <item type="x"> the
                    // type comes from the attribute, and string-array maps to array.
                    Matcher m = Pattern.compile("<(color|string|style|dimen|array|string-array|item type=\"(\\w+)\")[^>]* name=\"([^\"]+)\"").matcher(text);
                    while (m.find()) {
                        String t = m.group(2) != null ? m.group(2) : m.group(1).replace("string-array", "array");
                        existing.put(t + "/" + m.group(3), m.group(3));
                    }
                } else {
                    String name = f.getFileName().toString().replaceFirst("\\..*$", "");
                    existing.put(type + "/" + name, name);
                }
                // Any XML file, layout or values, can declare ids with @+id/. Each one becomes an
                // id/ entry and also a line in ids.xml.
                Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(text);
                while (m.find()) { existing.put("id/" + m.group(1), m.group(1)); declaredIds.add(m.group(1)); }
            }
        }
        StringBuilder pub = new StringBuilder("<resources>\n"), idx = new StringBuilder("<resources>\n");
        Map<String, String> pinned = new TreeMap<>();
        for (Map.Entry<String, String> e : existing.entrySet()) {
            // Dots become underscores to match R field names. For example,
            // style/AppTheme.NoActionBar looks up style/AppTheme_NoActionBar, while public.xml
            // keeps the dotted name.
            String key = e.getKey().replace('.', '_'), id = rIds.get(key);
            if (id == null) continue;
            pinned.put(key, id);
            pub.append("<public type=\"").append(key.split("/")[0]).append("\" name=\"").append(e.getValue())
                    .append("\" id=\"").append(id).append("\"/>\n");
        }
        for (String id : declaredIds) idx.append("<item type=\"id\" name=\"").append(id).append("\"/>\n");
        Path values = target.resolve("gen-res/values");
        Files.createDirectories(values);
        Files.writeString(values.resolve("public.xml"), pub + "</resources>\n");
        Files.writeString(values.resolve("ids.xml"), idx + "</resources>\n");
        return pinned;
    }

    /** "type/name" to "0x7f......" for each field of an R class source. */
    static Map<String, String> ids(String source) {
        Map<String, String> out = new HashMap<>();
        String type = null;
        for (String line : source.split("\n")) {
            Matcher c = R_CLASS.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = R_FIELD.matcher(line);
            if (f.find() && type != null) out.put(type + "/" + f.group(1), f.group(2).toLowerCase());
        }
        return out;
    }

    /**
     * Copies an AAR's res/ tree and drops folders qualified -v30 or higher, so values-v31 is
     * skipped and values-v21 is kept. XML files are rewritten along the way.
     */
    static void copyRes(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String folder = f.getParent().getFileName().toString();
                Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
                if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                if (!f.toString().endsWith(".xml")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
                // Turns <id name> into an id item and strips format from android: attrs. A percent
                // dimen such as 50% becomes a fraction item.
                String t = Files.readString(f)
                        .replaceAll("<id name=\"(\\w+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"(android:\\w+)\"", "<attr name=\"$1\"")
                        .replaceAll("<dimen name=\"(\\w+)\">([\\d.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                if (folder.startsWith("layout")) t = t.replace("\"@id/", "\"@+id/");
                Files.writeString(out, t);
            }
        }
    }

    /**
     * Only files are extracted: directory entries are skipped, parent folders are created per
     * file, and existing files are replaced. An entry whose normalized path falls outside `to` is
     * skipped.
     */
    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                if (e.isDirectory() || !out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
