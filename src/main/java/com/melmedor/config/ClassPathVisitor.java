package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.shared.util.classpath.PathList;

import java.util.List;

/**
 * Sends each classpath entry to the matching visit method, collecting results in a PathList.
 */
public abstract class ClassPathVisitor {
    public PathList visit(List<ConfigBean> classPathEntries) {
        return visitEntries(classPathEntries, new PathList());
    }

    /**
     * Only archives, directories and scan directories are visited. Environment variable entries,
     * and any other type, are skipped without notice. The list passed in is returned, so calls
     * can be chained.
     */
    public PathList visitEntries(List<ConfigBean> classPathEntries, PathList results) {
        for (ConfigBean entry : classPathEntries) {
            if (entry instanceof ClassPath.ClassPathArchive) {
                visitArchive(((ClassPath.ClassPathArchive)entry), results);
            } else if (entry instanceof ClassPath.ClassPathDirectory) {
                visitDirectory(((ClassPath.ClassPathDirectory)entry), results);
            } else if (entry instanceof ClassPath.ClassPathScanDirectory) {
                visitScanDirectory(((ClassPath.ClassPathScanDirectory)entry), results);
            }
        }
        return results;
    }

    protected abstract void visitArchive(ClassPath.ClassPathArchive classPathArchive, PathList results);
    protected abstract void visitDirectory(ClassPath.ClassPathDirectory classPathDirectory, PathList results);
    protected abstract void visitScanDirectory(ClassPath.ClassPathScanDirectory classPathScanDirectory, PathList results);
}
