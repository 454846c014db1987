/*
 * Robolectric shadow for ClassUtils.getFileNameByPackageName that builds the answer from the JVM
 * class path. It splits java.class.path into entries, lists the package directory inside each
 * directory entry or every entry of each .jar, and passes each path to add. add keeps only .class
 * files directly in that package, as dotted class names.
 */
package com.app.cloud;

import android.content.Context;
import com.alibaba.android.arouter.utils.ClassUtils;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter finds its generated route classes by scanning the APK's dex files, which Robolectric has
 * none of: the same classes are found here on the JVM class path (directories and jars).
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        // Turns "com.a.b" into "com/a/b/", the prefix that both directory children and jar entry
        // names are matched against.
        String dir = packageName.replace('.', '/') + "/";
        // A HashSet, so a class present in both a directory and a jar is reported once.
        Set<String> names = new HashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            if (file.isDirectory()) {
                // list() gives null when this entry has no such package directory; that case is
                // treated as no children.
                String[] children = new File(file, dir).list();
                for (String child : children == null ? new String[0] : children) {
                    add(names, dir, dir + child);
                }
            } else if (entry.endsWith(".jar")) {
                // Entries that are neither directories nor .jar files are skipped;
                // try-with-resources closes each jar even if reading its entries throws.
                try (ZipFile zip = new ZipFile(file)) {
                    for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                        add(names, dir, e.nextElement().getName());
                    }
                }
            }
        }
        return names;
    }

    private static void add(Set<String> names, String dir, String path) {
        // The slash check after the prefix rejects subpackages: with dir "a/b/", "a/b/C.class"
        // passes but "a/b/c/D.class" does not.
        if (path.startsWith(dir) && path.endsWith(".class") && path.indexOf('/', dir.length()) < 0) {
            // Strips the six characters of ".class" and turns slashes into dots, so "a/b/C.class"
            // becomes "a.b.C".
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }
}
