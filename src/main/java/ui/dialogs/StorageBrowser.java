/*
 * Builds the entries a folder picker lists: listRoots gives the volumes to start from, and
 * listFolder gives one level inside a path. Each entry pairs a display name with an absolute path,
 * except the first entry of a folder listing, whose marker path a caller must recognise to return
 * to listRoots.
 */
package ui.dialogs;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists storage roots and the folders inside a folder for the folder picker. A folder listing
 * starts with the entry whose path is "root", which leads back to the roots.
 */
public class StorageBrowser {

    public static class Entry {
        private final String name;
        private final String path;

        public Entry(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }
    }

    private final Context context;

    public StorageBrowser(Context context) {
        this.context = context;
    }

    /** The primary external storage, then every removable volume (SD card, USB). */
    public ArrayList<Entry> listRoots() {
        ArrayList<Entry> roots = new ArrayList<>();
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        roots.add(new Entry("Internal storage", primary));
        // One app-specific folder per volume, such as
        // /storage/ABCD-1234/Android/data/<package>/files; a null entry stands for an unavailable
        // volume.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) continue;
            String path = dir.getAbsolutePath();
            // Cutting at /Android/data/ leaves the volume root; a path without the marker, or with
            // it at position 0, is skipped.
            int i = path.indexOf("/Android/data/");
            if (i <= 0) continue;
            path = path.substring(0, i);
            // The primary volume appears here too and is skipped as already listed; others are
            // named by their last path segment, for example ABCD-1234.
            if (!path.equals(primary)) roots.add(new Entry(new File(path).getName(), path));
        }
        return roots;
    }

    /** The sub-folders of path sorted by name, and its files too when withFiles is set. */
    public ArrayList<Entry> listFolder(String path, boolean withFiles) {
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry("..", "root"));
        File[] files = new File(path).listFiles();
        // listFiles gives null when the path is not a readable folder; the ".." entry is still
        // returned.
        if (files == null) return entries;
        // File sorts by full path, so names compare case-sensitively on Android: "Zed" comes
        // before "alpha".
        Arrays.sort(files);
        for (File f : files) {
            if (!f.isHidden() && (withFiles || f.isDirectory())) entries.add(new Entry(f.getName(), f.getAbsolutePath()));
        }
        return entries;
    }
}
