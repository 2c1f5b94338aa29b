/*
 * Inserts the so directory at the front of a class loader's native library search path by
 * reflection on its pathList. An array of directories is replaced by a copy with the directory
 * first. A list is updated in place, and its path elements are then rebuilt from the app and
 * system directories. A directory already present ends the call, so a second install changes
 * nothing. Missing fields or methods reach the caller as exceptions.
 */
package com.veltetor.soload;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lets a plug-in's class loader find the native libraries kept in the private "so" directory
 * ({@link SoLoader#getSoDir(Context)}): the directory is put first in the loader's native library
 * search path, so that System.loadLibrary calls made by the plug-in's classes resolve there.
 */
public class NativeLibLoader {

    private NativeLibLoader() {
    }

    public static void install(Context context, ClassLoader classLoader) throws Exception {
        File soDir = SoLoader.getSoDir(context);
        // pathList may be declared on a superclass of the loader, so findField walks the
        // hierarchy; a loader without it makes this throw NoSuchFieldException.
        Object pathList = findField(classLoader, "pathList").get(classLoader);
        Field dirsField = findField(pathList, "nativeLibraryDirectories");
        Object dirs = dirsField.get(pathList);

        if (dirs instanceof File[]) {
            // before Android 6.0: a plain array of directories
            File[] old = (File[]) dirs;
            for (File f : old) {
                // File.equals compares paths, so the same directory already listed ends the call.
                if (soDir.equals(f)) {
                    return;
                }
            }
            // An old array [a, b] becomes [so, a, b]; being first, the so directory's libraries
            // are found before same-named ones in a or b.
            File[] updated = new File[old.length + 1];
            updated[0] = soDir;
            System.arraycopy(old, 0, updated, 1, old.length);
            dirsField.set(pathList, updated);
            return;
        }

        @SuppressWarnings("unchecked")
        List<File> libDirs = (List<File>) dirs;
        // A missing list is replaced by a new empty one, stored back into pathList before soDir is
        // added.
        if (libDirs == null) {
            libDirs = new ArrayList<>();
            dirsField.set(pathList, libDirs);
        }
        if (libDirs.contains(soDir)) {
            return;
        }
        libDirs.add(0, soDir);

        // Android 6.0+ searches nativeLibraryPathElements, built from the app's and the system's
        // library directories.
        List<File> all = new ArrayList<>(libDirs);
        Object systemDirs = findField(pathList, "systemNativeLibraryDirectories").get(pathList);
        if (systemDirs instanceof Collection) {
            for (Object o : (Collection<?>) systemDirs) {
                all.add((File) o);
            }
        }
        Object elements;
        // From API 26 makePathElements takes only the directory list; before that it also takes a
        // File argument, passed as null, and a list that collects IOExceptions, which are
        // discarded here.
        if (Build.VERSION.SDK_INT >= 26) {
            Method make = findMethod(pathList, "makePathElements", List.class);
            elements = make.invoke(null, all);
        } else {
            Method make = findMethod(pathList, "makePathElements", List.class, File.class, List.class);
            elements = make.invoke(null, all, null, new ArrayList<IOException>());
        }
        Field elementsField = findField(pathList, "nativeLibraryPathElements");
        // The elements are replaced only when the call returned a non-empty array, so an
        // unexpected result leaves the old search path in place.
        if (elements != null && elements.getClass().isArray() && Array.getLength(elements) > 0) {
            elementsField.set(pathList, elements);
        }
    }

    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        // Searches the instance's class and then each superclass, since getDeclaredField sees only
        // fields declared on that exact class.
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name + " in " + instance.getClass());
    }

    /**
     * Same superclass walk as findField, for a method with exactly these parameter types; static
     * methods are found too, which is why install invokes with a null target.
     */
    private static Method findMethod(Object instance, String name, Class<?>... types) throws NoSuchMethodException {
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name + " in " + instance.getClass());
    }
}
