/*
 * Copies a file through a filter that expands embedded ##NAME# commands into the local host name,
 * the local IP address or the current GMT time, and writes the result to temp.tmp. When host
 * arguments are given, that file is then uploaded with SendFileByftpSun. read serves pending
 * expansion characters from IncludeBuffer before reading the wrapped stream. On two consecutive
 * '#' characters it hands off to ProcessIncludeCommand, which collects the name up to the closing
 * '#' and has ProcessCommand fill IncludeBuffer.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.util.Date;
import java.util.StringTokenizer;

class Weasel extends FilterInputStream {
  private final byte Include_Start_Marker_Char = (byte)'#';
  private final byte Include_End_Marker_Char = (byte)'#';
  private static final String TempFileName = "temp.tmp";

  private StringBuffer IncludeBuffer = new StringBuffer();
  /**
   * Index of the next expansion character to return from IncludeBuffer, or -1 when no expansion is
   * pending. read checks it before touching the underlying stream.
   */
  private int IncludeBufferIndex = -1;

  /**
   * The stream must be a PushbackInputStream, because read casts it to one to unread the character
   * after a single '#'. process wraps its input this way.
   */
  Weasel(InputStream in) {
    super(in);
  }

  private StringBuffer ProcessHostname(StringBuffer Buffer) {
    try {
      InetAddress host = InetAddress.getLocalHost();
      Buffer.append(host.getHostName());

    } catch (java.io.IOException e) {
      System.err.println("getLocalHost failed");
      Buffer.append("UNKNOWN");
    }

    return Buffer;
  }

  private StringBuffer ProcessIPAddress(StringBuffer Buffer) {
    try {
      InetAddress host = InetAddress.getLocalHost();
      Buffer.append(host.getHostAddress());

    } catch (java.io.IOException e) {
      System.err.println("getLocalHost failed");
      Buffer.append("?.?.?.?");
    }

    return Buffer;
  }

  private StringBuffer ProcessTime(StringBuffer Buffer) {
     Buffer.append((new Date()).toGMTString());
     return Buffer;
  }

  private StringBuffer ProcessCommand(StringBuffer Buffer) {
    IncludeBuffer.setLength(0);

    // The delimiters are '#' plus whitespace, so collected text "TIME#" gives the token "TIME".
    // Text after the first token is ignored, and a name matching none of the three commands leaves
    // IncludeBuffer empty.
    StringTokenizer st = new StringTokenizer(
      Buffer.toString(),
     (char)Include_Start_Marker_Char + " \r\n\t"
    );

    if (st.hasMoreTokens()) {
      String CommandName = st.nextToken();

      if (CommandName.equalsIgnoreCase("HOSTNAME")) {
        IncludeBuffer = ProcessHostname(IncludeBuffer);
      }
      if (CommandName.equalsIgnoreCase("IPADDRESS")) {
        IncludeBuffer = ProcessIPAddress(IncludeBuffer);
      }
      if (CommandName.equalsIgnoreCase("TIME")) {
        IncludeBuffer = ProcessTime(IncludeBuffer);
      }

    }
    return IncludeBuffer;
  }

  private int ProcessIncludeCommand() throws IOException {
    StringBuffer sb  = new StringBuffer();

    sb.setLength(0);
    for (;;) {
      int ch1 = in.read();

      // Input that ends before the closing '#' drops the partial command and passes -1 through, so
      // the caller sees end of stream.
      if (ch1 < 0) {
        IncludeBuffer.setLength(0);
        IncludeBufferIndex = -1;
        return ch1;
      } else
        sb.append((char)ch1);

      if (ch1 == Include_End_Marker_Char)
        break;
    }

    if (sb.length()==0) {
       return Include_Start_Marker_Char;
    } else {
      sb = ProcessCommand(sb);

      if (sb.length()>0) {
        // The first character is returned now, and later read calls serve the rest starting at
        // index 1, if there is a rest.
        IncludeBufferIndex = sb.length()>1 ? 1 : -1;
        return sb.charAt(0);
      } else {
        // With no expansion, the consumed "##NAME#" text is replaced by a single '#'.
        IncludeBuffer.setLength(0);
        IncludeBufferIndex = -1;
        return Include_Start_Marker_Char;
      }
    }
  }

  // Replaces "##COMMAND#" sequences with the expansion of COMMAND.
  public int read() throws IOException {

    int ch1 = -1;

    if (IncludeBufferIndex>=0) {
      ch1 = IncludeBuffer.charAt(IncludeBufferIndex);
      IncludeBufferIndex++;
      if (IncludeBufferIndex>=IncludeBuffer.length()) {
        IncludeBufferIndex = -1;
      }

    } else {

      ch1 = in.read();

      if (ch1==Include_Start_Marker_Char) {
        int ch2 = in.read();

        // For example, "a##TIME#b" yields 'a', then the GMT date string, then 'b'. A lone '#'
        // followed by 'x' returns '#' and pushes 'x' back to be read next.
        if (ch2==Include_Start_Marker_Char) {
          ch1 = ProcessIncludeCommand();
        } else if (ch2 >= 0) {
          ((PushbackInputStream)in).unread(ch2);
        }
      }
    }

    return ch1;
  }

  public static void process(InputStream in,  OutputStream out) throws IOException {
    Weasel w = new Weasel(new PushbackInputStream(in));
    for (;;) {
      int ch1;

      ch1 = w.read();
      if (ch1 >= 0)
        out.write(ch1);
      else
        break;
    }
  }

  public static void main(String[] args) throws IOException {
    String DestDir=null;
    String DestFile=null;

    // A host needs its user name and password too.
    if (args.length<1 || (args.length>1 && args.length<4)) {
      System.out.println();
      System.out.println("Too few parameters");
      System.out.println();
      System.out.println("Usage: ");
      System.out.println("   src_filespec [ftphostname username password] [remotedirspec] [remotefilename] ");
      System.out.println();
      System.exit(-1);
    }

    if (args.length==1)
      System.out.println("No remote host specified, no upload attempted.");

    if (args.length>4)
      DestDir = args[4];
    if (args.length>5) {
      DestFile = args[5];
    } else {
      // With no remote name, the upload keeps the source file's name, with or without a remote
      // directory.
      DestFile = (new File(args[0])).getName();
    }

    FileInputStream in = new FileInputStream(args[0]);

    (new File(Weasel.TempFileName)).delete();
    FileOutputStream out = new FileOutputStream(Weasel.TempFileName);
    process(in, out);
    in.close();
    out.close();

    if (args.length>1)
        new SendFileByftpSun(Weasel.TempFileName, args[1], args[2], args[3], DestDir, DestFile);
  }
}
