/*
 * Builds a zip in memory, nests it as an entry of an outer zip file and extracts it through
 * ZipResourceReader. Calls run in order: look up the inner entry, open its stream, then extract
 * each entry that getNextEntry returns. The test requires an entry name that climbs out of the
 * destination to be refused.
 */
package com.lanrodex.common.util.zip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Extracting the entries of a zip held inside a zip file in a temporary folder.
 */
public class ZipResourceReaderTest {

  /** A zip of the given names, each entry holding its own name's bytes. */
  private static byte[] zip(String... names) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(bytes)) {
      for (String name : names) {
        out.putNextEntry(new ZipEntry(name));
        out.write(name.getBytes());
        out.closeEntry();
      }
    }
    return bytes.toByteArray();
  }

  @Test
  public void innerZipEntriesAreExtractedInsideTheDestinationOnly() throws Exception {
    Path dir = Files.createTempDirectory("zip");
    ByteArrayOutputStream outer = new ByteArrayOutputStream();
    try (ZipOutputStream out = new ZipOutputStream(outer)) {
      out.putNextEntry(new ZipEntry("DATAUPDATER.ZIP"));
      // The second inner entry, ../escape, would resolve to a path outside the destination folder
      // out.
      out.write(zip("lib/a.jar", "../escape"));
      out.closeEntry();
    }
    Files.write(dir.resolve("outer.zip"), outer.toByteArray());
    String dest = dir.resolve("out").toString();

    final ZipResourceReader reader = new ZipResourceReader(dir.toString(), "outer.zip");
    // The entry is stored as DATAUPDATER.ZIP but looked up in lowercase, so this lookup must
    // ignore case to return non-null.
    Assert.assertNotNull(reader.getZipFileEntryFromZip("dataupdater.zip"));
    ZipInputStream in = reader.getZipInputStream();
    // The stream returned by getZipInputStream reads the inner zip, so its first entry is
    // lib/a.jar.
    reader.extractFileTo(dest, in.getNextEntry());
    Assert.assertEquals(Files.readAllBytes(new File(dest, "lib/a.jar").toPath()), "lib/a.jar".getBytes());

    final ZipEntry escape = in.getNextEntry();
    Assert.assertEquals(escape.getName(), "../escape");
    Assert.assertThrows(ZipResourceReaderException.class, () -> reader.extractFileTo(dest, escape));
    // The refused entry must not have been written beside out either.
    Assert.assertFalse(Files.exists(dir.resolve("escape")));
  }
}
