/*
 * Reads and writes one Serializable object per file, and readObject drops entries whose lifetime
 * has passed. Both directions hold the class-wide LOCK monitor and an OS file lock while they work
 * on the streams, so threads in this process take turns, readers in other processes can share the
 * file, and a writer has it alone. Every exit path releases the file lock before closing the
 * streams. Failures become a null or false result, except for throwables that are neither an
 * Exception nor an OutOfMemoryError, which are rethrown after cleanup.
 */
package com.welrovan.dialer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.channels.FileLock;

/**
 * Stores a serialized object in a file, preceded by its lifetime in milliseconds
 * counted from the file's last modification; -1 means the entry never expires.
 */
public class SerializedFileUtils {
    /**
     * Monitor shared by readObject and writeObjectWithExpiry across all files, so only one read or
     * write runs at a time in this process, whatever the file.
     */
    private static final Object LOCK = new Object();

    public static Object readObject(File f) {
        if (f == null || !f.exists()) {
            return null;
        }
        // Taken before opening so the lifetime is measured from the last write; reading the file
        // does not change this time.
        long lastModified = f.lastModified();
        Object graph = null;
        FileLock lock = null;
        FileInputStream fis = null;
        ObjectInputStream is = null;
        // -1 only seeds the variable; the value that counts is the header read below.
        long x = -1;
        synchronized (LOCK) {
        try {
            fis = new FileInputStream(f);
            // LOCK keeps this process to one file lock at a time. The shared lock over the whole
            // file lets readers in other processes run together while excluding the exclusive
            // lock taken by writeObjectWithExpiry.
            lock = fis.getChannel().lock(0L, Long.MAX_VALUE, true);
            is = new ObjectInputStream(fis);
            x = is.readLong();
            graph = is.readUnshared();
            // Expiry test: with a header of 60000 and a file last written at time T, a read at T +
            // 60001 returns null, while a header of -1 never expires. The expired file is left in
            // place.
            if (x != -1 && lastModified + x < System.currentTimeMillis()) {
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (fis == null) {
                    return null;
                }
                try {
                    fis.close();
                    return null;
                } catch (IOException ignored) {
                    return null;
                }
            }
            // Normal path: release and close, then return the object; close failures are ignored
            // and do not change the result.
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (fis == null) {
                return graph;
            }
            try {
                fis.close();
                return graph;
            } catch (IOException ignored) {
                return graph;
            }
        } catch (Exception e) {
            // Any Exception, such as a truncated header, a corrupt stream or an unknown class,
            // deletes the file and returns null, so the next read finds no file.
            try {
                f.delete();
            } catch (Throwable th) {
                // Reached only if delete itself throws; cleanup is done here and the throwable is
                // rethrown.
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException ignored) {
                    }
                }
                throw th;
            }
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (fis == null) {
                return null;
            }
            try {
                fis.close();
                return null;
            } catch (IOException ignored) {
                return null;
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory while deserialising returns null but keeps the file, unlike
            // the Exception case.
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (fis == null) {
                return null;
            }
            try {
                fis.close();
                return null;
            } catch (IOException ignored) {
                return null;
            }
        } catch (Throwable th) {
            // Any other Throwable is rethrown after the same cleanup.
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            throw th;
        }
        }
    }

    /**
     * Writes with a header of -1, so readObject never expires the entry.
     */
    public static boolean writeObject(Serializable graph, File dest) {
        return writeObjectWithExpiry(graph, dest, -1);
    }

    /**
     * Returns false for a null object or file. duration is stored as given and read back as the
     * lifetime in milliseconds from the file's modification time.
     */
    public static boolean writeObjectWithExpiry(Serializable graph, File dest, long duration) {
        boolean result = true;
        if (graph == null || dest == null) {
            return false;
        }
        // Creates missing parent directories and the file first; the result of mkdirs is ignored,
        // and only an IOException from createNewFile gives false.
        if (!dest.exists()) {
            try {
                dest.getAbsoluteFile().getParentFile().mkdirs();
                dest.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
        synchronized (LOCK) {
        FileLock lock = null;
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            fos = new FileOutputStream(dest);
            os = new ObjectOutputStream(fos);
            // Exclusive lock over the whole file, which conflicts with the shared lock that
            // readers take.
            lock = fos.getChannel().lock();
            // Same order that readObject expects: the long header, then the object.
            os.writeLong(duration);
            os.writeUnshared(graph);
            // Both streams are flushed before the lock is released below, so the bytes reach the
            // file while it is still locked.
            os.flush();
            fos.flush();
        } catch (Exception e) {
            // The failure path does the same reset, release and close as the success path but
            // returns false.
            if (os != null) {
                try {
                    os.reset();
                } catch (IOException ignored) {
                }
            }
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            if (fos == null) {
                return false;
            }
            try {
                fos.close();
                return false;
            } catch (IOException ignored) {
                return false;
            }
        } catch (OutOfMemoryError e) {
            if (os != null) {
                try {
                    os.reset();
                } catch (IOException ignored) {
                }
            }
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            if (fos == null) {
                return false;
            }
            try {
                fos.close();
                return false;
            } catch (IOException ignored) {
                return false;
            }
        } catch (Throwable th) {
            if (os != null) {
                try {
                    os.reset();
                } catch (IOException ignored) {
                }
            }
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ignored) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            throw th;
        }
        if (os != null) {
            try {
                os.reset();
            } catch (IOException ignored) {
            }
        }
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException ignored) {
            }
        }
        if (os != null) {
            try {
                os.close();
            } catch (IOException ignored) {
            }
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException ignored) {
            }
        }
        // result is only ever true here; every failure has already returned false above.
        return result;
        }
    }
}
