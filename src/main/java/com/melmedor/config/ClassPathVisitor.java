package com.melmedor.config;

import com.melmedor.config.ConfigBean;

import java.util.List;

/**
 * Sends each classpath entry to the matching visit method, collecting results in a PathCollector.
 */
public abstract class ClassPathVisitor {
    public com.common.lib.util.PathCollector visit(List<ConfigBean> classPathEntries) {
        com.common.lib.util.PathCollector visitor;

        visitor = new com.common.lib.util.PathCollector();
        return visitEntries(classPathEntries, visitor);
    }

    /**
     * Only archives, directories and scan directories are visited. Environment variable entries,
     * and any other type, are skipped without notice. The visitor passed in is returned, so calls
     * can be chained.
     */
    public com.common.lib.util.PathCollector visitEntries(List<ConfigBean> classPathEntries, com.common.lib.util.PathCollector visitor) {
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

    protected abstract void visitArchive(ClassPath.ClassPathArchive classPathArchive, com.common.lib.util.PathCollector visitor);
    protected abstract void visitDirectory(ClassPath.ClassPathDirectory classPathDirectory, com.common.lib.util.PathCollector visitor);
    protected abstract void visitScanDirectory(ClassPath.ClassPathScanDirectory classPathScanDirectory, com.common.lib.util.PathCollector visitor);
}
