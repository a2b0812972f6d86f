/*
 * Unpacks Android library archives for a plain Java build, then runs aapt once. main passes one
 * aapt command and one package list into unpack. unpack adds a -S folder for each archive that has
 * resources, and a package for each manifest that names one. main then adds those packages as
 * --extra-packages and runs the command. extractJar and copy do the file writing.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step, run by Maven from the project folder with the target folder as its argument: puts
 * the classes of the AARs in target/aars into target/classes (of those in target/test-aars into
 * target/test-classes), then has aapt make R for the app and every AAR and the resource package
 * target/resources.ap_ that Robolectric reads.
 */
public class Aars {
    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        // -m makes package folders under the -J output. --auto-add-overlay lets the -S folders
        // added later bring in resources that the app's own folder lacks.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", target.resolve("generated-sources/r").toString(), "-F", target.resolve("resources.ap_").toString()));
        List<String> packages = new ArrayList<>();
        // Test archives pass nulls: a null res skips every branch that would touch command or
        // packages, so only their classes are taken.
        unpack(target.resolve("test-aars"), target.resolve("test-classes"), null, null, null);
        unpack(target.resolve("aars"), target.resolve("classes"), target.resolve("aar-res"), command, packages);
        command.add("--extra-packages");
        // Joined with colons, for example com.a:com.b, so R is also generated in each library's
        // package.
        command.add(String.join(":", packages));
        // aapt writes the R sources into this folder, so it must exist before aapt runs.
        Files.createDirectories(target.resolve("generated-sources/r"));
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    static void unpack(Path aars, Path classes, Path res, List<String> command, List<String> packages) throws IOException {
        if (!Files.isDirectory(aars)) return;
        Pattern packagePattern = Pattern.compile("package=\"([^\"]+)\"");
        try (var list = Files.list(aars)) {
            // Sorted so runs repeat exactly. A class file found in two archives ends up as the
            // copy from the archive later in name order, and the -S folders keep a fixed order.
            for (Path aar : list.sorted().toList()) {
                String name = aar.getFileName().toString();
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry entry : zip.stream().toList()) {
                        String path = entry.getName();
                        if (entry.isDirectory()) continue;
                        // && binds tighter than ||, so this takes a root classes.jar, or a .jar
                        // under libs/.
                        if (path.equals("classes.jar") || path.startsWith("libs/") && path.endsWith(".jar")) {
                            extractJar(zip.getInputStream(entry), classes);
                        } else if (res != null && path.startsWith("res/")) {
                            // Each archive's resources are kept apart, as aar-res/<archive file
                            // name>/res/...
                            copy(zip.getInputStream(entry), res.resolve(name).resolve(path));
                        } else if (res != null && path.equals("AndroidManifest.xml")) {
                            Matcher matcher = packagePattern.matcher(new String(zip.getInputStream(entry).readAllBytes()));
                            // A manifest with no package attribute adds nothing.
                            if (matcher.find()) packages.add(matcher.group(1));
                        }
                    }
                }
                if (res != null && Files.isDirectory(res.resolve(name).resolve("res"))) {
                    command.add("-S");
                    command.add(res.resolve(name).resolve("res").toString());
                }
            }
        }
    }

    /**
     * Copies every file of a jar given as a stream, except entries whose names start with
     * META-INF/MANIFEST; other META-INF files are copied.
     */
    static void extractJar(InputStream jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/MANIFEST")) {
                    // Files.copy reads only to the end of the current entry and leaves the stream
                    // open, so the loop can go on to the next entry.
                    copy(in, classes.resolve(entry.getName()));
                }
            }
        }
    }

    static void copy(InputStream in, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
    }
}
