/*
 * Wraps java.io file calls made under the "com.bridano" key so each one runs only when
 * FilesBridge.isFilesEnabled returns true for that key. Every method first writes a debug log
 * line, then either forwards to the real File or stream call or returns a denial value. The denial
 * value differs by method. Calls that can already throw IOException or FileNotFoundException throw
 * it with no message, boolean queries return false, and naming and listing calls return empty
 * values, so callers that handle the normal failure outcomes need no extra code.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class BridaNoFilesBridge {

    /**
     * java.io.File
     */
    public static boolean fileCreateNewFile(File file) throws IOException{
        Logger.d("BridaNoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/BridaNoFilesBridge;->fileCreateNewFile(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.bridano")) {
            return file.createNewFile();
        }
        // A denied creation throws rather than returning false, so a caller cannot mistake it for
        // a file that already exists.
        throw new IOException();
    }

    public static boolean fileDelete(File file) {
        Logger.d("BridaNoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/BridaNoFilesBridge;->fileDelete(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.bridano")) {
            return file.delete();
        }
        // A false result here looks the same to the caller as a failed delete of the real file.
        return false;
    }

    public static boolean fileExists(File file) {
        Logger.d("BridaNoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/BridaNoFilesBridge;->fileExists(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.bridano")) {
            return file.exists();
        }
        // The file is reported as missing, so callers that check existence before reading will
        // skip it.
        return false;
    }

    public static String fileGetName(File file) {
        Logger.d("BridaNoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/BridaNoFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
        if (FilesBridge.isFilesEnabled("com.bridano")) {
            return file.getName();
        }
        // This is a fresh empty String, never null, so callers can use the name without a null
        // check.
        return new String();
    }

    public static File[] fileListFiles(File file) {
        Logger.d("BridaNoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/BridaNoFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        if (FilesBridge.isFilesEnabled("com.bridano")) {
            return file.listFiles();
        }
        // This is an empty array rather than the null that File.listFiles gives for a
        // non-directory, so a loop over the result runs zero times.
        return new File[0];
    }

    public static File[] fileListFiles(File file, FilenameFilter filter) {
        Logger.d("BridaNoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/BridaNoFilesBridge;->fileListFiles(Ljava/io/File;Ljava/io/FilenameFilter;)[Ljava/io/File;");
        if (FilesBridge.isFilesEnabled("com.bridano")) {
            return file.listFiles(filter);
        }
        // The denial is the same as in the unfiltered overload, and the filter is never called.
        return new File[0];
    }


    /**
     * java.io.FileOutputStream
     */
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("BridaNoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/BridaNoFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        if (FilesBridge.isFilesEnabled("com.bridano")) {
            return new FileOutputStream(file);
        }
        // No stream is created and the file is not touched; the exception carries no message.
        throw new FileNotFoundException();
    }

    public static FileOutputStream fileOutputStreamCtor(String fileName) throws FileNotFoundException {
        Logger.d("BridaNoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/BridaNoFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;)Ljava/io/FileOutputStream;");
        if (FilesBridge.isFilesEnabled("com.bridano")) {
            return new FileOutputStream(fileName);
        }
        throw new FileNotFoundException();
    }

    /**
     * java.io.FileInputStream
     */
    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("BridaNoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/BridaNoFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        if (FilesBridge.isFilesEnabled("com.bridano")) {
            return new FileInputStream(file);
        }
        throw new FileNotFoundException();
    }

    public static FileInputStream fileInputStreamCtor(String fileName) throws FileNotFoundException {
        Logger.d("BridaNoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/BridaNoFilesBridge;->fileInputStreamCtor(Ljava/lang/String;)Ljava/io/FileInputStream;");
        if (FilesBridge.isFilesEnabled("com.bridano")) {
            return new FileInputStream(fileName);
        }
        throw new FileNotFoundException();
    }

}
