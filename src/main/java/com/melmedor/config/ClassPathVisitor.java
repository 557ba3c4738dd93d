package com.melmedor.config;

import com.melmedor.config.ConfigBean;
import com.shared.util.classpath.PathList;

import java.util.List;

/**
 * Sends each classpath entry to the matching visit method, collecting results in a PathList.
 */
public abstract class ClassPathVisitor {
    public PathList visit(List<ConfigBean> classPathEntries) {
        PathList visitor;

        visitor = new PathList();
        return visitEntries(classPathEntries, visitor);
    }

    /**
     * Only archives, directories and scan directories are visited. Environment variable entries,
     * and any other type, are skipped without notice. The visitor passed in is returned, so calls
     * can be chained.
     */
    public PathList visitEntries(List<ConfigBean> classPathEntries, PathList visitor) {
        for (ConfigBean entry : classPathEntries) {
            if (entry instanceof ClassPath.ClassPathArchive) {
                visitArchive(((ClassPath.ClassPathArchive)entry), visitor);
            } else if (entry instanceof ClassPath.ClassPathDirectory) {
                visitDirectory(((ClassPath.ClassPathDirectory)entry), visitor);
            } else if (entry instanceof ClassPath.ClassPathScanDirectory) {
                visitScanDirectory(((ClassPath.ClassPathScanDirectory)entry), visitor);
            }
        }
        return visitor;
    }

    protected abstract void visitArchive(ClassPath.ClassPathArchive classPathArchive, PathList visitor);
    protected abstract void visitDirectory(ClassPath.ClassPathDirectory classPathDirectory, PathList visitor);
    protected abstract void visitScanDirectory(ClassPath.ClassPathScanDirectory classPathScanDirectory, PathList visitor);
}
