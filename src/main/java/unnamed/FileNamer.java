/*
 * Builds a path for a new file named by a random UUID inside root/dir, creating the folder if it
 * is missing; if mkdirs fails it logs and returns null. An extension without a leading dot gets
 * one, e.g. "jpg" becomes ".jpg".
 */
package unnamed;

import java.io.File;
import java.util.UUID;

public abstract class FileNamer {
    public static String newRandomFilePath(File root, String dir, String ext) {
        String separator = File.separator;
        File folder = new File(StringBuilding.appendAndBuild(new StringBuilder().append(root), separator, dir));
        if (!folder.isDirectory()) {
            if (!folder.mkdirs()) {
                MessageLogger.logWrapped(folder, "'", "Couldn't create directory '");
                return null;
            }
        }
        String name = UUID.randomUUID().toString();
        if (!ext.startsWith(".")) {
            ext = ".".concat(ext);
        }
        return folder + separator + name + ext;
    }
}
