package io.privonor.wave

import android.content.Context
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileFilter
import java.io.InputStream
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * File helpers rooted at filesDir/parentDirectory. Calls that take a subdirectory resolve it under
 * that root; readFile and deleteFile use the given path as is. All calls on one instance are
 * serialized by a single lock; separate instances do not share it.
 */
internal class SdkPrefs(
    private val context: Context,
    private val parentDirectory: String,
) {

    private val fileLock = ReentrantLock()

    private val tracerCategory = ErrorCategory("File", ErrorCategories.getUtilsCategory())

    /**
     * Example: filesDir "/f", parentDirectory "p" and relativePath "a/b" give "/f/p/a/b". The
     * parts are joined as strings with no normalization.
     */
    private fun resolvePath(relativePath: String): String {
        return "${context.filesDir.absolutePath}/$parentDirectory/$relativePath"
    }

    /**
     * Opens a [BufferedOutputStream] for writing to [file].
     */
    fun openOutputStream(file: File): BufferedOutputStream =
        file.outputStream().buffered()

    /**
     * Reads the content of a file at the given path and returns the result wrapped in a [Result] object.
     *
     * @param path The absolute or relative path of the file to be read.
     * @return A [Result] containing the file's content as a string on success or an exception on failure.
     *         Returns [Result.success] with the file content if the file exists.
     *         Returns [Result.failure] with an exception if the file does not exist
     *         or if another error occurs during the reading process.
     */
    fun readFile(path: String): Result<String> {
        val tracer = ErrorReporting.getReporter()
        // Without a reporter, the timing and both trace events are skipped.
        if (tracer == null) {
            return readLocked(path)
        }

        val startTime = System.currentTimeMillis()
        tracer
            .trace("Reading file was started")
            .addTags(ErrorCategories.getUtilsCategory())
            .addTags(tracerCategory)
            .putAll(
                mapOf(
                    "StartTime" to startTime,
                ),
            )
            .send()

        // The elapsed time includes waiting for fileLock, not only the read.
        val result = readLocked(path)

        tracer
            .trace("Reading file was finished")
            .addTags(ErrorCategories.getUtilsCategory())
            .addTags(tracerCategory)
            .putAll(
                mapOf(
                    "StartTime" to startTime,
                    "TimeElapsedMS" to (System.currentTimeMillis() - startTime),
                ),
            )
            .send()

        return result
    }

    private fun readLocked(path: String): Result<String> {
        // Reading under the lock means a saveFile rename on this instance cannot run mid-read. A
        // missing file is a failure, not an exception, and any other error from reading is caught
        // and returned.
        return fileLock.withLock {
            try {
                val file = toFile(path)
                if (!file.exists()) {
                    Result.failure(Exception("File does not exist"))
                } else {
                    Result.success(file.readText())
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Deletes a file at the specified path if it exists.
     *
     * If the file does not exist at the given path, no action is taken.
     *
     * @param path The path of the file to be deleted.
     */
    fun deleteFile(path: String) {
        val tracer = ErrorReporting.getReporter()
        val startTime = System.currentTimeMillis()
        tracer?.trace("Removing file was started")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.addTags(tracerCategory)
            ?.putAll(
                mapOf(
                    "StartTime" to startTime,
                ),
            )
            ?.send()

        // Deletion is best effort: the boolean from delete() and any exception are dropped, so the
        // caller gets no signal either way.
        fileLock.withLock {
            try {
                val file = toFile(path)
                if (file.exists()) {
                    file.delete()
                }
            } catch (_: Exception) {
                // ignored
            }
        }

        tracer?.trace("Removing file was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.addTags(tracerCategory)
            ?.putAll(
                mapOf(
                    "StartTime" to startTime,
                    "TimeElapsedMS" to (System.currentTimeMillis() - startTime),
                ),
            )
            ?.send()
    }

    /**
     * Matches the suffix saveFile gives its temp files, e.g. "a.bin" becomes "a.bin.tmp".
     */
    private fun isTempFile(file: File): Boolean = file.name.endsWith(".tmp")

    /**
     * Converts a file path string to a [File] object.
     *
     * @param path The absolute or relative path of the file.
     * @return A [File] instance representing the file at the specified [path].
     */
    fun toFile(path: String): File {
        return File(path)
    }

    /**
     * Cleans up temporary files in the specified subdirectory.
     *
     * This method iterates through all files in the given subdirectory and deletes those
     * ending with the ".tmp" extension. It acquires a lock on the [fileLock] to ensure
     * thread safety during the file operations. If the subdirectory does not exist,
     * it returns immediately without performing any action.
     *
     * @param subDirectory The relative path to the subdirectory containing the temporary files to be cleaned up.
     */
    fun cleanUpTempFiles(subDirectory: String) {
        val tracer = ErrorReporting.getReporter()
        val startTime = System.currentTimeMillis()
        tracer?.trace("Cleaning up temp files was started")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.addTags(tracerCategory)
            ?.putAll(
                mapOf(
                    "StartTime" to startTime,
                ),
            )
            ?.send()

        // #PRIVACY This method uses listFiles
        fileLock.withLock {
            // saveFile holds the same lock while writing, so this cannot remove a temp file that
            // this instance is still writing.
            val dir = toFile(resolvePath(subDirectory))
            // withLock is inline, so this return leaves cleanUpTempFiles itself: the lock is
            // released but the finished trace is not sent.
            if (!dir.exists()) return
            // listFiles returns null when the path is not a readable directory; nothing is deleted
            // then.
            dir.listFiles(FileFilter { isTempFile(it) })?.forEach { orphan ->
                try {
                    orphan.delete()
                    ErrorReporting.getReporter()?.debug("Deleted orphan temp file")
                        ?.addTags(tracerCategory)
                        ?.putAll(
                            mapOf(
                                "Path" to orphan.absolutePath,
                            ),
                        )
                        ?.send()
                } catch (_: Exception) {
                    // One failing file does not stop the loop over the rest.
                    ErrorReporting.getReporter()?.warn("Failed to delete temp file")
                        ?.addTags(tracerCategory)
                        ?.putAll(
                            mapOf(
                                "Path" to orphan.absolutePath,
                            ),
                        )
                        ?.send()
                }
            }
        }
        tracer?.trace("Cleaning up temp files was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.addTags(tracerCategory)
            ?.putAll(
                mapOf(
                    "StartTime" to startTime,
                    "TimeElapsedMS" to (System.currentTimeMillis() - startTime),
                ),
            )
            ?.send()
    }

    /**
     * Retrieves the absolute path of a file within a specified subdirectory if it exists.
     *
     * This method is thread-safe, utilizing a [fileLock] to prevent race conditions
     * during file system access.
     *
     * @param fileName The name of the file to locate.
     * @param subDirectory The subdirectory where the file is expected to be found.
     * @return The absolute path of the file as a [String] if it exists and is accessible,
     *         or `null` if the file does not exist or an error occurs during access.
     */
    fun getFilePath(fileName: String, subDirectory: String): String? {
        val tracer = ErrorReporting.getReporter()
        val startTime = System.currentTimeMillis()
        tracer?.trace("Getting file path was started")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.addTags(tracerCategory)
            ?.putAll(
                mapOf(
                    "StartTime" to startTime,
                ),
            )
            ?.send()

        val result = fileLock.withLock {
            try {
                // Null covers both a missing file and any error while checking it; callers cannot
                // tell them apart.
                val file = makeChildPath(resolvePath(subDirectory), fileName)
                if (file.exists()) file.absolutePath else null
            } catch (_: Exception) {
                null
            }
        }

        tracer?.trace("Getting file path was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.addTags(tracerCategory)
            ?.putAll(
                mapOf(
                    "StartTime" to startTime,
                    "TimeElapsedMS" to (System.currentTimeMillis() - startTime),
                ),
            )
            ?.send()
        return result
    }

    /**
     * Creates a new [File] instance representing a child file within a given parent directory.
     *
     * @param parent The parent [File] directory.
     * @param child The name of the child file to create.
     * @return A new [File] instance that represents the child file. This function only creates
     *         the file object and does not guarantee that it exists on the file system.
     */
    fun makeChildFile(parent: File, child: String): File {
        return File(parent, child)
    }

    /**
     * Creates a new [File] object representing a child path within a given parent path string.
     *
     * @param parent The string representing the path of the parent directory.
     * @param child The string representing the name of the child file or subdirectory.
     * @return A new [File] instance that represents the combined parent and child paths.
     *         The path may not actually exist on the file system until it's explicitly created.
     */
    fun makeChildPath(parent: String, child: String): File {
        return File(parent, child)
    }

    /**
     * Saves data from an [InputStream] to a file, ensuring the operation is thread-safe.
     *
     * This method first creates or ensures the destination directory for the [subfolder] exists.
     * It writes the stream content to a temporary file, marked with a `.tmp` extension.
     * Only after the entire content is successfully written does it rename the temporary file
     * to its final [fileName]. If any error occurs during the write operation, the
     * temporary file and the final file are deleted to prevent leaving behind corrupt or partial data.
     *
     * This entire operation is synchronized using a lock so that only one thread
     * can access the file system at a time, preventing race conditions.
     *
     * @param inputStream The [InputStream] containing the data to be written to the file.
     * @param fileName The name for the final file.
     * @param subfolder The subdirectory within the resolved path where the file will be saved.
     * @return A [Result] object containing the absolute, final file path ([String]) on success,
     *         or an [Exception] on failure.
     */
    fun saveFile(
        inputStream: InputStream,
        fileName: String,
        subfolder: String,
    ): Result<String> {
        val tracer = ErrorReporting.getReporter()
        val startTime = System.currentTimeMillis()
        tracer?.trace("Writing to file was started")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.addTags(tracerCategory)
            ?.putAll(
                mapOf(
                    "StartTime" to startTime,
                ),
            )
            ?.send()

        // The lock is held for the whole copy, so a large stream blocks every other file call on
        // this instance.
        return fileLock.withLock {
            var finalFile: File? = null
            var tempFile: File? = null
            try {
                val dir = toFile(resolvePath(subfolder))
                // exists() is checked first because mkdirs() returns false when the directory is
                // already there.
                if (!dir.exists() && !dir.mkdirs()) {
                    // return@withLock only leaves the lambda, so the finished trace below still
                    // runs.
                    return@withLock Result.failure(Exception("Failed to create file directory"))
                }
                finalFile = makeChildFile(dir, fileName)
                tempFile = makeChildFile(dir, "$fileName.tmp")
                // Closing the buffered wrapper also closes inputStream; if an earlier step throws,
                // the stream is left open for the caller.
                inputStream.buffered().use { source: InputStream ->
                    openOutputStream(tempFile).use { dest: BufferedOutputStream ->
                        source.copyTo(dest)
                    }
                }
                // Copying into "$fileName.tmp" and then renaming means the final name only
                // receives fully copied content; a failed rename removes only the temp file.
                if (tempFile.renameTo(finalFile)) {
                    Result.success(finalFile.absolutePath)
                } else {
                    tempFile.delete()
                    Result.failure(Exception("Failed to rename temp file to final destination"))
                }
            } catch (e: Exception) {
                // best-effort removal of partially written files
                try {
                    // Cleanup errors are swallowed so that the original exception is the one
                    // returned.
                    tempFile?.takeIf { it.exists() }?.delete()
                    finalFile?.takeIf { it.exists() }?.delete()
                } catch (_: Exception) {
                }
                Result.failure(e)
            }
        }.also {
            tracer?.trace("Writing to file was finished")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.addTags(tracerCategory)
                ?.putAll(
                    mapOf(
                        "StartTime" to startTime,
                        "TimeElapsedMS" to (System.currentTimeMillis() - startTime),
                    ),
                )
                ?.send()
        }
    }
}
