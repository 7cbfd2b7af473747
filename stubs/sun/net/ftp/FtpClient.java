/*
 * Stand-in for the JDK's old sun.net.ftp.FtpClient (JDK 6 and earlier), which today's JDK no longer
 * holds. It has only the members that SendFileByftpSun calls and hands the FTP work to Apache
 * Commons Net. Each member throws IOException when there is no connection or the server's reply is
 * not a positive completion. It is patched into java.base, see stubs/java.args.
 */
package sun.net.ftp;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import sun.net.TelnetOutputStream;

public class FtpClient {
  private final FTPClient Client = new FTPClient();

  private void check(boolean Ok) throws IOException {
    if (!Ok)
      throw new IOException(Client.getReplyString());
  }

  public void openServer(String host) throws IOException {
    Client.connect(host, FTP.DEFAULT_PORT);
    check(FTPReply.isPositiveCompletion(Client.getReplyCode()));
  }

  public void login(String user, String password) throws IOException {
    check(Client.login(user, password));
  }

  public void binary() throws IOException {
    check(Client.setFileType(FTP.BINARY_FILE_TYPE));
  }

  public void cd(String dir) throws IOException {
    check(Client.changeWorkingDirectory(dir));
  }

  // Closing the returned stream ends the data connection and waits for the server's reply.
  public TelnetOutputStream put(String name) throws IOException {
    Client.enterLocalPassiveMode();
    OutputStream Data = Client.storeFileStream(name);
    check(Data != null);
    return new TelnetOutputStream(Data, true) {
      public void close() throws IOException {
        super.close();
        check(Client.completePendingCommand());
      }
    };
  }

  public void closeServer() throws IOException {
    try {
      check(Client.logout());
    } finally {
      Client.disconnect();
    }
  }
}
