/*
 * Checks that SendFileByftpSun and Weasel.main put files on an in-memory FTP server. The server
 * keeps its files in a Unix-style fake file system. Before each test it gets one account,
 * user/pass, whose home is /home and which holds an empty /home/up. Each test uploads through the
 * code under test. It then reads the file system directly to check exact contents, or to check
 * that nothing was added.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

// Uploads to an in-memory FTP server on port 21, the port that the FtpClient stand-in connects to.
class FtpUploadTest {
  FakeFtpServer Server = new FakeFtpServer();
  UnixFakeFileSystem FileSystem = new UnixFakeFileSystem();
  @TempDir Path Dir;

  @BeforeEach
  void start() {
    FileSystem.add(new DirectoryEntry("/home/up"));
    Server.setFileSystem(FileSystem);
    Server.addUserAccount(new UserAccount("user", "pass", "/home"));
    Server.start();
    // Fails here rather than in an upload if the server did not start.
    assertTrue(Server.isStarted(), "FTP server could not take port 21");
  }

  @AfterEach
  void stop() {
    Server.stop();
  }

  /**
   * Reads a whole uploaded file; a missing path or a directory makes the test fail with an
   * exception.
   */
  byte[] stored(String Path) throws Exception {
    return ((FileEntry)FileSystem.getEntry(Path)).createInputStream().readAllBytes();
  }

  @Test
  void sendsExactBytesToRemoteDirectoryAndName() throws Exception {
    // All 256 byte values from 0 to 255, so any text-mode translation would change the stored
    // copy.
    byte[] Bytes = new byte[256];
    for (int i = 0; i < Bytes.length; i++)
      Bytes[i] = (byte)i;
    Path Src = Files.write(Dir.resolve("local.bin"), Bytes);
    // The constructor does the whole upload; "up" is taken relative to the login home /home,
    // giving /home/up/remote.bin.
    new SendFileByftpSun(Src.toString(), "localhost", "user", "pass", "up", "remote.bin");
    assertArrayEquals(Bytes, stored("/home/up/remote.bin"));
  }

  @Test
  void refusedLoginAndMissingDirectoryStoreNothing() throws Exception {
    String Src = Files.writeString(Dir.resolve("local.txt"), "text").toString();
    // Neither failure may throw out of the constructor, and neither may create an entry.
    new SendFileByftpSun(Src, "localhost", "user", "wrong", "up", null);
    new SendFileByftpSun(Src, "localhost", "user", "pass", "missing", null);
    assertEquals(List.of("up"), FileSystem.listNames("/home"));
    assertEquals(List.of(), FileSystem.listNames("/home/up"));
  }

  @Test
  void weaselUploadsExpandedFileUnderSourceName() throws Exception {
    Path Src = Files.writeString(Dir.resolve("report.txt"), "host=##HOSTNAME#");
    // Four arguments are source, host, user and password; with no directory or name, the file
    // lands in /home under its local name.
    Weasel.main(new String[] {Src.toString(), "localhost", "user", "pass"});
    assertEquals("host=" + InetAddress.getLocalHost().getHostName(), new String(stored("/home/report.txt")));
    assertEquals(List.of("report.txt", "up"), FileSystem.listNames("/home"));
  }
}
