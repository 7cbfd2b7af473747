/*
 * Tests Weasel's expansion of ##NAME# commands in a byte stream, and its check of command-line
 * arguments.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.util.Date;

import org.junit.jupiter.api.Test;

class WeaselTest {
  /**
   * Runs text through Weasel.process, using the platform charset both ways.
   */
  String filter(String Text) throws IOException {
    ByteArrayOutputStream Out = new ByteArrayOutputStream();
    Weasel.process(new ByteArrayInputStream(Text.getBytes()), Out);
    return Out.toString();
  }

  @Test
  void expandsHostnameIpAddressAndTime() throws IOException {
    InetAddress Host = InetAddress.getLocalHost();
    // The time is taken before and after the call, so the check passes even if a second boundary
    // falls during expansion.
    String Before = new Date().toGMTString();
    String Result = filter("a##HOSTNAME#b##IPADDRESS#c##TIME#d");
    String After = new Date().toGMTString();
    String Start = "a" + Host.getHostName() + "b" + Host.getHostAddress() + "c";
    assertTrue(Result.equals(Start + Before + "d") || Result.equals(Start + After + "d"), Result);
  }

  @Test
  void passesLoneMarkerUnknownAndCutOffCommandsThrough() throws IOException {
    assertEquals("a#b#", filter("a#b#"));
    // An unknown command leaves one '#', and a command cut off by end of input leaves nothing.
    assertEquals("x#y", filter("x##NOSUCH#y"));
    assertEquals("z", filter("z##TIM"));
  }

  @Test
  void hostWithoutUserAndPasswordPrintsUsage() throws Exception {
    // Runs in its own JVM, with the options from stubs/java.args, because a usage error ends the
    // process; the host is given without a user or password.
    Process Run = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
      "@stubs/java.args", "-cp", "target/classes", "Weasel", "pom.xml", "localhost").redirectErrorStream(true).start();
    String Output = new String(Run.getInputStream().readAllBytes());
    assertEquals(255, Run.waitFor(), Output);
    assertTrue(Output.contains("Too few parameters"), Output);
  }
}
