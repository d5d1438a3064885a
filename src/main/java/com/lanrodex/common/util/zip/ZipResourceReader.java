package com.lanrodex.common.util.zip;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * This class provides the means to read a zip file and extract entries of a
 * zip file contained within it.
 * 
 */
public class ZipResourceReader {

  /**
   * The logger for this class.
   */
  private Logger logger = Logger.getLogger(ZipResourceReader.class);

  /**
   * The ZipInputStream for aiding in reading the zip file within a zip file.
   */
  private ZipInputStream zipStream = null;

  /**
   * The ZipInputStream for reading the zip file.
   */
  private ZipInputStream fileZin = null;

  /**
   * The directory in which the zip file reside.
   */
  private String zipFileDirectory = null;

  /**
   * The name of the zip file.
   */
  private String zipFileName = null;

  /**
   * The helper class for maintaining the name of zip file being accessed and
   * its associated buffered reader.
   */
  public class ZipEntryAccessInfo {

    /**
     * The name of the zip file being accessed.
     */
    private String name;

    /**
     * The buffered reader associated with the zip file.
     */
    private BufferedReader bufferedReader = null;

    /**
     * Initialize a {@link ZipEntryAccessInfo} class to capture the name of a zip
     * file and an associated buffered reader for that named zip file.
     * 
     * @param name
     *          The name of the zip file.
     * @param bufferedReader
     *          The buffered reader associated with the the zip file.
     */
    public ZipEntryAccessInfo(final String name,
        final BufferedReader bufferedReader) {
      this.name = name;
      this.bufferedReader = bufferedReader;
    }

    /**
     * Obtains the name of the associated zip file.
     * 
     * @return The name of the associated zip file.
     */
    public String getName() {
      return name;
    }

    /**
     * Obtains the associated buffered read for the named zip file.
     * 
     * @return The buffered reader for reading the associated zip file.
     */
    public BufferedReader getBufferedReader() {
      return bufferedReader;
    }

  }

  /**
   * Creates an instance of the {@link ZipResourceReader} for reading the
   * given zip file.
   * 
   * @param zipFileDirectory
   *          The directory of the zip file to be read.
   * @param zipFileName
   *          The name of the zip file to be read.
   */
  public ZipResourceReader(String zipFileDirectory, String zipFileName) {
    this.zipFileDirectory = zipFileDirectory;
    this.zipFileName = zipFileName;
  }

  /**
   * Obtain the zip input stream for reading the internal zip file.
   * 
   * @return The zip input stream.
   */
  public ZipInputStream getZipInputStream() {
    return zipStream;
  }
  
  /**
   * Obtain the zip file input stream.
   * 
   * @return The zip file input stream.
   */
  public ZipInputStream getFileZipInputStream() {
    return fileZin;
  }

  /**
   * Obtains the zip entry for accessing an internal zip file.
   * 
   * @param entryName
   *          The name of the internal zip file of interest to obtain entry
   *          information for.
   * @return The entry information for the requested zip file. Null is returned
   *         if it is not found.
   */
  public ZipEntry getZipFileEntryFromZip(final String entryName)
      throws ZipResourceReaderException {

    ZipEntry zipEntry = null;
    String zipFilePath = zipFileDirectory + File.separatorChar + zipFileName;
    FileInputStream fis = null;

    // Determine if this a file or a resource.
    try {
      // A missing file is not an error; the name is then looked up as a classpath resource.
      fis = new FileInputStream(zipFilePath);
    } catch (FileNotFoundException e) {
      // Do nothing; this is to be expected while dual processing
      // the possibility that the file is a resource.
    }

    // Open a zip input stream based on the file being in the local
    // file system or as a resource.
    if (fis != null) {
      fileZin = new ZipInputStream(fis);
    } else {
      // The leading separator makes the resource name start at the root of the classpath rather
      // than this class's package.
      zipFilePath = "/" + zipFileDirectory + "/" + zipFileName;

      InputStream resource = getClass().getResourceAsStream(zipFilePath);
      if (resource == null) {
        throw new ZipResourceReaderException("Zip file not found: " + zipFilePath);
      }
      fileZin = new ZipInputStream(resource);
    }

    // Find the desired zip file by entry point.
    try {
      while ((zipEntry = fileZin.getNextEntry()) != null) {
        // The match ignores case and the first matching entry wins; with no match the loop ends
        // with zipEntry null and zipStream keeps its previous value.
        if (zipEntry.getName().equalsIgnoreCase(entryName)) {
          // The new stream reads the decompressed bytes of the matched entry, so it walks the
          // entries of the inner zip; fileZin is left positioned on that entry.
          zipStream = new ZipInputStream(fileZin);
          break;
        }
      }
    } catch (IOException e) {
      throw new ZipResourceReaderException(e);
    }

    return zipEntry;
  }

