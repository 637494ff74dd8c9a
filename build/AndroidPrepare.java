// Build step run by maven-antrun (java sourcefile) in generate-sources:
//  1. unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes);
//  2. copies each AAR's res/ so that Debian's aapt (v1) can read it, and links them with the app's src/main/res;
//  3. writes one R class per library package (names from the AAR's R.txt, values from the merged symbols)
//     beside the app's nu.bi.moya.R that aapt writes;
//  4. writes the merged manifest and Robolectric's com/android/tools/test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Every step is a static method. main calls them in a fixed order because each step reads what an
 * earlier one wrote: the unpacked AAR folders, then aapt's R.txt and resources.ap_, then the
 * merged manifest that the test config names.
 */
public class AndroidPrepare {
    static final String APP_PACKAGE = "nu.bi.moya";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * One AAR dependency. key is the group_artifact name from key(Path), file is the .aar itself,
     * testOnly is set when only the test list names it, and dir is target/aars/<key>, the folder
     * it unpacks into. Two versions of one artifact would share key and dir.
     */
    record Aar(String key, Path file, boolean testOnly, Path dir) {}

    public static void main(String[] args) throws Exception {
        // The arguments, in order, are the project's base directory, the build's target directory,
        // the framework resource package that aapt gets as -I, and the android-all jar that
        // addLStar loads android.R$attr from.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Path frameworkRes = Paths.get(args[2]), androidAll = Paths.get(args[3]);
        Set<String> runtime = readList(target.resolve("aar-runtime.txt"));
        Set<String> test = readList(target.resolve("aar-test.txt"));
        List<Aar> aars = new ArrayList<>();
        // The test list drives everything. An AAR is processed only when that list has it, and it
        // counts as test-only when the runtime list lacks it. So the test list is expected to hold
        // every runtime AAR too.
        for (String f : test) {
            Path p = Paths.get(f);
            aars.add(new Aar(key(p), p, !runtime.contains(f), target.resolve("aars").resolve(key(p))));
        }
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        // All AARs extract in list order into one shared folder. When two jars hold the same
        // entry, the copy from the later one is what remains.
        for (Aar aar : aars) {
            unpack(aar);
            Path out = aar.testOnly ? testClasses : classes;
            Path jar = aar.dir.resolve("classes.jar");
            if (Files.exists(jar)) extractJar(jar, out);
            Path libs = aar.dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path l : ds) extractJar(l, out);
                }
            }
        }
        // Only runtime AARs go into the resource link and get R classes. The manifest merge on the
        // next line still receives every AAR, test-only ones included.
        List<Aar> runtimeAars = aars.stream().filter(a -> !a.testOnly).toList();
        linkResources(base, target, frameworkRes, androidAll, runtimeAars);
        mergeManifest(base, target, aars);
        // The paths are written absolute, so the file points at the same place wherever the tests
        // run from.
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + target.resolve("merged/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Reads one list joined by the platform's path separator. A missing file gives an empty set
     * and blank pieces are dropped. The LinkedHashSet keeps first-seen order without duplicates:
     * on Unix, "a.aar::b.aar:a.aar" gives a.aar, b.aar.
     */
    static Set<String> readList(Path p) throws IOException {
        Set<String> s = new LinkedHashSet<>();
        if (!Files.exists(p)) return s;
        for (String f : Files.readString(p).trim().split(File.pathSeparator)) if (!f.isBlank()) s.add(f.trim());
        return s;
    }

    /** group_artifact from the local repository's layout: .../group/path/artifact/version/artifact-version.aar */
    static String key(Path p) {
        // Worked example: .../repository/androidx/core/core-ktx/V/core-ktx-V.aar gives versionDir
        // V and artifact core-ktx. Walking up to the folder named repository gives the parts
        // androidx and core, so the key is androidx.core_core-ktx.
        Path versionDir = p.getParent(), artifactDir = versionDir.getParent();
        String artifact = artifactDir.getFileName().toString();
        Path g = artifactDir.getParent();
        List<String> parts = new ArrayList<>();
        // The walk stops at the first ancestor named repository. Each part is inserted at the
        // front, so the parts come out in path order.
        while (g != null && !g.getFileName().toString().equals("repository")) {
            parts.add(0, g.getFileName().toString());
            g = g.getParent();
        }
        return String.join(".", parts) + "_" + artifact;
    }

    static void unpack(Aar aar) throws IOException {
        Path stamp = aar.dir.resolve(".unpacked");
        // The stamp is written only after a complete extraction. An AAR whose stamp is missing, or
        // older than the .aar file, is extracted again over its existing folder.
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar.file)) >= 0) return;
        extractJar(aar.file, aar.dir);
        Files.writeString(stamp, "");
    }

    static void extractJar(Path jar, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Directories are skipped because each file creates its own parents. Without the
                // other skips, every jar's module-info.class (top level or the versions/9 copy)
                // and MANIFEST.MF would replace the previous jar's copy in the shared folder.
                if (e.isDirectory() || n.equals("module-info.class") || n.equals("META-INF/MANIFEST.MF") || n.endsWith("versions/9/module-info.class")) continue;
                Path dst = out.resolve(n).normalize();
                // An entry whose normalized path falls outside out, such as ../x.class, is not
                // written.
                if (!dst.startsWith(out)) continue;
                Files.createDirectories(dst.getParent());
                // Files.copy reads only the current entry from the ZipInputStream.
                // REPLACE_EXISTING lets a rerun or a later jar overwrite a file.
                Files.copy(in, dst, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---- resources ----

    static final Pattern QUALIFIER_V = Pattern.compile("-v(\\d+)(?:-|$)");

    /**
     * Works in three phases. It gathers macros from every library, then runs one aapt command over
     * the app's resources and the fixed library copies, then patches the resulting symbol table
     * and writes the library R classes from it.
     */
    static void linkResources(Path base, Path target, Path frameworkRes, Path androidAll, List<Aar> aars) throws Exception {
        Map<String, String> macros = new HashMap<>();
        // All macros are gathered before any file is fixed, so an @macro/ reference in one library
        // resolves to a definition in another. A name defined twice keeps the last value read, and
        // only bodies that contain no < are matched.
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
        for (Aar aar : aars) {
            Path res = aar.dir.resolve("res");
            if (!Files.isDirectory(res)) continue;
            try (var files = Files.walk(res)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".xml") && p.getParent().getFileName().toString().startsWith("values")).toList()) {
                    Matcher m = macro.matcher(Files.readString(f));
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
        Path fixedRoot = target.resolve("aar-res");
        // -m with -J writes the app's R.java under its package folder in generated-sources/r.
        // --output-text-symbols writes the merged R.txt into target for the symbol pass below. The
        // app's own res is the first -S folder, ahead of every library.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-J", target.resolve("generated-sources/r").toString(),
                "--output-text-symbols", target.toString(),
                "-S", base.resolve("src/main/res").toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // Each existing assets folder is passed as its own -A: the app's first, then each AAR's in
        // list order.
        for (Aar aar : aars) if (Files.isDirectory(aar.dir.resolve("assets"))) { cmd.add("-A"); cmd.add(aar.dir.resolve("assets").toString()); }
        Map<String, Aar> withR = new LinkedHashMap<>();
        for (Aar aar : aars) {
            Path res = aar.dir.resolve("res");
            // A library's res is used only when it holds at least one entry. It reaches aapt only
            // through its fixed copy under target/aar-res/<key>/res, never directly.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                Path fixed = fixedRoot.resolve(aar.key).resolve("res");
                fixResources(res, fixed, macros);
                cmd.add("-S");
                cmd.add(fixed.toString());
            }
            // R.txt is checked apart from res, so a library with symbols but no res folder still
            // gets an R class. An empty R.txt gets none.
            if (Files.exists(aar.dir.resolve("R.txt")) && Files.size(aar.dir.resolve("R.txt")) > 0) withR.put(aar.key, aar);
        }
        Files.createDirectories(target.resolve("generated-sources/r"));
        // inheritIO sends aapt's messages to the build's console. A non-zero exit stops the build
        // before any symbol is read.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // merged symbols, with android:lStar put back into ColorStateListItem (left out of the link: API 29 lacks it)
        Map<String, String> merged = new LinkedHashMap<>();
        List<String> mergedLines = Files.readAllLines(target.resolve("R.txt"));
        for (String l : mergedLines) {
            // A symbol line has four fields: kind, type, name and value, as in "int attr
            // colorPrimary 0x7f040001", which is keyed as "attr colorPrimary". The limit of 4
            // keeps an array value such as "{ 0x1, 0x2 }" whole. Lines with fewer fields are
            // dropped.
            String[] t = l.split(" ", 4);
            if (t.length == 4) merged.put(t[1] + " " + t[2], l);
        }
        // Runs before writeLibraryR, so the library R classes get the renumbered
        // ColorStateListItem indices.
        addLStar(merged, androidAll);
        for (Aar aar : withR.values()) {
            String pkg = manifestPackage(aar.dir.resolve("AndroidManifest.xml"));
            // A library whose manifest has no package attribute gets no class here. Neither does
            // one whose package is the app's own, whose R aapt has already written.
            if (pkg == null || pkg.equals(APP_PACKAGE)) continue;
            writeLibraryR(target.resolve("generated-sources/r"), pkg, Files.readAllLines(aar.dir.resolve("R.txt")), merged);
        }
    }

    static void fixResources(Path res, Path fixed, Map<String, String> macros) throws IOException {
        // Both stamps sit beside the res folders: .fixed next to the fixed copy's res, and
        // .unpacked next to the AAR's res, where unpack writes it.
        Path stamp = fixed.resolve("../.fixed");
        Path unpacked = res.resolveSibling(".unpacked");
        // The copy is redone when .fixed is missing or older than .unpacked. When .unpacked is
        // absent, an existing .fixed counts as current.
        if (Files.exists(stamp) && (!Files.exists(unpacked)
                || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(unpacked)) >= 0)) return;
        try (var files = Files.walk(res)) {
            for (Path f : files.filter(Files::isRegularFile).toList()) {
                Path rel = res.relativize(f);
                String dir = rel.getName(0).toString();
                Matcher v = QUALIFIER_V.matcher(dir);
                // A folder whose name carries a version qualifier of 31 or more is left out
                // entirely. values-v31 and values-night-v33 are skipped, while values-v21 and
                // drawable-anydpi-v26 are copied. The pattern needs digits after -v, so values-vi
                // is kept.
                if (v.find() && Integer.parseInt(v.group(1)) >= 31) continue;
                Path dst = fixed.resolve(rel);
                Files.createDirectories(dst.getParent());
                if (!f.toString().endsWith(".xml")) {
                    Files.copy(f, dst, StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                String s = Files.readString(f);
                if (dir.startsWith("values")) {
                    // These are plain text rewrites. Both forms of <id name="x"> become <item
                    // type="id" name="x"/>, and macro definitions are removed, since their values
                    // were gathered earlier. format is dropped from attrs that name an android:
                    // attribute, in either attribute order. A percent dimen such as <dimen
                    // name="w">50%</dimen> becomes <item type="dimen" format="fraction"
                    // name="w">50%</item>.
                    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                    s = s.replaceAll("<macro\\s+name=\"[^\"]+\"\\s*>[^<]*</macro>", "");
                    s = s.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                    s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
                    s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                    s = s.replaceAll("<attr\\s+name=\"android:lStar\"\\s*/>", "");
                }
                // In layouts every "@id/ reference becomes "@+id/, so each id a layout refers to
                // is also declared there.
                if (dir.startsWith("layout")) s = s.replace("\"@id/", "\"@+id/");
                // Applies to every XML file, not only values. An unknown macro name is left as
                // written, and quoteReplacement keeps a $ or \ inside a value literal.
                if (s.contains("@macro/")) {
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                    m.appendTail(sb);
                    s = sb.toString();
                }
                Files.writeString(dst, s);
            }
        }
        Files.writeString(stamp, "");
    }

    /**
     * Works only on the text in merged. The array's ids are paired with their index fields by
     * position and lStar's id is added, then everything is re-sorted and renumbered. Nothing
     * changes when merged has no ColorStateListItem styleable.
     */
    static void addLStar(Map<String, String> merged, Path androidAll) throws Exception {
        String arrKey = "styleable ColorStateListItem";
        String arr = merged.get(arrKey);
        if (arr == null) return;
        int lStar;
        // The null parent makes the loader read android.R$attr from the android-all jar alone.
        // getInt(null) reads the static lStar field, and the loader is closed once the value is
        // read.
        try (var cl = new java.net.URLClassLoader(new java.net.URL[]{androidAll.toUri().toURL()}, null)) {
            lStar = cl.loadClass("android.R$attr").getField("lStar").getInt(null);
        }
        List<Object[]> attrs = new ArrayList<>();  // {id, field name}
        String[] ids = arr.substring(arr.indexOf('{') + 1, arr.indexOf('}')).split(",");
        Map<Integer, String> byIndex = new HashMap<>();
        // Index fields look like "int styleable ColorStateListItem_android_color 0": t[3] is the
        // index and t[2] is the field name.
        for (Map.Entry<String, String> e : merged.entrySet()) {
            if (e.getKey().startsWith("styleable ColorStateListItem_")) {
                String[] t = e.getValue().split(" ");
                byIndex.put(Integer.parseInt(t[3]), t[2]);
            }
        }
        for (int i = 0; i < ids.length; i++) attrs.add(new Object[]{Integer.decode(ids[i].trim()), byIndex.get(i)});
        attrs.add(new Object[]{lStar, "ColorStateListItem_android_lStar"});
        // Ids compare as unsigned 32-bit values. Worked example: with ids {0x01010001, 0x7f040002}
        // and lStar 0x01010500, the order becomes 0x01010001, 0x01010500, 0x7f040002. The second
        // field's index moves from 1 to 2, and ColorStateListItem_android_lStar gets 1.
        attrs.sort(Comparator.comparingLong(a -> ((Integer) a[0]) & 0xffffffffL));
        StringBuilder sb = new StringBuilder("int[] styleable ColorStateListItem { ");
        // The array text and the index fields are written in one pass over the same sorted list,
        // so each index matches its position in the array.
        for (int i = 0; i < attrs.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(String.format("0x%08x", attrs.get(i)[0]));
            merged.put("styleable " + attrs.get(i)[1], "int styleable " + attrs.get(i)[1] + " " + i);
        }
        merged.put(arrKey, sb.append(" }").toString());
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The first package="..." anywhere in the text wins. A missing manifest, or one without
        // the attribute, gives null.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * names is the library's own R.txt, and it decides which fields and nested classes the class
     * gets. The merged map supplies each field's kind and value.
     */
    static void writeLibraryR(Path out, String pkg, List<String> names, Map<String, String> merged) throws IOException {
        // The TreeMap puts the nested classes in alphabetical order. Within each class, fields
        // keep R.txt order.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String l : names) {
            String[] t = l.split(" ", 4);
            if (t.length < 4) continue;
            // A symbol that the library lists but the merged table lacks is left out of the class.
            String line = merged.get(t[1] + " " + t[2]);
            if (line == null) continue;
            String[] m = line.split(" ", 4);
            StringBuilder sb = types.computeIfAbsent(t[1], k -> new StringBuilder());
            // Worked example: merged "int id toolbar 0x7f0a0012" gives "public static final int
            // toolbar = 0x7f0a0012;". "int[] styleable X { 0x1, 0x2 }" gives "public static final
            // int[] X = new int[]{ 0x1, 0x2 };".
            sb.append("    public static ").append(m[0].equals("int[]") ? "final int[] " : "final int ")
              .append(m[2]).append(" = ").append(m[0].equals("int[]") ? "new int[]" + m[3] : m[3]).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet())
            src.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        src.append("}\n");
        // Package a.b is written to a/b/R.java under out, replacing any earlier file.
        Path f = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, src.toString());
    }

    // ---- manifest: the app's, plus the AARs' components and permissions ----

    static void mergeManifest(Path base, Path target, List<Aar> aars) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // key(Element) needs namespace awareness, because getAttributeNS finds android:name only
        // through the namespace.
        f.setNamespaceAware(true);
        DocumentBuilder b = f.newDocumentBuilder();
        Document app = b.parse(base.resolve("src/main/AndroidManifest.xml").toFile());
        Element root = app.getDocumentElement();
        Element application = (Element) root.getElementsByTagName("application").item(0);
        Set<String> seen = new HashSet<>();
        // The app's own top-level elements and application children are recorded first. A library
        // entry with the same tag and name is therefore never added.
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) collectName(n, seen);
        for (Node n = application.getFirstChild(); n != null; n = n.getNextSibling()) collectName(n, seen);
        for (Aar aar : aars) {
            Path m = aar.dir.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            // ${applicationId} is replaced in the raw text before parsing, so library values built
            // on it carry the app's package.
            String text = Files.readString(m).replace("${applicationId}", APP_PACKAGE);
            Element lib = b.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            for (Node n = lib.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element e) {
                    // Only the library root's direct uses-permission and application children are
                    // read, and no other element is copied. Permissions are inserted before the
                    // app's application element. Because the tag test comes before seen.add, only
                    // permissions are recorded here.
                    if (e.getTagName().equals("uses-permission") && seen.add(key(e))) root.insertBefore(app.importNode(e, true), application);
                    if (e.getTagName().equals("application")) {
                        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                            // Each element child of a library's application is deep-imported
                            // unless its tag and android:name were already seen. An element
                            // without android:name keys as, say, "profileable:", so only the first
                            // element of that tag is kept. Earlier libraries win.
                            if (c instanceof Element ce && seen.add(key(ce))) application.appendChild(app.importNode(ce, true));
                        }
                    }
                }
            }
        }
        Path out = target.resolve("merged/AndroidManifest.xml");
        Files.createDirectories(out.getParent());
        // An identity Transformer writes the DOM unchanged to the path the test config names.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.transform(new DOMSource(app), new StreamResult(out.toFile()));
    }

    /**
     * Gives keys such as "activity:.MainActivity". getAttributeNS returns an empty string when
     * android:name is absent.
     */
    static String key(Element e) {
        return e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name");
    }

    static void collectName(Node n, Set<String> seen) {
        if (n instanceof Element e) seen.add(key(e));
    }
}