  /**
   * Extract the file for a specified {@link ZipEntry}
   * 
   * @param dest
   *          The location to place the extract file.
   * @param zipEntry
   *          The requested file to extract.
   */
  public void extractFileTo(final String dest, final ZipEntry zipEntry)
      throws ZipResourceReaderException {

    final int BUFFER_SIZE = 4096;
    ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
    byte[] bufferArray = buffer.array();

    // Extract the file.
    File file = new File(dest + File.separator + zipEntry.getName());
    // Rejects entry names that would write outside dest before any directory or file is created.
    if (!isInsideDirectory(dest, file)) {
      throw new ZipResourceReaderException(
          "Entry is outside of the target directory: " + zipEntry.getName());
    }

    // Make sure that the directories within the path exists.
    ZipResourceReader.makeSureFileExists(dest, zipEntry);

    try (FileOutputStream fos = new FileOutputStream(file)) {
      FileChannel destinationChannel = fos.getChannel();

      while (true) {
        buffer.clear();
        // Reads only the current entry; -1 marks the end of that entry, not of the archive, so the
        // caller must first position the stream with getNextEntry.
        int lim = zipStream.read(bufferArray);
        if (lim == -1) {
          break;
        }
        buffer.flip();
        // The bytes were read into the backing array, so position stays 0 and flip() leaves the
        // limit at 0; the limit is set to the count read, e.g. 1000 bytes gives position 0 and
        // limit 1000.
        buffer.limit(lim);
        destinationChannel.write(buffer);
      }
      destinationChannel.close();
      // Ends the current entry so the caller's next getNextEntry starts at the following entry.
      zipStream.closeEntry();
    } catch (IOException e) {
      throw new ZipResourceReaderException(e);
    }
  }

  /**
   * Create the necessary file structure within the given destination to house a
   * class entry file.
   * 
   * @param dest
   *          The new destination to house the file contained within a
   *          {@link ZipEntry}.
   * @param zipEntry
   *          The entry containing the directories and file to extract and
   *          create at the new destination.
   */
  public static void makeSureFileExists(final String dest,
      final ZipEntry zipEntry) {

    // Splits on the platform separator or "/", so "lib/a.jar" gives ["lib", "a.jar"].
    String[] pathArray = zipEntry.getName().split(
        Matcher.quoteReplacement(File.separator) + "|\\/");

    // Set the starting directory.
    File f = new File(dest);
    f.mkdirs();

    // Create the necessary directories along the requested path.
    for (int i = 0; i < pathArray.length; ++i) {
      f = new File(dest + File.separator + pathArray[i]);
      // Stops at the first component that resolves outside dest, such as "..", without creating
      // it.
      if (!isInsideDirectory(dest, f)) {
        return;
      }
      // The last component is the file name itself, so it is not created as a directory.
      if (i != pathArray.length - 1) {
        if (!f.exists()) {
          f.mkdir();
        }
      }
    }
  }

  /**
   * Determines whether the given file lies within the given directory.
   * 
   * @param dest
   *          The directory that should contain the file.
   * @param file
   *          The file to check.
   * @return True if the file lies within the directory.
   */
  private static boolean isInsideDirectory(final String dest, final File file) {
    Path base = new File(dest + File.separator).getAbsoluteFile().toPath()
        .normalize();
    // Normalizing collapses ".." segments, so an entry named "../x" resolves outside dest and
    // fails the check.
    Path target = file.getAbsoluteFile().toPath().normalize();
    // Path.startsWith compares whole name elements, so a base of /tmp/out does not match
    // /tmp/outside/x, while the base itself does match.
    return target.startsWith(base);
  }

  /**
   * For testing only.
   * @throws ZipResourceReaderException
   *          If reading the zip file fails.
   */
  public static void main(String[] args) throws ZipResourceReaderException {
    
    ZipResourceReader zipResourceReader =
        new ZipResourceReader("/home/someuser/Desktop",
            "FDB-DIF32 DB-0607.zip");

    ZipEntry zipEntry = zipResourceReader
        .getZipFileEntryFromZip("DATAUPDATER.ZIP");
    
    System.out.println(zipEntry.getName());
    
    ZipInputStream in = zipResourceReader.getZipInputStream();
    
    try {
      while ((zipEntry = in.getNextEntry()) != null) {
        
        System.out.println("----> " + zipEntry.getName());
        
        // Needs at least one character before FDBDataUpdater and a name ending in ".jar".
        if (zipEntry.getName().matches(".+FDBDataUpdater.*\\.jar$")) {
          zipResourceReader.extractFileTo("/home/someuser/foo", zipEntry);
        }
      }
    } catch (IOException e) {
      throw new ZipResourceReaderException(e);
    }
  }
}
